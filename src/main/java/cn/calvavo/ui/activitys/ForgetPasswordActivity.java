/*
 * Resets a password by mobile number. The sender button requests a verification code and starts a
 * countdown, and the submit button posts the mobile, code and new password to
 * User/resetPasswordByMobile. When the reply message equals the success text, the screen logs in
 * with the new credentials, stores them and the session token in Preferences, requests the user
 * profile into mApp and finishes. The countdown runs on a background thread that posts messages to
 * handler, which updates the button on the main thread.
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
import cn.calvavo.Preferences;
import cn.calvavo.R;
import cn.calvavo.bean.LoginInfo;
import cn.calvavo.bean.MessageInfo;
import cn.calvavo.bean.VolleyStringRequest;
import cn.calvavo.utils.IOUtils;
import cn.calvavo.utils.UIUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener{

    private EditText mobileEdit;
    private EditText verifyEdit;
    private EditText newPwdEdit;
    private EditText confirmNewPwdEdit;
    private Preferences mPf;
    private View progress;
    private Button sender;
    /**
     * Seconds left on the resend button; the worker thread decrements it, and the handler reads it
     * and resets it to 60.
     */
    int countdown =60;
    @Override
    protected void loadData() {

    }
    @Override
    protected void ShowView() {
        setContentView(R.layout.activity_forget_password);
        progress= findViewById(R.id.progress);
        // mPf receives the mobile, password and session token after the automatic login.
        mPf = new Preferences(this.getBaseContext());
        sender = (Button) findViewById(R.id.sender);
        mobileEdit = (EditText)findViewById(R.id.mobile);
        verifyEdit = (EditText)findViewById(R.id.verify);
        newPwdEdit = (EditText)findViewById(R.id.newPwd);
        confirmNewPwdEdit = (EditText)findViewById(R.id.confirmNewPwd);
        findViewById(R.id.login_button).setOnClickListener(this);
        sender.setOnClickListener(this);

    }

    @Override
    protected void initActionBar() {
        registerLeftBtnOnClick();
        mTitle.setText("找回密码");
        mRightBtn.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.sender:
                sender(v);
                break;
            case R.id.login_button:
                submit();
                break;
        }
    }

    private void sender(final View v) {
        String mobile = mobileEdit.getText().toString().trim();
        if(TextUtils.isEmpty(mobile)){
            Toast.makeText(activity, "手机号不能为空", Toast.LENGTH_SHORT).show();
        }else{
            UIUtils.senderVerify(mQueue, mobile, "2", activity);
            // The button is disabled at once, so no second countdown thread can start before the
            // handler receives -8.
            v.setClickable(false);
            ((Button)v).setText("重新发送(" + countdown-- + ")");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Each pass posts -9 so the handler shows the current value, then sleeps one
                    // second and decrements. Starting from 59 this shows 59, 58 and so on down to
                    // 1, and exits after about 59 seconds.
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
                    // After the loop, -8 restores the label, re-enables the button and resets
                    // countdown to 60 for the next send.
                    handler.sendEmptyMessage(-8);
                }
            }).start();
        }
    }

    private void submit() {
        final String mobile = mobileEdit.getText().toString().trim();
        String verify = verifyEdit.getText().toString().trim();
        Toast.makeText(activity, verify, Toast.LENGTH_SHORT).show();
        final String password = newPwdEdit.getText().toString().trim();
        String confirmNewPwd = confirmNewPwdEdit.getText().toString().trim();
        // Checks run in order: mobile, then password, then the confirmation match; the
        // verification code is sent as entered, with no local emptiness check.
        if(TextUtils.isEmpty(mobile)) {
            Toast.makeText(activity, "手机号不能为空", Toast.LENGTH_SHORT).show();
        }else if(TextUtils.isEmpty(password)) {
            Toast.makeText(activity, "密码不能为空", Toast.LENGTH_SHORT).show();
        }else if(!password.equals(confirmNewPwd)) {
            Toast.makeText(activity, "密码和确认密码不一致", Toast.LENGTH_SHORT).show();
        }else {
        progress.setVisibility(View.VISIBLE);
        Map<String, String> map = new HashMap<String, String>();
        map.put("mobile", mobile);
        map.put("verify", verify);
        map.put("new_password", password);
        map.put("repassword", confirmNewPwd);
         VolleyStringRequest stringRequest = new VolleyStringRequest(
             Request.Method.POST,Contants.BASE_URL+"User/resetPasswordByMobile",
             new Response.Listener<String>() {
                 @Override
                 public void onResponse(String s) {
                     System.out.println("User/resetPasswordByMobile"+ IOUtils.convert(s));
                     // Only errmsg is read from the reply, and it is shown as a toast when
                     // present.
                     String mess = new Gson().fromJson(s, MessageInfo.class).errmsg;
                     if (mess != null) {
                         Toast.makeText(activity, mess, Toast.LENGTH_SHORT).show();
                     }
                     // Success is decided by an exact match of errmsg with this text; any other
                     // message leaves the user on this screen.
                     if ("修改密码成功".equals(mess)) {
                         login(mobile, password);
                     }
                     progress.setVisibility(View.GONE);
                 }
             },map);
        mQueue.add(stringRequest);
        }

    }

    private void login(String mobile,String password) {
        // This local queue hides the inherited mQueue, so the login goes on a newly created Volley
        // queue while setLoginInfo still uses mQueue.
        RequestQueue mQueue = Volley.newRequestQueue(activity);
        Map<String, String> map = new HashMap<String, String>();
        map.put("mobile",mobile);
        map.put("password",password);
        VolleyStringRequest stringRequest = new VolleyStringRequest(
                Request.Method.POST, Contants.COMMANDID_LOGIN,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        BaseActivity.updateTime = System.currentTimeMillis();
                        Gson gson = new Gson();
                        LoginInfo loginInfo = gson.fromJson(s, LoginInfo.class);
                        // A failure is a non-null errcode together with a non-empty errmsg;
                        // anything else is treated as a successful login and results is read.
                        if (loginInfo.errcode != null && !TextUtils.isEmpty(loginInfo.errmsg)) {
                            Toast.makeText(activity, loginInfo.errmsg, Toast.LENGTH_SHORT).show();
                        } else {
                            // Clears the app-held login info until setLoginInfo's response
                            // supplies the fresh profile.
                            mApp.setLoginInfo(null);
                            mPf.setUserName(mobile);
                            mPf.setUserPasswd(password);
                            mPf.setToken(loginInfo.results.session_id);
                            setLoginInfo(loginInfo.results.uid);
                            // finish runs right after the profile request is queued, so
                            // mApp.setLoginInfo happens later, in that request's callback.
                            finish();
                        }
                    }
                }, map);
        mQueue.add(stringRequest);
    }
    /**
     * Fetches User/getUserInfo for uid and stores the parsed LoginInfo as the app's login info.
     */
    private void setLoginInfo( String uid) {
        //loading UserInfo
        Map<String,String> map=new HashMap<String,String>();
        map.put("uid",uid);
        VolleyStringRequest stringRequest=new VolleyStringRequest(Request.Method.POST,
                Contants.BASE_URL+"User/getUserInfo",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        LoginInfo info=new Gson().fromJson(s,LoginInfo.class);
                        mApp.setLoginInfo(info);
                    }
                },map);
        mQueue.add(stringRequest);
    }
    /**
     * Created as a field while the activity is built on the main thread, so the countdown thread's
     * messages are handled there and may change the button; -9 means refresh the count, -8 means
     * the countdown ended.
     */
    public Handler handler =new Handler(){
        public void handleMessage(android.os.Message msg) {
            if(msg.what == -9) {
                sender.setText("重新发送(" + countdown + ")");
            } else if(msg.what == -8) {
                sender.setText("获取验证码");
                sender.setClickable(true);
                countdown = 60;
            }
        };
    };
}
