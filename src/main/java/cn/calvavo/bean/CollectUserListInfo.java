/*
 * Holds a paged list of users: pageInfo gives total, page count, current page and page size as
 * strings, and dataset holds each user's id, nickname, avatar fields and sign.
 */
package cn.calvavo.bean;

import java.util.List;

public class CollectUserListInfo extends JsonVo {
	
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
			public String uid;
			public String nickname;
			public String head_pic_id;
			public String head_pic_id_exp;
			public String sign;
		}
	}

}
