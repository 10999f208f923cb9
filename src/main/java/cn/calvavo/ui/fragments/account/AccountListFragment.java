/*
 * Shows one type of the wallet user's income and expense records as a list loaded five rows per
 * page. getData fetches page 1 by POST to Account/getUserIncomeExpensesList with the
 * WalletActivity uid, the type, p and page_size, then appends the rows and builds the adapter. The
 * scroll listener asks for later pages the same way and appends them to the same list. mDatas,
 * adapter and page_now are shared between the two paths, so a later page relies on the adapter
 * from the first response. Both paths use views set in initView.
 */
package cn.calvavo.ui.fragments.account;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import cn.calvavo.Contants;
import cn.calvavo.R;
import cn.calvavo.bean.UserIncomeExpensesListInfo;
import cn.calvavo.bean.VolleyStringRequest;
import cn.calvavo.ui.activitys.WalletActivity;
import cn.calvavo.ui.adapter.UserIncomeExpensesListAdapter;
import cn.calvavo.ui.fragments.BaseFragment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccountListFragment extends BaseFragment {
    private ListView listView;
    private View progress;
    private String type;
    /**
     * Holds every page received so far; nothing here clears it, so each response only appends.
     */
    private List<UserIncomeExpensesListInfo.Results.Dataset> mDatas= new ArrayList<>();
    private UserIncomeExpensesListAdapter adapter;
    /**
     * page_now is the 1-based page last requested and is sent as p. page_size is sent with it and
     * also sets the scroll trigger row.
     */
    private int page_size=5,page_now=1;

    /**
     * Used when the system recreates the fragment; type then comes back from the arguments in
     * initView.
     */
    public AccountListFragment() {
    }

    /**
     * type is also kept in the arguments, from which initView takes it again when the system
     * rebuilds the fragment through the no-argument constructor (rotation, process restore).
     */
    @SuppressLint("ValidFragment")
    public AccountListFragment(String type) {
        this.type=type;
        Bundle args=new Bundle();
        args.putString("type",type);
        setArguments(args);
    }


    @Override
    public void initData() {
        getData();
    }


    private void getData() {
        // Progress is shown before the request and hidden only in the success listener.
        progress.setVisibility(View.VISIBLE);
        //参数存放
        Map<String,String> map=new HashMap<>();
        map.put("uid",((WalletActivity)activity).uid);
        map.put("type",type);
        map.put("p",""+page_now);
        map.put("page_size",""+page_size);
        VolleyStringRequest stringRequest=new VolleyStringRequest(Request.Method.POST, Contants.BASE_URL+"Account/getUserIncomeExpensesList", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Gson gson=new Gson();
                UserIncomeExpensesListInfo accountListInfo= gson.fromJson(s,UserIncomeExpensesListInfo.class);
                List<UserIncomeExpensesListInfo.Results.Dataset> listInfo= accountListInfo.results.dataset;
                // A null dataset appends nothing, yet the adapter is still built and progress
                // hidden, so an empty list shows.
                if(listInfo!=null) {
                    mDatas.addAll(listInfo);
                }
                // A fresh adapter is built over the shared mDatas each time; the scroll listener
                // later calls notifyDataSetChanged on this instance.
                adapter=new UserIncomeExpensesListAdapter(mDatas,activity,type);
                listView.setAdapter(adapter);
                progress.setVisibility(View.GONE);
            }
        },map);
        mQueue.add(stringRequest);
    }


    @Override
    public View initView(LayoutInflater inflater) {
        // Overrides the constructor value with the saved argument, so both ways of building the
        // fragment end with the same type.
        type=getArguments().getString("type");
        View view=inflater.inflate(R.layout.fragment_account_list,null);
        progress=view.findViewById(R.id.progress);
        listView=view.findViewById(R.id.listview);
        listView.setOnScrollListener(onScrollListener);
        return view;
    }

    /**
     * 获得更多数据
     */
    private AbsListView.OnScrollListener onScrollListener=new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Loads the next page only when scrolling stops on the last row of a full page, at
            // page_size*page_now-1: 4 after page 1, 9 after page 2. A short page never matches, so
            // loading stops there. page_now advances before the response arrives, and goes back
            // if the request fails, so the same page is asked for again.
            if(listView.getLastVisiblePosition()==page_size*page_now-1&& scrollState== AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
                page_now=page_now+1;
                Map<String,String> map=new HashMap<>();
                map.put("uid",((WalletActivity)activity).uid);
                map.put("type",type);
                map.put("p",""+page_now);
                map.put("page_size",""+page_size);
                VolleyStringRequest stringResquest=new VolleyStringRequest(Request.Method.POST, Contants.BASE_URL+"Account/getUserIncomeExpensesList", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Gson gson=new Gson();
                        UserIncomeExpensesListInfo accountListInfo= gson.fromJson(s,UserIncomeExpensesListInfo.class);
                        List<UserIncomeExpensesListInfo.Results.Dataset> listInfo= accountListInfo.results.dataset;
                        if(listInfo!=null){
                            mDatas.addAll(listInfo);
                            // Refreshes only when rows came back. The adapter must already exist,
                            // which holds once getData's response has set it.
                            adapter.notifyDataSetChanged();
                        }
                    }
                }, map){
                    @Override
                    public void deliverError(VolleyError error) {
                        super.deliverError(error);
                        page_now=page_now-1;
                    }
                };
                mQueue.add(stringResquest);
            }
        }
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    };



}
