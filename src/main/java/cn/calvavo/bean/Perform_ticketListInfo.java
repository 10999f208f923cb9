/*
 * Wraps a list of top-level Perform_ticket records as results.
 */
package cn.calvavo.bean;

import java.util.List;

public class Perform_ticketListInfo extends JsonVo {

	public List<Perform_ticket> results;
	
}
