/*
 * Holds one page of the user's coupons: Results pairs a PageInfo block with a dataset list of
 * coupon rows, each with codes, price, scope, validity times and used and overdue flags, all as
 * Strings.
 */
package cn.calvavo.bean;

import java.util.List;

/**
 * 用户中心 - 优惠券list
 */

public class UserCouponInfo extends JsonVo{

    public Results results;

    public class Results {

        public PageInfo pageInfo;

        public List<Dataset> dataset;

        public class PageInfo {

            //当前页
            public String page_now;

            //一页记录数
            public String page_size;

            //页面总数
            public String page_count;

            //记录总数
            public String total;
        }

        public class Dataset {
            public String id;

            public String code;

            public String perform_id;

            public String coupon_share_id;

            public String coupon_type_id;

            public String coupon_type_name;

            public String coupon_price;

            public String use_scope;

            public String get_time;

            public String overdue_time;

            /**
             * Kept as a String like coupon_price, so checking whether an order reaches it means
             * parsing both; compared as text, "50" sorts after "200".
             */
            public String min_consumption_amount;

            public String is_used;

            public String is_overdue;

            public String wx_openid;

            public String mobile;

            public String key;

            public String uid;

            public String overdue_time_exp;

            public String coupon_price_exp;
        }
    }
}
