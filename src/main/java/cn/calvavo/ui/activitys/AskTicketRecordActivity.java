/*
 * Shows the logged-in user's ask-ticket records, page_size rows per page. getData fetches page
 * page_now and builds the adapter over mDatas. When scrolling stops with the last row of the
 * loaded pages in view, the scroll listener asks for the next page, appends it to mDatas and
 * notifies the same adapter. mDatas collects every page loaded, and page_now counts the pages
 * requested.
 */
package cn.calvavo.ui.activitys;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import cn.calvavo.Contants;
import cn.calvavo.R;
import cn.calvavo.bean.AskTicketRecordListInfo;
import cn.calvavo.bean.VolleyStringRequest;
import cn.calvavo.ui.adapter.AskTicketRecordAdapter;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AskTicketRecordActivity extends BaseActivity {

    private ListView listView;
    private View progress;
    private AskTicketRecordAdapter adapter;

    //分页加载
    private int page_size = 3;
    /**
     * Starts at 1 and goes up by one before each further request.
     */
    private int page_now = 1;
    /**
     * Accumulates every page; the adapter shows this same list, so appending and notifying is
     * enough to grow it.
     */
    private List<AskTicketRecordListInfo.Results.Dataset> mDatas = new ArrayList<>();

    @Override
    protected void loadData() {
        getData();
    }

    private void getData() {
        Map<String,String> map = new HashMap<>();
        // The user must be logged in before this screen opens, since the uid is read straight from
        // the login info.
        map.put("uid",mApp.getLoginInfo().results.uid);
        map.put("p", "" + page_now);
        map.put("page_size", "" + page_size);

        VolleyStringRequest stringRequest = new VolleyStringRequest(Request.Method.POST, Contants.BASE_URL + "AskTicket/getAskTicketRecordList", new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                Gson gson = new Gson();
                AskTicketRecordListInfo info = gson.fromJson(result, AskTicketRecordListInfo.class);
                List<AskTicketRecordListInfo.Results.Dataset> listInfo = info.results.dataset;
                if (listInfo != null) {
                    mDatas.addAll(listInfo);
                    // The adapter is created here, and the scroll path only notifies it, so the
                    // first page must have loaded before any later one.
                    adapter = new AskTicketRecordAdapter(mDatas, activity);
                    listView.setAdapter(adapter);
                }
                progress.setVisibility(View.GONE);
            }
        }, map);
        mQueue.add(stringRequest);

    }


    @Override
    protected void ShowView() {
        setContentView(R.layout.activity_ask_ticket_record);
        progress = (View) findViewById(R.id.progress);
        listView = (ListView) findViewById(R.id.listview);
        listView.setOnScrollListener(onScrollListener);
    }

    @Override
    protected void initActionBar() {
        registerLeftBtnOnClick();
    }


    private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Fires when the last loaded row is visible: with page_size 3, index 2 after page 1
            // and index 5 after page 2. If a page returns fewer than page_size rows, the index
            // never matches, so loading stops.
            if (listView.getLastVisiblePosition() == (page_size * page_now) - 1) {
                // Waits for scrolling to settle so one stop asks for one page.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    progress.setVisibility(View.VISIBLE);
                    // Raised before building the request, so the request asks for the next page.
                    page_now++;
                    Map<String, String> map = new HashMap<>();
                    map.put("uid", mApp.getLoginInfo().results.uid);
                    map.put("p", page_now + "");
                    map.put("page_size", page_size + "");
                    VolleyStringRequest stringResquest = new VolleyStringRequest(Request.Method.POST, Contants.BASE_URL + "AskTicket/getAskTicketRecordList", new Response.Listener<String>() {
                        @Override
                        public void onResponse(String result) {
                            Gson gson = new Gson();
                            AskTicketRecordListInfo info = gson.fromJson(result, AskTicketRecordListInfo.class);
                            List<AskTicketRecordListInfo.Results.Dataset> listInfo = info.results.dataset;
                            if (listInfo != null) {
                                mDatas.addAll(listInfo);
                                // Notifying keeps the existing adapter and scroll position instead
                                // of rebuilding.
                                adapter.notifyDataSetChanged();
                            }
                            progress.setVisibility(View.GONE);
                        }
                    }, map);
                    mQueue.add(stringResquest);
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    };

}
