/*
 * Holds interest categories with id, name, sort, create time and an is_interested string.
 */
package cn.calvavo.bean;

import java.util.List;

public class InterestClassifyInfo extends JsonVo {

	public List<Results> results;
	public class Results{
		public String sort;
		public String interest_classify_name;
		public String interest_classify_id;
		public String is_interested;
		public String create_time;
		/**
		 * The only boolean here; it starts false and is separate from is_interested.
		 */
		public boolean isSelect;
	}
	
}
