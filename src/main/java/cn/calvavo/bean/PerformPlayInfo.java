/*
 * Holds a list of perform_play records: each has an id, a name, a start time in several formats,
 * an end time, a price range and a sort value. Each also has a nested venues object with province,
 * city and venue name.
 */
package cn.calvavo.bean;

import java.util.List;

public class PerformPlayInfo extends JsonVo {
	
	public List<Results> results;
	public class Results{
		public String id;
		public String perform_id;
		public String perform_play_name;
		public String start_time;
		public String start_time_s;
		public String start_time_l;
		public String start_time_f;
		public String end_time;
		public String play_max_price;
		public String sort;
		public String play_min_price;
		public Venues venues;
		public class Venues{
			public String city;
			public String province;
			public String province_id;
			public String city_id;
			public String venues_name;
		}
		public String perform_play_name_leng;
	}

}
