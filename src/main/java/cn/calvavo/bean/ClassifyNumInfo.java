/*
 * Wraps a response whose results value is a single string, not an object.
 */
package cn.calvavo.bean;

public class ClassifyNumInfo extends JsonVo {

	public String results;

}
