/*
 * Shows the sale figures for one performance play and lets the seller publish those tickets.
 * loadData reads perform_id and perform_play_id from the intent and, when a login exists, fetches
 * SellTicket/getSellTicketData into info and six text views. The join button opens a deposit
 * notice built from info. Its confirm button replaces the notice with a pay-password dialog, whose
 * own confirm posts info's fields and the password to SellTicket/subPlayTicket. When errcode is
 * "0", a centred toast appears and a delayed message to handler sets result 1 and finishes the
 * activity.
 */
package cn.calvavo.ui.activitys;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.calvavo.Contants;
import cn.calvavo.R;
import cn.calvavo.bean.MessageInfo;
import cn.calvavo.bean.SellTicketDataInfo;
import cn.calvavo.bean.VolleyStringRequest;
import cn.calvavo.utils.UserInfoUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * 出售详情界面
 *
 */
public class WaitReleaseActivity extends BaseActivity implements View.OnClickListener {

    private TextView collateralText;
    private TextView sell_priceText;
    private TextView ticket_numText;
    private TextView totle_priceText;
    private TextView commissionText;
    private TextView earningsText;
    /**
     * Stays null until getSellTicketData answers. The join case and the publish request both read
     * it.
     */
    private SellTicketDataInfo.Results info;
    /**
     * Holds the most recently shown dialog, so the confirm and cancle cases and the publish reply
     * can dismiss it.
     */
    private AlertDialog dialog;
    /**
     * Set only in the logged-in branch of loadData. The publish request sends it as it is.
     */
    private String uid;
    private View progress;
    /**
     * The message code posted after a successful publish. handleMessage matches it to set the
     * result and finish.
     */
    private final int FINISE_ONCE = 100;
    /**
     * Built with the no-argument Handler constructor while the activity is being created, so
     * handleMessage runs on that thread's looper and can finish the activity.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FINISE_ONCE:
                    setResult(1);
                    finish();
                    break;
                default:
                    break;
            }
        }

        ;
    };

    @Override
    protected void loadData() {
        String perform_id = getIntent().getStringExtra("perform_id");
        String perform_play_id = getIntent().getStringExtra("perform_play_id");

        // With no login info, the uid lookup is handed to UserInfoUtils.getUid and no sale data is
        // requested. info then stays null and join does nothing.
        if (mApp.getLoginInfo() == null) {
            UserInfoUtils.getUid(activity);
        } else {
            uid = mApp.getLoginInfo().results.uid;

            // Both extras identify the play. If either one is missing, no request is made.
            if (perform_id != null && perform_play_id != null) {
                Map<String, String> map = new HashMap<String, String>();

                map.put("perform_id", perform_id);
                map.put("perform_play_id", perform_play_id);
                map.put("uid", uid);

                VolleyStringRequest stringRequest = new VolleyStringRequest(Request.Method.POST, Contants.BASE_URL
                        + "SellTicket/getSellTicketData", new Response.Listener<String>() {

                    @Override
                    public void onResponse(String s) {
                        // The callback writes to views assigned in ShowView, so it relies on
                        // ShowView having run by the time the reply arrives.
                        info = new Gson().fromJson(s, SellTicketDataInfo.class).results;

                        // For example, collateral 50 and sell_price 120 show as "50元" and "￥120".
                        collateralText.setText(info.collateral + "元");
                        sell_priceText.setText("￥" + info.sell_price);
                        ticket_numText.setText(info.ticket_num + "张");
                        totle_priceText.setText("￥" + info.total_price);
                        commissionText.setText("￥" + info.commission);
                        earningsText.setText("实际收益：" + info.earnings);
                        // 关闭。隐藏进度条
                        progress.setVisibility(View.GONE);
                    }

                }, map);

                mQueue.add(stringRequest);

            }

        }

    }

    @Override
    protected void ShowView() {
        setContentView(R.layout.activity_ticket_wait_release);
        progress = findViewById(R.id.progress);

        findViewById(R.id.join).setOnClickListener(this);


        collateralText = (TextView) findViewById(R.id.collateral);
        sell_priceText = (TextView) findViewById(R.id.sell_price);
        ticket_numText = (TextView) findViewById(R.id.ticket_num);
        totle_priceText = (TextView) findViewById(R.id.totle_price);
        commissionText = (TextView) findViewById(R.id.commission);
        earningsText = (TextView) findViewById(R.id.earnings);

    }

    @Override
    protected void initActionBar() {
        registerLeftBtnOnClick();
        mTitle.setText("待发布");
        mRightBtn.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.join:
                // The dialog shows the loaded ticket data, so nothing opens before it has arrived.
                if (info == null) break;
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                View view = View.inflate(activity, R.layout.dialog_ticket_confirm_release, null);
                TextView hintMessage = (TextView) view.findViewById(R.id.content);
                TextView confireText = (TextView) view.findViewById(R.id.confirm);

                // The notice quotes collateral_one as the per-ticket deposit and collateral as the
                // total taken from the wallet balance.
                hintMessage.setText("  为保证买家权益,需要交纳保证金" + info.collateral_one + "元/张\n" +
                        "票(本次共计" + info.collateral + "元),将从您的钱包余额中扣\n除" + info.collateral + "元作为保证金,请确定时候发布!");
                confireText.setText("发布");
                // Both dialog buttons route back to this onClick, where their ids select the
                // cancle and confirm cases.
                view.findViewById(R.id.cancle).setOnClickListener(this);
                confireText.setOnClickListener(this);
                builder.setView(view);
                dialog = builder.show();
                break;

            case R.id.confirm:
                // Closes the deposit notice before the password dialog takes its place in the
                // dialog field.
                if (dialog != null && dialog.isShowing()) dialog.dismiss();

                AlertDialog.Builder psdBuilder = new AlertDialog.Builder(activity);
                View dialogView = View.inflate(activity, R.layout.dialog_input_psd, null);
                final EditText pwsEdit = ((EditText) dialogView.findViewById(R.id.content));
                // This confirm button gets its own anonymous listener, so its clicks never reach
                // the activity's confirm case.
                dialogView.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String pay_password = pwsEdit.getText().toString().trim();

                        Map<String, String> map = new HashMap<String, String>();
                        map.put("uid", uid);
                        map.put("perform_ticket_id", info.perform_ticket_id);
                        map.put("perform_ticket_type_id", info.perform_ticket_type_id);
                        map.put("perform_area_id", info.perform_area_id);
                        map.put("ticket_num", info.ticket_num); // 转让票数
                        map.put("sell_price", info.sell_price); // 出售单价
                        map.put("pay_password", pay_password); // 支付密码
                        map.put("row_num", info.row_num); // 排号
                        map.put("is_connecting_seat", info.is_connecting_seat); // 是否连坐
                        map.put("is_no_seat", info.is_no_seat); // 是否无座
                        map.put("sell_dispatching_type", info.sell_dispatching_type);
                        map.put("sell_num_limit", info.sell_num_limit);
                        map.put("order_ticket_id", info.order_ticket_id);

                        VolleyStringRequest stringRequest = new VolleyStringRequest(Request.Method.POST, Contants.BASE_URL
                                + "SellTicket/subPlayTicket", new Response.Listener<String>() {

                            @Override
                            public void onResponse(String s) {
                                // This local info shadows the field. Any errcode other than "0",
                                // including null, takes the error branch.
                                MessageInfo info = new Gson().fromJson(s, MessageInfo.class);

                                if (!"0".equals(info.errcode)) {
                                    if (dialog != null && dialog.isShowing()) dialog.dismiss();
                                    Toast.makeText(activity, info.errmsg, Toast.LENGTH_SHORT).show();
                                } else {
                                    if (dialog != null && dialog.isShowing()) dialog.dismiss();
                                    Toast toast = new Toast(activity);
                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                    View view = View.inflate(activity, R.layout.dialog_finish_pay, null);
                                    ((TextView) view.findViewById(R.id.content)).setText("  票档转让提交成功  ");
                                    toast.setView(view);
                                    toast.setDuration(Toast.LENGTH_SHORT);
                                    toast.show();
                                    // The finish happens 1000 ms later through handler, so the
                                    // toast stays visible in the meantime.
                                    handler.sendEmptyMessageDelayed(FINISE_ONCE, 1000);

                                }

                            }

                        }, map);

                        mQueue.add(stringRequest);

                    }
                });

                psdBuilder.setView(dialogView);
                // dialog now refers to the password dialog, so a later cancle or publish reply
                // dismisses this one.
                dialog = psdBuilder.show();

                break;
            case R.id.cancle:
                if (dialog != null && dialog.isShowing()) dialog.dismiss();

                break;

        }
    }

}
