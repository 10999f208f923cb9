/*
 * Holds a list of performance records with many display fields: name, venue, price range, status,
 * dates in several forms, image and video paths, counts and flags. Every field is a String,
 * counts, prices and the *_stamp dates included, so sorting or comparing needs parsing first; as
 * text, "10" sorts before "9".
 */
package cn.calvavo.bean;

import java.util.List;

public class HotPerformInfo extends JsonVo {

	public List<Results> results;
	public class Results{
		public String id;
		public String hot_num;
		public String perform_show_type_id;
		public String exhibition_b_b;
		public String exhibition_b_c;
		public String perform_name;
		public String collocet_ids;
		public String venues_id;
		/**
		 * zan_nums and zan_num are two separate fields; neither is derived from the other here.
		 */
		public String zan_nums;
		public String musician_id;
		public String musicians_id;
		public String share_url;
		public String exhibition_c_a;
		public String exhibition_c_b;
		public String exhibition_b_a;
		public String exhibition_a_c;
		public String perform_status;
		public String show_date;
		public String collect_num;
		public String exhibition_a_b;
		public String exhibition_a_gif;
		public String front_img;
		public String exhibition_a_video_exp;
		public String exhibition_a_video_thirdparty_url_exp;
		public String buy_tickets_notice;
		public String previews;
		public String perform_type_id;
		public String use_thirdparty_video;
		public String zan_num;
		public String end_date_drop;
		public String perform_price_region;
		public String exhibition_a_video_thirdparty_url;
		public String exhibition_a_video;
		public String exhibition_a_video_cover;
		public String front_wide_img_list_path;
		/**
		 * The minimum and maximum prices are stored apart from perform_price_region, and nothing
		 * here checks that they agree.
		 */
		public String perform_min_price;
		public String is_hot;
		public String perform_status_name;
		public String start_date_exp;
		public String end_date_exp;
		public String is_rare_ticket;
		public String perform_max_price;
		public String start_date_drop;
		public String front_wide_img_path;
		public String province_id;
		public String front_img_path;
		public String end_date;
		public String front_wide_img;
		public String end_date_stamp;
		public String short_descript;
		public String venues_address;
		public String is_discount_ticket;
		public String venues_name;
		public String start_date;
		public String start_date_stamp;
	}
	
}
