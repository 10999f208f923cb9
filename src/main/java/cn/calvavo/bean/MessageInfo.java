/*
 * A bare errmsg and errcode pair; unlike most classes here, it does not extend JsonVo.
 */
package cn.calvavo.bean;

public class MessageInfo {

	public String errmsg;
	public String errcode;
	
}
