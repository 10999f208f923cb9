/*
 * Fetches one page of performances for the id in mId and shows them in a MyListView. The
 * constructor's type chooses the endpoint: 1 asks Perform/getPerformList, any other value
 * Perform/getOverPerformList. type, mId and mIdKey go into the saved state and come back in
 * onCreate. initData then sends one POST with p=1, page_size=3 and mIdKey=mId. Tapping a row opens
 * CategoryDetailActivity with the row's id as target_id.
 */
package cn.calvavo.ui.fragments.souacter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import cn.calvavo.Contants;
import cn.calvavo.R;
import cn.calvavo.bean.PerformListInfo;
import cn.calvavo.bean.VolleyStringRequest;
import cn.calvavo.ui.activitys.CategoryDetailActivity;
import cn.calvavo.ui.adapter.PerformListAdapter;
import cn.calvavo.ui.fragments.BaseFragment;
import cn.calvavo.ui.view.MyListView;
import cn.calvavo.utils.UIUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the performances for one musician or venue, three at a time, with no further paging.
 */
public class PerformFragment extends BaseFragment implements AdapterView.OnItemClickListener{

    /**
     * Used when the framework recreates the fragment; type stays 0 until onCreate restores it.
     */
    public PerformFragment(){

    }

    /**
     * When the framework recreates a fragment it uses the no-arg constructor; type, mId and mIdKey
     * then come back from the saved state in onCreate.
     */
    @SuppressLint("ValidFragment")
    public PerformFragment(int type){
        this.type = type;
    }

    private MyListView listView;
    public String mId;
    // The parameter mId is sent as: "venues_id" when it is a venue's id
    public String mIdKey = "musician_id";
    public PerformListAdapter adapter;
    private int type;
    private int page_size = 3;
    private int page_now = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // mIdKey is restored as well, so a fragment set up with "venues_id" keeps sending that
            // key after recreation.
            type = savedInstanceState.getInt("type");
            mId = savedInstanceState.getString("mId");
            mIdKey = savedInstanceState.getString("mIdKey");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("type", type);
        outState.putString("mId", mId);
        outState.putString("mIdKey", mIdKey);
    }

    @Override
    public void initData() {
        String performUrl;
        // Any type other than 1, including the 0 left by the no-arg constructor without saved
        // state, picks getOverPerformList.
        if(type == 1){
            performUrl = Contants.BASE_URL + "Perform/getPerformList";
        }else{
            performUrl = Contants.BASE_URL + "Perform/getOverPerformList";
        }
        Map<String,String> map = new HashMap<>();
        map.put("p",""+page_now);
        map.put("page_size",""+page_size);
        // mId is public and must be set by the caller before initData runs. Otherwise the
        // id value is null.
        map.put(mIdKey,mId);
        VolleyStringRequest stringResquest = new VolleyStringRequest(Request.Method.POST, performUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        PerformListInfo.Results results = new Gson().fromJson(s, PerformListInfo.class).results;
                        List<PerformListInfo.Results.Dataset> listInfo = results.dataset;
                        // A null dataset leaves the list without a new adapter; otherwise each
                        // response builds a fresh adapter on its own list.
                        if(listInfo != null){
                            adapter = new PerformListAdapter(listInfo,activity);
                            listView.setAdapter(adapter);
                        }
                    }
                },map);
        mQueue.add(stringResquest);
    }

    @Override
    public View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_actor_list,null);
        listView = (MyListView) view.findViewById(R.id.listview);
        listView.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getContext(), CategoryDetailActivity.class);
        // The cast expects the clicked row view's tag to be that row's Dataset.
        intent.putExtra("target_id",((PerformListInfo.Results.Dataset)view.getTag()).id);
        UIUtils.startActivity(getContext(),intent);

    }

}
