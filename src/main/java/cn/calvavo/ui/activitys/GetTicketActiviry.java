/*
 * Builds a request-for-tickets screen for one performance. It reads perform_id from the launching
 * intent, posts it to AskTicket/getPerformInfo, and fills the header, session grid and price
 * slider from the reply parsed with Gson. The slider maps progress 0 to 100 onto a unit price,
 * running from the first-flagged ticket's sell_price up to its sell_max_price, and shows it in a
 * TextView that slides along with it. The quantity buttons, the quantity edit and the slider each
 * recompute the total as quantity times the price in that label, so the label's text is the state
 * every total parses. The confirm button posts the chosen ids, the total, the quantity and the
 * message to AskTicket/submitAskTicketInfo, and opens the request record screen when the reply
 * reports success.
 */
package cn.calvavo.ui.activitys;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.calvavo.Contants;
import cn.calvavo.R;
import cn.calvavo.bean.AskTicketInfo;
import cn.calvavo.bean.VolleyStringRequest;
import cn.calvavo.ui.adapter.BaseListViewAdapter;
import cn.calvavo.ui.adapter.PerformPlayInfoAdapter;
import cn.calvavo.ui.holder.BaseHolder;
import cn.calvavo.ui.view.AutoMoveLayout;
import cn.calvavo.utils.IOUtils;
import cn.calvavo.utils.SimpleImageRequest;
import cn.calvavo.utils.UIUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetTicketActiviry extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, TextWatcher {
    private GridView sessionGrid;
    private GridView costGrid;
    private Button addNum;
    private Button subNum;
    private EditText goodNumEdit;
    /**
     * Quantity last parsed in onClick; it is re-read from the edit field before each use, so the
     * field, not this value, holds the current quantity.
     */
    private int goodsNum;
    private EditText leave_msg;
    private ImageView icon;
    private TextView title, date, location, price, item_buttom, short_descript;
    private AutoMoveLayout autoMoveLayout;
    private SeekBar seekBar;
    private int screenWidth;
    private TextView sumPrice;
    private ViewGroup.LayoutParams layoutParams;
    /**
     * Price added per slider unit, set to (sell_max_price - sell_price) / 100 from the reply and 1
     * until then.
     */
    private float step = 1;

    private TextView text;
    /**
     * Unit price at progress 0; the slider label always shows progress * step + startPrice.
     */
    private float startPrice = 0;
    /**
     * Last slider position seen by onProgressChanged, read by the price +/- buttons so they move
     * it by exactly one unit.
     */
    private int progress = 0;

    private String perform_id;
    private View progressbar;
    /**
     * Sessions from the reply; the first entry is flagged on load, and the confirm handler reads
     * each entry's isChecked flag.
     */
    private List<AskTicketInfo.Results.PerformPlayInfo> listPlayInfo;

    @Override
    protected void loadData() {
        // Without a perform_id nothing is requested, and the progress view stays visible because
        // only the reply listener hides it.
        perform_id = getIntent().getStringExtra("perform_id");
        if (perform_id == null) {
            return;
        }


        // 演出信息
        Map<String, String> map = new HashMap<String, String>();
        map.put("perform_id", perform_id);
        // The listener below writes into views that ShowView and initEvent look up, so those must
        // be bound before the reply is delivered.
        VolleyStringRequest stringRequest = new VolleyStringRequest(Request.Method.POST,
                Contants.BASE_URL + "AskTicket/getPerformInfo", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // Gson maps the JSON reply onto AskTicketInfo; when results is null the screen
                // stays unfilled, but the progress view is still hidden below.
                AskTicketInfo askTicketInfo = new Gson().fromJson(s, AskTicketInfo.class);
                AskTicketInfo.Results data = askTicketInfo.results;
                if (data != null) {
                    SimpleImageRequest.setBackImage(mQueue, data.front_img_path, icon);
                    title.setText(data.perform_name);
                    date.setText(" 时间 : " + data.show_date);
                    location.setText(" 地点 : " + data.venues_name);
                    price.setText(data.perform_price_region);
                    item_buttom.setText(data.perform_status_name);
                    short_descript.setText(data.short_descript);

                    listPlayInfo = data.PerformPlayInfo;
                    if (listPlayInfo != null && listPlayInfo.size() > 0) {
                        // The first session starts selected, so the confirm handler finds a
                        // checked session even if the user never taps one.
                        listPlayInfo.get(0).isChecked = true;
                        sessionGrid.setAdapter(new PerformPlayInfoAdapter(listPlayInfo, activity, costGrid));

                        // Only tickets flagged "1" in sessions flagged "1" set the price range,
                        // and if several match, the last one wins. Example: sell_price 100 and
                        // sell_max_price 300 give step 2, so progress 50 shows 200.0.
                        for (AskTicketInfo.Results.PerformPlayInfo info : listPlayInfo) {
                            if ("1".equals(info.first) && info.PerformTicket != null) {
                                for (AskTicketInfo.Results.PerformPlayInfo.PerformTicket performTicket : info.PerformTicket) {
                                    if ("1".equals(performTicket.first)) {
                                        step = (Float.parseFloat(performTicket.sell_max_price) - Float.parseFloat(performTicket.sell_price)) / 100;
                                        startPrice = Float.parseFloat(performTicket.sell_price);
                                        // The label gets the raw sell_price string, e.g. "100",
                                        // while slider moves later write floats such as "100.0";
                                        // both parse for the totals.
                                        text.setText(performTicket.sell_price);
                                        // The total starts at one unit price, whatever the
                                        // quantity field holds at that moment.
                                        sumPrice.setText("￥" + performTicket.sell_price);
                                    }
                                }
                            }
                        }
                    }
                }
                progressbar.setVisibility(View.GONE);

            }
        }, map);
        mQueue.add(stringRequest);
    }

    @Override
    protected void ShowView() {
        // initEvent must run right after setContentView because it looks up the header, slider and
        // confirm views; the grids and quantity controls are bound afterwards here.
        setContentView(R.layout.activity_get_ticket);
        progressbar = findViewById(R.id.progress);

        initEvent();

        sessionGrid = (GridView) findViewById(R.id.gridview_session);
        costGrid = (GridView) findViewById(R.id.gridview_cost);
        addNum = (Button) findViewById(R.id.add_goods_num);
        subNum = (Button) findViewById(R.id.subtract_goods_num);
        goodNumEdit = (EditText) findViewById(R.id.goods_num);
        // The watcher and the click listeners recompute the total whenever the quantity changes.
        goodNumEdit.addTextChangedListener(this);
        addNum.setOnClickListener(this);
        subNum.setOnClickListener(this);
    }

    private void initEvent() {
        // 初始化UI
        icon = (ImageView) findViewById(R.id.icon);
        title = (TextView) findViewById(R.id.title);
        date = (TextView) findViewById(R.id.date);
        location = (TextView) findViewById(R.id.location);
        price = (TextView) findViewById(R.id.price);
        item_buttom = (TextView) findViewById(R.id.item_buttom);
        short_descript = (TextView) findViewById(R.id.short_descript);
        sumPrice = (TextView) findViewById(R.id.sumPrice);

        // Display width in pixels bounds the slider label's hand-set layout box.
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        seekBar = (SeekBar) findViewById(R.id.seekbar);

        layoutParams = new ViewGroup.LayoutParams(screenWidth, 40);
        autoMoveLayout = (AutoMoveLayout) findViewById(R.id.textLayout);
        // The price label is created in code rather than in the layout, and is positioned by hand
        // inside AutoMoveLayout with layout(left, top, right, bottom).
        text = new TextView(this);
        text.setTextSize(16);
        text.setTextColor(UIUtils.getColor(activity, R.color.sRedFontColor));
        // Until a ticket sets it, the label shows the start price, so the totals can parse it.
        text.setText("" + startPrice);
        // The box starts 20 dp from the left, ends 30 dp before the right edge and is 35 px tall;
        // onProgressChanged shifts only the left edge.
        text.layout(UIUtils.dip2px(activity, 20), 0, screenWidth - UIUtils.dip2px(activity, 30), 35);
        autoMoveLayout.addView(text);
        seekBar.setOnSeekBarChangeListener(this);
        // 100 slider units match the division by 100 that computes step in loadData, so full
        // travel reaches sell_max_price.
        seekBar.setMax(100);
        seekBar.setProgress(0);
        findViewById(R.id.add).setOnClickListener(this);
        findViewById(R.id.sub).setOnClickListener(this);

        leave_msg = (EditText) findViewById(R.id.leave_msg);

        findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String perform_play_id = null;
                String perform_ticket_id = null;

                // The ids come from the ticket flagged first in the picked session. If nothing
                // matches they stay null and are left out of the request.
                if (listPlayInfo != null && listPlayInfo.size() > 0) {

                    for (AskTicketInfo.Results.PerformPlayInfo info : listPlayInfo) {
                        if (info.isChecked && info.PerformTicket != null) {
                            for (AskTicketInfo.Results.PerformPlayInfo.PerformTicket performTicket : info.PerformTicket) {
                                if ("1".equals(performTicket.first)) {
                                    perform_play_id = performTicket.perform_play_id;
                                    perform_ticket_id = performTicket.id;
                                }
                            }
                        }
                    }
                }

                Map<String, String> map = new HashMap<String, String>();
                // uid is read from the application's stored login info, so that info and its
                // results must be non-null when confirm is tapped.
                map.put("uid", mApp.getLoginInfo().results.uid);
                map.put("perform_id", perform_id);
                if (perform_play_id!= null ) {
                    map.put("perform_play_id", perform_play_id);
                }
                if (perform_ticket_id!= null) {
                    map.put("perform_ticket_id", perform_ticket_id);
                }
                // ask_price is the displayed total with the currency sign removed, i.e. quantity
                // times unit price: 2 tickets at 150.0 send "300.0".
                map.put("ask_price", sumPrice.getText().toString().trim().replace("￥",""));
                // ask_num is sent exactly as typed, so it can be an empty string.
                map.put("ask_num", goodNumEdit.getText().toString().trim());
                map.put("leave_msg", leave_msg.getText().toString().trim());

                for (String key : map.keySet()) {
                    System.out.println("key = " + key + "---value = " + map.get(key));
                }

                VolleyStringRequest stringRequest = new VolleyStringRequest(Request.Method.POST,
                        Contants.BASE_URL + "AskTicket/submitAskTicketInfo",
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String s) {
                                System.out.println("AskTicket/submitAskTicketInfo" + IOUtils.convert(s));
                                // Success is recognized only by the converted reply containing
                                // "成功"; any other reply leaves the screen as it is and shows no
                                // message.
                                if (IOUtils.convert(s).contains("成功")) {
                                    UIUtils.startActivity(activity, new Intent(activity, AskTicketRecordActivity.class));
                                }
                            }
                        }, map);
                mQueue.add(stringRequest);
            }
        });
    }

    @Override
    protected void initActionBar() {
        registerLeftBtnOnClick();
        mTitle.setText("求票");
        mRightBtn.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        // The quantity is re-read from the edit on every click, including the price +/- buttons.
        // An empty field counts as 0, so the plus button makes it 1.
        String num = goodNumEdit.getText().toString().trim();
        goodsNum = "".equals(num) ? 0 : Integer.parseInt(num);
        switch (v.getId()) {
            case R.id.subtract_goods_num:
                // Minus stops at 1, so it never clears the field; a field already at 0 stays 0.
                if (goodsNum > 1) {
                    // Setting the text also fires afterTextChanged, which recomputes the total
                    // before the code below does it again.
                    goodNumEdit.setText(--goodsNum + "");
                }
                break;
            case R.id.add_goods_num:
                goodNumEdit.setText(++goodsNum + "");
                break;
            case R.id.sub:
                // The price buttons only move the slider; setProgress leads to onProgressChanged,
                // which updates the label and the total.
                if (progress > 0)
                    seekBar.setProgress(progress - 1);
                break;
            case R.id.add:
                if (progress < 100)
                    seekBar.setProgress(progress + 1);
                break;
            default:
                break;
        }
        // As in afterTextChanged, an empty quantity keeps the previous total.
        if (!"".equals(goodNumEdit.getText().toString().trim())) {
            // Example: quantity 3 and label "174.0" give ￥522.0.
            float sum = Float.parseFloat(goodNumEdit.getText().toString().trim())
                    * Float.parseFloat(text.getText().toString().trim());
            sumPrice.setText("￥" + sum);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        this.progress = progress;
        // The label's left edge moves 5 px per unit plus one, so at progress 100 it sits
        // dip2px(20) + 501 px from the left, while the right edge stays fixed.
        text.layout(UIUtils.dip2px(activity, 20) + progress * 5 + 1, 0,
                screenWidth - UIUtils.dip2px(activity, 30), 35);
        // Example: step 2 and startPrice 100 at progress 37 give "174.0". Before any reply, step
        // is 1 and startPrice is 0, so the label equals the progress.
        text.setText("" + (progress * step + startPrice));
        // As in afterTextChanged, an empty quantity keeps the previous total.
        if (!"".equals(goodNumEdit.getText().toString().trim())) {
            float sum = Float.parseFloat(goodNumEdit.getText().toString().trim()) * Float.parseFloat(text.getText().toString().trim());
            sumPrice.setText("￥" + sum);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Unlike the other totals, this parses the text without trimming it.
        if (!"".equals(s.toString())) {
            float sum = Float.parseFloat(s.toString()) * Float.parseFloat(text.getText().toString().trim());
            sumPrice.setText("￥" + sum);
        }
    }

    /**
     * List adapter over strings whose rows are built through BaseHolder from the
     * gridview_choose_time_item layout.
     */
    private class CategoryListAdapter extends BaseListViewAdapter<String> {

        public CategoryListAdapter(List<String> mDatas) {
            super(mDatas);
        }

        @Override
        public BaseHolder<String> getHolder() {
            return new CategoryListHolder(activity);
        }

        private class CategoryListHolder extends BaseHolder<String> {
            public CategoryListHolder(Context context) {
                super(context);
            }

            @Override
            protected void bindData2View(String data) {

            }

            @Override
            protected View initView() {
                View view = View.inflate(context, R.layout.gridview_choose_time_item, null);
                return view;
            }
        }
    }
}
