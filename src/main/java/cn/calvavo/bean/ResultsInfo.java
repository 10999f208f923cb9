/*
 * Wraps a response whose results value is one plain string.
 */
package cn.calvavo.bean;

public class ResultsInfo extends JsonVo {

	public String results;
	
}
