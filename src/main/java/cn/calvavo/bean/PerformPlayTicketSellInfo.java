/*
 * Holds one play's data: perform_info has times, prices, the seat map and a nested venues object.
 * Beside it are lists of ticket types, areas, perform tickets, sale-count limit types and
 * dispatching types, each an id with a name or price. All values are strings, and each list stays
 * null until assigned.
 */
package cn.calvavo.bean;

import java.io.Serializable;
import java.util.List;

public class PerformPlayTicketSellInfo extends JsonVo {
	
	public Results results;
	public class Results implements Serializable{
		public Perform_info perform_info;
		public class Perform_info{
			public String venues_id;
			public String perform_play_name;
			public String short_descript;
			public String play_max_price;
			public String is_rare_ticket;
			public String start_time;
			public String perform_name;
			public String perform_id;
			public String start_time_l;
			public String front_img_path;
			public String seat_map_id;
			public String id;
			public String perform_play_name_leng;
			public String start_time_f;
			public String end_time;
			public String seat_map_path;
			public String venues_name;
			public Venues venues;
			public class Venues{
				public String province_id;
				public String venues_name;
				public String province;
				public String city_id;
				public String city;
			}
			public String play_min_price;
			public String start_time_s;
			public String front_img;
			public String sort;
		}
		public List<Ticket_type> ticket_type;
		public class Ticket_type{
			public String id;
			public String perform_ticket_type_name;
		}
		public List<Area_list> area_list;
		public class Area_list{
			public String perform_area_name;
			public String id;
		}
		/**
		 * Separate from the top-level Perform_ticket; this inner Perform_ticket has only id, price
		 * and name.
		 */
		public List<Perform_ticket> perform_ticket;
		public class Perform_ticket{
			public String id;
			public String perform_ticket_price;
			public String perform_ticket_name;
		}
		/**
		 * Id and name pairs with the same shape as sell_dispatching_type below, but a distinct
		 * type.
		 */
		public List<Sell_num_limit_type> sell_num_limit_type;
		public class Sell_num_limit_type{
			public String id;
			public String name;
		}
		public List<Sell_dispatching_type> sell_dispatching_type;
		public class Sell_dispatching_type{
			public String id;
			public String name;
		}
	}

}
