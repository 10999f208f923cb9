/*
 * Order confirmation screen whose requests send the uid and isOneStep(), so subclasses can switch
 * between the instant-purchase tickets and the cart tickets. getData fetches the pay list, fills
 * in tickets, default address, suitable coupon, total and balance, and remembers the address and
 * coupon ids. Tapping the address opens the address screen, and any return fetches again. Submit
 * posts those ids; on errcode "0" it opens PayStyleActivity with the order group id and closes
 * itself.
 */
package cn.calvavo.ui.activitys;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.calvavo.Contants;
import cn.calvavo.R;
import cn.calvavo.bean.CartPayListInfo;
import cn.calvavo.bean.MessageInfo;
import cn.calvavo.bean.SubmitPerformOrderInfo;
import cn.calvavo.bean.VolleyStringRequest;
import cn.calvavo.utils.UIUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * 确认订单(立即购买)。购物车结算见 ConfirmOrder2Activity。
 */
public class ConfirmOrderActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for the address screen, matched in onActivityResult.
     */
    private final int ADD_ADRESS = 100;
    private TextView ticketsText;
    private TextView addressText;
    private TextView totalPriceText;
    private TextView couponText;
    private TextView userMoneyText;
    /**
     * Both ids start empty and are rewritten by every getData response; submit sends whatever they
     * hold at that moment.
     */
    private String address_id = "";
    private String coupon_id = "";

    /**
     * "1" 立即购买的一组票, "0" 购物车中结算的票
     */
    protected String isOneStep() {
        return "1";
    }

    @Override
    protected void loadData() {
        getData();
    }

    private void getData() {
        Map<String, String> map = new HashMap<String, String>();
        // Requires a logged-in user: getLoginInfo() and its results must both be non-null.
        map.put("uid", mApp.getLoginInfo().results.uid);
        map.put("is_one_step", isOneStep());

        VolleyStringRequest stringRequest = new VolleyStringRequest(Request.Method.POST,
                Contants.BASE_URL + "ShoppingCart/getCartPayList", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // A response without results, such as an error reply, leaves the screen unchanged.
                CartPayListInfo.Results info = new Gson().fromJson(s, CartPayListInfo.class).results;
                if (info != null) {
                    StringBuilder sb = new StringBuilder();
                    for (CartPayListInfo.Results.TicketGroup group : info.ticketGroup) {
                        // Example: play B of performance A with one ticket at 280 × 2 yields
                        // "A\nB\n￥280 × 2", with trim() dropping the last newline.
                        sb.append(group.performInfo.perform_name + "\n" + group.performInfo.perform_play_name + "\n");
                        for (CartPayListInfo.Results.TicketGroup.Ticket ticket : group.ticket) {
                            sb.append("￥" + ticket.sell_price + " × " + ticket.aim_num + "\n");
                        }
                    }
                    ticketsText.setText(sb.toString().trim());

                    if (info.default_address != null) {
                        address_id = info.default_address.id;
                        addressText.setText(info.default_address.consignee + "  " + info.default_address.mobile + "\n"
                                + info.default_address.province_name + info.default_address.city_name + info.default_address.address);
                    } else {
                        // Reset to empty so that an id from an earlier fetch is not submitted once
                        // the refreshed list has no default address.
                        address_id = "";
                        addressText.setText("请添加收货地址");
                    }

                    if (info.suitableCoupon != null) {
                        coupon_id = info.suitableCoupon.id;
                        couponText.setText("优惠券: " + info.suitableCoupon.coupon_type_name + " -￥" + info.suitableCoupon.coupon_price);
                    } else {
                        // Likewise cleared when no coupon suits the refreshed list.
                        coupon_id = "";
                        couponText.setText("优惠券: 无可用优惠券");
                    }

                    totalPriceText.setText("合计: ￥" + info.groupTotalTicketPrice);
                    userMoneyText.setText("账户余额: ￥" + info.user_money);
                }
            }
        }, map);
        // Volley runs the request off the main thread and delivers onResponse on the main thread,
        // so the listener may touch views.
        mQueue.add(stringRequest);
    }

    @Override
    protected void ShowView() {
        setContentView(R.layout.activity_confirm_order);
        ticketsText = (TextView) findViewById(R.id.tickets);
        addressText = (TextView) findViewById(R.id.address);
        totalPriceText = (TextView) findViewById(R.id.total_price);
        couponText = (TextView) findViewById(R.id.coupon);
        userMoneyText = (TextView) findViewById(R.id.user_money);
        addressText.setOnClickListener(this);
        findViewById(R.id.submit).setOnClickListener(this);
    }

    @Override
    protected void initActionBar() {
        registerLeftBtnOnClick();
        mTitle.setText("确认订单");
        mRightBtn.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.address:
                startActivityForResult(new Intent(activity, AddDressActivity.class), ADD_ADRESS);
                break;
            case R.id.submit:
                submitPerformOrder();
                break;
        }
    }

    /**
     * 提交订单
     */
    private void submitPerformOrder() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", mApp.getLoginInfo().results.uid);
        // Sent as-is, and empty when no address was found.
        map.put("address_id", address_id);
        map.put("coupon_id", coupon_id);
        map.put("is_one_step", isOneStep());

        VolleyStringRequest stringRequest = new VolleyStringRequest(Request.Method.POST,
                Contants.BASE_URL + "Order/submitPerformOrder", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                SubmitPerformOrderInfo info = new Gson().fromJson(s, SubmitPerformOrderInfo.class);
                // errcode "0" means success; any other code re-parses the same body as MessageInfo
                // to show its errmsg.
                if ("0".equals(info.errcode)) {
                    Intent intent = new Intent(activity, PayStyleActivity.class);
                    intent.putExtra("order_id", info.results.order_group_id);
                    // Type "1" tells PayStyleActivity this is a performance order group. finish()
                    // removes this screen, so Back doesn't return to an order that was already
                    // submitted.
                    intent.putExtra("order_type", "1");
                    UIUtils.startActivity(activity, intent);
                    finish();
                } else {
                    Toast.makeText(activity, new Gson().fromJson(s, MessageInfo.class).errmsg, Toast.LENGTH_SHORT).show();
                }
            }
        }, map);
        mQueue.add(stringRequest);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Fetches again whatever the resultCode, so an address added or changed there appears and
        // its id replaces the old one.
        if (requestCode == ADD_ADRESS) {
            getData();
        }
    }

}
