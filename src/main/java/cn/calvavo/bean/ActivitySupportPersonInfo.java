/*
 * Response model for one page of an activity's supporters: pageInfo gives position and totals, and
 * dataset lists each supporter's id, nickname and avatar fields. Paging numbers arrive as strings,
 * so callers parse them before comparing pages.
 */
package cn.calvavo.bean;

import java.util.List;

/**
 * 活动 - 支持者list
 */

public class ActivitySupportPersonInfo extends JsonVo {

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

            //支持者总数
            public String total;
        }

        public class Dataset {

            public String uid;

            public String nickname;

            public String head_pic_id;

            //头像路径, 没有时为空串
            public String head_pic_id_exp;
        }
    }
}
