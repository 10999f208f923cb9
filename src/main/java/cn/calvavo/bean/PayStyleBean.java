/*
 * Describes one payment choice for display: icon, name, hint and whether it is checked.
 */
package cn.calvavo.bean;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class PayStyleBean implements Serializable {

	public Drawable payIcon;
	public String payName;
	public String payHint;
	public boolean isCheck;

	/**
	 * Leaves every field null or false for the caller to fill.
	 */
	public PayStyleBean() {

	}

	public PayStyleBean(Drawable payIcon, String payName, String payHint, boolean isCheck) {
		this.payIcon = payIcon;
		this.payName = payName;
		this.payHint = payHint;
		this.isCheck = isCheck;
	}
}
