/*
 * Invite screen that shows the logged-in user's invitation code and shares a link built from it
 * through ShareSDK's one-key share panel. loadData fills in the code only when NetworkUtil reports
 * a connection, and relies on ShowView having already assigned invitation_codeText. When no code
 * is shown, the share button does nothing.
 */
package cn.calvavo.ui.activitys;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.calvavo.R;
import cn.calvavo.net.NetworkUtil;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

/**
 * 邀请好友
 * 
 */
public class InviteActivity extends BaseActivity {

	private TextView invitation_codeText;

	@Override
	protected void loadData() {
		if (!NetworkUtil.isConnect(activity)) {
			Toast.makeText(activity, "网络异常", Toast.LENGTH_SHORT).show();
		} else {
			// The code comes from the cached login info, not a request; the network check only
			// decides whether it is shown.
			invitation_codeText.setText(mApp.getLoginInfo().results.invitation_code);
		}
	}
	
	@Override
	protected void ShowView() {
		setContentView(R.layout.activity_invite);
		invitation_codeText = (TextView) findViewById(R.id.invitation_code);
		initEvent();
	}
	
	private void initEvent() {
		findViewById(R.id.register_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(invitation_codeText.getText().toString().trim())) {
					showShare("http://www.ticketshare.example/Mobile/Share/index?invitation_code=" + invitation_codeText.getText().toString().trim());
				}
			}
		});
	}

	/**
	 * 分享
	 */
	private void showShare(String share_url) {
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		oks.setTitle("网罗天下票，任性看演出");
		// The same link serves as both the share text and the target URL.
		oks.setText(share_url);  
		oks.setUrl(share_url);
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl("http://www.ticketshare.example");
		// 启动分享GUI
		oks.show(this);
	}

	@Override
	protected void initActionBar() {
		registerLeftBtnOnClick();
		mTitle.setText("邀请好友");
		mRightBtn.setVisibility(View.INVISIBLE);
	}

}
