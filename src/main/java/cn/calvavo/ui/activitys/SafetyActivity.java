package cn.calvavo.ui.activitys;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import cn.calvavo.R;
import cn.calvavo.utils.UIUtils;

/**
 * 安全设置: change the bound mobile, set or change the payment password.
 */
public class SafetyActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void loadData() {
    }

    @Override
    protected void ShowView() {
        setContentView(R.layout.activity_safety);
        findViewById(R.id.myItem1).setOnClickListener(this);
        findViewById(R.id.myItem2).setOnClickListener(this);
    }

    @Override
    protected void initActionBar() {
        registerLeftBtnOnClick();
        mTitle.setText("安全设置");
        mRightBtn.setVisibility(View.INVISIBLE);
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
                intent.putExtra("state", TextUtils.isEmpty(mApp.getLoginInfo().results.payment_code) ? "未设置" : "已设置");
                UIUtils.startActivity(this, intent);
                break;
        }
    }
}
