package cn.calvavo.bean;

public class LoginInfo extends JsonVo {

	public String errmsg;
	public Results results;
	public class Results{
		public String uid;
		public String type;  //类型
		public String nickname;
		public String sex;  //性别
		public String birthday;
		public String wx_openid;
		public String truth_score;  //真实票率
		public String status;  //用户状态
		public String email;
		public String head_pic_id;  //头像
		public String local_city_id;  //原所在地
		public String head_pic;  //头像路径
		public String rank_points;  //等级积分
		public String pay_points;  //消费积分
		public String reg_time;  //注册时间
		public String reg_ip;  //注册ip
		public String last_login_time;  //上次登录时间
		public String last_login_ip;  //上次登录ip
		public String mobile;  //手机号
		public String qq;  //qq号
		public String freeze;  //被冻结金额
		public String score;  //综合评分
		public String attitude_score;  //服务态度
		public String timeliness_score;  //时效性
		public String synthesize_score;  //综合
		public String balance;  //余额非冻结
		public String payment_code;  //支付密码
		public String login;
		public String session_id;  //身份标识
		public String invitation_from_uid;  //邀请人的编号
		public String invitation_code;  //邀请码
		public String sex_path;  //男女 中文
		public String seller_type;  //卖家类型
		public String sign;  //个性签名
	}
	
}
