/*
 * Shows the resale ticket records for one performance, with popups that filter them by play, price
 * tier, sort order or seller type, and loads further pages as the list is scrolled. loadData takes
 * perform_id from the Intent and starts two requests: getData fills the title, the play grid and
 * the price grid and loads the first records, while isNeedQiuPiaoDada shows or hides the getTicket
 * button. Every filter change goes through loadCenterData, which stores the play, ticket, seller
 * and sort values in fields and fetches page 1. The scroll listener reads those same fields to
 * fetch later pages. The response handlers use views that ShowView creates, so ShowView must run
 * before any response arrives.
 */
package cn.calvavo.ui.activitys;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.calvavo.Contants;
import cn.calvavo.R;
import cn.calvavo.bean.ClassifyNumInfo;
import cn.calvavo.bean.PerformTicketRecordListInfo;
import cn.calvavo.bean.Perform_ticket;
import cn.calvavo.bean.Perform_ticketListInfo;
import cn.calvavo.bean.TicketListBaseInfo;
import cn.calvavo.bean.VolleyStringRequest;
import cn.calvavo.event.ChangeTabEvent;
import cn.calvavo.ui.adapter.BaseListViewAdapter;
import cn.calvavo.ui.adapter.ChoosePriceAdapter;
import cn.calvavo.ui.adapter.ChooseTimeAdapter;
import cn.calvavo.ui.adapter.PerformTicketRecordListAdapter;
import cn.calvavo.ui.holder.BaseHolder;
import cn.calvavo.utils.SimpleImageRequest;
import cn.calvavo.utils.UIUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BuyTicketActivity extends BaseActivity implements View.OnClickListener {
    private ListView listView;

    private TextView timeText;
    private TextView getTicketText;
    private TextView lookSeatMap;

    private ImageView carIcon;
    private ImageView chooseIcon;

    private EditText goodNumEdit;

    /**
     * Filled in place by loadCenterData and the scroll listener, and handed to
     * PerformTicketRecordListAdapter, so both the adapter and this field see the same rows.
     */
    private List<PerformTicketRecordListInfo.Results.Dataset> mDatas = new ArrayList<PerformTicketRecordListInfo.Results.Dataset>();
    /**
     * Stays null until a record response brings a dataset while mDatas is empty; it is created
     * again each time that happens.
     */
    private PerformTicketRecordListAdapter adapter;

    private ChoosePriceAdapter adapterPrice;


    /**
     * Taken from the "perform_id" Intent extra; when it is null, loadData starts no request at
     * all.
     */
    private String perform_id;

    /**
     * page_now is the 1-based "p" sent to the server; the scroll listener's threshold is page_size
     * * page_now - 1.
     */
    private int page_size = 5;
    private int page_now = 1;

    private View chooseTimeView;
    private GridView chooseTimeGrid;

    private PopupWindow popupWindow;
    private PopupWindow pw;
    /**
     * Set only by the getData response; lookSeatMap checks it for null, and the filter popups read
     * perform_play_list from it.
     */
    private TicketListBaseInfo.Results ticketBase;

    /**
     * The current record filter: loadCenterData writes it and each page request made by the scroll
     * listener repeats it.
     */
    private String perform_ticket_id;
    private String perform_play_id;

    private int goodsNum;

    private PopupWindow popupWin;

    /**
     * Index 0 always holds a "不限" entry marked is_fault, followed by the tickets of one play.
     * ChooseTimeListener clears and refills this same instance.
     */
    private ArrayList<Perform_ticket> performTicketList;

    /**
     * The array index is what gets sent as "order". Index 0 resets the filter, so only 1 and 2 are
     * ever sent.
     */
    public String[] sortNames= {"默认排序", "价格由高到低", "价格由低到高"};

    /**
     * The array index is what gets sent as "seller_type". Index 3 is an empty entry, which
     * ChooseListAdapter skips, so "官方直销" sends 4.
     */
    public String[] typeNames= {"未认证", "认证卖家", "认证机构","", "官方直销"};

    private View choosePriceView;
    private GridView choosePriceGrid;

    /**
     * Shown while getData runs and hidden when its response has been handled.
     */
    private View progress;
    private LinearLayout linearLayout;
    private LinearLayout timeLL;
    private LinearLayout priceLL;

    /*默认查询参数*/
    private String seller_type;
    private String order;

    /**
     * Message 99 closes the price popup pw. ChoosePriceListAdapter sends it with a 1000 ms delay
     * so the checked button shows before the popup closes.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 99:
                    pw.dismiss();
                    break;
            }

        }
    };

    @Override
    protected void loadData() {
        perform_id = getIntent().getStringExtra("perform_id");
        if(perform_id!=null){
            getData(perform_id);
            isNeedQiuPiaoDada(perform_id);
        }

    }

    /**
     * Posts perform_id. A "results" of "0" makes getTicket INVISIBLE, which keeps its layout
     * space; any other non-null value shows it; a null value leaves it unchanged.
     */
    private void isNeedQiuPiaoDada(String perform_id) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("perform_id",perform_id);
        VolleyStringRequest stringRequest = new VolleyStringRequest(Request.Method.POST, Contants.BASE_URL + "Perform/getPerformCanAskTicket",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        ClassifyNumInfo bean = new Gson().fromJson(s, ClassifyNumInfo.class);
                        String info = bean.results;
                        if(info != null){
                            if(!info.equals("0")){
                                getTicketText.setVisibility(View.VISIBLE);
                            }else{
                                getTicketText.setVisibility(View.INVISIBLE);
                            }
                        }

                    }
                }, map);
        mQueue.add(stringRequest);
    }

    /**
     * Fetches the base info for the performance, then fills the title, the play grid and the price
     * grid, and loads records for the play flagged first.
     */
    private void getData(String perform_id) {
        progress.setVisibility(View.VISIBLE);
        Map<String,String> map = new HashMap<String, String>();
        map.put("perform_id", perform_id);
        VolleyStringRequest stringRequest = new VolleyStringRequest(Request.Method.POST, Contants.BASE_URL + "Perform/ticketListBaseInfo",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        TicketListBaseInfo ticketListBaseInfo = new Gson().fromJson(s, TicketListBaseInfo.class);
                        ticketBase = ticketListBaseInfo.results;
                        mTitle.setText(ticketBase.perform_name);
                        List<TicketListBaseInfo.Results.Perform_play> performPlayList = new ArrayList<TicketListBaseInfo.Results.Perform_play>();
                        // The plays are copied into a new list, which the ChooseTimeAdapter below
                        // then wraps.
                        performPlayList.addAll(ticketBase.perform_play_list);

                        // Each play whose first is "1" sets the time label and starts a record
                        // load. If no play is flagged, no records are loaded at this point.
                        for (TicketListBaseInfo.Results.Perform_play info:performPlayList){
                            if("1".equals(info.first)){
                                timeText.setText(info.perform_play_name+" ");
                                loadCenterData(info.id,"","","");
                            }
                        }
                        //默认第一个剧目的场次中第一个场次下的所有价格
                        performTicketList = new ArrayList<Perform_ticket>();
                        // The placeholder is given the play id of the first ticket, so tapping it
                        // reloads that play with no ticket id. With a null or empty
                        // first_perform_ticket, it gets no play id and is the only entry.
                        Perform_ticket bean = new Perform_ticket();
                        bean.perform_ticket_name="不限";
                        bean.is_fault=true;
                        if(ticketBase.first_perform_ticket != null){
                            if(ticketBase.first_perform_ticket.size()>0) {
                                if(ticketBase.first_perform_ticket.get(0)!=null) {
                                    bean.perform_play_id = ticketBase.first_perform_ticket.get(0).perform_play_id;
                                }
                            }
                        }
                        performTicketList.add(bean);
                        if(ticketBase.first_perform_ticket != null) performTicketList.addAll(ticketBase.first_perform_ticket);

                        if(performPlayList !=null){
                            chooseTimeGrid.setAdapter(new ChooseTimeAdapter(performPlayList,activity));
                        }
                        // adapterPrice wraps performTicketList. ChooseTimeListener refills this
                        // same list and calls notifyDataSetChanged, so the list must not be
                        // replaced by a new instance.
                        adapterPrice = new ChoosePriceAdapter(performTicketList,activity);
                        if(performTicketList !=null){
                            choosePriceGrid.setAdapter(adapterPrice);
                        }
                        progress.setVisibility(View.GONE);
                    }
                }, map);
        mQueue.add(stringRequest);
    }
    /**
     *加载数据
     * @param perform_play_id
     * @param perform_ticket_id
     * @param seller_type
     * @param order
     */
    private void loadCenterData(String perform_play_id, String perform_ticket_id, final String seller_type, final String order) {
        this.perform_play_id = perform_play_id;
        this.perform_ticket_id = perform_ticket_id;
        this.seller_type = seller_type;
        this.order = order;
        Map<String, String> map = new HashMap<String, String>();
        map.put("perform_play_id", perform_play_id);//[必须]//点击时，也就是下一页中所需要的“场次”id
        // A new filter starts again from page 1.
        page_now = 1;
        map.put("p", page_now+"");
        map.put("page_size", page_size+"");
        map.put("perform_ticket_id", perform_ticket_id);
        map.put("seller_type", seller_type);//卖家类型
        map.put("order", order);//排序
        // Prints each request parameter to standard output.
        for (String key : map.keySet()){
            System.out.println(key + "==================" + map.get(key));
        }
        VolleyStringRequest stringRequest = new VolleyStringRequest(Request.Method.POST, Contants.BASE_URL + "Perform/getPerformTicketRecordList",
                new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                PerformTicketRecordListInfo recordListInfo = new Gson().fromJson(s, PerformTicketRecordListInfo.class);
                PerformTicketRecordListInfo.Results results = recordListInfo.results;
                List<PerformTicketRecordListInfo.Results.Dataset> listInfo = results.dataset;

                if(listInfo != null){
                    // When rows already exist, their contents are replaced and the existing
                    // adapter is notified. When the list is empty, a fresh adapter is attached to
                    // listView instead.
                    if(mDatas.size()>0){
                        mDatas.clear();
                        mDatas.addAll(listInfo);
                        adapter.notifyDataSetChanged();
                    }else {
                        mDatas.addAll(listInfo);
                        adapter = new PerformTicketRecordListAdapter(mDatas, activity);
                        listView.setAdapter(adapter);
                    }
                }else{
                    // A null dataset empties the list; the adapter is notified only if one already
                    // exists.
                    mDatas.clear();
                    if(adapter != null){
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }, map);
        mQueue.add(stringRequest);
    }

    @Override
    protected void ShowView() {
        // Builds the main layout and inflates the two popup grids once. Every popup that onClick
        // builds reuses these views, so their adapters carry over from one opening to the next.
        setContentView(R.layout.activity_detail_buy_ticket);

        progress = findViewById(R.id.progress);
        listView = (ListView) findViewById(R.id.listview);
        // The footer sits one position past the last record, so the scroll listener's check also
        // holds when the footer is the last row in view.
        listView.addFooterView(View.inflate(activity, R.layout.footerview, null));
        listView.setOnScrollListener(onScrollListener);
        timeText = (TextView) findViewById(R.id.chooseTime);
        timeText.setOnClickListener(this);
        findViewById(R.id.choosePrice).setOnClickListener(this);
        findViewById(R.id.getTicket).setOnClickListener(this);

        linearLayout = (LinearLayout) findViewById(R.id.ll);
        timeLL = (LinearLayout) findViewById(R.id.time);
        priceLL = (LinearLayout) findViewById(R.id.price);

        getTicketText = (TextView) findViewById(R.id.getTicket);
        lookSeatMap = (TextView) findViewById(R.id.look) ;
        lookSeatMap.setOnClickListener(this);

        chooseTimeView = View.inflate(activity, R.layout.popwindow_choose_time_items, null);
        chooseTimeGrid = (GridView) chooseTimeView.findViewById(R.id.gridview);
        // The price grid comes from the same layout resource as the time grid, but as a separate
        // inflation, so the two grids hold different adapters.
        choosePriceView = View.inflate(activity, R.layout.popwindow_choose_time_items, null);
        choosePriceGrid = (GridView) choosePriceView.findViewById(R.id.gridview);
    }

    @Override
    protected void initActionBar() {
        // The title stays blank until the getData response sets perform_name.
        registerLeftBtnOnClick();
        mTitle.setText("");
        carIcon = (ImageView) findViewById(R.id.save);
        carIcon.setBackgroundDrawable(UIUtils.getDrawable(activity, R.drawable.car_icon));
        chooseIcon = (ImageView) findViewById(R.id.share);
        chooseIcon.setBackgroundDrawable(UIUtils.getDrawable(activity, R.drawable.select));
        carIcon.setOnClickListener(this);
        chooseIcon.setOnClickListener(this);
    }
    @Override
    public void onClick(View v){
        // Taps on the seat-map text, the two action-bar icons, the time and price selectors and
        // getTicket are all sent here. IDs with no case fall through and do nothing.
        switch (v.getId()){
            case R.id.look://查看座位图
                lookSeatMap();
                break;
            case R.id.share://选择红色风格图标
                chooseStyle();
                break;
            case R.id.chooseTime://选择时间
                // A new focusable popup is built on every click. The field is reassigned each
                // time, so the touch listener and ChooseTimeListener always dismiss the most recent
                // one.
                popupWindow = new PopupWindow(chooseTimeView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
                popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
                popupWindow.showAsDropDown(timeLL, 0, UIUtils.dip2px(activity, 5));
                // Touches that no child view consumes close the popup. Returning false leaves the
                // event unconsumed.
                chooseTimeView.setOnTouchListener(new View.OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent event) {
                        if (popupWindow != null && popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                        return false;
                    }
                });
                break;
            case R.id.choosePrice:
                // Kept in the field pw because handler message 99 and ChoosePriceListener both
                // close it.
                pw = new PopupWindow(choosePriceView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
                pw.setAnimationStyle(R.style.mypopwindow_anim_style);
                pw.showAsDropDown(priceLL, 0, UIUtils.dip2px(activity, 5));
                choosePriceView.setOnTouchListener(new View.OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent event) {
                        if (pw != null && pw.isShowing()) {
                            pw.dismiss();
                        }
                        return false;
                    }
                });
                break;
            case R.id.getTicket:
                // GetTicketActiviry is opened for the same perform_id.
                Intent intent = new Intent(activity, GetTicketActiviry.class);
                intent.putExtra("perform_id",perform_id);
                UIUtils.startActivity(activity, intent);
                break;
            case R.id.save:
                // Posts a ChangeTabEvent built from 3 and 0, sets result code 10010 and finishes
                // this screen.
                ChangeTabEvent event = new ChangeTabEvent(3,0);
                EventBus.getDefault().post(event);
                setResult(10010);
                finish();
        }
    }
    /**
     * Shows the seat-map image in a dialog. The image is requested through mQueue into the
     * dialog's ImageView, and nothing happens before ticketBase has arrived.
     */
    private void lookSeatMap() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = View.inflate(activity, R.layout.dialog_seat_map, null);
        ImageView seatMap = (ImageView) view.findViewById(R.id.seat_map);
        if(ticketBase!=null){
            SimpleImageRequest.setBackImage(mQueue, ticketBase.seat_map_path, seatMap);
            builder.setView(view);
            final AlertDialog dialog = builder.show();
            // Tapping the dialog content closes the dialog.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(null !=dialog && dialog.isShowing()){
                        dialog.dismiss();
                    }
                }
            });
        }
    }

    /**
     * Builds a new popup with two tabs, sort and seller type, that share one inflated
     * fragment_sort view. Each tab detaches that view, gives its list a new ChooseListAdapter
     * (type 0 for sort, 1 for seller) and attaches it again. The popup opens on the sort tab.
     */
    private void chooseStyle() {
        View view = View.inflate(activity, R.layout.popwindow_choose_style_butt, null);
        final LinearLayout ll = (LinearLayout) view.findViewById(R.id.ll);
        final View v = View.inflate(activity, R.layout.fragment_sort, null);
        final TextView sort = (TextView) view.findViewById(R.id.sort);
        final TextView style = (TextView) view.findViewById(R.id.style);
        sort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sort.setTextColor(getResources().getColor(R.color.sRedFontColor));
                style.setTextColor(getResources().getColor(R.color.mainFontColor));
                // v already has ll as its parent, and adding a view that still has a parent throws
                // IllegalStateException, so it must be removed before it is added again.
                ll.removeAllViews();
                ListView listView = (ListView) v.findViewById(R.id.listview);
                // This local list hides the mDatas field; only the popup's list uses it.
                List<String> mDatas = new ArrayList<String>();
                mDatas.add(0,"不限");
                mDatas.add(1,"价格由低到高");
                mDatas.add(2,"价格由高到低");
                mDatas.add(3,"");
                listView.setAdapter(new ChooseListAdapter(mDatas, 0));
                ll.addView(v);
            }
        });

        style.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sort.setTextColor(getResources().getColor(R.color.mainFontColor));
                style.setTextColor(getResources().getColor(R.color.sRedFontColor));
                ll.removeAllViews();
                ListView listView = (ListView) v.findViewById(R.id.listview);
                List<String> mDatas = new ArrayList<String>();
                mDatas.add(0,"不限");
                mDatas.add(1,"未认证");
                mDatas.add(2,"认证卖家");
                mDatas.add(3,"认证机构");
                mDatas.add(4,"官方直销");
                mDatas.add(5,"");
                listView.setAdapter(new ChooseListAdapter(mDatas, 1));
                ll.addView(v);
            }
        });


        // The initial tab is filled just as the sort tab's handler fills it, except that the first
        // label here is "默认排序".
        ll.addView(v);
        ListView listView = (ListView) v.findViewById(R.id.listview);
        List<String> mDatas = new ArrayList<String>();
        mDatas.add(0,"默认排序");
        mDatas.add(1,"价格由低到高");
        mDatas.add(2,"价格由高到低");
        mDatas.add(3,"");
        listView.setAdapter(new ChooseListAdapter(mDatas,0));
        // Kept in popupWin so that ChooseListAdapter can close it after a choice.
        popupWin = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
        popupWin.setAnimationStyle(R.style.mypopwindow_anim_style);
        popupWin.showAsDropDown(linearLayout, 0, UIUtils.dip2px(activity, 5));
        view.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWin != null && popupWin.isShowing()) {
                    popupWin.dismiss();
                }
                return false;
            }
        });
    }

    private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {//[必须]listView的滑动监听
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Paging fires only when the scroll comes to rest with the last visible row at index
            // page_size * page_now - 1 or past it. With page_size 5 and page_now 1 that is index 4,
            // the fifth record; after one load it becomes index 9. The footer after a full page
            // matches too; after a short page it sits before the index and paging stops.
            if (listView.getLastVisiblePosition() >= (page_size * page_now - 1) && scrollState == SCROLL_STATE_IDLE) {
                // page_now is raised before the request is sent, so the threshold moves at once.
                // Example: with 5 rows plus the footer at index 5, an idle stop at 5 (>= 4) asks
                // for p=2, and the next trigger needs index 9.
                page_now++;
                // Same parameters as in loadCenterData, taken from the stored filter fields,
                // except that p is the raised page number.
                Map<String, String> map = new HashMap<String, String>();
                map.put("perform_play_id", perform_play_id);//[必须]//点击时，也就是下一页中所需要的“场次”id
                map.put("p", page_now+"");
                map.put("page_size", page_size+"");
                map.put("perform_ticket_id", perform_ticket_id);
                map.put("seller_type", seller_type);//卖家类型
                map.put("order", order);//排序
                VolleyStringRequest stringResquest = new VolleyStringRequest(Request.Method.POST, Contants.BASE_URL + "Perform/getPerformTicketRecordList",
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String s) {
                                PerformTicketRecordListInfo recordListInfo = new Gson().fromJson(s, PerformTicketRecordListInfo.class);
                                PerformTicketRecordListInfo.Results results = recordListInfo.results;
                                List<PerformTicketRecordListInfo.Results.Dataset> listInfo = results.dataset;
                                // New rows are appended, not replaced. A null dataset adds
                                // nothing, but page_now has already moved forward.
                                if(listInfo != null){
                                    mDatas.addAll(listInfo);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }, map);
                mQueue.add(stringResquest);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };
    /**
     * type 0 means the rows are sort choices and any other value means seller-type choices. Each
     * row reloads the records when it is tapped.
     */
    private class ChooseListAdapter extends BaseListViewAdapter<String> {
        private final int type;

        public ChooseListAdapter(List<String> mDatas, int type) {
            super(mDatas);
            this.type=type;
        }

        @Override
        public BaseHolder<String> getHolder() {
            return new CategoryListHolder(activity);
        }
        private class CategoryListHolder extends BaseHolder<String> implements View.OnClickListener {
            private TextView nameText;

            public CategoryListHolder(Context context) {
                super(context);
            }

            /**
             * Rows whose text matches a sortNames entry are recolored to mainFontColor; all other
             * rows are not recolored here.
             */
            @Override
            protected void bindData2View(String data) {
                nameText.setText(data);
                for (String name :sortNames) {
                    if(name.equals(nameText.getText().toString().trim())){
                        nameText.setTextColor(UIUtils.getColor(activity,R.color.mainFontColor));
                    }
                }

            }

            @Override
            protected View initView() {
                View view = View.inflate(context, R.layout.listview_style_items, null);
                nameText = (TextView) view.findViewById(R.id.name);
                nameText.setOnClickListener(this);
                return view;
            }

            /**
             * The tapped row turns red, the records are reloaded, and the style popup closes.
             */
            @Override
            public void onClick(View v) {
                TextView textView = (TextView)v;
                textView.setTextColor(UIUtils.getColor(activity,R.color.sRedFontColor));
                // The tapped text is matched against the arrays above, not against its row
                // position. "默认排序" and "不限" reload the play on screen without sort or seller.
                if(sortNames[0].equals(textView.getText().toString().trim()) || "不限".equals(textView.getText().toString().trim())) {
                    loadCenterData(perform_play_id, "", "", "");
                }
                // Example: "价格由低到高" is index 2 of sortNames, so it sends order "2", even though it
                // is row 1 in the popup. Index 0 is excluded here because the reset above has
                // already handled it.
                if(type==0) {
                    for (int i = 0; i < sortNames.length; i++) {
                        if (sortNames[i].equals(textView.getText().toString().trim())) {
                            // Reloads the play on screen (one request, for its entry in the list),
                            // so paging keeps following that play.
                            for (TicketListBaseInfo.Results.Perform_play info : ticketBase.perform_play_list) {
                                if(i>0 && info.id.equals(perform_play_id)) {
                                    loadCenterData(perform_play_id, "", "", i + "");
                                }

                            }

                        }
                    }
                }else{
                    // Example: "认证卖家" sends seller_type "2" and "未认证" sends "0". The empty last
                    // row matches typeNames[3] and is skipped by i != 3. Each reload passes only
                    // one of seller type and sort, so choosing one clears the other.
                    for (int i = 0; i < typeNames.length; i++) {
                        if (typeNames[i].equals(textView.getText().toString().trim())) {
                            for (TicketListBaseInfo.Results.Perform_play info : ticketBase.perform_play_list) {
                                if(i!=3 && info.id.equals(perform_play_id)) {
                                    loadCenterData(perform_play_id, "", i + "", "");
                                }

                            }

                        }
                    }
                }
                if(null != popupWin && popupWin.isShowing()){
                    popupWin.dismiss();
                }
            }
        }
    }

    /**
     * Its holder inflates a time-grid item and binds no data to it.
     */
    private class ChooseTimeListAdapter extends BaseListViewAdapter<String> {
        public ChooseTimeListAdapter(List<String> mDatas) {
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

    /**
     * Its holder reacts only to the choosePrice RadioButton: once the button is checked, its text
     * turns white and pw is closed through the handler after a delay.
     */
    private class ChoosePriceListAdapter extends BaseListViewAdapter<String> {

        public ChoosePriceListAdapter(List<String> mDatas) {
            super(mDatas);
        }

        @Override
        public BaseHolder<String> getHolder() {
            return new CategoryListHolder(activity);
        }
        private class CategoryListHolder extends BaseHolder<String> implements View.OnClickListener {

            public CategoryListHolder(Context context) {
                super(context);
            }

            @Override
            protected void bindData2View(String data) {

            }

            @Override
            protected View initView() {
                View view = View.inflate(context, R.layout.gridview_choose_price_items, null);
                view.findViewById(R.id.choosePrice).setOnClickListener(this);
                return view;
            }

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.choosePrice:
                        boolean isChecked = ((RadioButton)v).isChecked();
                        if(isChecked){
                            ((RadioButton)v).setTextColor(Color.WHITE);
                            if(pw != null && pw.isShowing()){//popwindow消失
                                handler.sendEmptyMessageDelayed(99,1000);
                            }
                        }

                        break;
                }
            }
        }
    }

    /**
     * Each holder inflates a record row and stores that row's EditText in the activity field
     * goodNumEdit, which holds the most recently inflated one. The row's add, subtract and onceBuy
     * buttons send their clicks to the activity's onClick.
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
            private Button addNum;
            private Button subNum;

            public CategoryListHolder(Context context) {
                super(context);
            }

            @Override
            protected void bindData2View(String data) {
                // The quantity text must parse as an int; otherwise Integer.parseInt throws
                // NumberFormatException.
                goodsNum = Integer.parseInt(goodNumEdit.getText().toString().trim());
                addNum.setOnClickListener(BuyTicketActivity.this);
                subNum.setOnClickListener(BuyTicketActivity.this);
            }

            @Override
            protected View initView() {
                View view = View.inflate(context, R.layout.listview_detail_buy_ticket, null);
                addNum = (Button) view.findViewById(R.id.add_goods_num);
                subNum = (Button) view.findViewById(R.id.subtract_goods_num);
                goodNumEdit = (EditText) view.findViewById(R.id.goods_num);
                view.findViewById(R.id.onceBuy).setOnClickListener(BuyTicketActivity.this);
                return view;
            }
        }
    }

    /**
     * Expects the tapped view's tag to hold a Perform_play. Uses performTicketList and
     * adapterPrice, so the getData response must have arrived before any tap. Sends two requests:
     * the price tiers for the play, and page 1 of its records through loadCenterData.
     */
    public class ChooseTimeListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The list is emptied before the request is sent, and the price adapter is not
            // notified until the response has refilled it.
            performTicketList.clear();
            final TicketListBaseInfo.Results.Perform_play info = (TicketListBaseInfo.Results.Perform_play) v.getTag();
            Map<String,String> map = new HashMap<String, String>();
            map.put("perform_play_id", info.id);
            VolleyStringRequest stringRequest = new VolleyStringRequest(Request.Method.POST, Contants.BASE_URL + "Perform/getPerformPlayTicket",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            Perform_ticketListInfo ticketListInfo = new Gson().fromJson(s, Perform_ticketListInfo.class);
                            List<Perform_ticket> listInfo = ticketListInfo.results;
                            // As in getData, the "不限" placeholder goes first, but here it carries
                            // the chosen play's id. The time popup closes only after the tiers
                            // arrive.
                            Perform_ticket bean = new Perform_ticket();
                            bean.perform_ticket_name="不限";
                            bean.is_fault=true;
                            bean.perform_play_id = info.id;
                            performTicketList.add(bean);
                            performTicketList.addAll(listInfo);
                            adapterPrice.notifyDataSetChanged();
                            if(popupWindow!=null && popupWindow.isShowing()){
                                popupWindow.dismiss();
                            }

                        }
                    }, map);
            mQueue.add(stringRequest);
            loadCenterData(info.id, "", "", "");

        }
    }

    /**
     * Expects the tapped view's tag to hold a Perform_ticket. An entry with an id filters the
     * records by that ticket, while one without an id (such as the placeholder) loads the whole
     * play. Either way the seller and sort choices are cleared.
     */
    public class ChoosePriceListener implements View.OnClickListener {


        @Override
        public void onClick(View v) {
                Perform_ticket info = (Perform_ticket) v.getTag();
                if(info.id != null) {
                    loadCenterData(info.perform_play_id, info.id, "", "");
                }else{
                    loadCenterData(info.perform_play_id, "", "", "");
                }

                if(pw != null && pw.isShowing()){
                    pw.dismiss();
                }
        }
    }
}
