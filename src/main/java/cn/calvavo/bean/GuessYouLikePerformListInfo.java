/*
 * Holds a list of suggested performances, each with id, name, cover and front image paths and
 * start and end dates as strings.
 */
package cn.calvavo.bean;

import java.util.List;

public class GuessYouLikePerformListInfo extends JsonVo {
	
	public List<Results> results;
	public class Results{
		public String id;
		public String perform_name;
		public String cover_path;
		public String start_date;
		public String end_date;
		public String exhibition_c_a;
		public String front_img_path;
	}

}
