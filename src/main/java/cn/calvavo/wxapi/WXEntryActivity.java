/*
 * Handles callbacks from WeChat: a message opened from WeChat relaunches the app or toasts its
 * extended info, and a granted authorization is exchanged over HTTP for an openid that is stored
 * on LoginActivity before the activity closes. onCreate and onNewIntent pass each incoming intent
 * to the WeChat API, which calls back onReq or onResp. A separate path, thirdPartyLogin, posts a
 * QQ, WeChat or Weibo openid to the app backend. Its listener then either opens registration or
 * saves the session token and fetches the profile through setLoginInfo. Every request goes through
 * the application's shared Volley queue.
 */
package cn.calvavo.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import cn.calvavo.Contants;
import cn.calvavo.Preferences;
import cn.calvavo.aplication.BaseApplication;
import cn.calvavo.bean.LoginInfo;
import cn.calvavo.bean.VolleyStringRequest;
import cn.calvavo.bean.WXLoginInfo;
import cn.calvavo.ui.activitys.LoginActivity;
import cn.calvavo.ui.activitys.RegisterActivity;
import cn.calvavo.utils.IOUtils;
import cn.calvavo.utils.UIUtils;
import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.Gson;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

public class WXEntryActivity extends WechatHandlerActivity implements IWXAPIEventHandler {

	/**
	 * Created in onCreate; onNewIntent dereferences it, so it must be set before any later intent
	 * arrives.
	 */
	private IWXAPI api;

	@Override
	public void onGetMessageFromWXReq(WXMediaMessage msg) {
		// 微信点滴跳转到我们的页面
		Intent iLaunchMyself = getPackageManager().getLaunchIntentForPackage(getPackageName());
		// The package's launch intent brings the app's own entry activity forward.
		startActivity(iLaunchMyself);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		// The WeChat API parses the intent and dispatches it to onReq or onResp on this handler.
		api.handleIntent(getIntent(), this);
		System.out.println("WXEntryActivity onCreate");
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// When the activity is reused, the new intent has to be dispatched again, or later WeChat
		// callbacks would go unhandled.
		api.handleIntent(intent, this);
		System.out.println("WXEntryActivity onNewIntent");
	}

	/**
	 * 接收来自另外一个app的数据
	 */
	@Override
	public void onShowMessageFromWXReq(WXMediaMessage msg) {
		// Only extend objects carry extInfo; other media types are ignored.
		if (msg != null && msg.mediaObject != null
				&& (msg.mediaObject instanceof WXAppExtendObject)) {
			WXAppExtendObject extendObject = (WXAppExtendObject) msg.mediaObject;
			Toast.makeText(this, extendObject.extInfo, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onReq(BaseReq baseReq) {
		System.out.println("WXEntryActivity onReq");
	}

	@Override
	public void onResp(BaseResp resp) {
		System.out.println("WXEntryActivity onResp");
		// Any other response type or nonzero errCode just closes the activity.
		if(resp instanceof SendAuth.Resp && resp.errCode == 0) {// 0: 用户同意授权, 取消或拒绝时没有 code
			final SendAuth.Resp newResp = (SendAuth.Resp) resp;
			String code = newResp.code;
			System.out.println("############");
			// The authorization code is swapped for a token at WeChat's access_token endpoint, and
			// the JSON reply is parsed into WXLoginInfo.
			VolleyStringRequest stringRequest = new VolleyStringRequest(
					Request.Method.POST, "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WECHAT_APP_ID&secret=YOUR_WECHAT_APP_SECRET&code=" + code + "&grant_type=authorization_code",
					new Response.Listener<String>() {
						@Override
						public void onResponse(String s) {
							Gson gson = new Gson();
							WXLoginInfo loginInfo = gson.fromJson(s, WXLoginInfo.class);
							String openid = loginInfo.openid;
							// If the reply has no openid, the activity stays open.
							if (openid != null) {
								// Static field, so LoginActivity can read the openid after this
								// activity finishes.
								LoginActivity.wx_openid = openid;
								finish();
							}
						}
					}, null);
			((BaseApplication) getApplication()).mQueue.add(stringRequest);
		} else {
			finish();
		}
	}

	private String openid;// 用户标识
	private Preferences mPf;
	private int type;// 第三方登录类型(0: qq登录,1: 微信登录,2: 微博登录)

	private Response.Listener<String> listener = new Response.Listener<String>() {
		@Override
		public void onResponse(String s) {
			Gson gson = new Gson();
			LoginInfo loginInfo = gson.fromJson(s, LoginInfo.class);
			// A reply counts as an error only when errcode is set and errmsg is non-empty.
			if (loginInfo.errcode != null && !TextUtils.isEmpty(loginInfo.errmsg)) {
				Toast.makeText(WXEntryActivity.this, loginInfo.errmsg, Toast.LENGTH_SHORT).show();
			} else {
				// No results means the openid has no account yet, so registration opens with the
				// login type and openid.
				if(loginInfo.results == null) {
					if (openid != null) {
						Intent intent = new Intent(WXEntryActivity.this, RegisterActivity.class);
						intent.putExtra("type", type);
						intent.putExtra("openid", openid);
						UIUtils.startActivity(WXEntryActivity.this, intent);
					}
				} else {
					((BaseApplication) getApplication()).setLoginInfo(null);
					// With no openid, the backend nickname is saved and the figure URL is cleared.
					if (openid == null) {
						mPf.setUserName(loginInfo.results.nickname);
						mPf.setUserFigureurl("");
					}
					mPf.setToken(loginInfo.results.session_id);
					setLoginInfo(loginInfo.results.uid, loginInfo.results.session_id);
				}
			}
		}
	};

	/**
	 * Posts the uid and stores the returned profile, copying in the login's session id so the
	 * stored info carries this session.
	 */
	private void setLoginInfo(String uid, final String session_id) {
		Map<String, String > map = new HashMap<String, String>();
		map.put("uid", uid);
		VolleyStringRequest stringRequest = new VolleyStringRequest(
				Request.Method.POST, Contants.BASE_URL + "User/getUserInfo",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String s) {
						System.out.println("getUserInfo == " + IOUtils.convert(s));
						Gson gson = new Gson();
						LoginInfo loginInfo = gson.fromJson(s, LoginInfo.class);
						// On an empty result, the login info cleared by the listener stays null.
						if (loginInfo.results == null) {
							return;
						}
						loginInfo.results.session_id = session_id;
						((BaseApplication) getApplication()).setLoginInfo(loginInfo);
					}
				}, map);
		((BaseApplication) getApplication()).mQueue.add(stringRequest);
	}

	private void thirdPartyLogin(String openid, int type) {
		// The listener writes to mPf, so this method must run before a login reply arrives.
		mPf = new Preferences(getBaseContext());

		this.type = type;
		this.openid = openid;
		Map<String, String > map = new HashMap<String, String>();
		// For example, type 1 sends wx_openid; any type outside 0 to 2 posts an empty map.
		if(type == 0) {
			map.put("qq_openid", openid);
		}else if(type == 1) {
			map.put("wx_openid", openid);
		}else if(type == 2) {
			map.put("wb_openid", openid);
		}
		VolleyStringRequest stringRequest = new VolleyStringRequest(
				Request.Method.POST, Contants.BASE_URL + "User/thirdPartyLogin",
				listener, map);
		((BaseApplication) getApplication()).mQueue.add(stringRequest);
	}
}
