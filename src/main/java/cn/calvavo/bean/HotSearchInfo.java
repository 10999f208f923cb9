/*
 * Holds hot search keywords, each a name with its count as a string.
 */
package cn.calvavo.bean;

import java.util.List;

public class HotSearchInfo extends JsonVo {

	public List<KeyWord> results;
	public class KeyWord{
		public String key_name;
		public String count;
	}
	
}
