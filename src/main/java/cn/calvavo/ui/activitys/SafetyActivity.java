/*
 * Shows two rows: one opens the mobile-rebinding screen, the other opens the payment-password
 * screen with a "state" label. The label starts from the app's cached login info in loadData and
 * is refreshed from User/getUserInfo in every onResume, so it changes after the user comes back
 * from setting the password.
 */
package cn.calvavo.ui.activitys;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import cn.calvavo.Contants;
import cn.calvavo.R;
import cn.calvavo.bean.LoginInfo;
import cn.calvavo.bean.VolleyStringRequest;
import cn.calvavo.ui.view.UserOptionItem;
import cn.calvavo.utils.UIUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * 安全设置: change the bound mobile, set or change the payment password.
 */
public class SafetyActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The pay-password row; its description text is payState.
     */
    private UserOptionItem payItem;
    /** "已设置" or "未设置": shown on the pay-password row and passed on as ChangePayPassswordActivity's "state". */
    private String payState;

    @Override
    protected void loadData() {
        // A null or empty payment_code counts as not set.
        payState = TextUtils.isEmpty(mApp.getLoginInfo().results.payment_code) ? "未设置" : "已设置";
        payItem.setItemDesc(payState);
    }

    @Override
    protected void ShowView() {
        setContentView(R.layout.activity_safety);
        findViewById(R.id.myItem1).setOnClickListener(this);
        payItem = (UserOptionItem) findViewById(R.id.myItem2);
        payItem.setOnClickListener(this);
    }

    @Override
    protected void initActionBar() {
        registerLeftBtnOnClick();
        mTitle.setText("安全设置");
        mRightBtn.setVisibility(View.INVISIBLE);
    }

    /** 回到本页时重新读取支付密码是否已设置 (设置支付密码的页面不更新登录信息) */
    @Override
    protected void onResume() {
        super.onResume();
        Map<String, String> map = new HashMap<String, String>();
        // Like loadData, this needs stored login info for the uid.
        map.put("uid", mApp.getLoginInfo().results.uid);
        mQueue.add(new VolleyStringRequest(Request.Method.POST, Contants.BASE_URL + "User/getUserInfo",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        LoginInfo info = new Gson().fromJson(s, LoginInfo.class);
                        // Only payState and the row are updated. The app's cached login info keeps
                        // its old payment_code, so a new screen still shows the cached state until
                        // its own request answers.
                        payState = TextUtils.isEmpty(info.results.payment_code) ? "未设置" : "已设置";
                        payItem.setItemDesc(payState);
                    }
                }, map));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.myItem1:
                UIUtils.startActivity(this, new Intent(this, ChangeBindingMobileActivity.class));
                break;
            case R.id.myItem2:
                Intent intent = new Intent(this, ChangePayPassswordActivity.class);
                // ChangePayPassswordActivity titles itself "更改支付密码" for "已设置", else "设置支付密码".
                intent.putExtra("state", payState);
                UIUtils.startActivity(this, intent);
                break;
        }
    }
}
