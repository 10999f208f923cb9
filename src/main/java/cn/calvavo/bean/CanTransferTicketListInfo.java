/*
 * Response model for one page of tickets the user can list for resale. pageInfo holds paging
 * figures as strings. Each dataset entry holds one order's number and time, the performance's
 * image, name, date and description, its face value and the play id, all as strings that callers
 * parse before use.
 */
package cn.calvavo.bean;

import java.util.List;

/**
 * 卖票 - 可转让(挂票)的票list
 */

public class CanTransferTicketListInfo extends JsonVo {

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

            //总数
            public String total;
        }

        public class Dataset {

            //订单编号
            public String order_sn;

            //下单时间
            public String add_time_format;

            public String front_img_path;

            public String perform_name;

            //演出时间
            public String show_date;

            public String short_descript;

            //票面价
            public String perform_ticket_price;

            //场次id
            public String perform_play_id;
        }
    }
}
