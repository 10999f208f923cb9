/*
 * Holds a paged musician list: pageInfo carries paging numbers as strings, and each dataset entry
 * has the same profile fields as MusicianInfo except the full description.
 */
package cn.calvavo.bean;

import java.util.List;

public class MusicianListInfo extends JsonVo {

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
			public String id;
			public String musician_name;
			public String sort;
			public String head_pic;
			public String front_pic;
			public String head_pic_path;
			public String front_pic_path;
			public String simp_descript;
			public String collect_num;
			public String view_num;
			public String collocet_ids;
			public String zan_num;
			public String zan_nums;
			public String is_collect;
			/**
			 * A boolean among string fields, false until set.
			 */
			public boolean isEdit;
		}
	}
	
}
