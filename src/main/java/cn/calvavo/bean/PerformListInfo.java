/*
 * Holds a paged performance list: pageInfo gives page count, size, current page and total as
 * strings. Each dataset record holds one performance's names, venue, dates in several formats,
 * image paths, price range, counts and status flags. Every value except isEdit is a string, so
 * numbers need parsing before use.
 */
package cn.calvavo.bean;

import java.util.List;

public class PerformListInfo extends JsonVo {

	public Results results;
	
	public class Results {
		public PageInfo pageInfo;

		public class PageInfo {
			public String page_count;
			public String page_size;
			public String page_now;
			public String total;
		}
		public List<Dataset> dataset;
		public class Dataset {
			public String id;
			public String perform_type_id;
			public String perform_name;
			public String short_descript;
			public String front_img;
			public String start_date;
			public String end_date;
			public String start_date_exp;
			public String end_date_exp;
			public String show_date;
			public String venues_id;
			public String venues_name;
			public String collocet_ids;
			public String front_wide_img;
			public String venues_address;
			public String zan_nums;
			public String musicians_id;
			public String perform_status;
			public String perform_status_name;
			public String front_img_path;
			public String end_date_drop;
			public String front_wide_img_path;
			public String perform_price_region;
			public String start_date_drop;
			public String perform_min_price;
			public String front_wide_img_list_path;
			public String perform_max_price;
			public String share_url;
			/**
			 * The stamp dates are strings; parse them before comparing dates.
			 */
			public String end_date_stamp;
			public String start_date_stamp;
			public String buy_tickets_notice;
			public String collect_num;
			public String is_hot;
			public String musician_id;
			public String is_rare_ticket;
			public String zan_num;
			public String is_discount_ticket;
			public String is_zan;
			public String province_id;
			/**
			 * A boolean among string fields, false until set; is_zan, just above, is a separate
			 * string.
			 */
			public boolean isEdit;
		}
	}
}
