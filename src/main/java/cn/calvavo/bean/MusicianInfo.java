/*
 * Holds one musician's profile: name, full and short descriptions, picture ids and paths, collect,
 * view and like counts, and an is_collect flag, all as strings.
 */
package cn.calvavo.bean;

public class MusicianInfo extends JsonVo {

	public Results results;
	public class Results{
		public String id;
		public String musician_name;
		public String descript;
		public String sort;
		public String is_collect;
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
	}
	
}
