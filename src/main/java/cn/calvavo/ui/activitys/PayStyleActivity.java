/*
 * Payment screen for one order taken from the intent. ShowView reads order_id and order_type and
 * builds the options: balance, pre-selected, for order types other than "3", and WeChat,
 * pre-selected only for "3". loadData shows the order's payment status. Pay takes the first
 * selected option, posts Order/rePayment, then either reports the balance result or hands a PayReq
 * to WeChat. Every rePayment reply triggers a new status query.
 */
package cn.calvavo.ui.activitys;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.calvavo.Contants;
import cn.calvavo.R;
import cn.calvavo.bean.MessageInfo;
import cn.calvavo.bean.OmRePaymentInfo;
import cn.calvavo.bean.OrderRePayInfo;
import cn.calvavo.bean.PayStyleBean;
import cn.calvavo.bean.VolleyStringRequest;
import cn.calvavo.ui.adapter.PayStyleListAdapter;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.Gson;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择支付方式
 * order_type: "1" 演出订单组, "2" 活动订单(没有时的默认值), "3" 充值订单
 */
public class PayStyleActivity extends BaseActivity implements View.OnClickListener {

    private ListView listView;
    private TextView payStatusText;
    private TextView orderAmountText;
    private List<PayStyleBean> mDatas = new ArrayList<PayStyleBean>();
    private String order_id;
    private String order_type;

    @Override
    protected void loadData() {
        // Relies on ShowView having read order_id; without one nothing is fetched, and the Pay
        // button shows a toast instead.
        if (order_id != null) {
            getPaymentInfo();
        }
    }

    @Override
    protected void ShowView() {
        setContentView(R.layout.activity_pay_style);
        order_id = getIntent().getStringExtra("order_id");
        order_type = getIntent().getStringExtra("order_type");
        if (order_type == null) {
            order_type = "2";
        }
        payStatusText = (TextView) findViewById(R.id.pay_status);
        orderAmountText = (TextView) findViewById(R.id.order_amount);
        listView = (ListView) findViewById(R.id.listview);

        // 充值订单只能用微信支付
        if (!"3".equals(order_type)) {
            // Example: for type "1" the list is balance (checked) then WeChat (unchecked); for "3"
            // it holds only WeChat, checked.
            mDatas.add(new PayStyleBean(null, "余额支付", "使用账户余额支付", true));
        }
        mDatas.add(new PayStyleBean(null, "微信支付", "使用微信客户端支付", "3".equals(order_type)));
        listView.setAdapter(new PayStyleListAdapter(mDatas, activity));

        findViewById(R.id.pay).setOnClickListener(this);
    }

    @Override
    protected void initActionBar() {
        registerLeftBtnOnClick();
        mTitle.setText("支付方式");
        mRightBtn.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pay:
                if (order_id == null) {
                    Toast.makeText(activity, "没有待支付的订单", Toast.LENGTH_SHORT).show();
                    return;
                }
                // 取列表中第一个选中的支付方式
                String pay_code = null;
                for (PayStyleBean bean : mDatas) {
                    if (bean.isCheck) {
                        // The first checked entry wins and is mapped by its label: the balance
                        // label gives "balance" and any other label gives "wxpay". With both
                        // checked, balance comes first in the list and is used.
                        pay_code = "余额支付".equals(bean.payName) ? "balance" : "wxpay";
                        break;
                    }
                }
                if (pay_code == null) {
                    Toast.makeText(activity, "请选择支付方式", Toast.LENGTH_SHORT).show();
                    return;
                }
                rePayment(pay_code);
                break;
        }
    }

    /**
     * 支付订单
     */
    private void rePayment(final String pay_code) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", mApp.getLoginInfo().results.uid);
        map.put("order_id", order_id);
        // order_type goes to the server unchanged, so the "2" default applies when the caller sent
        // none.
        map.put("order_type", order_type);
        map.put("pay_code", pay_code);

        VolleyStringRequest stringRequest = new VolleyStringRequest(Request.Method.POST,
                Contants.BASE_URL + "Order/rePayment", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                OrderRePayInfo.Results info = new Gson().fromJson(s, OrderRePayInfo.class).results;
                // A reply without results falls back to MessageInfo's errmsg and shows nothing
                // when that is null too.
                if (info == null) {
                    String mess = new Gson().fromJson(s, MessageInfo.class).errmsg;
                    if (mess != null) {
                        Toast.makeText(activity, mess, Toast.LENGTH_SHORT).show();
                    }
                } else if ("balance".equals(pay_code)) {
                    // Balance payments end here; the outcome text comes from balance_pay_info.
                    Toast.makeText(activity, info.balance_pay_info.errmsg, Toast.LENGTH_SHORT).show();
                } else {
                    PayReq req = new PayReq();
                    req.appId = info.wx_pay_info.appid;
                    req.partnerId = info.wx_pay_info.partnerid;
                    req.prepayId = info.wx_pay_info.prepayid;
                    req.nonceStr = info.wx_pay_info.noncestr;
                    req.timeStamp = info.wx_pay_info.timestamp;
                    // Fixed package value the WeChat SDK expects for app payments; the other
                    // fields come from the server's signed wx_pay_info.
                    req.packageValue = "Sign=WXPay";
                    req.sign = info.wx_pay_info.sign;
                    // true only means the request reached the WeChat app, not that payment
                    // finished.
                    if (!WXAPIFactory.createWXAPI(activity, "YOUR_WX_APP_ID").sendReq(req)) {
                        Toast.makeText(activity, "支付未完成", Toast.LENGTH_SHORT).show();
                    }
                }
                // Runs after every reply, even errors; for WeChat it runs right after launching,
                // so the status may still read unpaid.
                getPaymentInfo();
            }
        }, map);
        mQueue.add(stringRequest);
    }

    /**
     * 查询订单支付状态
     */
    private void getPaymentInfo() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", mApp.getLoginInfo().results.uid);
        map.put("order_id", order_id);
        map.put("order_type", order_type);

        VolleyStringRequest stringRequest = new VolleyStringRequest(Request.Method.POST,
                Contants.BASE_URL + "Order/getPaymentInfo", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                OmRePaymentInfo.Results info = new Gson().fromJson(s, OmRePaymentInfo.class).results;
                if (info != null) {
                    // Only "1" counts as paid; any other value shows unpaid.
                    payStatusText.setText("1".equals(info.is_pay_success) ? "已支付" : "未支付");
                    orderAmountText.setText("订单金额: ￥" + info.order_amount);
                }
            }
        }, map);
        mQueue.add(stringRequest);
    }

}
