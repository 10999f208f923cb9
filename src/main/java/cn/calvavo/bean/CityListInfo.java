/*
 * Holds a city list response: a list of region rows whose ids, names, hot flags and sort values
 * are strings.
 */
package cn.calvavo.bean;

import java.util.List;

public class CityListInfo extends JsonVo {

	public List<Results> results;
	public class Results{
		public String region_pic;
		public String parent_id;
		public String hot;
		public String sort;
		public String region_id;
		public String region_type;
		public String region_name;
	}

}
