/*
 * Collects a withdrawal request: card type from a spinner, plus account, amount and payment code.
 * These are posted with the uid to Account/subWithdrawDeposit, and the server's errmsg is toasted.
 * loadData shows the user_money extra sent by the wallet screen and fetches Account/getCardType
 * into listInfo. Choosing a spinner entry sets wd_card_type to that entry's one-based position as
 * a string.
 */
package cn.calvavo.ui.activitys;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.calvavo.Contants;
import cn.calvavo.R;
import cn.calvavo.bean.CardTypeInfo;
import cn.calvavo.bean.MessageInfo;
import cn.calvavo.bean.VolleyStringRequest;
import cn.calvavo.ui.view.EntryInfoItem;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 提现界面
 */
public class WithdrawDepositActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemSelectedListener {
    private TextView user_moneyText;
    /**
     * Starts empty and changes only in onItemSelected. submit sends whatever value it holds.
     */
    public String wd_card_type = "";
    private TextView wd_accountText;
    private TextView amountText;
    private TextView payment_codeText;

    private List<CardTypeInfo.Results> listInfo;

    private EntryInfoItem get_pay_type;

    private View progress;

    @Override
    protected void loadData() {
        String user_money = getIntent().getStringExtra("user_money");

        // Writes to user_moneyText, so ShowView must have assigned it before this runs. A missing
        // extra leaves the text as the layout set it.
        if (user_money != null)
            user_moneyText.setText(user_money);

        Map<String, String> map = new HashMap<String, String>();
        map.put("must_arr", "1");

        VolleyStringRequest stringRequest = new VolleyStringRequest(
                Request.Method.POST, Contants.BASE_URL
                + "Account/getCardType", new Response.Listener<String>() {

            @Override
            public void onResponse(String s) {
                listInfo = new Gson().fromJson(s,
                        CardTypeInfo.class).results;
            }

        }, map);

        mQueue.add(stringRequest);

    }

    @Override
    protected void ShowView() {
        setContentView(R.layout.activity_withdraw_deposit);
        progress = findViewById(R.id.progress);
        initView();
        user_moneyText = (TextView) findViewById(R.id.user_money);

    }

    private void initView() {
        // 支付类型条目
        get_pay_type = (EntryInfoItem) findViewById(R.id.get_pay_type);
        // Each EntryInfoItem's hint view serves as the input field, so its text is what submit
        // reads.
        wd_accountText = (((EntryInfoItem) findViewById(R.id.wd_account))
                .getHintView());
        amountText = (((EntryInfoItem) findViewById(R.id.amount)).getHintView());
        payment_codeText = (((EntryInfoItem) findViewById(R.id.payment_code))
                .getHintView());

        // The list order fixes the codes sent: position p becomes p+1, so the first entry sends
        // "1" and the fourth sends "4".
        ArrayList<String> data_list = new ArrayList<String>();
        data_list.add("支付宝");
        data_list.add("微信");
        data_list.add("中国银行");
        data_list.add("财付通");
        get_pay_type.setSpinnerShow(activity, data_list);
        Spinner spinner = get_pay_type.getSpinner();
        spinner.setOnItemSelectedListener(this);


        findViewById(R.id.login_button).setOnClickListener(this);
    }

    @Override
    protected void initActionBar() {
        registerLeftBtnOnClick();
        mTitle.setText("提现");
        mRightBtn.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 提现
            case R.id.login_button:
                submit();
                break;

        }

    }

    /**
     * 提交提现申请
     */
    private void submit() {
        // The progress view is shown first and hidden again on every validation failure, so it
        // stays up only while a request is pending.
        progress.setVisibility(View.VISIBLE);
        // Values are sent untrimmed, so only a completely empty field fails its check.
        String wd_account = wd_accountText.getText().toString();
        String amount = amountText.getText().toString();
        String payment_code = payment_codeText.getText().toString();

        // Checks run in order, account then amount then payment code, and only the first missing
        // one is reported.
        if (TextUtils.isEmpty(wd_account)) {
            Toast.makeText(activity, "提现卡账户必填", Toast.LENGTH_SHORT).show();
            progress.setVisibility(View.GONE);

        } else if (TextUtils.isEmpty(amount)) {
            Toast.makeText(activity, "提现金额必填", Toast.LENGTH_SHORT).show();
            progress.setVisibility(View.GONE);

        } else if (TextUtils.isEmpty(payment_code)) {
            Toast.makeText(activity, "支付密码必填", Toast.LENGTH_SHORT).show();
            progress.setVisibility(View.GONE);

        } else {
            Map<String, String> map = new HashMap<String, String>();
            map.put("uid", mApp.getLoginInfo().results.uid);
            map.put("wd_card_type", wd_card_type);
            map.put("wd_account", wd_account);
            map.put("amount", amount);
            map.put("payment_code", payment_code);

            VolleyStringRequest stringRequest = new VolleyStringRequest(
                    Request.Method.POST, Contants.BASE_URL
                    + "Account/subWithdrawDeposit", new Response.Listener<String>() {

                @Override
                public void onResponse(String s) {
                    String mess = new Gson().fromJson(s,
                            MessageInfo.class).errmsg;
                    // A reply without errmsg shows no toast but still hides the progress view.
                    if (mess != null) {
                        Toast.makeText(activity, mess, Toast.LENGTH_SHORT)
                                .show();
                    }


                    progress.setVisibility(View.GONE);

                }
            }, map);

            mQueue.add(stringRequest);

        }

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {
        // Concatenating with an empty string turns the number into text, so position 2 gives "3".
        wd_card_type = (position + 1) + "";

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

}
