/*
 * Holds one page of the user's balance change records: Results pairs a PageInfo block with a
 * dataset list. Each row holds money, frozen money, points, the change time, and the change status
 * and type as both codes and names.
 */
package cn.calvavo.bean;

import java.util.List;

/**
 * 用户中心 - 收支明细list
 */

public class UserIncomeExpensesListInfo extends JsonVo{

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

            public String uid;

            public String user_money;

            public String frozen_money;

            public String rank_points;

            public String pay_points;

            public String change_time;

            public String change_status;

            public String change_status_name;

            public String change_type_name;

            public String change_type;

            public String change_desc;

            /**
             * An opaque String; nothing in this class parses or structures it.
             */
            public String extend;

        }
    }
}
