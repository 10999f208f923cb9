/*
 * Holds one page of the user's activity orders: Results pairs a PageInfo block with a dataset
 * list, and each Dataset row embeds an Item object describing the activity that the order belongs
 * to. The classes have no behaviour; screens only read the public fields after parsing. Every
 * value except the int flag and the Item reference is a String, so amounts, counts and times must
 * be parsed before arithmetic or comparison.
 */
package cn.calvavo.bean;

import java.util.List;

/**
 * 用户中心 - 我发起的活动list
 */

public class UserActivityOrderListInfo extends JsonVo{

    public Results results;

    public class Results {

        /**
         * All four paging values are Strings, so turning page_now into the next request's page
         * number needs Integer.parseInt or similar first.
         */
        public PageInfo pageInfo;

        public List<Dataset> dataset;

        public class PageInfo {

            //当前页
            public String page_now;

            //一页记录数
            public String page_size;

            //页面总数
            public String page_count;

            //订单总数
            public String total;
        }

        /**
         * One order row: order-level fields such as status, amounts and address parts sit here,
         * while the activity's own fields sit in item, so activity_id appears at both levels.
         */
        public class Dataset {
            public String nickname;

            public String order_sn;

            public String goods_name;

            public String order_status;

            public String order_status_explain;

            public String order_amount;

            public String body;

            public String order_explain;

            public String pay_status_explain;

            public String activity_id;

            public String item_id;

            public String pay_status;

            public String add_time;

            public String add_time_temp;

            public String subject;

            public String uid;

            public String shipping_fee;

            public String activity_order_id;

            /**
             * The address arrives split into country, province, city and area names plus the
             * street address, so a full line has to be built by joining them in the caller.
             */
            public String country_name;

            public String province_name;

            public String city_name;

            public String area_name;

            public String address;

            public String buy_num;

            public String shipping_status_explain;

            public String is_success_explain;

            public String report_status_explain;

            /**
             * Primitive int, so it starts at 0 on every new row and is never null; it is the only
             * numeric field in the row.
             */
            public int flag;

            /**
             * Nested activity object; as a reference it can be null, so code reading item's fields
             * should check it first.
             */
            public Item item;

            /**
             * Inner class, so every Item belongs to an enclosing Dataset; its field names largely
             * match UserCollectActivityInfo.Dataset.
             */
            public class Item {

                public String activity_id;

                public String goods_name;

                public String place;

                public String raised_money;

                public String goods_desc;

                public String simp_desc;

                public String is_hot;

                public String is_on_sale;

                public String remaining_days;

                public String last_update;

                public String status;

                public String is_delivery;

                public String uid;

                public String sort_order;

                public String collect_num;

                public String support_num;

                public String limit_num;

                public String check_status;

                public String check_status_explain;

                public String address;

                public String initiator_mobile;

                public String initiator_truename;

                public String front_img;

                public String front_img_path;

                public String click_count;

                public String start_time;

                public String end_time;

                public String surplus_grant_raised_money;

                public String bank_card;

                public String bank_name;

                public String bank_user_name;

                public String arrive_percentage;

                public String arrive_rate;

                public String schedule_arrive_percentage;

                public String aim_money;

                public String is_success;

                public String is_success_explain;

                public String had_grant_raised_money;

                public String add_time;

                public String price;

                public String art_tag;

                public String activity_time;

                public String limit_num_one;

                public String commission_money;

                public String collocet_ids;

                public String delivery_fee;

                public String reality_grant_money;

                public String activity_attributes;

                public String bank;

                public String pro_type;

                public String pro_type_exp;

                public String limit_desc;

                public String zan_num;

                public String share_url;

                public String zan_nums;

            }


        }
    }
}
