/*
 * Shows a paged list of tail-ticket performances, three to a page, from PERFORM_LIST with
 * is_tail_ticket set to 1. The first page comes from initData or setUserVisibleHint when the tab
 * is visible and mDatas is empty. Its reply replaces the rows and installs a new HotTicketAdapter.
 * The scroll listener fetches later pages when scrolling stops on the last loaded row and appends
 * them through the same adapter. Tapping a row opens CategoryDetailActivity for that row's
 * performance.
 */
package cn.calvavo.ui.fragments.qiangticket;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.calvavo.Contants;
import cn.calvavo.R;
import cn.calvavo.bean.PerformListInfo;
import cn.calvavo.bean.VolleyStringRequest;
import cn.calvavo.ui.activitys.CategoryDetailActivity;
import cn.calvavo.ui.adapter.HotTicketAdapter;
import cn.calvavo.ui.fragments.BaseFragment;
import cn.calvavo.utils.UIUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description:尾票
 */
public class WeiTicketFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private ListView listView;
    private View progress;
    private HotTicketAdapter adapter;
    /**
     * Rows per page; with page_now it marks the row position that triggers the next request.
     */
    private int page_size = 3;
    /**
     * Page number of the last request, starting at 1.
     */
    private int page_now = 1;
    /**
     * Rows shown so far, shared by the first-page and scroll paths; empty means the first page has
     * not yet arrived.
     */
    private List<PerformListInfo.Results.Dataset> mDatas = new ArrayList<>();

    @Override
    public void initData() {
        // Sends nothing for a hidden tab; setUserVisibleHint handles the tab once it is shown.
        if (getUserVisibleHint() && mDatas.size() == 0) {
            getData();
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && listView != null){
            // Loads the first page only when the tab is shown and nothing is loaded yet; before
            // the view exists initData loads it.
            if (mDatas.size()==0){
                getData();
            }
        }
    }

    private void getData() {
        Map<String,String> map = new HashMap<String, String>();
        // Limits the list to tail tickets; the scroll path sends the same flag so later pages
        // match.
        map.put("is_tail_ticket","1");
        map.put("p",page_now+"");
        map.put("page_size",page_size+"");
        VolleyStringRequest stringRequest = new VolleyStringRequest(Request.Method.POST,
                Contants.PERFORM_LIST,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Gson gson = new Gson();
                        PerformListInfo performListInfo = gson.fromJson(s, PerformListInfo.class);
                        List<PerformListInfo.Results.Dataset> listInfo = performListInfo.results.dataset;
                        if (listInfo != null){
                            // Cleared first: the tab shown again before this reply asks for page 1
                            // once more, and its rows must not be added twice.
                            mDatas.clear();
                            mDatas.addAll(listInfo);
                            // A new adapter per first-page reply; later pages call
                            // notifyDataSetChanged on it, so it must be set before their replies
                            // arrive.
                            adapter = new HotTicketAdapter(mDatas,activity);
                            listView.setAdapter(adapter);
                        }
                        // The spinner is hidden whether or not the reply carried rows.
                        progress.setVisibility(View.GONE);
                    }
                },
                map);
        mQueue.add(stringRequest);
    }

    @Override
    public View initView(LayoutInflater inflater) {
        // Reuses the same layout as the rare-ticket list, so the same progress and listview ids
        // are looked up.
        View view = inflater.inflate(R.layout.fragment_cool_ticket,null);
        progress = view.findViewById(R.id.progress);
        listView = (ListView) view.findViewById(R.id.listview);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(onScrollListener);

        return view;
    }

    private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // With page_size 3, the trigger positions are 2, then 5, then 8 as pages load. A short
            // final page never reaches the next trigger, so requests stop there.
            if (listView.getLastVisiblePosition() == page_size*page_now-1){
                // Waiting for the idle state gives one request per stop rather than one per scroll
                // event.
                if (scrollState == SCROLL_STATE_IDLE){
                    // Shown while this request is pending and hidden in its reply handler.
                    progress.setVisibility(View.VISIBLE);
                    // Raised before the request so p names the page being fetched, e.g. 2 on the
                    // first scroll load.
                    page_now++;
                    // 加载下一页
                    Map<String,String> map = new HashMap<String, String>();
                    map.put("is_tail_ticket","1");
                    map.put("p",page_now+"");
                    map.put("page_size",page_size+"");
                    VolleyStringRequest stringResquest = new VolleyStringRequest(Request.Method.POST,
                            Contants.PERFORM_LIST,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String s) {
                                    Gson gson = new Gson();
                                    PerformListInfo performListInfo = gson.fromJson(s, PerformListInfo.class);
                                    PerformListInfo.Results results = performListInfo.results;
                                    List<PerformListInfo.Results.Dataset> listInfo = results.dataset;
                                    if (listInfo != null){
                                        // Appended after the existing rows; unlike the first-page
                                        // reply, nothing is cleared here.
                                        mDatas.addAll(listInfo);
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

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(activity,CategoryDetailActivity.class);
        // The tapped row view's tag must be a Dataset or the cast throws; its id is sent on as
        // target_id.
        PerformListInfo.Results.Dataset dataset = (PerformListInfo.Results.Dataset) view.getTag();
        intent.putExtra("target_id",dataset.id);
        UIUtils.startActivity(activity,intent);
    }
}
