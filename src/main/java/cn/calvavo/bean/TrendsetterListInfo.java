/*
 * Holds one page of listing records: Results pairs a PageInfo block with a dataset list whose
 * entries mirror the detail bean's fields plus trendsetter_resource_id_exp. Paging values are
 * Strings, so any page arithmetic needs parsing first.
 */
package cn.calvavo.bean;

import java.util.List;

/**
 * 潮人精选列表的Bean
 */
public class TrendsetterListInfo extends JsonVo{

    public Results results;

    public class Results{

        public PageInfo pageInfo;

        /**
         * The isEdit flag in each entry is a primitive boolean, so it starts false on every new
         * entry and can never be null, unlike the String fields.
         */
        public List<Dataset> dataset;

        public class PageInfo{

            public String page_now;

            public String page_size;

            public String page_count;

            public String total;
        }

        public class Dataset{

            public String id;

            public String title;

            public String front_pic;

            public String imgPath;

            public String zan_num;

            public String zan_nums;

            public String trendsetter_classify_id;

            public String trendsetter_classify_name;

            public String collocet_ids;

            public String is_zan;

            public String collect_num;

            public String view_num;

            public String trendsetter_resource_id;

            public String resource_name;

            public String show_video;

            public String use_thirdparty_video;

            public String thirdparty_url;

            public String share_url;

            public String trendsetter_resource_id_exp;

            //选择状态,true表示选择此条
            public boolean isEdit;
        }
    }
}
