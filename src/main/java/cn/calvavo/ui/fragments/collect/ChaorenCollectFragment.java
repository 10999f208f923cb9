/*
 * Lists the logged-in user's collected entries of type 3, fetched from Collect/getUserCollectList
 * page_size rows at a time. initData and setUserVisibleHint start the first load only while the
 * page is visible and mDatas is empty; that response refills mDatas and attaches a fresh
 * TrendsetterListAdapter. The scroll listener fetches and appends the next page when scrolling
 * stops on the last row of the loaded full pages. The host's shared mRightText flips isEdit on
 * every row, deleteData removes a row and cancels its collection on the server, and a row tap
 * opens ChaorenDetailActivity.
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
import cn.calvavo.bean.TrendsetterListInfo;
import cn.calvavo.bean.VolleyStringRequest;
import cn.calvavo.ui.activitys.BaseActivity;
import cn.calvavo.ui.activitys.ChaorenDetailActivity;
import cn.calvavo.ui.adapter.TrendsetterListAdapter;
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

public class ChaorenCollectFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    private ListView listView;
    private TrendsetterListAdapter listAdapter;
    /**
     * Rows per request. page_size*page_now-1 is the index of the last row of the loaded full
     * pages, where the next load starts.
     */
    private int page_size=3;
    /**
     * 1-based page number sent as "p". Only the scroll listener changes it.
     */
    private int page_now=1;
    /** Rows deleted since the list was loaded: each moves the last row of a full page up one. */
    private int removed_num=0;
    /**
     * Rows on screen. An empty list is what lets initData and setUserVisibleHint start a load.
     */
    private List<TrendsetterListInfo.Results.Dataset> mDatas=new ArrayList<TrendsetterListInfo.Results.Dataset>();
    /**
     * Title-bar view owned by the host BaseActivity and shared with sibling pages; its clicks
     * reach whichever page registered last.
     */
    private TextView mRightText;
    /**
     * Loading view, shown by the scroll load and hidden when any request answers.
     */
    private View progress;

    @Override
    public void initData() {
        // Skips loading while off screen or when rows are already held.
        if(getUserVisibleHint()&&mDatas.size()==0) {
            getData();
        }
    }

    private void getData(){

        Map<String, String> map = new HashMap<String, String>();
        // uid from the host's login info. Type 3 and relevance_type 1 match what deleteData sends
        // to cancleCollect.
        map.put("uid", ((BaseActivity)activity).mApp.getLoginInfo().results.uid);
        map.put("type", 3 + "");
        map.put("relevance_type", "1");
        map.put("p", page_now+"");
        map.put("page_size", page_size+"");
        VolleyStringRequest stringRequest = new VolleyStringRequest(Request.Method.POST, Contants.BASE_URL + "Collect/getUserCollectList", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                TrendsetterListInfo webBean = new Gson().fromJson(s, TrendsetterListInfo.class);
                List<TrendsetterListInfo.Results.Dataset> listInfo = webBean.results.dataset;
                // The list is emptied when the response arrives, so a second load started before
                // it (the page shown again) rebuilds the rows from page page_now instead of adding
                // them twice.
                mDatas.clear();
                // No deletions exist in a freshly loaded list, so the scroll trigger's offset goes
                // back to zero.
                removed_num=0;
                if(listInfo!=null) {
                    mDatas.addAll(listInfo);
                }
                // Built even when the response has no dataset, so 编辑 always has an adapter.
                listAdapter = new TrendsetterListAdapter(mDatas,activity);
                listView.setAdapter(listAdapter);


                // The button is shared through BaseActivity: it acts on the page on screen, so a
                // response that lands after the user has moved on leaves it to that page.
                if(getUserVisibleHint()) mRightText.setOnClickListener(ChaorenCollectFragment.this);
                progress.setVisibility(View.GONE);
            }
        },map);
        mQueue.add(stringRequest);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can come before initView has set listView; in that case initData makes the
        // first load.
        if(isVisibleToUser&&listView!=null){
            if(mDatas.size()==0)
                getData();
        }
        // Each time this page is shown it takes over mRightText, but only after an adapter exists,
        // because onClick calls listAdapter.
        if(isVisibleToUser&&listAdapter!=null) mRightText.setOnClickListener(this);
    }

    @Override
    public View initView(LayoutInflater inflater) {
        View view=View.inflate(activity,R.layout.fragment_collect,null);
        progress=view.findViewById(R.id.progress);
        listView=(ListView)view.findViewById(R.id.listview);
        listView.setOnScrollListener(onScrollListener);
        listView.setOnItemClickListener(this);
        // Only a reference is kept; it gets this page as click listener from setUserVisibleHint or
        // getData's response.
        mRightText=((BaseActivity)activity).mRightText;
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent=new Intent(activity,ChaorenDetailActivity.class);
        // The row view's tag is cast to a Dataset, so the adapter must tag every row with its
        // Dataset; its id is passed on as the "id" extra.
        intent.putExtra("id",((TrendsetterListInfo.Results.Dataset)view.getTag()).id);
        UIUtils.startActivity(activity,intent);
    }

    /**
     * Drops a row from the list, refreshes the view and sends the cancel call with type "3" and
     * relevance "1", as used for loading. listAdapter must already exist.
     */
    public void deleteData(TrendsetterListInfo.Results.Dataset data){
        if(mDatas.contains(data)){
            mDatas.remove(data);
            // With page_size 3 on page 1 the load point is 3*1-1-0 = 2; one delete moves it to
            // 3*1-1-1 = 1, the new last row.
            removed_num++;
        }
        listAdapter.notifyDataSetChanged();
        UIUtils.cancleCollect(mQueue, ((BaseActivity) activity).mApp.getLoginInfo().results.uid,data.id,"3","1");
    }

    @Override
    public void onClick(View v) {
        // Only mRightText gets this listener here, so it is the one id handled.
        switch (v.getId()){
            case R.id.mRightText:
                // Same list object as mDatas, so the isEdit flags are set on the rows the adapter
                // holds.
                List<TrendsetterListInfo.Results.Dataset> listInfos=mDatas;
                // The label text decides the direction: one label turns edit mode on for every
                // row of this page, and the other turns it off.
                if("编辑".equals(((TextView)v).getText().toString())){
                    ((TextView)v).setText("取消");
                    for(TrendsetterListInfo.Results.Dataset data:listInfos){
                        data.isEdit=true;
                    }
                }else{
                    ((TextView)v).setText("编辑");
                    for(TrendsetterListInfo.Results.Dataset data:listInfos){
                        data.isEdit=false;
                    }
                }
                // Safe to call here only because the listener is attached after an adapter is
                // built.
                listAdapter.notifyDataSetChanged();
                break;
        }
    }

    private AbsListView.OnScrollListener onScrollListener=new AbsListView.OnScrollListener(){

        // Fires a next-page load only when scrolling settles to idle with the last visible row at
        // page_size*page_now-1-removed_num. On page 2 with one delete that is 3*2-1-1 = 4. A short
        // page ends paging: if page 2 brings 2 rows and none are deleted, the last index is 4
        // against a target of 5.
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            //如果是自动加载,可以在这里放置异步加载数据的代码
            if(listView.getLastVisiblePosition() == (page_size* page_now-1-removed_num)){
                if(scrollState==SCROLL_STATE_IDLE){
                    progress.setVisibility(View.VISIBLE);
                    // Incremented before the request so "p" asks for the page after the ones
                    // loaded.
                    page_now++;
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("uid", ((BaseActivity)activity).mApp.getLoginInfo().results.uid);
                    map.put("type", 3 + "");
                    map.put("relevance_type", "1");
                    map.put("p", page_now+"");
                    map.put("page_size", page_size+"");
                    VolleyStringRequest stringResquest = new VolleyStringRequest(Request.Method.POST, Contants.BASE_URL + "Collect/getUserCollectList", new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            TrendsetterListInfo webBean = new Gson().fromJson(s, TrendsetterListInfo.class);
                            TrendsetterListInfo.Results result=webBean.results;
                            List<TrendsetterListInfo.Results.Dataset> listInfo = result.dataset;
                            if(listInfo!=null) {
                                // Added after the existing rows; removed_num stays as it is
                                // because earlier deletions still shift the positions.
                                mDatas.addAll(listInfo);
                                listAdapter.notifyDataSetChanged();
                            }

                            progress.setVisibility(View.GONE);
                        }
                    },map) {
                        @Override
                        public void deliverError(VolleyError error) {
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
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
        }

    };
}
