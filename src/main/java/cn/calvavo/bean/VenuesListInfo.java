/*
 * Holds one page of collected venues: Results pairs a PageInfo block with a dataset list. Its rows
 * match the detail bean's fields minus descript, plus a primitive isEdit flag.
 */
package cn.calvavo.bean;

import java.util.List;

/**
 * 个人中心 - 收藏场馆
 */

public class VenuesListInfo extends JsonVo {

    public Results results;

    public class Results{

        public PageInfo pageInfo;

        public List<Dataset> dataset;

        public class PageInfo{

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
         * isEdit, declared at the end of each row, is a primitive boolean, so every new row starts
         * with it false and it can never be null.
         */
        public class Dataset{

            public String id;

            public String venues_name;

            public String countrie;

            public String province;

            public String city;

            public String address;

            /**
             * Coordinates stay Strings here, as in the detail bean.
             */
            public String longitude;

            public String latitude;

            public String simp_descript;

            public String logo_id;

            public String logo_id_path;

            public String cover_pic_id;

            public String collect_num;

            public String is_collect;

            public String collocet_ids;

            public String sort;

            public String cover_pic_id_path;

            public String countrie_id;

            public String province_id;

            public String city_id;

            public String collect_num_exp;

            //选择状态,true表示选择此条
            public boolean isEdit;
        }
    }
}
