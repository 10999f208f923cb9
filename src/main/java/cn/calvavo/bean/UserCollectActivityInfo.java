/*
 * Holds one page of activities the user collected: Results pairs a PageInfo block with a dataset
 * list of activity rows. Each row is the activity record itself rather than an order wrapper, and
 * it carries a primitive isEdit flag beside its String fields.
 */
package cn.calvavo.bean;

import java.util.List;

/**
 * 用户中心 - 我收藏的活动
 */

public class UserCollectActivityInfo extends JsonVo{

    public Results results;

    public class Results {

        public PageInfo pageInfo;

        /**
         * Each Dataset's isEdit is a primitive boolean, so it is false on a new row and never
         * null.
         */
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

        /**
         * One collected activity. Money values such as aim_money and raised_money are Strings and
         * must be parsed before comparing: as text "100" sorts before "20", the wrong way round.
         */
        public class Dataset {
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

            /**
             * arrive_percentage, arrive_rate and schedule_arrive_percentage come as three separate
             * Strings, and this class computes no relation between them.
             */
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

            public String share_url;

            public String zan_num;

            public String zan_nums;

            public String delivery_fee;

            public String reality_grant_money;

            public String activity_attributes;

            public String bank;

            public String pro_type;

            public String pro_type_exp;

            public String limit_desc;

            //选择状态,true表示选择此条
            public boolean isEdit;
        }
    }
}
