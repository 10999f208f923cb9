/*
 * Lets a logged-in user change their password. onClick checks the three fields in order and calls
 * alterPwd only when all pass. alterPwd posts the old password, new password, confirmation and uid
 * to User/changePassword, toasts the server's errmsg and closes the screen.
 */
package cn.calvavo.ui.activitys;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.calvavo.Contants;
import cn.calvavo.R;
import cn.calvavo.bean.MessageInfo;
import cn.calvavo.bean.VolleyStringRequest;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改密码界面
 *
 */
public class UpdatePasswordActivity extends BaseActivity implements View.OnClickListener {

    private EditText oldPwdEdit;
    private EditText newPwdEdit;
    private EditText confirmNewPwdEdit;
    private View progress;

    @Override
    protected void loadData() {

    }

    @Override
    protected void ShowView() {
        // The view fields are assigned here, and onClick and alterPwd read them, so this layout
        // must be set before any click is handled.
        setContentView(R.layout.activity_update_password);
        progress = findViewById(R.id.progress);
        oldPwdEdit = ((EditText) findViewById(R.id.oldPwd));
        newPwdEdit = ((EditText) findViewById(R.id.newPwd));
        confirmNewPwdEdit = ((EditText) findViewById(R.id.confirmNewPwd));

        findViewById(R.id.register_button).setOnClickListener(this);

    }

    @Override
    protected void initActionBar() {
        registerLeftBtnOnClick();
        mTitle.setText("修改密码");
        mRightBtn.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_button:

                // Input is trimmed, so a field holding only spaces counts as empty and fails the
                // check below.
                String oldPwd = oldPwdEdit.getText().toString().trim();

                if (TextUtils.isEmpty(oldPwd)) {
                    Toast.makeText(activity, "密码必须", Toast.LENGTH_SHORT).show();
                    // break leaves the switch, so the first failing check stops the submit and
                    // only its own toast is shown.
                    break;
                }

                String newPwd = newPwdEdit.getText().toString().trim();

                if (TextUtils.isEmpty(newPwd)) {
                    Toast.makeText(activity, "新密码必须", Toast.LENGTH_SHORT).show();
                    break;
                }

                String confirmNewPwd = confirmNewPwdEdit.getText().toString().trim();

                // Only the new password and its confirmation are compared. An empty confirmation
                // fails here because newPwd is already known to be non-empty.
                if (!newPwd.equals(confirmNewPwd)) {
                    Toast.makeText(activity, "新密码与确认密码不一致", Toast.LENGTH_SHORT).show();
                    break;
                }

                alterPwd(oldPwd, newPwd, confirmNewPwd);

                break;

        }
    }

    /**
     * 修改密码
     */
    private void alterPwd(String oldPwd, String newPwd, String confirmNewPwd) {
        progress.setVisibility(View.VISIBLE);

        Map<String, String> map = new HashMap<String, String>();
        map.put("old", oldPwd);
        map.put("password", newPwd);
        map.put("repassword", confirmNewPwd);
        // getLoginInfo() is dereferenced directly, so this screen requires that a login is
        // present.
        map.put("uid", mApp.getLoginInfo().results.uid);

        VolleyStringRequest stringRequest = new VolleyStringRequest(Request.Method.POST, Contants.BASE_URL
                + "User/changePassword", new Response.Listener<String>() {

            @Override
            public void onResponse(String s) {
                // Only errmsg is read from the reply. Success and failure alike toast it, hide the
                // progress view and finish the activity.
                String message = new Gson().fromJson(s, MessageInfo.class).errmsg;
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                progress.setVisibility(View.GONE);
                finish();
            }
        }, map);

        mQueue.add(stringRequest);

    }

}
