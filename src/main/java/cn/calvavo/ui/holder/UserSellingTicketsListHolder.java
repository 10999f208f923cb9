/*
 * Renders one ticket record as a list row in one of several modes picked by data.flag (0, 1, 2 or
 * 4), and routes clicks by the clicked view's id and by the text currently on that button.
 * bindData2View sets the labels, tags and listeners. The three listeners (this holder,
 * orderDetailListener and orderButtonsListener) read the Dataset back from the clicked view's tag,
 * so every clickable view must be tagged during the bind. Network actions go through the host
 * activity's Volley queue: getData posts a SellTicket call and then rebinds the row from the info
 * field, while confirmReceipt posts a shipping status change and then refills the card. The
 * context is cast to BaseActivity throughout, and the remove path of orderButtonsListener also
 * casts it to MineOrdertActivity.
 */
package cn.calvavo.ui.holder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.calvavo.Contants;
import cn.calvavo.R;
import cn.calvavo.bean.MessageInfo;
import cn.calvavo.bean.UserSellingTicketsListInfo;
import cn.calvavo.bean.VolleyStringRequest;
import cn.calvavo.event.ChangeTabEvent;
import cn.calvavo.ui.activitys.BaseActivity;
import cn.calvavo.ui.activitys.CategoryDetailActivity;
import cn.calvavo.ui.activitys.GoFahuoActivity;
import cn.calvavo.ui.activitys.MineOrdertActivity;
import cn.calvavo.ui.activitys.OnceOpinionActivity;
import cn.calvavo.ui.activitys.OrderDetailActivity;
import cn.calvavo.ui.activitys.TicketSelectActivity;
import cn.calvavo.ui.fragments.PerformItemFragment;
import cn.calvavo.ui.fragments.PerformOrderFragment;
import cn.calvavo.utils.IOUtils;
import cn.calvavo.utils.SimpleImageRequest;
import cn.calvavo.utils.UIUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserSellingTicketsListHolder extends BaseHolder<UserSellingTicketsListInfo.Results.Dataset> implements  View.OnClickListener {
    /**
     * Button with id remove. onClick sends a different request depending on the label the bind
     * wrote on it.
     */
    private TextView removeText;
    private TextView cen_removeText;
    /**
     * Action button. Its current text decides what onClick does, so every label set in
     * bindData2View must match a branch there to have any effect.
     */
    private TextView confirm;
    private TextView title;
    /**
     * Holds the main card as child 0. Each ticket after the first in ticket_list is appended after
     * it as an inflated row.
     */
    private LinearLayout contenView;
    /**
     * Clickable area of the card. In modes 0 and 2 it opens the performance page through onClick;
     * in modes 1 and 4 it opens order detail.
     */
    private View jump;
    /**
     * Separator that only mode 4 makes visible. No branch hides it again.
     */
    private View line;

    private View front_img_pathImg;
    private TextView perform_nameText;
    private TextView start_timeText;
    private TextView up_ticket_numText;
    private TextView perform_ticket_priceText;
    private TextView total_priceText;
    /**
     * Dataset of the last getData call. The response callback rebinds the row from this field
     * rather than from its own argument.
     */
    private UserSellingTicketsListInfo.Results.Dataset info;
    private TextView short_descriptText;

    public UserSellingTicketsListHolder(Context context) {
        super(context);
    }

    @Override
    protected void bindData2View(UserSellingTicketsListInfo.Results.Dataset data) {
        // Each branch sets the visibility, labels and listeners for its mode. Any other flag
        // leaves the views as an earlier bind left them, apart from the tags and the confirm
        // listener set after the switch. Ticket rows appended by an earlier bind are removed, so
        // only the card stays before this bind's rows.
        contenView.removeViews(1, contenView.getChildCount() - 1);
        switch (data.flag) {
            // Item still on sale: the remove button asks the server to take it off sale, confirm
            // opens the edit screen, and the card is filled from the Dataset's own fields.
            case 0:
                title.setVisibility(View.GONE);
                removeText.setVisibility(View.VISIBLE);
                removeText.setText("下架");
                jump.setOnClickListener(this);
                confirm.setText("修改");
                removeText.setTag(data);
                removeText.setOnClickListener(this);
                initData(data);
                break;
            // Order sold by the user: the card shows the first ticket_list entry, the buyer name
            // goes in the title, and jump opens order detail.
            case 1:
                title.setVisibility(View.VISIBLE);
                removeText.setVisibility(View.GONE);
                jump.setTag(data);
                jump.setOnClickListener(orderDetailListener);
                removeText.setTag(data);
                removeText.setOnClickListener(this);
                // The label is picked from order_status first and then overwritten from
                // shipping_status. For example, order_status "3" with shipping_status "2" ends
                // with the shipping_status label.
                if("2".equals(data.order_status)){
                    confirm.setText("申请退货");
                }else if("3".equals(data.order_status)){
                    confirm.setText("同意退货");
                }else if("4".equals(data.order_status)){
                    confirm.setText("拒绝退货");
                }
                if("1".equals(data.shipping_status)){
                    confirm.setText("已发货");
                }else if("2".equals(data.shipping_status)){
                    confirm.setText("已收货");
                }
                // Only when both statuses are "0" does confirm get the clickable background and
                // the label that onClick maps to GoFahuoActivity.
                if("0".equals(data.shipping_status)&&"0".equals(data.order_status)){
                    confirm.setText("未发货");
                    confirm.setBackgroundResource(R.drawable.rect_confirm_back);
                    confirm.setTag(data);
                }
                title.setText("买家 : " + data.buy_name);
                List<UserSellingTicketsListInfo.Results.Dataset.Ticket_list> listInfo = data.ticket_list;
                if (listInfo != null) {
                    // Card widgets take entry 0; the loop below handles entries 1 and up.
                    SimpleImageRequest.setBackImage(((BaseActivity) context).mQueue, listInfo.get(0).front_img_path, front_img_pathImg);
                    perform_nameText.setText(listInfo.get(0).perform_name);
                    start_timeText.setText("演出时间 : " + listInfo.get(0).start_time);
                    up_ticket_numText.setText("商品数量 : " + listInfo.get(0).buy_num + "张");
                    perform_ticket_priceText.setText("票面价 : ￥" + listInfo.get(0).perform_ticket_price);
                    total_priceText.setText("销售价 : ￥" + listInfo.get(0).total_price);
                    // The loop starts at index 1 because entry 0 is already on the card. A list of
                    // three tickets adds two rows.
                    if (listInfo.size() > 1) {
                        for (int i = 1; i < listInfo.size(); i++) {
                            View view = View.inflate(context, R.layout.footview_ticket, null);
                            // The new row's widgets are locals, so the row fields keep the
                            // card's views from initView.
                            View front_img_pathImg = view.findViewById(R.id.front_img_path);
                            View jumpp = view.findViewById(R.id.jump);
                            // Every extra row carries the whole Dataset as its tag, so tapping any
                            // row opens the same order detail.
                            jumpp.setOnClickListener(orderDetailListener);
                            jumpp.setTag(data);
                            TextView perform_nameText = (TextView) view.findViewById(R.id.perform_name);
                            TextView start_timeText = (TextView) view.findViewById(R.id.start_time);
                            TextView up_ticket_numText = (TextView) view.findViewById(R.id.up_ticket_num);
                            TextView perform_ticket_priceText = (TextView) view.findViewById(R.id.perform_ticket_price);
                            TextView total_priceText = (TextView) view.findViewById(R.id.total_price);
                            SimpleImageRequest.setBackImage(((BaseActivity) context).mQueue, listInfo.get(i).front_img_path, front_img_pathImg);
                            perform_nameText.setText(listInfo.get(i).perform_name);
                            start_timeText.setText("演出时间 : " + listInfo.get(i).start_time);
                            up_ticket_numText.setText("商品数量 : " + listInfo.get(i).buy_num + "张");
                            perform_ticket_priceText.setText("票面价 : ￥" + listInfo.get(i).perform_ticket_price);
                            total_priceText.setText("销售价 : ￥" + listInfo.get(i).total_price);
                            contenView.addView(view);
                        }
                    }
                }
                break;
            // Item taken off sale: the remove button requests deletion, and confirm gets the
            // not-clickable background. onClick has no branch for this confirm label, so tapping
            // it does nothing.
            case 2:
                title.setVisibility(View.GONE);
                removeText.setVisibility(View.VISIBLE);
                removeText.setText("删除");
                confirm.setText("已下架");
                jump.setOnClickListener(this);
                confirm.setBackgroundResource(R.drawable.rect_confirm_back_not_click);
                removeText.setTag(data);
                removeText.setOnClickListener(this);
                initData(data);
                break;
            // Order bought by the user: the title shows the provider, a summary line and separator
            // are shown, and both side buttons go to orderButtonsListener.
            case 4:
                title.setVisibility(View.VISIBLE);
                removeText.setVisibility(View.VISIBLE);
                short_descriptText.setVisibility(View.VISIBLE);
                confirm.setBackgroundResource(R.drawable.rect_confirm_back);
                confirm.setText("一键转让");
                removeText.setText("删除");
                jump.setTag(data);
                jump.setOnClickListener(orderDetailListener);
                removeText.setTag(data);
                // In this mode the remove button goes to orderButtonsListener. That listener deletes
                // through the order fragment instead of calling a SellTicket path.
                removeText.setOnClickListener(orderButtonsListener);
                line.setVisibility(View.VISIBLE);

                // The middle button's label follows shipping_status: "1" leads to confirmReceipt
                // and "2" to onceOpinion in orderButtonsListener. Other values leave its
                // visibility as an earlier bind set it.
                if("1".equals(data.shipping_status)){
                    cen_removeText.setVisibility(View.VISIBLE);
                    cen_removeText.setText("确认收货");
                }else if("2".equals(data.shipping_status)){
                    cen_removeText.setVisibility(View.VISIBLE);
                    cen_removeText.setText("立即评价");
                }
                // With both statuses at "0" the middle button is hidden, leaving only the transfer
                // button that onClick handles.
                if("0".equals(data.shipping_status)&&"0".equals(data.order_status)){
                    cen_removeText.setVisibility(View.GONE);
                    confirm.setTag(data);
                }

                // orderButtonsListener chooses its action from this button's text, so the labels set
                // above must match its cases exactly.
                cen_removeText.setTag(data);
                cen_removeText.setOnClickListener(orderButtonsListener);

                title.setText("提供商 : " + data.ticket_business_name);
                perform_ticket_priceText.setVisibility(View.GONE);
                List<UserSellingTicketsListInfo.Results.Dataset.Ticket_list> ilistInfo = data.ticket_list;
                // Example: three tickets, order_amount 120 and shipping_fee 10 build a summary
                // showing a count of 3, a total of 120 and shipping of 10. A null list counts as 0
                // items.
                short_descriptText.setText("共" + (ilistInfo != null ? ilistInfo.size() : 0) + "件商品  共计 : ￥" + data.order_amount + "元(含运费"+data.shipping_fee+"元)");
                if (ilistInfo != null) {
                    SimpleImageRequest.setBackImage(((BaseActivity) context).mQueue, ilistInfo.get(0).front_img_path, front_img_pathImg);
                    perform_nameText.setText(ilistInfo.get(0).perform_name);
                    // This mode shows start_time_format, while modes 0, 1 and 2 show start_time.
                    start_timeText.setText("演出时间 : " + ilistInfo.get(0).start_time_format);
                    up_ticket_numText.setText("商品数量 : " + ilistInfo.get(0).buy_num + "张");
                    total_priceText.setText("订单金额 : ￥" + ilistInfo.get(0).total_price);
                    if (ilistInfo.size() > 1) {
                        for (int i = 1; i < ilistInfo.size(); i++) {
                            View view = View.inflate(context, R.layout.footview_ticket, null);
                            View front_img_pathImg = view.findViewById(R.id.front_img_path);
                            View jumpp = view.findViewById(R.id.jump);
                            jumpp.setOnClickListener(orderDetailListener);
                            jumpp.setTag(data);
                            TextView perform_nameText = (TextView) view.findViewById(R.id.perform_name);
                            TextView start_timeText = (TextView) view.findViewById(R.id.start_time);
                            TextView up_ticket_numText = (TextView) view.findViewById(R.id.up_ticket_num);
                            TextView perform_ticket_priceText = (TextView) view.findViewById(R.id.perform_ticket_price);
                            TextView total_priceText = (TextView) view.findViewById(R.id.total_price);
                            SimpleImageRequest.setBackImage(((BaseActivity) context).mQueue, ilistInfo.get(i).front_img_path, front_img_pathImg);
                            perform_nameText.setText(ilistInfo.get(i).perform_name);
                            start_timeText.setText("演出时间 : " + ilistInfo.get(i).start_time_format);
                            up_ticket_numText.setText("商品数量 : " + ilistInfo.get(i).buy_num + "张");
                            total_priceText.setText("订单金额 : ￥" + ilistInfo.get(i).total_price);
                            contenView.addView(view);
                        }
                    }
                }
                break;
            default:
                break;
        }
        // Set after the switch so that confirm is tagged and routed to onClick in every mode,
        // including mode 4's transfer label.
        confirm.setTag(data);
        confirm.setOnClickListener(this);
        // Re-tagged for every mode so that onClick's jump branch in modes 0 and 2 reads this
        // bind's Dataset.
        jump.setTag(data);
    }

    /**
     * Opens OrderDetailActivity with the order id and the row's flag as startFlag. It starts
     * through startActivityForResult with request code 2, so the result comes back to the host
     * activity.
     */
    private View.OnClickListener orderDetailListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            UserSellingTicketsListInfo.Results.Dataset data = (UserSellingTicketsListInfo.Results.Dataset) v.getTag();
            Intent intent = new Intent(context, OrderDetailActivity.class);
            intent.putExtra("order_id",data.order_id);
            intent.putExtra("startFlag",data.flag);
            ((BaseActivity) context).startActivityForResult(intent, 2);
        }
    };
    /**
     * Handles the mode 4 side buttons. The middle button dispatches on its label, so a label other
     * than the two cases does nothing.
     */
    private View.OnClickListener orderButtonsListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            UserSellingTicketsListInfo.Results.Dataset data = (UserSellingTicketsListInfo.Results.Dataset) v.getTag();
            switch (v.getId()) {
                case R.id.cen_remove:
                    switch(((TextView) v).getText().toString()){
                        case "确认收货":
                            confirmReceipt(data);
                            break;
                        case "立即评价":
                            onceOpinion(data);
                            break;

                    }
                    break;
                // Deletion is handed to the PerformItemFragment at the pager's current page. This
                // requires context to be a MineOrdertActivity whose performFragment is a
                // PerformOrderFragment.
                case R.id.remove:
                    ((PerformItemFragment)((PerformOrderFragment)((MineOrdertActivity)context).performFragment).orderFragments.get(((PerformOrderFragment)((MineOrdertActivity)context).performFragment).mPager.getCurrentItem())).delete(data.order_id,data);
                    break;
            }
        }
    };

    /**
     * Opens the review screen with the order id and the whole Dataset as extras.
     */
    private void onceOpinion(UserSellingTicketsListInfo.Results.Dataset data) {
        Intent intent = new Intent(context, OnceOpinionActivity.class);
        intent.putExtra("order_id",data.order_id);
        intent.putExtra("data",data);
        UIUtils.startActivity(context,intent);
    }

    /**
     * Posts order_id with shipping_status "2" to Order/setShippingStatus.
     */
    private void confirmReceipt(final UserSellingTicketsListInfo.Results.Dataset data) {
        Map<String,String> map = new HashMap<>();
        map.put("order_id",data.order_id);
        map.put("shipping_status","2");
        VolleyStringRequest stringRequest = new VolleyStringRequest(Request.Method.POST, Contants.BASE_URL + "Order/setShippingStatus",
            new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    System.out.print("Order/setShippingStatus"+IOUtils.convert(s));
                    // The server message is shown as a toast when present, and the card is
                    // refilled only when the message contains the success text. The Dataset's
                    // shipping_status is not changed here, so the button labels stay as they are
                    // until the next bind.
                    String mess = new Gson().fromJson(s,MessageInfo.class).errmsg;
                    if(mess!=null) {
                        Toast.makeText(context,mess,Toast.LENGTH_SHORT).show();
                        if(mess.contains("成功")) {
                            initData(data);
                        }
                    }
                }
            },map);
        ((BaseActivity)context).mQueue.add(stringRequest);
    }

    @Override
    protected View initView() {
        View view = View.inflate(context, R.layout.listview_ticket_transfer_items, null);
        removeText = (TextView) view.findViewById(R.id.remove);
        cen_removeText = (TextView) view.findViewById(R.id.cen_remove);
        confirm = (TextView) view.findViewById(R.id.confirm);
        title = (TextView) view.findViewById(R.id.title);
        jump = view.findViewById(R.id.jump);
        line = view.findViewById(R.id.line);
        contenView = (LinearLayout) view.findViewById(R.id.contenView);

        front_img_pathImg = view.findViewById(R.id.front_img_path);
        perform_nameText = (TextView) view.findViewById(R.id.perform_name);
        start_timeText = (TextView) view.findViewById(R.id.start_time);
        up_ticket_numText = (TextView) view.findViewById(R.id.up_ticket_num);
        perform_ticket_priceText = (TextView) view.findViewById(R.id.perform_ticket_price);
        total_priceText = (TextView) view.findViewById(R.id.total_price);
        short_descriptText = (TextView) view.findViewById(R.id.short_descript);
        return view;
    }

    @Override
    public void onClick(View v) {
        UserSellingTicketsListInfo.Results.Dataset data = (UserSellingTicketsListInfo.Results.Dataset) v.getTag();
        switch (v.getId()) {
            case R.id.remove:
                // Mode 0's label selects the off-sale endpoint and mode 2's label selects the
                // delete endpoint.
                if("下架".equals(((TextView) v).getText().toString())) {
                    getData(data,"SellTicket/ticketNotOnSale");
                }else if("删除".equals(((TextView) v).getText().toString())) {
                    getData(data, "SellTicket/deleteSellingTickets");
                }
                break;
            case R.id.confirm:
                // The edit screen gets an alterTicket marker, the perform_play_id and the full
                // Dataset.
                if ("修改".equals(((TextView) v).getText().toString())) {
                    Intent intent = new Intent(context, TicketSelectActivity.class);
                    intent.putExtra("alterTicket", "alterTicket");
                    intent.putExtra("perform_play_id", data.perform_play_id);
                    intent.putExtra("data", data);
                    UIUtils.startActivity(context, intent);
                } else if("未发货".equals(((TextView) v).getText().toString())){
                    Intent intent = new Intent(context, GoFahuoActivity.class);
                    intent.putExtra("order_id", data.order_id);
                    UIUtils.startActivity(context, intent);
                } else  if("一键转让".equals(((TextView) v).getText().toString())){
                    ((BaseActivity) context).finish();
                    ChangeTabEvent event = new ChangeTabEvent(2, 0);
                    EventBus.getDefault().post(event);
                }
                break;
            // Opens the performance page, passing perform_id as target_id.
            case R.id.jump:
                Intent intent = new Intent(context, CategoryDetailActivity.class);
                intent.putExtra("target_id",data.perform_id);
                UIUtils.startActivity(context,intent);
                break;
        }
    }

    /**
     * Fills the card from the Dataset's own fields; modes 0 and 2 use it instead of ticket_list.
     * It writes into the card's widgets.
     */
    private void initData(UserSellingTicketsListInfo.Results.Dataset data) {
        SimpleImageRequest.setBackImage(((BaseActivity) context).mQueue, data.front_img_path, front_img_pathImg);
        perform_nameText.setText(data.perform_name);
        start_timeText.setText("演出时间:"+data.start_time);
        up_ticket_numText.setText("商品数量:"+data.up_ticket_num+"张");
        perform_ticket_priceText.setText("票面价:￥"+data.perform_ticket_price);
        total_priceText.setText("销售价:￥"+data.total_price);
    }

    /**
     * Stores the Dataset in info and posts the logged-in uid and ticket_group_id to BASE_URL plus
     * the given path. This requires getLoginInfo to return a logged-in result.
     */
    private void getData(final UserSellingTicketsListInfo.Results.Dataset data,final String url) {
        info = data;
        Map<String,String> map = new HashMap<>();
        map.put("uid",((BaseActivity)context).mApp.getLoginInfo().results.uid);
        map.put("ticket_group_id",data.ticket_group_id);
        VolleyStringRequest stringRequest = new VolleyStringRequest(Request.Method.POST, Contants.BASE_URL + url,
            new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    System.out.println(url+IOUtils.convert(s));
                    // Any errmsg is shown as a toast. Whether or not it reports success, sort is
                    // set to "0" and the row is rebound from info, which holds the Dataset of the
                    // most recent getData call.
                    String mess = new Gson().fromJson(s,MessageInfo.class).errmsg;
                    if(mess!=null) {
                        Toast.makeText(context,mess,Toast.LENGTH_SHORT).show();
                    }
                    UserSellingTicketsListHolder.this.info.sort = "0";
                    bindData2View(UserSellingTicketsListHolder.this.info);

                }
            },map);
        ((BaseActivity)context).mQueue.add(stringRequest);
    }
}
