/*
 * Holds the home page's crowdfunding reply: results is a List of Results, one per activity. Each
 * entry carries the activity's money, status, review and bank fields plus three child lists:
 * supporters, attribute explanations and sub-projects. The outer bean and every nested class
 * implement Serializable. All values are Strings, so status codes and money need parsing before
 * use.
 */
package cn.calvavo.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 首页 - 众筹结果信息
 *
 */

public class ZongcouInfo extends JsonVo implements Serializable{

    /**
     * A List, not a single object as in ZongcouOneInfo, so the same activity fields parse from an
     * array here.
     */
    public List<Results> results;

    /**
     * Inner class, so each Results holds a hidden reference to its enclosing ZongcouInfo, and Java
     * serialization of a Results writes that outer object too.
     */
    public class Results implements Serializable{

        //活动id
        public String activity_id;

        //商品名
        public String goods_name;

        //所在地
        public String place;

        //筹款金额，也就是已筹数量
        public String raised_money;

        //产品描述
        public String goods_desc;

        //产品简介
        public String simp_desc;

        //是否是热销
        public String is_hot;

        //	是否上架
        public String is_on_sale;

        //剩余时间
        public String remaining_days;

        //最后更新时间
        public String last_update;

        //项目状态：1=进行中；2=已成功；3=已失败
        public String status;

        //是否发货, 1：发货，2：不发货
        public String is_delivery;

        //发起人id
        public String uid;

        /**
         * head_pic_id_exp sits among the activity fields, while the matching head_pic_id exists
         * only in Support_people.
         */
        public String head_pic_id_exp;

        //排序
        public String sort_order;

        //收藏数
        public String collect_num;

        //支持人数
        public String support_num;

        //限购份数
        public String limit_num;

        //审核状态：0=等待审核；1=审核通过；2=不通过
        public String check_status;

        //审核状态解释
        public String check_status_explain;

        //省市区
        public String address;

        //发起人手机
        public String initiator_mobile;

        //发起人真实姓名
        public String initiator_truename;

        //众筹图片主键
        public String front_img;

        //众筹图片路径
        public String front_img_path;

        //点击次数
        public String click_count;

        //开始时间
        public String start_time;

        //结束时间
        public String end_time;

        //剩余融资金额
        public String surplus_grant_raised_money;

        //银行卡号
        public String bank_card;

        //银行
        public String bank;

        //银行开户名
        public String bank_name;

        //银行开户人姓名
        public String bank_user_name;

        //到达百分比
        public String arrive_percentage;

        //到达率
        public String arrive_rate;

        //进度到达百分比
        public String schedule_arrive_percentage;

        //目标金额
        public String aim_money;

        //是否成功：1=成功，2=失败
        public String is_success;

        //配置信息解释:1-成功 2-失败
        public String is_success_explain;

        //已经发放的筹款金额
        public String had_grant_raised_money;

        //上架时间
        public String add_time;

        //活动价格
        public String price;

        //文艺标签
        public String art_tag;

        //活动时间
        public String activity_time;

        //最低人均支持一份
        public String limit_num_one;

        //活动佣金
        public String commission_money;

        //收藏Id，用逗号隔开
        public String collocet_ids;

        //邮费
        public String delivery_fee;

        //实际到账金额
        public String reality_grant_money;

        //活动属性, 非阻塞支持1，阻塞支持2
        public String activity_attributes;

        //项目类型：1=展览；2=演唱会音乐会；3=话剧歌剧；4=舞蹈芭蕾；5=儿童亲子；6=体育赛事；7=溜冰滑雪；8=世界杯；9=旅游；10=奥运会
        public String pro_type;

        //解释
        public String pro_type_exp;

        //限制说明
        public String limit_desc;

        //赞数量
        public String zan_num;

        //获取用户是否点赞主键
        public String zan_nums;

        //分享链接地址
        public String share_url;

        //支持者
        public List<Support_people> support_people;

        //活动属性说明
        public List<Attribute_exp> attribute_exp;

        //子项目list
        public List<ChildProject> childProject;


        /**
         * One supporter; head_pic_id and head_pic_id_exp come as a pair, the raw id and its _exp
         * counterpart.
         */
        public class Support_people implements Serializable{

            public String uid;

            public String nickname;

            public String head_pic_id;

            public String head_pic_id_exp;
        }

        /**
         * Each entry pairs raw values with _exp counterparts, such as activity_attribute_type with
         * activity_attribute_type_exp, plus type_exp, all as Strings.
         */
        public class Attribute_exp implements Serializable{

            public String activity_attribute_id;

            public String activity_attribute_name;

            public String activity_attribute_type;

            public String activity_attribute_type_exp;

            public String activity_is_use;

            public String activity_attribute_configure;

            public String activity_order_sort;

            public String type_exp;

            public String remark;

        }

        /**
         * One sub-project of the activity; it repeats activity_id, so a ChildProject can be
         * matched to its parent by comparing that String.
         */
        public class ChildProject implements Serializable{

            public String activity_id;

            public String item_id;

            public String goods_name;

            public String description;

            public String front_img;

            public String price;

            public String limit_desc;

            /**
             * delivery_fee, is_delivery, repaid_day, limit_user and limit_user_one each come with
             * an _exp twin in the same row; this class keeps no link between a value and its twin.
             */
            public String delivery_fee;

            public String delivery_fee_exp;

            public String is_delivery;

            public String is_delivery_exp;

            //是否发回报：1-是 2-否
            public String is_report;

            //发回报天数
            public String repaid_day;

            public String repaid_day_exp;

            /**
             * support_count and surplus_count are Strings, so stock checks need numeric parsing,
             * since "10".compareTo("9") is negative.
             */
            public String support_count;

            public String surplus_count;

            //限购份数==========限购次数
            public String limit_user;

            public String limit_user_exp;

            //最低人均支持一份
            public String limit_user_one;

            public String limit_user_one_exp;

            //限购多少份满减============满多少件
            public String limit_user_full;
        }
    }
}
