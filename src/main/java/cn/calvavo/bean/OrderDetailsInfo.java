/*
 * Holds one order's details: payment, order and shipping state, each raw value with an *_exp text
 * companion, plus timestamps with *_format twins, money fields, delivery address, seller info and
 * a ticket_list. All values are strings, so goods_amount, shipping_fee, coupon_price and
 * order_amount must be parsed before any arithmetic, and nothing here checks that they add up.
 */
package cn.calvavo.bean;

import java.util.List;

public class OrderDetailsInfo extends JsonVo {
	
	public Results results;
	public class Results{
		public String pay_status;
		public String shipping_time_format;
		public String pay_status_exp;
		public String receipt_time;
		public String order_status;
		public String email;
		public String order_status_exp;
		/**
		 * Null until assigned; each entry ties a ticket to its perform, play, area and ticket ids,
		 * with price, count, seat position and total_price as strings.
		 */
		public List<Ticket_list> ticket_list;
		public class Ticket_list{
			public String perform_area_id;
			public String short_descript;
			public String sell_price;
			public String transfer_num;
			public String id;
			public String perform_id;
			public String order_id;
			public String use_row_num;
			public String buy_num;
			public String end_time;
			public String is_connecting_seat;
			public String group_key;
			public String front_img_path;
			public String start_time_format;
			public String perform_name;
			public String front_img;
			public String start_time;
			public String seat_position;
			public String perform_play_id;
			public String total_price;
			public String ticket_business_uid;
			public String perform_ticket_price;
			public String perform_ticket_id;
			public String venues_name;
			public String perform_play_name;
		}
		public String goods_amount;
		public String cancel_time;
		public String zipcode;
		public String pay_note;
		public String ticket_business_name;
		public String shipping_id;
		public String shipping_status_exp;
		/**
		 * Formatted twin of refund_time; the two are stored separately and never derived from each
		 * other here.
		 */
		public String refund_time_format;
		public String uid;
		public String surerefund_time;
		public String pay_time;
		public String order_amount;
		public String add_time_format;
		public String is_already_comment;
		public String mobile;
		public String refund_time;
		public String shipping_fee;
		public String country;
		public String shipping_time;
		public String shipping_no;
		public String coupon_id;
		/**
		 * A flag kept as a string, so compare its text rather than treating it as a boolean.
		 */
		public String is_split_coupon;
		public String buy_name;
		public String refund_note;
		public String pay_time_format;
		public String pay_fee;
		public String ticket_business_uid;
		public String status;
		public String city;
		public String consignee;
		public String add_time;
		public String refund_merchant_note;
		public String ticket_business_balance_change;
		public String shipping_status;
		public String area;
		public String order_group_id;
		public String address;
		public String order_id;
		public String shipping_company;
		public String order_sn;
		public String last_play_overtime;
		public String ticket_business_mobile;
		public String pay_code;
		public String coupon_price;
		public String province;
	}
	
}
