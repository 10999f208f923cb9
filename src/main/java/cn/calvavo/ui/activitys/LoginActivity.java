/*
 * Runs the login screen: a mobile/password login and QQ, WeChat and Weibo logins, all of which
 * send their server reply to one shared listener. The password path goes from login() to a POST
 * whose reply that listener handles. Each third-party path ends in thirdPartyLogin with an openid
 * and a type code. The openid and type fields let the listener tell the two paths apart. A
 * third-party openid the server does not know opens RegisterActivity. A known account or a
 * successful password login stores the token, starts a user-info fetch and finishes with result
 * 200, except when startFlag is "FineshMe".
 */
package cn.calvavo.ui.activitys;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.calvavo.Contants;
import cn.calvavo.Preferences;
import cn.calvavo.R;
import cn.calvavo.bean.LoginInfo;
import cn.calvavo.bean.VolleyStringRequest;
import cn.calvavo.net.NetworkUtil;
import cn.calvavo.utils.AppConstant;
import cn.calvavo.utils.IOUtils;
import cn.calvavo.utils.SoftInputHelper;
import cn.calvavo.utils.UIUtils;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.mob.tools.utils.UIHandler;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Handler.Callback so that messages posted through UIHandler with this activity as the
 * callback arrive in handleMessage on the UI thread.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener,
		Handler.Callback {

	private EditText userName;
	private EditText userPwd;
	private TextView to_register;
	private TextView to_find_password;
	private Button login_button;
	private View progress;
	/**
	 * Gets every touch from dispatchTouchEvent before normal dispatch.
	 */
	private SoftInputHelper mSoftInputHelper;
	private String mobile;
	private String password;
	/**
	 * Intent extra that chooses how the activity finishes after a successful login.
	 */
	private String startFlag;
	/**
	 * Set only by thirdPartyLogin; when non-null, the listener treats the reply as a third-party
	 * login and neither saves mobile/password nor hides a null result.
	 */
	private String openid = null;
	/**
	 * Platform code sent with openid: 0 QQ, 1 WeChat, 2 Weibo.
	 */
	private int type;
	// UI handler message to get userID
	private final int MSG_USERID_FOUND = 1;
	private final static int MSG_LOGIN = 2;
	private final static int MSG_AUTH_CANCEL = 3;
	private final static int MSG_AUTH_ERROR = 4;
	private final static int MSG_AUTH_COMPLETE = 5;

	private IWXAPI api;
	private SendAuth.Req req;
	private Tencent mTencent;
	private String mAppid;
	private String qq_openid;
	/**
	 * Public and static, so any class can set it; onResume turns a non-null value into a WeChat
	 * login and then clears it.
	 */
	public static String wx_openid;
	private String wb_openid;
	private Preferences mPf;

	@Override
	protected void loadData() {
		// Needs userName and userPwd already bound by ShowView, since it writes the saved mobile
		// and password into them.
		startFlag = getIntent().getStringExtra("startFlag");
		userName.setText(sp.getString("show_mobile", ""));
		userPwd.setText(sp.getString("show_password", ""));
		// When these openid extras are present, a password login sends them along with mobile and
		// password.
		qq_openid = getIntent().getStringExtra("qq_openid");
		wx_openid = getIntent().getStringExtra("wx_openid");
		wb_openid = getIntent().getStringExtra("wb_openid");
	}

	@Override
	protected void ShowView() {

		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		api.registerApp("YOUR_WX_APP_ID");

		setContentView(R.layout.activity_login);
		progress = findViewById(R.id.progress);
		mPf = new Preferences(getBaseContext());
		mSoftInputHelper = new SoftInputHelper(this);
		to_register = (TextView) findViewById(R.id.to_register);
		to_find_password = (TextView) findViewById(R.id.to_find_password);
		login_button = (Button) findViewById(R.id.login_button);
		findViewById(R.id.qq_login).setOnClickListener(this);
		findViewById(R.id.wb_login).setOnClickListener(this);
		findViewById(R.id.wx_login).setOnClickListener(this);
		userName = (EditText) findViewById(R.id.userName);
		userPwd = (EditText) findViewById(R.id.password);
		// Runs last because the listeners it attaches need to_register, to_find_password and
		// login_button to be bound already.
		initEvent();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The helper sees the event first, and the super result is still returned, so normal touch
		// handling is unchanged.
		mSoftInputHelper.dispatchTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void initActionBar() {
		registerLeftBtnOnClick();
		mTitle.setText("登录");
		mRightBtn.setVisibility(View.INVISIBLE);
	}

	private void initEvent() {
		to_register.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UIUtils.startActivity(LoginActivity.this, new Intent(activity,
						RegisterActivity.class));

				// Finishing here removes the login screen from the back stack, so Back from the
				// opened screen does not return to it.
				finish();
			}
		});

		to_find_password.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UIUtils.startActivity(LoginActivity.this, new Intent(activity,
						ForgetPasswordActivity.class));
				finish();
			}
		});
		login_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});
	}

	private void login() {
		// With no network, nothing is read, saved or sent; only the toast shows.
		if (!NetworkUtil.isConnect(this)) {
			Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
		} else {
			mobile = userName.getText().toString().trim();
			password = userPwd.getText().toString().trim();

			// The mobile is saved before validation, so even an empty entry overwrites the value
			// that loadData prefills next time.
			sp.edit().putString("show_mobile", mobile).commit();
			// Any stored password is dropped on every attempt, so loadData fills the password
			// field only if something else writes "show_password" again.
			sp.edit().remove("show_password").commit();

			if (TextUtils.isEmpty(mobile)) {
				Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(password)) {
				Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
			} else {
				progress.setVisibility(View.VISIBLE);
				// This local queue serves only this request; setLoginInfo and thirdPartyLogin add
				// their requests to the mQueue field instead.
				RequestQueue mQueue = Volley.newRequestQueue(activity);
				Map<String, String> map = new HashMap<String, String>();
				map.put("mobile", mobile);
				map.put("password", password);
				if (qq_openid != null) {
					map.put("qq_openid", qq_openid);
				}
				// A pending WeChat openid is attached once and then cleared, so neither a later
				// attempt nor onResume sends it again.
				if (wx_openid != null) {
					map.put("wx_openid", wx_openid);
					wx_openid = null;
				}
				if (wb_openid != null) {
					map.put("wb_openid", wb_openid);
				}

				// Prints each parameter but masks the password value as "***".
				for (String key : map.keySet()) {
					System.out.println("key = " + key + "############ value = "
							+ ("password".equals(key) ? "***" : map.get(key)));
				}
				VolleyStringRequest stringRequest = new VolleyStringRequest(
						Request.Method.POST, Contants.COMMANDID_LOGIN,
						listener, map);
				mQueue.add(stringRequest);
			}
		}

	}

	/**
	 * Shared by the password login and thirdPartyLogin, so each branch below must handle both
	 * paths.
	 */
	private Response.Listener<String> listener = new Response.Listener<String>() {
		@Override
		public void onResponse(final String s) {
			System.out.println("User/Login" + s);
			updateTime = System.currentTimeMillis();
			Gson gson = new Gson();

			LoginInfo loginInfo = gson.fromJson(s, LoginInfo.class);
			// The reply counts as an error only when both errcode and errmsg are present; in that
			// case the progress view is hidden and errmsg is shown.
			if (loginInfo.errcode != null
					&& !TextUtils.isEmpty(loginInfo.errmsg)) {
				progress.setVisibility(View.GONE);
				Toast.makeText(activity, loginInfo.errmsg, Toast.LENGTH_SHORT)
						.show();
			} else {
				// No results with a third-party openid means the server has no account for it, so
				// RegisterActivity opens with the type and openid. For a password login, nothing
				// happens here.
				if (loginInfo.results == null) {
					if (openid != null) {
						Intent intent = new Intent(activity,
								RegisterActivity.class);
						intent.putExtra("type", type);
						intent.putExtra("openid", openid);
						UIUtils.startActivity(activity, intent);
						finish();
					}
				} else {
					// Clears the previous user info; it is set again only when setLoginInfo's
					// request returns results.
					mApp.setLoginInfo(null);
					// Mobile and password are stored only for a password login. After a QQ login,
					// the nickname and avatar saved by BaseUiListener stay in place.
					if (openid == null) {
						mPf.setUserName(mobile);
						mPf.setUserPasswd(password);
						mPf.setUserFigureurl("");
					}

					// The session_id is stored as the token and also passed on, so the user info
					// fetched next carries the same session.
					mPf.setToken(loginInfo.results.session_id);
					setLoginInfo(loginInfo.results.uid,
							loginInfo.results.session_id);

					// "Close" and any other value, including null, finish with result 200; only
					// "FineshMe" finishes without setting a result.
					if ("Close".equals(startFlag)) {
						setResult(200);
						finish();
					} else if ("FineshMe".equals(startFlag)) {
						finish();
					} else {
						setResult(200);
						finish();
					}
				}

			}

		}

	};

	/**
	 * Fetches the user's details by uid in the background. The activity may already be finishing
	 * while this runs, so the result goes to the application object rather than to views.
	 */
	private void setLoginInfo(String uid, final String session_id) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		VolleyStringRequest stringRequest = new VolleyStringRequest(
				Request.Method.POST, Contants.BASE_URL + "User/getUserInfo",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String s) {
						System.out.println("getUserInfo == "
								+ IOUtils.convert(s));
						LoginInfo info = new Gson().fromJson(s, LoginInfo.class);
						if (info.results == null) {
							return;
						}
						// Overwrites whatever session_id getUserInfo returns with the one from the
						// login reply.
						info.results.session_id = session_id;
						mApp.setLoginInfo(info);
					}
				}, map);
		mQueue.add(stringRequest);
	}

	@Override
	public void onClick(View v) {
		// Each button shows the progress view before starting its platform's login; handlers
		// outside this switch hide it again.
		switch (v.getId()) {
		case R.id.wx_login:
			progress.setVisibility(View.VISIBLE);
			LoginWZ(); // 调用微信登陆
			break;
		case R.id.qq_login:
			progress.setVisibility(View.VISIBLE);
			LoginQQ(); // 调用QQ登陆
			break;
		case R.id.wb_login:
			progress.setVisibility(View.VISIBLE);
			LoginWB();
			break;
		}
	}

	/**
	 * ShareSDK callback used only by the Weibo login.
	 */
	private PlatformActionListener paListener = new PlatformActionListener() {

		@Override
		public void onComplete(Platform platform, int action,
				HashMap<String, Object> res) {
			if (action == Platform.ACTION_USER_INFOR) {
				UIHandler.sendEmptyMessage(MSG_AUTH_COMPLETE, LoginActivity.this);
				login(platform.getName(), platform.getDb().getUserId(), res);
			}
			System.out.println(res);
			System.out.println("------User Name ---------"
					+ platform.getDb().getUserName());
			System.out.println("------User ID ---------"
					+ platform.getDb().getUserId());

			// The platform's stored user name, not the user id, is sent as the Weibo openid. This
			// runs for any completed action, not only ACTION_USER_INFOR.
			wb_openid = platform.getDb().getUserName();
			if (wb_openid != null) {
				thirdPartyLogin(wb_openid, 2);
			}
		}

		@Override
		public void onError(Platform platform, int action, Throwable t) {
			if (action == Platform.ACTION_USER_INFOR) {
				UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, LoginActivity.this);
			}
			t.printStackTrace();
		}

		@Override
		public void onCancel(Platform platform, int action) {
			if (action == Platform.ACTION_USER_INFOR) {
				UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, LoginActivity.this);
			}
		}
	};

	private void LoginWB() {
		Platform platform = ShareSDK.getPlatform(activity, SinaWeibo.NAME);
		platform.setPlatformActionListener(paListener); // 设置事件回调
		platform.SSOSetting(true);
		platform.showUser(null);
		// If the platform is not authorized but its database still holds a user id, the id-found
		// and login messages are posted.
		if (!platform.isValid()) {
			String userId = platform.getDb().getUserId();
			if (!TextUtils.isEmpty(userId)) {
				UIHandler.sendEmptyMessage(MSG_USERID_FOUND, this);
				login(platform.getName(), userId, null);
			}
		}
	}

	// 向UI线程发送登录消息
	private void login(String plat, String userId,
			HashMap<String, Object> userInfo) {
		Message msg = new Message();
		msg.what = MSG_LOGIN;
		msg.obj = plat;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		System.out.println("111111111111111111" + wx_openid);
		// A WeChat openid set while this activity was in the background is sent here as a type-1
		// login and then cleared, so a second resume does not send it again.
		if (wx_openid != null) {
			thirdPartyLogin(wx_openid, 1);
			wx_openid = null;
		}
	}

	private void LoginWZ() {
		req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "wx_login";
		// Only sends the authorization request through the WeChat API; the openid comes back later
		// through wx_openid.
		api.sendReq(req);
	}

	private void LoginQQ() {
		mAppid = AppConstant.APP_ID;
		mTencent = Tencent.createInstance(mAppid, getApplicationContext());
		// A new Tencent instance is created on every click, and its QQ token is read later in
		// BaseUiListener.onComplete.
		mTencent.login(activity, "all", new BaseUiListener());
	}

	private class BaseUiListener implements IUiListener {
		@Override
		public void onComplete(Object response) {
			JSONObject json;
			try {
				Log.e("Tag", "-------------" + response.toString());
				// If "openid" is missing, the exception is only printed and qq_openid keeps its
				// old value, possibly null.
				json = (JSONObject) response;
				qq_openid = json.getString("openid");
				Log.e("Tag", "-------------" + qq_openid);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Uses the token from this login to fetch the profile; the server login waits until
			// that fetch returns.
			QQToken qqToken = mTencent.getQQToken();
			UserInfo info = new UserInfo(getApplicationContext(), qqToken);
			info.getUserInfo(new IUiListener() {
				@Override
				public void onComplete(Object response) {
					System.out.println(response.toString() + "########");
					JSONObject json = (JSONObject) response;
					try {
						String nickname = json.getString("nickname");
						String figureurl_qq_2 = json
								.getString("figureurl_qq_2");
						mPf.setUserName(nickname);
						mPf.setUserFigureurl(figureurl_qq_2);
					} catch (JSONException e) {
						Toast.makeText(activity, "网络异常,错误代码1024,请联系管理员",
								Toast.LENGTH_SHORT).show();
					}
					// Called after the nickname and avatar are saved and even when reading them
					// failed. Because openid is then non-null, the shared listener does not
					// overwrite them.
					if (qq_openid != null) {
						thirdPartyLogin(qq_openid, 0);
					}
				}

				@Override
				public void onError(UiError uiError) {
				}

				@Override
				public void onCancel() {
				}
			});
		}

		@Override
		public void onError(UiError uiError) {
		}

		@Override
		public void onCancel() {
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Every case only toasts or prints. Returning false reports the message as not handled.
		switch (msg.what) {
		case MSG_LOGIN: {
			Toast.makeText(activity, "111", Toast.LENGTH_SHORT).show();
		}
			break;
		case MSG_AUTH_CANCEL: {
			System.out.println("-------MSG_AUTH_CANCEL--------");// 授权取消
		}
			break;
		case MSG_AUTH_ERROR: {
			System.out.println("-------MSG_AUTH_ERROR--------");// 授权错误
		}
			break;
		case MSG_AUTH_COMPLETE: {
			System.out.println("--------MSG_AUTH_COMPLETE-------");// 授权成功
		}
			break;
		}
		return false;
	}

	/**
	 * Records type and openid before sending, so the shared listener can tell this reply from a
	 * password login.
	 */
	private void thirdPartyLogin(final String openid, final int type) {
		this.type = type;
		this.openid = openid;
		Map<String, String> map = new HashMap<String, String>();
		// Any type other than 0, 1 or 2 sends an empty map.
		if (type == 0) {
			map.put("qq_openid", openid);
		} else if (type == 1) {
			map.put("wx_openid", openid);
		} else if (type == 2) {
			map.put("wb_openid", openid);
		}

		VolleyStringRequest stringRequest = new VolleyStringRequest(
				Request.Method.POST, Contants.BASE_URL
						+ "User/thirdPartyLogin", listener, map);

		mQueue.add(stringRequest);
	}

}
