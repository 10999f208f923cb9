/*
 * Screen where a logged-in user types a question about the performance whose perform_id came in
 * the launching intent, and posts it to the server. ShowView wires the confirm button and a
 * watcher that keeps a running character count. onClick sends the question only when mApp holds
 * login info, and otherwise hands off to UserInfoUtils.getUid. The server's errmsg is then shown
 * as a toast.
 */
package cn.calvavo.ui.activitys;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.calvavo.Contants;
import cn.calvavo.R;
import cn.calvavo.bean.MessageInfo;
import cn.calvavo.bean.VolleyStringRequest;
import cn.calvavo.utils.UserInfoUtils;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * 我要提问
 */
public class INeedAskActivity extends BaseActivity implements View.OnClickListener {

	private String perform_id;
	private EditText askContentEdit;
	private TextView tipText;

	@Override
	protected void loadData() {
		// Null if the launcher gave no such extra; it is then put into the request map unchanged.
		perform_id = getIntent().getStringExtra("perform_id");
	}

	@Override
	protected void ShowView() {
		setContentView(R.layout.activity_i_need_ask);
		findViewById(R.id.confirm).setOnClickListener(this);
		
		askContentEdit = (EditText) findViewById(R.id.ask_content);
		tipText = (TextView) findViewById(R.id.tip_num);
		askContentEdit.addTextChangedListener(MyTextWatch);
	}

	@Override
	protected void initActionBar() {
		registerLeftBtnOnClick();
		mRightBtn.setVisibility(View.INVISIBLE);
		mTitle.setText("我要提问");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm:
			if (mApp.getLoginInfo() != null) {// 判断用户是否已登录
				submitAsk();
			} else {
				UserInfoUtils.getUid(activity);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * 提交提问信息
	 */
	private void submitAsk() {
		Map<String, String> map = new HashMap<String, String>();
		String uid = mApp.getLoginInfo().results.uid;
		map.put("uid", uid);
		map.put("perform_id", perform_id);
		// The text is trimmed, so leading and trailing whitespace is not sent; an empty question
		// is not rejected here.
		map.put("question", askContentEdit.getText().toString().trim());
		VolleyStringRequest stringRequest = new VolleyStringRequest(Method.POST,
				Contants.BASE_URL + "Custom/subQuestions",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String s) {
						// The reply is read only for errmsg, and the toast shows whatever message
						// the server returns, success or failure.
						MessageInfo info = new Gson().fromJson(s,
								MessageInfo.class);
						String message = info.errmsg;
						Toast.makeText(activity, message, Toast.LENGTH_SHORT)
								.show();
					}
				}, map);
		mQueue.add(stringRequest);
		
	}

	private TextWatcher MyTextWatch = new TextWatcher() {// 字符数统计

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// The counter shows the length over the fixed limit, e.g. 37 typed characters show
			// "37/500". It updates after every edit, deletions included.
			tipText.setText(s.toString().length() + "/" + 500);
			if (s.toString().length() >= 500) {
				Toast.makeText(activity,"文字太长", Toast.LENGTH_SHORT).show();
				askContentEdit.setEnabled(true);
			}
		}
	};

}
