/*
 * Pairs a filter label with a selected flag; the constructor sets both.
 */
package cn.calvavo.bean;

public class FilterBean {

	public String name;
	public boolean isSelect;
	public FilterBean(String name,boolean isSelect){
		this.name=name;
		this.isSelect=isSelect;
	}
	
}
