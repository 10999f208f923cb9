/*
 * Validates the form and posts it to User/register. On errcode "0" it logs in with the same mobile
 * and password, saves them and the session id in Preferences, then fetches the user's info and
 * finishes. Each step starts in the previous request's listener, so the order register, login,
 * getUserInfo is fixed. Sending a code starts a countdown: a background thread decrements the
 * shared countdown field and posts -9 and -8 messages to handler, which updates the button on the
 * thread that created it.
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
import com.android.volley.Response;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * 注册: mobile, SMS code and password twice. Started with the extras "type" (0 QQ, 1 WeChat,
 * 2 Weibo) and "openid" after a third-party login that found no account; the new account is then
 * bound to that openid. A successful registration logs the user in and closes the screen.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private EditText mobileEdit, verifyEdit, passwordEdit, repasswordEdit;
    private View progress;
    private Button sender;
    private Preferences mPf;
    private int type;
    private String openid;
    /**
     * Seconds left before a new code can be requested. It is written by the countdown thread, read
     * by handler, and set back to 60 when the countdown ends.
     */
    int countdown = 60;

    @Override
    protected void loadData() {
        type = getIntent().getIntExtra("type", 0);
        openid = getIntent().getStringExtra("openid");
    }

    @Override
    protected void ShowView() {
        setContentView(R.layout.activity_register);
        progress = findViewById(R.id.progress);
        mPf = new Preferences(this.getBaseContext());
        mobileEdit = (EditText) findViewById(R.id.mobile);
        verifyEdit = (EditText) findViewById(R.id.verify);
        passwordEdit = (EditText) findViewById(R.id.password);
        repasswordEdit = (EditText) findViewById(R.id.repassword);
        sender = (Button) findViewById(R.id.sender);
        sender.setOnClickListener(this);
        findViewById(R.id.register_button).setOnClickListener(this);
    }

    @Override
    protected void initActionBar() {
        registerLeftBtnOnClick();
        mTitle.setText("注册");
        mRightBtn.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sender:
                sender(v);
                break;
            case R.id.register_button:
                submit();
                break;
        }
    }

    private void sender(final View v) {
        String mobile = mobileEdit.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)) {
            Toast.makeText(activity, "手机号不能为空", Toast.LENGTH_SHORT).show();
        } else {
            // The code request is left to UIUtils.senderVerify, and the button is disabled
            // whatever that request's outcome.
            UIUtils.senderVerify(mQueue, mobile, "1", activity);
            // Stays disabled until the -8 message from the countdown thread makes it clickable
            // again.
            v.setClickable(false);
            ((Button) v).setText("重新发送(" + countdown-- + ")");
            // The first press shows 重新发送(60) and leaves 59. The thread then posts -9 about once a
            // second while the value runs 59, 58, … 1, and posts -8 once it reaches 0, roughly 59
            // seconds later.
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
    }

    /**
     * Checks run in this order and only the first failing one is shown. The passwords are compared
     * after trimming, so trailing spaces do not cause a mismatch.
     */
    private void submit() {
        final String mobile = mobileEdit.getText().toString().trim();
        String verify = verifyEdit.getText().toString().trim();
        final String password = passwordEdit.getText().toString().trim();
        String repassword = repasswordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)) {
            Toast.makeText(activity, "手机号不能为空", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(verify)) {
            Toast.makeText(activity, "验证码不能为空", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(password)) {
            Toast.makeText(activity, "密码不能为空", Toast.LENGTH_SHORT).show();
        } else if (!password.equals(repassword)) {
            Toast.makeText(activity, "密码和确认密码不一致", Toast.LENGTH_SHORT).show();
        } else {
            // The spinner stays on across register and login; it is hidden when register fails or
            // when the login answer arrives.
            progress.setVisibility(View.VISIBLE);
            Map<String, String> map = new HashMap<String, String>();
            map.put("mobile", mobile);
            map.put("verify", verify);
            map.put("password", password);
            map.put("repassword", repassword);
            // 第三方登录过来的: 把openid绑定到新账号
            if (openid != null) {
                // type defaults to 0, but without an openid no binding field is sent, and a type
                // other than 0, 1 or 2 sends none either.
                if (type == 0) {
                    map.put("qq_openid", openid);
                } else if (type == 1) {
                    map.put("wx_openid", openid);
                } else if (type == 2) {
                    map.put("wb_openid", openid);
                }
            }
            VolleyStringRequest stringRequest = new VolleyStringRequest(
                    Request.Method.POST, Contants.BASE_URL + "User/register",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            System.out.println("User/register" + IOUtils.convert(s));
                            MessageInfo info = new Gson().fromJson(s, MessageInfo.class);
                            // Any errmsg is shown, even on success; only errcode "0" moves on to
                            // login.
                            if (info.errmsg != null) {
                                Toast.makeText(activity, info.errmsg, Toast.LENGTH_SHORT).show();
                            }
                            if ("0".equals(info.errcode)) {
                                login(mobile, password);
                            } else {
                                progress.setVisibility(View.GONE);
                            }
                        }
                    }, map);
            mQueue.add(stringRequest);
        }
    }

    /** 注册成功后用手机号和密码登录 */
    private void login(final String mobile, final String password) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("mobile", mobile);
        map.put("password", password);
        VolleyStringRequest stringRequest = new VolleyStringRequest(
                Request.Method.POST, Contants.COMMANDID_LOGIN,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        // Set as soon as the login answer arrives, before the answer is checked.
                        BaseActivity.updateTime = System.currentTimeMillis();
                        LoginInfo loginInfo = new Gson().fromJson(s, LoginInfo.class);
                        progress.setVisibility(View.GONE);
                        // An answer counts as failed only when errcode is present and errmsg is
                        // non-empty. Anything else is read as success and its results are used.
                        if (loginInfo.errcode != null && !TextUtils.isEmpty(loginInfo.errmsg)) {
                            Toast.makeText(activity, loginInfo.errmsg, Toast.LENGTH_SHORT).show();
                        } else {
                            // The app's login info stays null from here until the getUserInfo
                            // answer in setLoginInfo arrives, which is after this screen has
                            // finished.
                            mApp.setLoginInfo(null);
                            mPf.setUserName(mobile);
                            mPf.setUserPasswd(password);
                            mPf.setToken(loginInfo.results.session_id);
                            setLoginInfo(loginInfo.results.uid, loginInfo.results.session_id);
                            finish();
                        }
                    }
                }, map);
        mQueue.add(stringRequest);
    }

    /**
     * Fetches the user's full info by uid and stores it in the app, with its session_id replaced
     * by the one from the login answer.
     */
    private void setLoginInfo(String uid, final String session_id) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", uid);
        VolleyStringRequest stringRequest = new VolleyStringRequest(Request.Method.POST,
                Contants.BASE_URL + "User/getUserInfo",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        LoginInfo info = new Gson().fromJson(s, LoginInfo.class);
                        info.results.session_id = session_id;
                        mApp.setLoginInfo(info);
                    }
                }, map);
        mQueue.add(stringRequest);
    }

    /**
     * Created on the main thread, so the countdown thread's messages update the button there. -9
     * shows the current countdown; -8 restores the label, re-enables the button and resets
     * countdown to 60.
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
}
