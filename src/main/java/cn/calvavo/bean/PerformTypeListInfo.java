/*
 * Holds performance types, each an id, name and sort value as strings.
 */
package cn.calvavo.bean;

import java.util.List;

public class PerformTypeListInfo extends JsonVo {

	public List<Results> results;
	public class Results{
		public String sort;
		public String id;
		public String perform_type_name;
	}
	
}
