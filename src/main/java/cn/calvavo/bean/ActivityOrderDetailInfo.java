/*
 * Response model for one activity order: consignee and contact, goods and quantity, fee breakdown,
 * order number, time, note, and the activity's time and place in item. Amounts are strings and
 * must be parsed before any arithmetic.
 */
package cn.calvavo.bean;

/**
 * 用户中心 - 活动订单详情
 */

public class ActivityOrderDetailInfo extends JsonVo {

    public Results results;

    public class Results {

        //收货人
        public String consignee;

        public String mobile;

        public String address;

        public String goods_name;

        //商品金额
        public String goods_amount;

        public String buy_num;

        //邮费
        public String shipping_fee;

        //订单金额
        public String order_amount;

        public String order_sn;

        //下单时间
        public String add_time_temp;

        //备注
        public String pay_note;

        //活动
        public Item item;

        public class Item {

            //活动时间
            public String activity_time;

            public String address;
        }
    }
}
