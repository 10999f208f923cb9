/*
 * Holds one sell record: price, counts, commission, fee, earnings and collateral amounts, seat and
 * dispatching options, and the linked perform, play, area and ticket ids, all as strings.
 */
package cn.calvavo.bean;

public class SellTicketDataInfo extends JsonVo {

	public Results results;
	public class Results{
		public String id;
		public String sell_price;
		public String is_no_seat;
		public String commission;
		public String earnings;
		public String uid;
		public String sell_num_limit;
		public String row_num;
		public String perform_id;
		public String collateral;
		public String extend;
		public String perform_ticket_id;
		public String perform_area_id;
		public String order_ticket_id;
		public String is_connecting_seat;
		public String collateral_one;
		public String perform_ticket_type_id;
		public String up_ticket_num;
		public String sell_dispatching_type;
		/**
		 * Stored as given; nothing here derives it from sell_price and ticket_num.
		 */
		public String total_price;
		public String perform_play_id;
		public String fee;
		public String ticket_num;
	}
	
}
