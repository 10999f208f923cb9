/*
 * Shows one order's details and lets the user act on it. The actions are: open the shipping
 * screen, send a refund request, transfer a ticket, or place a phone call. loadData reads
 * "order_id" and "startFlag" from the Intent. startFlag 4 selects the Order/getPerformOrderDetails
 * endpoint and any other value selects SellTicket/getOrderDetails. The response's shipping_status
 * and order_status then decide which labels and buttons appear. The action buttons carry the
 * parsed order as their view tag, and onClick reads it back to build follow-up POST requests. A
 * second request fills a grid of suggested performances whose items open CategoryDetailActivity.
 */
package cn.calvavo.ui.activitys;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.calvavo.Contants;
import cn.calvavo.R;
import cn.calvavo.bean.GuessYouLikePerformListInfo;
import cn.calvavo.bean.MessageInfo;
import cn.calvavo.bean.OrderDetailsInfo;
import cn.calvavo.bean.VolleyStringRequest;
import cn.calvavo.event.ChangeTabEvent;
import cn.calvavo.ui.adapter.GuessYouLikePerformListAdapter;
import cn.calvavo.ui.adapter.TicketListAdapter;
import cn.calvavo.utils.IOUtils;
import cn.calvavo.utils.UIUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderDetailActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Top bar holding the shipping line and top_butt. It is hidden for orders with order_status
     * "2", and in transfer mode when both statuses are "0".
     */
    private View topLL;
    private TextView top_title;
    private TextView top_butt;
    private TextView stateText;
    private TextView userNameText;
    private TextView phoneText;
    private TextView detail_addressText;
    private TextView ticket_business_nameText;
    private TextView shipping_feeText;
    private TextView totle_priceText;
    private TextView order_snText;
    private TextView add_time_formatText;
    private TextView pay_time_formatText;
    private TextView coupon_priceText;
    private TextView refund_noteText;
    /**
     * Bottom action buttons whose text, visibility and tag are set by getData from the order.
     * onClick tells the two roles of rightConfirm apart by its displayed text.
     */
    private TextView leftConfirm;
    private TextView rightConfirm;


    private View progress;
    private ListView listView;
    private GridView gridView;


    @Override
    protected void loadData() {
        String order_id = getIntent().getStringExtra("order_id");
        // Defaults to 0 when the extra is absent, which selects the SellTicket endpoint in
        // getData.
        int startFlag = getIntent().getIntExtra("startFlag", 0);
        // Without an order id no detail request is sent, so the views keep their layout defaults.
        if (order_id != null) {
            getData(order_id, startFlag);
        }
        // The suggestion request needs the user's uid and session_id, so it is sent only when
        // login info exists.
        if (mApp.getLoginInfo() != null) {
            getGuessYouLikeData();
        }
    }

    /**
     * Posts the logged-in user's uid and session_id and fills the grid with the results list from
     * the response.
     */
    private void getGuessYouLikeData() {
        Map<String, String> map = new HashMap<>();
        map.put("uid", mApp.getLoginInfo().results.uid);
        map.put("session_id", mApp.getLoginInfo().results.session_id);

        VolleyStringRequest stringRequest = new VolleyStringRequest(Request.Method.POST,
                Contants.BASE_URL + "Perform/getGuessYouLikePerformList", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                List<GuessYouLikePerformListInfo.Results> infoList = new Gson().fromJson(response, GuessYouLikePerformListInfo.class).results;
                // onItemClick casts each item view's tag to GuessYouLikePerformListInfo.Results,
                // so the adapter built here has to tag its views that way.
                gridView.setAdapter(new GuessYouLikePerformListAdapter(infoList, activity));
            }
        }, map);
        mQueue.add(stringRequest);
    }

    /**
     * Chooses the endpoint, posts order_id, and maps the order's fields onto the screen in the
     * callback. For example, startFlag 4 gives "Order/getPerformOrderDetails" and hides top_butt
     * before any response; startFlag 0 gives "SellTicket/getOrderDetails".
     */
    private void getData(String order_id, final int startFlag) {
        Map<String, String> map = new HashMap<>();
        map.put("order_id", order_id);

        String url;
        if (startFlag == 4) {
            url = "Order/getPerformOrderDetails";
            top_butt.setVisibility(View.GONE);
        } else {
            url = "SellTicket/getOrderDetails";
        }
        VolleyStringRequest stringRequest = new VolleyStringRequest(Request.Method.POST,
                Contants.BASE_URL + url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // info is final so the click listeners created below can capture it and pass its
                // order_id to GoFahuoActivity.
                final OrderDetailsInfo.Results info = new Gson().fromJson(response, OrderDetailsInfo.class).results;
                // shipping_status "1" shows the carrier and tracking number and turns top_butt
                // into "修改", which opens GoFahuoActivity. It also reuses pay_time_formatText to
                // show the shipping time. Status "2" only changes the state label.
                if ("1".equals(info.shipping_status)) {
                    stateText.setText(" 已发货");
                    top_title.setText(info.shipping_company + " : " + info.shipping_no);
                    top_butt.setText("修改");
                    top_butt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(activity, GoFahuoActivity.class);
                            intent.putExtra("order_id", info.order_id);
                            UIUtils.startActivity(activity, intent);
                        }
                    });
                    pay_time_formatText.setVisibility(View.VISIBLE);
                    pay_time_formatText.setText("发货时间 ："+info.shipping_time_format);
                } else if ("2".equals(info.shipping_status)) {
                    stateText.setText(" 已收货");
                }
                // When both statuses are "0", the top shows a red label and a "立即发货" button. In
                // transfer mode the whole top bar is hidden instead, even though its contents are
                // still filled in.
                if ("0".equals(info.shipping_status) && "0".equals(info.order_status)) {
                    if (startFlag == 4) {
                        topLL.setVisibility(View.GONE);
                    }
                    top_title.setText(" 未发货");
                    stateText.setVisibility(View.INVISIBLE);
                    top_title.setTextColor(UIUtils.getColor(activity, R.color.sRedFontColor));
                    top_butt.setText("立即发货");
                    top_butt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(activity, GoFahuoActivity.class);
                            intent.putExtra("order_id", info.order_id);
                            UIUtils.startActivity(activity, intent);
                        }
                    });
                }
                // This block tags both bottom buttons; the buyer's refund button below is tagged
                // too, since onClick reads the order from v.getTag().
                if ("2".equals(info.order_status)) {
                    topLL.setVisibility(View.GONE);
                    pay_time_formatText.setVisibility(View.VISIBLE);
                    refund_noteText.setVisibility(View.VISIBLE);
                    pay_time_formatText.setText("申请退货时间 ："+info.refund_time_format);
                    refund_noteText.setText("退货说明 ："+info.refund_note);
                    leftConfirm.setTag(info);
                    rightConfirm.setTag(info);
                    leftConfirm.setVisibility(View.VISIBLE);
                    rightConfirm.setVisibility(View.VISIBLE);
                }
                //判断是否是转让订单
                if(startFlag == 4){
                    // Setting the text to "一键转让" is what makes onClick take the transfer path for
                    // this button instead of calling resultTuikuan.
                    rightConfirm.setVisibility(View.VISIBLE);
                    rightConfirm.setBackgroundResource(R.drawable.rect_confirm_back);
                    rightConfirm.setText("一键转让");
                    rightConfirm.setTextColor(UIUtils.getColor(activity,R.color.mainFontColor));
                    // In transfer mode with both statuses "0", leftConfirm becomes a "退款" button
                    // tagged with the order. Clicking it posts the order to
                    // Order/surerefundUserOrder through applyTuikuan.
                    if ("0".equals(info.shipping_status) && "0".equals(info.order_status)){
                        leftConfirm.setVisibility(View.VISIBLE);
                        leftConfirm.setText("退款");
                        leftConfirm.setTag(info);
                    }
                }

                ticket_business_nameText.setText("提供商 : " + info.ticket_business_name);
                if (info.ticket_list != null) {
                    listView.setAdapter(new TicketListAdapter(info.ticket_list, activity));
                }
                // The fee and total are prefixed with "￥"; coupon_price is shown exactly as
                // received.
                shipping_feeText.setText("￥" + info.shipping_fee);
                totle_priceText.setText("￥" + info.order_amount);
                order_snText.setText("订单编号 ："+info.order_sn);
                add_time_formatText.setText("下单时间 ："+info.add_time_format);
                userNameText.setText(info.consignee + "  " + "用户");
                phoneText.setText(info.mobile);
                detail_addressText.setText(info.address);
                coupon_priceText.setText(info.coupon_price);
                // The progress view is hidden only here, after the detail response has been
                // applied.
                progress.setVisibility(View.GONE);
            }
        }, map);
        mQueue.add(stringRequest);
    }


    @Override
    protected void ShowView() {
        setContentView(R.layout.activity_order_detail);
        progress = findViewById(R.id.progress);
        listView = (ListView) findViewById(R.id.listview);
        topLL = findViewById(R.id.top);
        top_title = (TextView) findViewById(R.id.top_title);
        top_butt = (TextView) findViewById(R.id.top_butt);
        stateText = (TextView) findViewById(R.id.state);
        userNameText = (TextView) findViewById(R.id.userName);
        phoneText = (TextView) findViewById(R.id.phone);
        detail_addressText = (TextView) findViewById(R.id.detail_address);
        // This screen only displays an address, so the control for adding another address is
        // hidden.
        findViewById(R.id.add_more_address).setVisibility(View.GONE);
        ticket_business_nameText = (TextView) findViewById(R.id.ticket_business_name);
        shipping_feeText = (TextView) findViewById(R.id.shipping_fee);
        totle_priceText = (TextView) findViewById(R.id.totle_price);
        order_snText = (TextView) findViewById(R.id.order_sn);
        add_time_formatText = (TextView) findViewById(R.id.add_time_format);
        pay_time_formatText = (TextView) findViewById(R.id.pay_time_format);
        coupon_priceText = (TextView) findViewById(R.id.coupon_price);
        refund_noteText = (TextView) findViewById(R.id.refund_note);
        leftConfirm = (TextView) findViewById(R.id.leftConfirm);
        leftConfirm.setOnClickListener(this);
        rightConfirm = (TextView) findViewById(R.id.rightConfirm);
        rightConfirm.setOnClickListener(this);
        findViewById(R.id.rightConfirm).setOnClickListener(this);
        findViewById(R.id.rightConfirm).setOnClickListener(this);
        findViewById(R.id.call).setOnClickListener(this);
        gridView = (GridView) findViewById(R.id.gridview);
        gridView.setOnItemClickListener(this);
    }

    @Override
    protected void initActionBar() {
        registerLeftBtnOnClick();
        mTitle.setText("订单详情");
        mRightBtn.setVisibility(View.INVISIBLE);
    }


    @Override
    public void onClick(View v) {
        // The tag is read before the switch. The call case ignores it, and the transfer path does
        // not use it either.
        OrderDetailsInfo.Results info = (OrderDetailsInfo.Results) v.getTag();
        switch (v.getId()) {
            case R.id.rightConfirm:
                // The path is chosen by the button's text. "一键转让" sets result code 100, finishes
                // the screen and posts ChangeTabEvent(2,0) on the default EventBus. Any other text
                // posts the tagged order to Order/notsurerefundUserOrder.
                if (((TextView) v).getText().toString().trim().equals("一键转让")) {
                    setResult(100);
                    finish();
                    ChangeTabEvent event = new ChangeTabEvent(2,0);
                    //把消息和事件发布出去
                    EventBus.getDefault().post(event);
                } else {
                    resultTuikuan(info);
                }
                break;
            case R.id.leftConfirm:
                applyTuikuan(info, "Order/surerefundUserOrder");
                break;
            case R.id.call: {
                // ACTION_CALL dials the number directly instead of opening the dialer, which
                // requires the CALL_PHONE permission on Android.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "13800000000"));
                UIUtils.startActivity(activity, intent);
                break;
            }
        }
    }

    //不同意退款
    private void resultTuikuan(OrderDetailsInfo.Results info) {
        Map<String, String> map = new HashMap<>();
        map.put("uid", mApp.getLoginInfo().results.uid);
        map.put("order_id", info.order_id);
        map.put("action_note", info.refund_note);

        VolleyStringRequest stringRequest = new VolleyStringRequest(Request.Method.POST,
                Contants.BASE_URL + "Order/notsurerefundUserOrder", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("Order/notsurerefundUserOrder"+IOUtils.convert(response));
                String mess = new Gson().fromJson(response, MessageInfo.class).errmsg;
                if (mess != null){
                    Toast.makeText(activity, mess, Toast.LENGTH_SHORT).show();
                }
            }
        }, map);
        mQueue.add(stringRequest);
    }

    /**
     * 向给定接口提交退款处理
     */
    private void applyTuikuan(OrderDetailsInfo.Results info, final String url) {
        Map<String, String> map = new HashMap<>();
        map.put("uid", mApp.getLoginInfo().results.uid);
        map.put("order_id", info.order_id);

        VolleyStringRequest stringRequest = new VolleyStringRequest(Request.Method.POST,
                Contants.BASE_URL + url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println(url+IOUtils.convert(response));
                String mess = new Gson().fromJson(response, MessageInfo.class).errmsg;
                if (mess != null){
                    Toast.makeText(activity, mess, Toast.LENGTH_SHORT).show();
                }
            }
        }, map);
        mQueue.add(stringRequest);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(activity, CategoryDetailActivity.class);
        intent.putExtra("target_id", ((GuessYouLikePerformListInfo.Results) view.getTag()).id);
        UIUtils.startActivity(activity, intent);
    }
}
