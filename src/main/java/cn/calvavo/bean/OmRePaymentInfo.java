/*
 * Holds a repayment result for an order: status, amounts, jump URLs and, in wx_pay_info, the
 * appid, partner id, prepay id, timestamp, nonce and sign as strings.
 */
package cn.calvavo.bean;

public class OmRePaymentInfo extends JsonVo {

	public Results results;
	public class Results{
		public String pay_status;
		public String uid;
		public String order_sn;
		public String pay_code;
		public String order_amount;
		public String order_id;
		public String create_time;
		public String is_pay_success;
		public String pay_time;
		public String remark;
		public String orderSnName;
		public String extend;
		public String order_status;
		public String title;
		public String body;
		public String order_type;
		public String jump_url;
		public String successJumpUrl;
		/**
		 * Stays null unless supplied; read its fields only after a null check.
		 */
		public Wx_pay_info wx_pay_info;
		public class Wx_pay_info{
			public String appid;
			public String partnerid;
			public String sign;
			public String prepayid;
			public String timestamp;
			public String noncestr;
		}
	}
	
}
