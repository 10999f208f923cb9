/*
 * Models a cart checkout response: Results carries the group totals, a suggested coupon, the
 * user's balance, ticket groups, a default address and the delivery options. Each ticket group
 * pairs one performInfo with its own list of tickets. Every value, prices and times included, is a
 * String, so callers must parse numbers themselves. The nested types are non-static inner classes,
 * so building one by hand needs an enclosing instance, as in results.new TicketGroup().
 */
package cn.calvavo.bean;

import java.util.List;

public class CartPayListInfo extends JsonVo {
	
	public Results results;
	public class Results{
		public String groupTotalTicketPrice;
		/**
		 * A second total held apart from groupTotalTicketPrice; this class stores both as given
		 * and computes neither.
		 */
		public String groupTotalTicketPriceWithoutCoupon;
		public String user_money;
		public SuitableCoupon suitableCoupon;
		public class SuitableCoupon{
			public String id;
			public String coupon_type_name;
			public String coupon_price;
		}
		/**
		 * Stays null until assigned, so check it before iterating; each group has its own ticket
		 * list, separate from every other group's.
		 */
		public List<TicketGroup> ticketGroup;
		public class TicketGroup{
			public String can_site;
			public PerformInfo performInfo;
			public class PerformInfo{
				public String ticket_business_uid;
				public String perform_id;
				public String perform_play_name_leng;
				public String start_time_l;
				public String start_time_s;
				public String start_time;
				public String perform_name;
				public String seller_name;
				public String perform_play_name;
				public String start_time_f;
				public String end_time;
				public String play_max_price;
				public String play_min_price;
				public String front_img;
				public Venues venues;
				public class Venues{
					public String province_id;
					public String province;
					public String city_id;
					public String city;
					public String venues_name;
				}
			}
			public List<Ticket> ticket;
			public class Ticket{
				public String id;
				public String current_pay_time;
				public String group_sign;
				public String ticket_business_uid;
				public String perform_id;
				public String perform_play_id;
				public String uid;
				public String use_row_num;
				public String last_update_time;
				public String cart_type;
				public String group_key;
				public String sell_price;
				public String is_connecting_seat;
				public String perform_area_id;
				public String perform_ticket_id;
				public String aim_id;
				public String aim_num;
				public String perform_ticket_price;
			}
		}
		public DefaultAddress default_address;
		public class DefaultAddress{
			public String id;
			public String country;
			public String uid;
			public String consignee;
			public String address;
			public String is_default;
			public String province;
			public String mobile;
			public String country_name;
			public String zipcode;
			public String city_name;
			public String province_name;
			public String area_name;
			public String city;
			public String area;
		}
		public List<Dispatching_type> dispatching_type_list;
		public class Dispatching_type{
			public String id;
			public String name;
			public String shipping_fee;
		}
	}
	
}
