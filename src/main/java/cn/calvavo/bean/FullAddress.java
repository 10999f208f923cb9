/*
 * Serializable address record: province, city, recipient, phone, detail text and a default-address
 * flag.
 */
package cn.calvavo.bean;

import java.io.Serializable;

/**
 * 完整的地址模型，包含省、市
 */
public class FullAddress implements Serializable {

	/**
	 * A fixed id, so recompiling the class does not change it and cause earlier serialized copies
	 * to be rejected.
	 */
	private static final long serialVersionUID = -37782648386953312L;

	public boolean isDefaultAddress;

	public String province; // 省

	public String city; // 市

	public String userName; // 收件人

	public String phone; // 电话

	public String detailAddress; // 详细地址
}
