/*
 * Holds the reply to an order submission: one Results object with the order group's id and money,
 * the chosen pay code, shipping data and three payment sub-objects, one for each payment route.
 * Every value, money and status included, is a String, so callers parse numbers themselves. The
 * nested classes are non-static inner classes, so each instance is tied to an enclosing instance.
 */
package cn.calvavo.bean;

/**
 * 提交订单返回信息
 */

public class SubmitPerformOrderInfo extends JsonVo{

    public Results results;

    public class Results {

        public String order_group_id;

        public String order_group_money;

        public String pay_code;

        /**
         * Declared as an array, unlike the List fields in sibling beans, and it is null until
         * assigned, so callers should check it before indexing.
         */
        public String[] shipping_id;

        public String shipping_fee;

        public String pay_status;

        public Pay_order_info pay_order_info;

        public Wx_pay_info wx_pay_info;

        public Balance_pay_info balance_pay_info;

        public class Pay_order_info{

            public String id;

            public String uid;

            public String order_sn;

            public String body;

            public String title;

            public String orderSnName;

            public String is_pay_success;

            public String order_original_money;

            public String order_amount;

            public String order_group_money;

            public String create_time;

            public String pay_code;

            public String successJumpUrl;

            public String coupon_id;

            public String is_first_pay_full;

            public String coupon_price;
        }

        public class Wx_pay_info{

            public String sign;

            public String appid;

            public String partnerid;

            public String prepayid;

            public String noncestr;

            public String timestamp;
        }

        public class Balance_pay_info{

            public String errcode;

            public String errmsg;
        }
    }
}
