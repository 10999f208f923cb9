/*
 * Holds a list of slide entries, each with title, image path, link, target id and type, sort order
 * and status as strings.
 */
package cn.calvavo.bean;

import java.util.List;

public class LunBoInfo extends JsonVo {
	
	public List<Results> results;
	public class Results{
		public String slide_id;
		public String target_id;
		public String target_type;
		public String slide_title;
		public String order_sort;
		public String type;
		public String slide_type_explain;
		public String imgPath;
		public String slide_url;
		public String picture_id;
		public String status;
		public String description;
	}
		
}
