/*
 * Holds a paged list of ticket records: pageInfo gives paging numbers as strings. Each dataset
 * entry has the perform, play, area and ticket ids, prices, row, counts, seller scores and group
 * keys, all as strings.
 */
package cn.calvavo.bean;

import java.util.List;

public class PerformTicketRecordListInfo extends JsonVo {
	
	public Results results;
	public class Results{
		public PageInfo pageInfo;
		public class PageInfo{
			public String page_count;
			public String total;
			public String page_size;
			public String page_now;
		}
		public List<Dataset> dataset;
		public class Dataset{
			public String is_connecting_seat;
			public String perform_play_id;
			public String seller_type;
			public String sell_price;
			public String cart_ticket_num;
			public String perform_id;
			public String attitude_score;
			public String row_num;
			public String uid;
			public String perform_area_name;
			public String perform_ticket_price;
			public String seller_type_exp;
			/**
			 * ticket_group_key, ticket_group_id and ticket_group_sign are three separate fields,
			 * none derived from another here.
			 */
			public String ticket_group_key;
			public String timeliness_score;
			public String ticket_group_id;
			public String synthesize_score;
			public String perform_area_id;
			public String ticket_count;
			public String ticket_group_sign;
			public String perform_ticket_id;
			/**
			 * Stored as text; parse it before any money arithmetic.
			 */
			public String single_caution_money;
			public String ticket_status;
			public String use_row_num;
			public String relative_price_change;
			public String is_tail_ticket;
			public String uid_nickname;
			public String truth_score;
		}
	}

}
