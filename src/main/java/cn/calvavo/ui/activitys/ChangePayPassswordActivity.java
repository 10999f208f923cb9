/*
 * Sets or changes the payment password. loadData closes the screen when the "state" extra is
 * missing, and initActionBar picks the title from that value. Submit checks mobile, code, password
 * and confirmation in that order, stops at the first failure with a toast, then posts all four
 * fields. The send button runs the same 60-second countdown, with a background thread and a
 * main-thread Handler, as the mobile-binding screen.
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
import cn.calvavo.utils.UIUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class ChangePayPassswordActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * The value "已设置" selects the change title; any other non-null value selects the set title.
	 */
	private String state;
	private View progress;
	private EditText mobileEdit, verifyEdit, payment_codeEdit, repayment_codeEdit;
	private Button sender;
	/**
	 * Shared by the send handler, the countdown thread and the handler, and reset to 60 when the
	 * countdown finishes.
	 */
	int countdown = 60;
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
		state = getIntent().getStringExtra("state");
		if (state == null) {
			finish();
		}
	}

	@Override
	protected void ShowView() {
		setContentView(R.layout.activity_change_pay_passsword);

		progress = findViewById(R.id.progress);
		mobileEdit = (EditText) findViewById(R.id.mobile);
		verifyEdit = (EditText) findViewById(R.id.verify);
		payment_codeEdit = (EditText) findViewById(R.id.payment_code);
		repayment_codeEdit = (EditText) findViewById(R.id.repayment_code);
		findViewById(R.id.register_button).setOnClickListener(this);
		sender = (Button) findViewById(R.id.sender);
		sender.setOnClickListener(this);
	}

	@Override
	protected void initActionBar() {
		registerLeftBtnOnClick();
		if ("已设置".equals(state)) {
			mTitle.setText("更改支付密码");
		} else {
			mTitle.setText("设置支付密码");
		}
		mRightBtn.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_button:
			String mobile = mobileEdit.getText().toString().trim();
			if (TextUtils.isEmpty(mobile)) {
				Toast.makeText(activity, "手机号必须", Toast.LENGTH_SHORT).show();
				return;
			}
			String verify = verifyEdit.getText().toString().trim();
			if (TextUtils.isEmpty(verify)) {
				Toast.makeText(activity, "验证码必须", Toast.LENGTH_SHORT).show();
				return;
			}
			String payment_code = payment_codeEdit.getText().toString().trim();
			if (TextUtils.isEmpty(payment_code)) {
				Toast.makeText(activity, "密码必须", Toast.LENGTH_SHORT).show();
				return;
			}
			String repayment_code = repayment_codeEdit.getText().toString()
					.trim();
			// Only the confirmation is compared, not checked for emptiness on its own, so a
			// password of "1234" with an empty confirmation stops here with the mismatch toast.
			if (!payment_code.equals(repayment_code)) {
				Toast.makeText(activity, "支付密码与确认密码不一致",
						Toast.LENGTH_SHORT).show();
				return;
			}
			// Both the password and its confirmation are sent, even though they match at this
			// point.
			alterpayPwd(mobile, verify, payment_code, repayment_code);
			break;
		case R.id.sender:
			senderVerify(v);
			break;
		default:
			break;
		}
	}

	/** 发送验证码 */
	private void senderVerify(View v) {
		String mobile = mobileEdit.getText().toString().trim();
		if (TextUtils.isEmpty(mobile)) {
			Toast.makeText(activity, "手机号必须", Toast.LENGTH_SHORT).show();
			return;
		}
		// Type "3" is used for the code request; the mobile-binding screen uses "4".
		UIUtils.senderVerify(mQueue, mobile, "3", activity);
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
	}

	/** 更改支付密码 */
	private void alterpayPwd(String mobile, String verify,
			String payment_code, String repayment_code) {
		// The progress bar stays shown until the response listener hides it.
		progress.setVisibility(View.VISIBLE);
		Map<String, String> map = new HashMap<String, String>();
		map.put("mobile", mobile);
		map.put("verify", verify);
		map.put("payment_code", payment_code);
		map.put("repayment_code", repayment_code);
		VolleyStringRequest stringRequest = new VolleyStringRequest(
				Request.Method.POST, Contants.BASE_URL
						+ "Account/setPayPassword",
				new Response.Listener<String>() {

					@Override
					public void onResponse(String s) {
						Gson gson = new Gson();
						// The screen shows errmsg, hides progress and closes after any parsed
						// response, whatever the message says.
						String message = gson.fromJson(s, MessageInfo.class).errmsg;
						Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
						progress.setVisibility(View.GONE);
						finish();
					}
				}, map);
		mQueue.add(stringRequest);
	}

}
