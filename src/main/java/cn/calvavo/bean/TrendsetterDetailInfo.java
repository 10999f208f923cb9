/*
 * Holds one detail record: a single Results object with its text, picture, counters, classify and
 * resource ids and video settings, all as Strings. Compared with the list bean's rows it adds uid,
 * both descriptions, is_collects and sort, so the two shapes can't be swapped when parsing.
 */
package cn.calvavo.bean;

/**
 * 潮人精选详情的Bean
 */
public class TrendsetterDetailInfo extends JsonVo{

    public Results results;

    public class Results{

        public String id;

        public String uid;

        public String title;

        public String simp_descript;

        public String descript;

        public String front_pic;

        public String imgPath;

        public String zan_num;

        public String zan_nums;

        public String trendsetter_classify_id;

        public String trendsetter_classify_name;

        public String collocet_ids;

        public String is_zan;

        public String is_collects;

        public String collect_num;

        public String view_num;

        public String trendsetter_resource_id;

        public String resource_name;

        public String show_video;

        public String use_thirdparty_video;

        public String thirdparty_url;

        public String share_url;

        public String sort;
    }
}
