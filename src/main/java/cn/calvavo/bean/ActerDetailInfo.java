/*
 * Response model for one performance's details: ids, names, image paths, date range, venue, like
 * and follow flags, purchase status, share link and text blocks, with every value carried as a
 * string.
 */
package cn.calvavo.bean;

import java.io.Serializable;

/**
 * 演出详情
 */

public class ActerDetailInfo extends JsonVo implements Serializable {

    public Results results;

    /**
     * 作为 Serializable 的 "info" 传给 NetworkActivity。
     */
    public class Results implements Serializable {

        public String id;

        public String perform_name;

        public String front_wide_img_path;

        public String front_img_path;

        //开始日期 yyyy-MM-dd
        public String start_date;

        //结束日期 yyyy-MM-dd
        public String end_date;

        public String venues_id;

        public String venues_name;

        //赞数量
        public String zan_num;

        //是否已点赞 1/0
        public String is_zan;

        //是否已关注 1/0
        public String is_collect;

        //演出状态：0=立即购买；1=预定
        public String perform_status;

        //分享链接地址
        public String share_url;

        //简介
        public String simp_descript;

        //购票须知
        public String buy_tickets_notice;
    }
}
