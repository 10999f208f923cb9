/*
 * Shows a paged list of users in one of two modes chosen by the "startFlag" extra.
 * "NewEventSupport" loads supporters of an activity from Activity/getActivitySupportPerson, and
 * any other value loads collecting users from Collect/getCollectUserList. ShowView reads the flag
 * and finds the views, and loadData sends the first page request. Its response builds a
 * FansAdapter over mDatas and installs the matching scroll listener. That listener then requests
 * later pages and appends them to mDatas, sharing page_now and page_size with the first request.
 */
package cn.calvavo.ui.activitys;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import cn.calvavo.Contants;
import cn.calvavo.R;
import cn.calvavo.bean.ActivitySupportPersonInfo;
import cn.calvavo.bean.CollectUserListInfo;
import cn.calvavo.bean.VolleyStringRequest;
import cn.calvavo.ui.adapter.FansAdapter;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FansListActivity  extends BaseActivity{

    private String aim_id;
    private String type;
    /**
     * One backing list serves both modes; the adapter is built over it, and later pages are
     * appended here before notifyDataSetChanged.
     */
    private ArrayList<CollectUserListInfo.Results.Dataset> mDatas =new ArrayList<CollectUserListInfo.Results.Dataset>();
    private int page_size = 20;
    /**
     * The page counter starts at 1 and is raised before each later request; with page_size 20,
     * page n covers rows 20(n-1) to 20n-1.
     */
    private int page_now = 1;
    private ListView listView;
    private FansAdapter adapter;

    private View progress;
    private String activity_id = "";

    /**
     * Set from the "startFlag" extra in ShowView; loadData and initActionBar both branch on it,
     * and a null value selects the collect-user mode.
     */
    private String flagName;

    @Override
    protected void loadData() {
        if(flagName!=null&&flagName.equals("NewEventSupport")) {
            // Kept in a field because onScrollListener sends the same activity_id for later pages.
            activity_id = getIntent().getStringExtra("activity_id");
            Map<String, String> map = new HashMap<String, String>();
            map.put("activity_id", activity_id);
            map.put("p", page_now + "");
            map.put("page_size", page_size + "");
            VolleyStringRequest stringRequest = new VolleyStringRequest(
                    Request.Method.POST, Contants.BASE_URL + "Activity/getActivitySupportPerson",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String json) {
                            ActivitySupportPersonInfo info = new Gson().fromJson(json, ActivitySupportPersonInfo.class);
                            List<ActivitySupportPersonInfo.Results.Dataset> listInfo = info.results.dataset;
                            if (listInfo != null) {
                                // Clearing first makes a repeated first-page response replace the
                                // rows instead of duplicating them.
                                mDatas.clear();
                                for (ActivitySupportPersonInfo.Results.Dataset rs : listInfo) {
                                    // Each supporter is copied into a CollectUserListInfo dataset
                                    // so it fits mDatas, and only nickname and head_pic_id_exp
                                    // carry over. Results and Dataset are inner classes, so each
                                    // needs an enclosing instance before it can be created.
                                    CollectUserListInfo cInfo = new CollectUserListInfo();
                                    CollectUserListInfo.Results results = cInfo.new Results();
                                    CollectUserListInfo.Results.Dataset dataSet = results.new Dataset();
                                    dataSet.nickname = rs.nickname;
                                    dataSet.head_pic_id_exp = rs.head_pic_id_exp;
                                    mDatas.add(dataSet);
                                }
                                // The third argument is 0 here and 1 in the collect branch, which
                                // tells FansAdapter which mode it is showing.
                                adapter = new FansAdapter(mDatas, activity, 0);
                                listView.setAdapter(adapter);
                                listView.setOnScrollListener(onScrollListener);
                                // In this branch the progress view is hidden only when a dataset
                                // list came back.
                                progress.setVisibility(View.GONE);
                            }
                        }
                    }
                    , map);
            mQueue.add(stringRequest);
        }else {
            // Kept in fields because fansScrollListener resends aim_id and type for every later
            // page.
            aim_id = getIntent().getStringExtra("aim_id");
            type = getIntent().getStringExtra("type");
            // 如果aim_id或者type为空，直接返回
            if (aim_id == null || type == null) {
                return;
            }
            Map<String, String> map = new HashMap<String, String>();
            map.put("aim_id", aim_id);
            map.put("type", type);
            // relevance_type is fixed at "1", both here and in the later page requests.
            map.put("relevance_type", "1");
            map.put("p", page_now + "");
            map.put("page_size", page_size + "");
            VolleyStringRequest stringRequest = new VolleyStringRequest(
                    Request.Method.POST, Contants.BASE_URL + "Collect/getCollectUserList",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String json) {
                            CollectUserListInfo info = new Gson().fromJson(json, CollectUserListInfo.class);
                            List<CollectUserListInfo.Results.Dataset> listInfo = info.results.dataset;
                            if (listInfo != null) {
                                mDatas.clear();
                                mDatas.addAll(listInfo);
                                adapter = new FansAdapter(mDatas, activity, 1);
                                listView.setAdapter(adapter);
                                listView.setOnScrollListener(fansScrollListener);
                            }
                            // Here the progress view is hidden whether or not a dataset list came
                            // back.
                            progress.setVisibility(View.GONE);
                        }
                    }
                    , map);
            mQueue.add(stringRequest);
        }

    }

    @Override
    protected void ShowView() {
        flagName=getIntent().getStringExtra("startFlag");
        setContentView(R.layout.activity_fans_list);
        progress = findViewById(R.id.progress);
        listView = (ListView) findViewById(R.id.listview);
    }

    @Override
    protected void initActionBar() {
        registerLeftBtnOnClick();
        mTitle.setText("粉丝列表");
        if(flagName!=null&&flagName.equals("NewEventSupport")) {
            mTitle.setText("支持用户列表");
        }
        mRightBtn.setVisibility(View.INVISIBLE);
    }

    private AbsListView.OnScrollListener fansScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Fires when the last visible row is the final row of all pages loaded so far. With
            // page_size 20 that is index 19 on page 1 and index 39 after page 2. If a page returns
            // fewer than page_size rows, that index is never reached, so paging stops.
            if (listView.getLastVisiblePosition() == page_size * page_now - 1) {
                // Loads only once scrolling has settled, not while the list is still moving.
                if (scrollState == SCROLL_STATE_IDLE) {
                    progress.setVisibility(View.VISIBLE);
                    // page_now is raised before the request, so both the "p" value and the next
                    // trigger index move to the following page.
                    page_now = page_now + 1;
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("aim_id", aim_id);
                    map.put("type", type);
                    map.put("relevance_type", "1");
                    map.put("p", page_now + "");
                    map.put("page_size", page_size + "");
                    VolleyStringRequest stringRequest = new VolleyStringRequest(
                            Request.Method.POST, Contants.BASE_URL + "Collect/getCollectUserList",
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String json) {
                                    CollectUserListInfo info = new Gson().fromJson(json, CollectUserListInfo.class);
                                    List<CollectUserListInfo.Results.Dataset> listInfo = info.results.dataset;
                                    if (listInfo != null) {
                                        // Appends to the existing rows; the adapter exists by now
                                        // because this listener is installed only in the
                                        // first-page response.
                                        mDatas.addAll(listInfo);
                                        adapter.notifyDataSetChanged();
                                    }
                                    progress.setVisibility(View.GONE);
                                }
                            }
                            , map);
                    mQueue.add(stringRequest);
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }

    };

    /**
     * Handles paging in supporter mode with the same trigger and counter, posting activity_id. The
     * response is parsed as CollectUserListInfo and its datasets are appended directly, without
     * the per-field copy used for the first page.
     */
    private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (listView.getLastVisiblePosition() == page_size * page_now - 1) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    progress.setVisibility(View.VISIBLE);
                    page_now = page_now + 1;
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("activity_id", activity_id);
                    map.put("p", page_now + "");
                    map.put("page_size", page_size + "");
                    VolleyStringRequest stringRequest = new VolleyStringRequest(
                            Request.Method.POST, Contants.BASE_URL + "Activity/getActivitySupportPerson",
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String json) {
                                    CollectUserListInfo info = new Gson().fromJson(json, CollectUserListInfo.class);
                                    List<CollectUserListInfo.Results.Dataset> listInfo = info.results.dataset;
                                    if (listInfo != null) {
                                        mDatas.addAll(listInfo);
                                        adapter.notifyDataSetChanged();
                                    }
                                    progress.setVisibility(View.GONE);
                                }
                            }
                            , map);
                    mQueue.add(stringRequest);
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }

    };
}
