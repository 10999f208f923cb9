/*
 * Collects feedback text and a contact number and posts them with the logged-in user's id. A
 * TextWatcher keeps a length counter beside the text box. The submit button checks both fields and
 * only then calls submitSuggession, whose response message is shown before the screen closes.
 */
package cn.calvavo.ui.activitys;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.calvavo.Contants;
import cn.calvavo.R;
import cn.calvavo.bean.MessageInfo;
import cn.calvavo.bean.VolleyStringRequest;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class SuggestionActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText askContentEdit;
	private EditText mobileEdit;
	private TextView tipText;

	/** Shows the typed length against the 500 character limit. */
	private TextWatcher MyTextWatch = new TextWatcher() {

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

			// Counter text: 120 characters shows "120/500".
			tipText.setText(s.toString().length() + "/500");

			// A toast appears on each change while the length is 500 or more.
			if (s.toString().length() >= 500) {
				Toast.makeText(activity , "文字太长", Toast.LENGTH_SHORT).show();
				askContentEdit.setEnabled(true);

			}

		}
	};

	@Override
	protected void loadData() {

	}

	@Override
	protected void ShowView() {

		setContentView(R.layout.activity_suggestion);
		askContentEdit = (EditText) findViewById(R.id.ask_content);
		mobileEdit = (EditText) findViewById(R.id.mobile);
		tipText = (TextView) findViewById(R.id.tip_num);

		findViewById(R.id.register_button).setOnClickListener(this);
		askContentEdit.addTextChangedListener(MyTextWatch);

	}

	@Override
	protected void initActionBar() {

		registerLeftBtnOnClick();
		mTitle.setText("意见反馈");
		mRightBtn.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onClick(View v) {
		String contents;
		switch (v.getId()) {
		case R.id.register_button:

			// Trimmed, so text made only of spaces counts as empty and stops with a toast.
			contents = askContentEdit.getText().toString().trim();
			if (TextUtils.isEmpty(contents)) {
				Toast.makeText(activity , "反馈内容必须", Toast.LENGTH_SHORT).show();
				break;
			}

			// The contact field is checked only after the content passes, so at most one toast
			// appears per click.
			String mobile = mobileEdit.getText().toString().trim();

			if (TextUtils.isEmpty(mobile)) {
				Toast.makeText(activity , "反馈用户联系方式必须", Toast.LENGTH_SHORT).show();
				break;
			}

			submitSuggession(contents, mobile);

			break;
		}
	}

	/**
	 * Sends contents, mobile and uid as POST parameters to Other/Feedback.
	 */
	private void submitSuggession(String contents, String mobile) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("contents", contents );
		map.put("mobile", mobile);
		// Needs login info to be present in mApp.
		map.put("uid", mApp.getLoginInfo().results.uid);
		
		VolleyStringRequest stringRequest = new VolleyStringRequest(Method.POST
				, Contants.BASE_URL + "Other/Feedback" 
				, new Response.Listener<String>() {

			@Override
			public void onResponse(String s) {
				String message = new Gson().fromJson(
						s, MessageInfo.class).errmsg;

				// The server's errmsg is shown whatever the outcome, and the screen then closes.
				Toast.makeText(activity , message, Toast.LENGTH_SHORT).show();
				
				finish();
						
			}
		} , map );
		mQueue.add(stringRequest);
	}

}
