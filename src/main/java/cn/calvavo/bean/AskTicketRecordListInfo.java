/*
 * Response model for one page of the user's ticket requests. pageInfo carries page number, size,
 * page count and total as strings. Each dataset entry pairs a request id with its performance,
 * quantity, face value, offered price and a readable status.
 */
package cn.calvavo.bean;

import java.util.List;

/**
 * 求票 - 我的求票记录list
 */

public class AskTicketRecordListInfo extends JsonVo {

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

            //求票记录id
            public String id;

            /**
             * Identifies the performance; the id above identifies the request itself.
             */
            public String perform_id;

            public String perform_name;

            //演出图片
            public String front_img_exp;

            //演出时间
            public String start_date;

            //求票数量
            public String ask_num;

            //票面价
            public String perform_ticket_price;

            //求票价
            public String ask_price;

            //求票状态解释
            public String ask_status_exp;
        }
    }
}
