/*
 * Holds the result of re-paying an order: order fields, delivery address, amounts, and two
 * optional payment blocks. wx_pay_info holds the signed app-pay parameters, and balance_pay_info
 * holds an errcode and errmsg pair. Every value is a string.
 */
package cn.calvavo.bean;

public class OrderRePayInfo extends JsonVo {
	
	public Results results;
	public class Results{
		public String add_time;
		public String order_sn;
		public String extend;
		/**
		 * Stays null unless supplied; check it before reading appid, prepayid and the other
		 * fields.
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
		/**
		 * The same errmsg and errcode pair as MessageInfo, but as its own inner type.
		 */
		public Balance_pay_info balance_pay_info;
		public class Balance_pay_info{
			public String errmsg;
			public String errcode;
		}
		public String zipcode;
		/**
		 * A string, not a boolean; compare its text.
		 */
		public String is_pay_success;
		public String orderSnName;
		public String shipping_status;
		public String pay_fee;
		public String uid;
		public String country;
		public String shipping_company;
		public String body;
		public String order_status;
		public String report_status;
		public String goods_amount;
		public String activity_order_id;
		public String consignee;
		public String activity_id;
		public String receipt_time;
		public String buy_num;
		public String mobile;
		public String shipping_time;
		public String province;
		public String shipping_id;
		public String confirm_time;
		public String invoice_number;
		public String city;
		public String shipping_fee;
		public String status;
		public String money_paid;
		public String order_type;
		public String pay_code;
		public String report_note;
		public String pay_time;
		public String title;
		public String pay_status;
		public String item_id;
		public String area;
		public String successJumpUrl;
		public String pay_note;
		public String order_amount;
		public String address;
		public String tel;
		public String email;
	}

}
