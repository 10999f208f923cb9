/*
 * Holds a paged list of regions: pageInfo gives paging numbers, and each dataset entry holds
 * region id, name, parent, type, hot and sort flags, a next value and two picture fields.
 */
package cn.calvavo.bean;

import java.util.List;

public class RecommendCityListInfo extends JsonVo {
	
	public Results results;
	public class Results{
		public PageInfo pageInfo;
		public class PageInfo{
			public String total;
			public String page_count;
			public String page_now;
			public String page_size;
		}
		public List<Dataset> dataset;
		public class Dataset{
			public String region_id;
			public String region_name;
			public String parent_id;
			public String region_type;
			public String hot;
			public String sort;
			public String next;
			public String region_pic;
			public String region_pic_1;
		}
	}
	
}
