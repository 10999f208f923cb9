/*
 * Shows the signed-in user's list from the Collect/getUserCollectList endpoint with type 4, a page
 * of page_size rows at a time. getData fetches the first page when the page becomes visible with
 * no rows, then builds a fresh PerformListAdapter over mDatas. The scroll listener appends the
 * next page to the same mDatas. deleteData removes rows and counts them in removed_num, so the
 * end-of-list threshold stays in step. The activity's title view is wired to onClick only while
 * this page is visible and has an adapter, and it switches edit mode for every loaded row.
 */
package cn.calvavo.ui.fragments.collect;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.calvavo.Contants;
import cn.calvavo.R;
import cn.calvavo.bean.PerformListInfo;
import cn.calvavo.bean.VolleyStringRequest;
import cn.calvavo.ui.activitys.BaseActivity;
import cn.calvavo.ui.activitys.CategoryDetailActivity;
import cn.calvavo.ui.adapter.PerformListAdapter;
import cn.calvavo.ui.fragments.BaseFragment;
import cn.calvavo.utils.UIUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PerformCollectFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    private ListView listView;
    private TextView mRightText;

    private View progress;

    private PerformListAdapter adapter;
    /**
     * Holds the dataset of the latest first-page response; pages added by scrolling go into mDatas
     * only.
     */
    private List<PerformListInfo.Results.Dataset> listInfo = null;

    @Override
    public void initData() {
        // The first load happens here only when the page is already visible; a page that becomes
        // visible later loads through setUserVisibleHint instead.
        if (getUserVisibleHint() && mDatas.size() == 0) {
            getData();
        }
    }

    //ListView第一次加载获取初始数据
    private void getData() {
        Map<String, String> map = new HashMap<>();
        // The uid is read from the activity's login info on each request, so the host must be a
        // BaseActivity with login info present.
        map.put("uid", ((BaseActivity) activity).mApp.getLoginInfo().results.uid);
        map.put("type", "4");
        map.put("relevance_type", "1");

        // p and page_size are the same paging fields the scroll listener sends, with page_now
        // counted from 1.
        map.put("p", "" + page_now);
        map.put("page_size", "" + page_size);

        // mDatas stays empty until the response arrives, so another visibility change in that
        // window starts a second load; each response clears it first, so rows are not doubled.
        VolleyStringRequest stringRequest = new VolleyStringRequest(Request.Method.POST, Contants.BASE_URL + "Collect/getUserCollectList", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                PerformListInfo info = new Gson().fromJson(s,PerformListInfo.class);
                listInfo = info.results.dataset;
                // Clearing the rows and resetting removed_num together restart the threshold: with
                // page_size 3 and page_now 1, the next load waits for position 2.
                mDatas.clear();
                removed_num = 0;
                if (listInfo != null){
                    mDatas.addAll(listInfo);
                }

                // A new adapter is built on each first-page response; later loads and deletes keep
                // this one and only notify it.
                adapter = new PerformListAdapter(mDatas,activity);
                listView.setAdapter(adapter);

                // The title view is shared: it acts on the page on screen, so a load that lands
                // after the user has moved on leaves it to that page (see setUserVisibleHint).
                if (getUserVisibleHint()) mRightText.setOnClickListener(PerformCollectFragment.this);
                progress.setVisibility(View.GONE);
            }
        },map);
        mQueue.add(stringRequest);
    }



    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // listView is null until initView has run; the size check keeps a page that already has
        // rows from reloading each time it is shown again.
        if (isVisibleToUser && listView != null && mDatas.size() == 0) {
            getData();
        }
        // adapter != null means a first-page response has arrived, which onClick relies on, since
        // it calls adapter.notifyDataSetChanged.
        if (isVisibleToUser && adapter != null) mRightText.setOnClickListener(this);
    }

    @Override
    public View initView(LayoutInflater inflater) {
        View view = View.inflate(activity, R.layout.fragment_collect, null);
        progress = view.findViewById(R.id.progress);
        listView = (ListView) view.findViewById(R.id.listview);
        listView.setOnScrollListener(onScrollListener);
        listView.setOnItemClickListener(this);
        // The title view belongs to the activity, not to this layout, so each page that takes it
        // replaces the previous click listener.
        mRightText = ((BaseActivity) activity).mRightText;
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getContext(), CategoryDetailActivity.class);
        // The clicked row's Dataset is read from the row view's tag rather than by position, so
        // each row view must carry its Dataset as tag.
        PerformListInfo.Results.Dataset data = (PerformListInfo.Results.Dataset) view.getTag();
        intent.putExtra("target_id", data.id);
        UIUtils.startActivity(getContext(), intent);
    }

    private int page_size = 3;
    private int page_now = 1;
    /** Rows deleted since the list was loaded: each moves the last row of a full page up one. */
    private int removed_num = 0;
    private List<PerformListInfo.Results.Dataset> mDatas = new ArrayList();
    //底部滚动条自动加载数据
    private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // The check passes only when the last visible position is the index of the last row
            // the fetched pages should hold. With page_size 3 and page_now 2 that is 5, and after
            // one deletion it is 4. A first page with fewer than page_size rows never reaches it,
            // so no further page is asked for.
            if (listView.getLastVisiblePosition() == page_size * page_now - 1 - removed_num) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    //再次加载数据
                    progress.setVisibility(View.VISIBLE);
                    // The page number goes up before the request is queued; a failed request
                    // steps it back.
                    page_now += 1;
                    Map<String, String> map = new HashMap<>();

                    map.put("p", "" + page_now);
                    map.put("page_size", "" + page_size);
                    map.put("uid", ((BaseActivity) activity).mApp.getLoginInfo().results.uid);
                    map.put("type", "4");
                    map.put("relevance_type", "1");

                    VolleyStringRequest stringResquest = new VolleyStringRequest(Request.Method.POST, Contants.BASE_URL + "Collect/getUserCollectList", new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            // Rows are appended after the earlier pages, and the adapter is
                            // notified only when the response carried a dataset.
                            PerformListInfo info = new Gson().fromJson(s, PerformListInfo.class);
                            //更新部分数据放到mDatas中，并通知adapter，listView刷新
                            List<PerformListInfo.Results.Dataset> listInfo = info.results.dataset;
                            if(listInfo != null){
                                mDatas.addAll(listInfo);
                                adapter.notifyDataSetChanged();
                            }

                            progress.setVisibility(View.GONE);
                        }
                    }, map) {
                        @Override
                        public void deliverError(VolleyError error) {
                            // Overriding deliverError lets the page number be rolled back on
                            // failure; super keeps the base delivery.
                            super.deliverError(error);
                            // The page was not fetched: the next scroll to the end asks for it again.
                            page_now--;
                            progress.setVisibility(View.GONE);
                        }
                    };
                    mQueue.add(stringResquest);
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mRightText:
                // Edit mode is held in each loaded row's isEdit flag, and the notify below redraws
                // the rows with it.
                List<PerformListInfo.Results.Dataset> listInfos = mDatas;

                // The title's text is the mode switch: the first label turns edit mode on and
                // swaps the text, and any other text turns it off.
                if ("编辑".equals(((TextView) v).getText().toString())) {
                    ((TextView) v).setText("取消");
                    if (listInfos != null) {
                        for (PerformListInfo.Results.Dataset d : listInfos) {
                            d.isEdit = true;
                        }
                    }
                } else {
                    ((TextView) v).setText("编辑");
                    if (listInfos != null) {
                        for (PerformListInfo.Results.Dataset d : listInfos) {
                            d.isEdit = false;
                        }
                    }
                }
                adapter.notifyDataSetChanged();
                break;
        }
    }


    public void deleteData(PerformListInfo.Results.Dataset data) {
        // The progress view is shown and hidden within this one call, so it does not wait for the
        // call below.
        progress.setVisibility(View.VISIBLE);
        // contains and remove go by the Dataset's equals, and only the first match is removed;
        // removed_num rises only when a row actually left the list.
        if(mDatas.contains(data)){
            mDatas.remove(data);
            removed_num++;
        }
        adapter.notifyDataSetChanged();
        // This call runs whether or not the row was in mDatas, with the same type 4 and
        // relevance_type 1 as the list request.
        UIUtils.cancleCollect(mQueue, ((BaseActivity) activity).mApp.getLoginInfo().results.uid, data.id, "4", "1");
        progress.setVisibility(View.GONE);
    }


}
