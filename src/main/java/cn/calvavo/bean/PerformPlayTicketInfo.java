/*
 * Holds a list of perform tickets as instances of the inner Perform_ticket type.
 */
package cn.calvavo.bean;

import java.util.List;

public class PerformPlayTicketInfo extends JsonVo {

	public List<Perform_ticket> results;
	/**
	 * Has the same fields as the top-level Perform_ticket, but inside this file this inner type
	 * shadows it, and the two types are not interchangeable.
	 */
	public class Perform_ticket {
		public String id;
		public String sort;
		public String perform_id;
		public String perform_ticket_name;
		public String perform_ticket_price;
		public String first;
		public String perform_play_id;
		public String sell_max_price;
		public String ticket_record_counts;
		public String record_is_exist;
		public boolean is_fault;	//可否挂票
		public String sell_price;
	}
	
}
