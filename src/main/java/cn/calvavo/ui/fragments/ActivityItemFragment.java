/*
 * Shows one status's activity orders as a paged list. The first page loads through getData when
 * the page is visible and the list is still empty. Later pages load from the scroll listener when
 * the user stops at the last loaded row. Each response is appended to mDatas, and every new item
 * is tagged with the numeric status. page_now is shared by both request paths, and the adapter
 * built by the first load is the one that later pages refresh. initView must run first, because
 * both request paths use status, listView and progress.
 */
package cn.calvavo.ui.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import cn.calvavo.Contants;
import cn.calvavo.R;
import cn.calvavo.bean.UserActivityOrderListInfo;
import cn.calvavo.bean.VolleyStringRequest;
import cn.calvavo.net.NetworkUtil;
import cn.calvavo.ui.activitys.BaseActivity;
import cn.calvavo.ui.adapter.UserActivityOrderListAdapter;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 活动分页碎片
 */
public class ActivityItemFragment extends BaseFragment {

    /**
     * Loading indicator; each successful response hides it, and the scroll path shows it again
     * before requesting a page.
     */
    private View progress;
    private ListView listView;

    /**
     * Holds every page loaded so far; the check for an empty list here is what decides whether a
     * first load is still needed.
     */
    private List<UserActivityOrderListInfo.Results.Dataset> mDatas = new ArrayList<>();
    private UserActivityOrderListAdapter adapter;

    /**
     * Sent as the request's "status" and parsed with Integer.parseInt into each item's flag, so it
     * must be a numeric string such as "1".
     */
    private String status;
    /**
     * Current 1-based page; it also sets how many rows the bottom check expects.
     */
    private int page_now = 1;
    /**
     * Rows per page; with page_now 2 the bottom check expects the last visible position to be 5.
     */
    private int page_size = 3;

    public ActivityItemFragment() {
    }

    /**
     * status is also kept in the arguments, from which initView takes it again when the system
     * rebuilds the fragment through the no-argument constructor (rotation, process restore).
     */
    @SuppressLint("ValidFragment")
    public ActivityItemFragment(String status) {
        this.status = status;
        Bundle args = new Bundle();
        args.putString("status", status);
        setArguments(args);
    }

    @Override
    public void initData() {
        // Runs from onActivityCreated after initView, so listView exists; only the page the user
        // is seeing fetches data here.
        if (getUserVisibleHint() && mDatas.size() == 0) {
            getData();
        }
    }

    /**
     * Loads only when the page becomes visible with an empty list, so returning to a tab that
     * already has data sends no request. Before the view exists initData loads it.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // listView is null until initView runs; that first load is then left to initData.
        if (isVisibleToUser && listView != null) {
            if (mDatas.size() == 0) {
                getData();
            }
        }
    }

    /**
     * 网络请求活动订单数据
     */
    private void getData() {
        // Offline: only a toast is shown and page_now is unchanged, so becoming visible again
        // retries page 1.
        if (!NetworkUtil.isConnect(activity)) {
            Toast.makeText(activity, "\u7f51\u7edc\u5f02\u5e38", Toast.LENGTH_SHORT).show();
        } else {
            Map<String, String> map = new HashMap<>();
            // Assumes a logged-in user; the uid comes from the app's stored login results.
            map.put("uid", ((BaseActivity) activity).mApp.getLoginInfo().results.uid);
            map.put("status", status);
            map.put("p", "" + page_now);
            map.put("page_size", "" + page_size);

            VolleyStringRequest stringRequest = new VolleyStringRequest(Request
                    .Method
                    .POST, Contants.BASE_URL + "Order/userActivityOrderList", new
                    Response.Listener<String>() {

                        @Override
                        public void onResponse(String s) {
                            // results is dereferenced directly, so only a null dataset, not a null
                            // results, reaches the else branch.
                            List<UserActivityOrderListInfo.Results.Dataset> listInfo = new Gson()
                                    .fromJson(s, UserActivityOrderListInfo.class).results
                                    .dataset;
                            if (listInfo != null) {
                                mDatas.addAll(listInfo);
                                for (UserActivityOrderListInfo.Results.Dataset info : listInfo) {
                                    // Tags the same objects already added to mDatas, so the
                                    // adapter sees the flag.
                                    info.flag = Integer.parseInt(status);
                                }
                                // The adapter is created only here; the scroll path later calls
                                // notifyDataSetChanged on this instance.
                                adapter = new UserActivityOrderListAdapter(mDatas, activity);
                                listView.setAdapter(adapter);
                            } else {
                                // An empty first page hides the list entirely.
                                listView.setVisibility(View.GONE);
                            }
                            progress.setVisibility(View.GONE);
                        }
                    }, map);
            mQueue.add(stringRequest);
        }
    }

    private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Fires only when the list is idle and its last visible row is the last row of all
            // full pages loaded so far. With page_size 3 and page_now 1 that is position 2. After
            // a page returns fewer than 3 rows, the position can no longer match, so paging stops.
            if (listView.getLastVisiblePosition() == (page_size * page_now) - 1 && scrollState
                    == AbsListView
                    .OnScrollListener.SCROLL_STATE_IDLE) {
                // 判断滚动到底部
                progress.setVisibility(View.VISIBLE);
                //翻页 (taken back if the request fails, so the same page is asked for again)
                page_now += 1;
                // Same parameters as getData, but with the page number already advanced.
                Map<String, String> map = new HashMap<>();
                map.put("p", "" + page_now);
                map.put("page_size", "" + page_size);
                map.put("uid", ((BaseActivity) activity).mApp.getLoginInfo().results.uid);
                map.put("status", status);
                VolleyStringRequest stringResquest = new VolleyStringRequest(Request.Method
                        .POST, Contants.BASE_URL + "Order/userActivityOrderList", new Response
                        .Listener<String>
                        () {
                    @Override
                    public void onResponse(String s) {
                        List<UserActivityOrderListInfo.Results.Dataset> listInfo = new Gson()
                                .fromJson(s, UserActivityOrderListInfo.class).results
                                .dataset;
                        // A null dataset adds nothing but still hides progress below; page_now
                        // stays advanced.
                        if (listInfo != null) {
                            mDatas.addAll(listInfo);
                            for (UserActivityOrderListInfo.Results.Dataset info : listInfo) {
                                info.flag = Integer.parseInt(status);
                            }
                        }
                        adapter.notifyDataSetChanged();
                        progress.setVisibility(View.GONE);
                    }
                }, map) {
                    // On failure the page number goes back, so the next idle scroll at the bottom
                    // asks for the same page again.
                    @Override
                    public void deliverError(VolleyError error) {
                        super.deliverError(error);
                        page_now -= 1;
                        progress.setVisibility(View.GONE);
                    }
                };
                mQueue.add(stringResquest);
            }

        }

        // Paging is decided only in onScrollStateChanged.
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int
                totalItemCount) {

        }
    };

    @Override
    public View initView(LayoutInflater inflater) {
        status = getArguments().getString("status");
        View view = View.inflate(activity, R.layout.fragment_mine_order_item, null);
        progress = view.findViewById(R.id.progress);
        listView = (ListView) view.findViewById(R.id.listview);
        // The listener is attached here, so paging can start only once this view exists.
        listView.setOnScrollListener(onScrollListener);
        return view;
    }
}
