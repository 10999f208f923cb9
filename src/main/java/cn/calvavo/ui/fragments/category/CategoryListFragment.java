/*
 * Lists the performances of one category type, three per page, and loads them lazily. initData
 * looks up the city id from the location text of HomeActivity's CategoryFragment and loads page 1
 * if the tab is visible and empty; otherwise setUserVisibleHint loads it later. getData stores the
 * time-range and order filters, restarts at page 1 and replaces the list on response. The scroll
 * listener appends the following pages with the same filters and city id. Tapping a row opens
 * CategoryDetailActivity with the row's id as target_id.
 */
package cn.calvavo.ui.fragments.category;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import cn.calvavo.Contants;
import cn.calvavo.R;
import cn.calvavo.bean.ClassifyNumInfo;
import cn.calvavo.bean.PerformListInfo;
import cn.calvavo.bean.VolleyStringRequest;
import cn.calvavo.ui.activitys.CategoryDetailActivity;
import cn.calvavo.ui.activitys.HomeActivity;
import cn.calvavo.ui.adapter.PerformListAdapter;
import cn.calvavo.ui.fragments.BaseFragment;
import cn.calvavo.ui.fragments.CategoryFragment;
import cn.calvavo.utils.UIUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 根据分类Id去查找数据
 */
public class CategoryListFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    /**
     * The filters start empty and are saved by getData, so scroll pages and visibility reloads
     * reuse the last ones. city_id stays empty until the city lookup answers.
     */
    private String typeId,perfor_range_sign="",order_type="",city_id="";
    private ProgressBar progress;
    private ListView listView;
    /**
     * With page_size 3, the scroll trigger rows are 2, 5, 8 and so on; page_now is the page last
     * requested.
     */
    private int page_size=3,page_now=1;
    private List<PerformListInfo.Results.Dataset> mDatas=new ArrayList<>();
    /**
     * Replaced by each getData response; the scroll listener calls notifyDataSetChanged on
     * whichever instance is current.
     */
    public PerformListAdapter adapter;
    public CategoryListFragment() {
    }
    /**
     * typeId lives only in this field, not in the arguments, so an instance rebuilt through the
     * no-argument constructor has a null typeId.
     */
    @SuppressLint("ValidFragment")
    public CategoryListFragment(String typeId){
        this.typeId=typeId;
    }

    @Override
    public void initData() {
        // The city lookup and the list request below are queued together. getData reads city_id
        // when it is called, so this first page uses the value city_id had before the lookup
        // response, which is empty on a new fragment.
        Map<String,String> map=new HashMap<>();//根据城市名称获取城市ID
        if(((CategoryFragment)((HomeActivity)activity).categoryFragment).locationText.getText().toString()!=null){
            map.put("city_name",((CategoryFragment)((HomeActivity)activity).categoryFragment).locationText.getText().toString());
        }
        VolleyStringRequest stringRequest=new VolleyStringRequest(Request.Method.POST,Contants.BASE_URL+"User/getCityId", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Gson gson=new Gson();
                ClassifyNumInfo response=gson.fromJson(s,ClassifyNumInfo.class);
                city_id=response.results;
            }
        },map);
        mQueue.add(stringRequest);
        // Skips loading when the tab is off screen or rows already exist.
        if(getUserVisibleHint()&&mDatas.size()==0) {
            getData(perfor_range_sign, order_type);
        }
    }

    //获取数据
    public void getData(String perfor_range_sign,String order_type) {
        this.perfor_range_sign=perfor_range_sign;
        this.order_type=order_type;
        // The list starts again from page 1.
        page_now=1;
        //参数存放
        Map<String,String> map=new HashMap<>();
        // Because page_now was just reset to 1, p and page_size here always ask for the first
        // three rows.
        map.put("p",""+page_now);
        map.put("page_size",""+page_size);
        // 项目类型id
        map.put("perform_type_id",typeId);
        // 演出时间范围
        map.put("perfor_range_sign",perfor_range_sign);
        // 排序方式
        map.put("order_type",order_type);
        //城市ID
        map.put("city_id",city_id);
        VolleyStringRequest stringResquest=new VolleyStringRequest(Request.Method.POST, Contants.BASE_URL+"Perform/getPerformList", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // Old rows are cleared when the response arrives, not when the request goes out,
                // so they stay visible while page 1 loads.
                mDatas.clear();
                Gson gson=new Gson();
                PerformListInfo categoryInfo= gson.fromJson(s,PerformListInfo.class);
                PerformListInfo.Results results= categoryInfo.results;
                // A null dataset leaves the list empty but still installs the adapter and hides
                // progress.
                List<PerformListInfo.Results.Dataset> listInfo= results.dataset;
                if(listInfo!=null) {
                    mDatas.addAll(listInfo);
                }
                adapter=new PerformListAdapter(mDatas,activity);
                listView.setAdapter(adapter);
                // getData never shows progress itself; only the scroll path sets it visible.
                progress.setVisibility(View.GONE);
            }
        },map);
        mQueue.add(stringResquest);
    }

        @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
             super.setUserVisibleHint(isVisibleToUser);
            // Loads only when the tab becomes visible with an empty list, using the last stored
            // filters; before the view exists initData loads it.
            if(isVisibleToUser&&listView!=null){
                if(mDatas.size()==0) {
                    getData(perfor_range_sign, order_type);
                }
            }
    }

    @Override
    public View initView(LayoutInflater inflater) {
        View view=inflater.inflate(R.layout.fragment_category_list,null);
        progress= view.findViewById(R.id.progress);
        listView=view.findViewById(R.id.listview);
        listView.setOnScrollListener(onScrollListener);
        listView.setOnItemClickListener(this);
        return view;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent it=new Intent(getContext(),CategoryDetailActivity.class);
        // The clicked row's view tag is read as a Dataset, so the adapter's rows must carry one.
        it.putExtra("target_id",((PerformListInfo.Results.Dataset)view.getTag()).id);
        UIUtils.startActivity(getContext(),it);
    }



    /**
     * 获得更多数据
     */
    private AbsListView.OnScrollListener onScrollListener=new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Requests the next page only when scrolling stops on the last row of a full page
            // (page_size*page_now-1). A short page stops further loading. Progress stays visible
            // until the response; a failed request hides it and takes page_now back, so the same
            // page is asked for again.
            if(listView.getLastVisiblePosition()==page_size*page_now-1&& scrollState== AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
                progress.setVisibility(View.VISIBLE);
                page_now=page_now+1;
                //参数存放
                Map<String,String> map=new HashMap<>();
                map.put("p",""+page_now);
                map.put("page_size",""+page_size);
                // 项目类型id
                map.put("perform_type_id",typeId);
                // 演出时间范围
                map.put("perfor_range_sign",perfor_range_sign);
                // 排序方式
                map.put("order_type",order_type);
                //城市ID
                map.put("city_id",city_id);
                // Later pages go to Contants.PERFORM_LIST, while getData builds its URL from
                // BASE_URL plus Perform/getPerformList.
                VolleyStringRequest stringResquest=new VolleyStringRequest(Request.Method.POST, Contants.PERFORM_LIST, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Gson gson=new Gson();
                        PerformListInfo categoryInfo= gson.fromJson(s,PerformListInfo.class);
                        PerformListInfo.Results results= categoryInfo.results;
                        List<PerformListInfo.Results.Dataset> listInfo= results.dataset;
                        if(listInfo!=null){
                            mDatas.addAll(listInfo);
                            // Rows are appended to the list that the current adapter shows, so
                            // earlier pages stay in place.
                            adapter.notifyDataSetChanged();
                        }
                        progress.setVisibility(View.GONE);
                    }
                }, map){
                    @Override
                    public void deliverError(VolleyError error) {
                        super.deliverError(error);
                        page_now=page_now-1;
                        progress.setVisibility(View.GONE);
                    }
                };
                mQueue.add(stringResquest);
            }
        }
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) { }
    };
}
