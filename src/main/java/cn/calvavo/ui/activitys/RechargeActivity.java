/*
 * Lets a logged-in user enter an amount, turns it into a recharge order on the server and opens
 * the payment-style screen for that order. The balance comes in as a string extra. The amount is
 * checked locally, then posted with the uid to Account/recharge, and the answer carries either an
 * order id or an error message to show.
 */
package cn.calvavo.ui.activitys;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.calvavo.Contants;
import cn.calvavo.R;
import cn.calvavo.bean.MessageInfo;
import cn.calvavo.bean.ResultsInfo;
import cn.calvavo.bean.VolleyStringRequest;
import cn.calvavo.utils.UIUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * 充值界面
 */
public class RechargeActivity extends BaseActivity implements View.OnClickListener {

    private TextView user_moneyText;
    private EditText amountEdit;

    @Override
    protected void loadData() {
        // The balance is shown exactly as passed; without the extra the layout's own text stays.
        String user_money = getIntent().getStringExtra("user_money");
        if (user_money != null)
            user_moneyText.setText("账户余额: ￥" + user_money);
    }

    @Override
    protected void ShowView() {
        setContentView(R.layout.activity_recharge);
        user_moneyText = (TextView) findViewById(R.id.user_money);
        amountEdit = (EditText) findViewById(R.id.amount);
        findViewById(R.id.recharge).setOnClickListener(this);
    }

    @Override
    protected void initActionBar() {
        registerLeftBtnOnClick();
        mTitle.setText("充值");
        mRightBtn.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.recharge:
                recharge();
                break;
        }
    }

    /**
     * 生成充值订单, 然后去支付
     */
    private void recharge() {
        String amount = amountEdit.getText().toString().trim();
        // Text that does not parse leaves money at 0, so "abc", "0" and "-5" all fall into the
        // same prompt below, while "12.5" passes.
        float money = 0;
        try {
            money = Float.parseFloat(amount);
        } catch (NumberFormatException e) {
        }
        if (money <= 0) {
            Toast.makeText(activity, "请输入充值金额", Toast.LENGTH_SHORT).show();
            return;
        }

        Map<String, String> map = new HashMap<String, String>();
        // Reads the uid from the app's stored login info, so a login is assumed.
        map.put("uid", mApp.getLoginInfo().results.uid);
        // The trimmed text is sent as typed, not the parsed float, so "12.50" goes out as "12.50".
        map.put("amount", amount);

        VolleyStringRequest stringRequest = new VolleyStringRequest(Request.Method.POST,
                Contants.BASE_URL + "Account/recharge", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // The same body is parsed twice: as ResultsInfo for the order id and, when that is
                // null, as MessageInfo for the error text.
                String order_id = new Gson().fromJson(s, ResultsInfo.class).results;
                if (order_id != null) {
                    Intent intent = new Intent(activity, PayStyleActivity.class);
                    intent.putExtra("order_id", order_id);
                    intent.putExtra("order_type", "3");
                    UIUtils.startActivity(activity, intent);
                } else {
                    Toast.makeText(activity, new Gson().fromJson(s, MessageInfo.class).errmsg, Toast.LENGTH_SHORT).show();
                }
            }
        }, map);
        mQueue.add(stringRequest);
    }

}
