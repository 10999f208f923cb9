/*
 * Holds the user's profile reply: one Results object with identity, contact, login history,
 * balance, points, scores and account status, every value as a String.
 */
package cn.calvavo.bean;

/**
 * 个人中心
 */

public class UserInfo extends JsonVo {

    public Results results;

    public class Results{

        public String uid;

        public String nickname;

        public String mobile;

        public String email;

        public String payment_code;

        public String head_pic;

        public String head_pic_id;

        public String reg_time;

        public String reg_ip;

        public String login;

        public String last_login_time;

        public String last_login_ip;

        public String rank_points;

        public String pay_points;

        /**
         * balance, rank_points and pay_points are Strings, so any sum or comparison needs parsing
         * first; as text "9" is greater than "10" because '9' sorts after '1'.
         */
        public String balance;

        public String sex;

        public String sex_path;

        public String birthday;

        public String qq;

        public String sign;

        public String type;

        public String score;

        public String timeliness_score;

        public String truth_score;

        public String synthesize_score;

        public String attitude_score;

        public String status;

        public String freeze;

        public String local_city_id;

        public String seller_type;

        public String invitation_code;

        public String invitation_from_uid;

    }
}
