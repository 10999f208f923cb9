/*
 * Lets a logged-in user bind a new mobile number. The send button asks UIUtils for a code and
 * starts a background thread that counts down from 60. That thread posts messages to a main-thread
 * Handler, which relabels the button and re-enables it at the end. The submit button checks both
 * fields, then posts uid, newMobile and verify and shows the returned errmsg.
 */
package cn.calvavo.ui.activitys;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.calvavo.Contants;
import cn.calvavo.R;
import cn.calvavo.bean.MessageInfo;
import cn.calvavo.bean.VolleyStringRequest;
import cn.calvavo.utils.IOUtils;
import cn.calvavo.utils.UIUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class ChangeBindingMobileActivity extends BaseActivity implements View.OnClickListener{
	private View progress;
	private EditText mobileEdit, verifyEdit;
	private Button sender;
	/**
	 * Shared by the click handler, the countdown thread and the handler; the handler resets it to
	 * 60 when the countdown ends.
	 */
	int countdown = 60;

	/**
	 * Created as a field while the activity is built, so messages are handled on the main thread,
	 * where the button text may change. Message -9 shows the current count; -8 restores the label
	 * and makes the button clickable again.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == -9) {// 倒计时执行
				sender.setText("重新发送(" + countdown + ")");
			} else if (msg.what == -8) {// 倒计时结束
				sender.setText("获取验证码");
				sender.setClickable(true);
				countdown = 60;
			}
		}
	};

	@Override
	protected void loadData() {
	}

	@Override
	protected void ShowView() {
		setContentView(R.layout.activity_change_binding_mobile);
		progress = findViewById(R.id.progress);
		mobileEdit = (EditText) findViewById(R.id.mobile);
		verifyEdit = (EditText) findViewById(R.id.verify);
		sender = (Button) findViewById(R.id.sender);
		sender.setOnClickListener(this);
		findViewById(R.id.register_button).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String mobile = mobileEdit.getText().toString().trim();
						if (TextUtils.isEmpty(mobile)) {
							Toast.makeText(activity, "手机号不能为空", Toast.LENGTH_SHORT)
									.show();
							return;
						}
						String verify = verifyEdit.getText().toString().trim();
						if (TextUtils.isEmpty(verify)) {
							Toast.makeText(activity, "验证码不能为空", Toast.LENGTH_SHORT)
									.show();
							return;
						}
						progress.setVisibility(View.VISIBLE);
						Map<String, String> map = new HashMap<String, String>();
						// Reads the login info without a null check, so this screen expects a
						// logged-in user.
						map.put("uid", mApp.getLoginInfo().results.uid);
						map.put("newMobile", mobile);
						map.put("verify", verify);
						VolleyStringRequest stringRequest = new VolleyStringRequest(
								Request.Method.POST, Contants.BASE_URL
										+ "User/updateBindingMobile",
								new Response.Listener<String>() {

									@Override
									public void onResponse(String s) {
										System.out.println("User/updateBindingMobile"
												+ IOUtils.convert(s));
										Gson gson = new Gson();
										String mess = gson.fromJson(s,
												MessageInfo.class).errmsg;
										// A null errmsg shows no toast. The progress bar is hidden
										// in either case, and the screen stays open.
										if (mess != null) {
											Toast.makeText(activity, mess,
													Toast.LENGTH_SHORT).show();
										}
										progress.setVisibility(View.GONE);
									}

								}, map);
						mQueue.add(stringRequest);
					}
				});

	}

	@Override
	protected void initActionBar() {
		registerLeftBtnOnClick();
		mTitle.setText("更改绑定手机");
		mRightBtn.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sender:
			String mobile = mobileEdit.getText().toString().trim();
			if (TextUtils.isEmpty(mobile)) {
				Toast.makeText(activity, "手机号不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			// Passes type "4" for this screen; the pay-password screen passes "3".
			UIUtils.senderVerify(mQueue, mobile, "4", activity);
			v.setClickable(false);
			((Button) v).setText("重新发送(" + countdown-- + ")");
			new Thread(new Runnable() {

				@Override
				public void run() {
					while (countdown > 0) {
						handler.sendEmptyMessage(-9);
						if (countdown <= 0) {
							break;
						}
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						countdown--;
					}
					handler.sendEmptyMessage(-8);
				}
			}).start();
			break;
		default:
			break;
	}
	}

}
