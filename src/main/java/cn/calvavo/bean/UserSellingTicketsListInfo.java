/*
 * Holds one page of ticket listings the user is selling: Results pairs a PageInfo block with a
 * dataset list. Each Dataset row is a listing with performance, session, price, stock and order
 * fields, plus a Venues object and a ticket_list of child Ticket_list rows. The row, its venue and
 * its child tickets implement Serializable, while Results and the outer bean do not declare it.
 */
package cn.calvavo.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 用户中心 - 我出售的票单list
 */

public class UserSellingTicketsListInfo extends JsonVo{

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

            //订单总数
            public String total;
        }

        /**
         * One listing row. Prices and counts such as sell_price, ticket_num and stock_ticket_num
         * are Strings and must be parsed before arithmetic; three tickets at "120.5" give 361.5
         * only after Double.parseDouble.
         */
        public class Dataset implements Serializable{

            public String id;

            public String uid;

            public String pay_status;

            public String pay_time_format;

            public String order_status;

            public String order_status_exp;

            public String shipping_status;

            public String shipping_status_exp;

            /**
             * total_price and order_amount are received as they are; nothing here derives them
             * from sell_price and ticket_num, so no check in this class keeps them in agreement.
             */
            public String total_price;

            public String sell_price;

            public String sell_num_limit;

            public String sell_dispatching_type;

            public String ticket_business_uid;

            public String shipping_fee;

            public String row_num;

            public String pay_status_exp;

            public String perform_name;

            public String perform_ticket_id;

            public String perform_ticket_name;

            public String ticket_num;

            public String stock_ticket_num;

            public String perform_ticket_type_id;

            public String perform_ticket_price;

            public String perform_play_id;

            public String perform_area_id;

            public String seat_map_id;

            public String order_sn;

            public String single_caution_money;

            public String collateral;

            public String short_descript;

            public String perform_id;

            public String front_img;

            public String front_img_path;

            public String perform_play_name;

            /**
             * Session time appears in several forms (start_time, start_time_s, start_time_f,
             * start_time_l, plus end_time); each is a separate String with no conversion between
             * them here.
             */
            public String start_time;

            public String end_time;

            public String is_already_comment;

            public String is_connecting_seat;

            public String order_amount;

            public String add_time;

            public String ticket_group_id;

            public String sort;

            public String up_ticket_num;

            public String add_time_format;

            /**
             * is_no_seat, is_connecting_seat and is_rare_ticket are flag Strings, not booleans, so
             * tests compare text rather than truth values.
             */
            public String is_no_seat;

            public String ticket_business_name;

            public String play_min_price;

            public String play_max_price;

            public String is_rare_ticket;

            public String ticket_business_mobile;

            public String perform_play_name_leng;

            public String order_id;

            public String start_time_s;

            public String start_time_f;

            public String start_time_l;

            public String venues_id;

            public String venues_name;

            public String seat_map_path;

            public String goods_count;

            public String buy_name;

            //状态标记，默认0
            public int flag = 0;

            //场地名字
            public Dataset.Venues venues;

            //子节点
            public List<Dataset.Ticket_list> ticket_list;

            //子节点
            public class Ticket_list implements Serializable{

                /**
                 * Child entry that repeats the parent row's performance, session and price fields,
                 * so both levels hold perform_id and perform_play_name and each can be read on its
                 * own.
                 */
                public String id;

                public String opinion;

                public String ticket_business_uid;

                public String sell_price;

                public String transfer_num;

                public String group_key;

                public String seat_position;

                public String use_row_num;

                public String perform_id;

                public String venues_name;

                public String start_time;

                public String end_time;

                public String start_time_format;

                public String perform_play_name;

                public String perform_name;

                public String perform_ticket_id;

                public String perform_ticket_price;

                public String front_img;

                public String front_img_path;

                public String perform_play_id;

                public String buy_num;

                public String total_price;

                public String perform_area_id;

                public String order_id;

                public String is_connecting_seat;

                public String short_descript;
            }

            /**
             * Venue block for the row; province and city come both as ids and as names.
             */
            public class Venues implements Serializable{

                public String venues_name;

                public String province_id;

                public String province;

                public String city_id;

                public String city;
            }
        }
    }
}
