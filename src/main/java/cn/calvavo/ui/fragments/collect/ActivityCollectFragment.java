/*
 * Shows the logged-in user's collected items of type 5 as a list that loads page_size rows per
 * request from Collect/getUserCollectList. The first page loads only when the page is visible and
 * the list is empty, through initData or setUserVisibleHint; its response replaces mDatas and
 * attaches a new adapter. When scrolling stops on the last row of the loaded full pages, the next
 * page is requested and appended. The host activity's shared mRightText switches an isEdit flag on
 * all rows, deleteData drops a row and cancels its collection, and tapping a row opens its detail
 * screen.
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
import cn.calvavo.bean.UserCollectActivityInfo;
import cn.calvavo.bean.VolleyStringRequest;
import cn.calvavo.ui.activitys.BaseActivity;
import cn.calvavo.ui.activitys.NewEventSupportDetailActivity;
import cn.calvavo.ui.adapter.UserCollectActivityAdapter;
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

public class ActivityCollectFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private View progress;
    private ListView listView;
    private UserCollectActivityAdapter listAdapter;
    /**
     * Rows currently shown. Its size is also the loaded flag: initData and setUserVisibleHint
     * fetch only while it is empty.
     */
    private List<UserCollectActivityInfo.Results.Dataset> mDatas=new ArrayList<UserCollectActivityInfo.Results.Dataset>();
    /**
     * The host activity's title-bar view, taken in initView. Sibling pages share it, so clicks go
     * to whichever page set its click listener last.
     */
    private TextView mRightText;
    /**
     * Rows per request. With page_now it fixes the index of the last row of the loaded full pages,
     * page_size*page_now-1, where the next load starts.
     */
    private int page_size=3;
    /**
     * 1-based page number sent as "p". The scroll listener raises it before each further request.
     */
    private int page_now=1;
    /** Rows deleted since the list was loaded: each moves the last row of a full page up one. */
    private int removed_num=0;

    @Override
    public void initData() {
        // The visibility check keeps off-screen pages from loading, and the empty check keeps a
        // loaded list from being fetched again.
        if(getUserVisibleHint()&&mDatas.size()==0) {
            getData();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // listView is null until initView has run, and the hint can arrive before that; initData
        // then does the first load instead.
        if(isVisibleToUser&&listView!=null){
            if(mDatas.size()==0)
                getData();
        }
        // Claims the shared mRightText for this page each time it is shown, but only once an
        // adapter exists, because onClick refreshes listAdapter.
        if(isVisibleToUser&&listAdapter!=null) mRightText.setOnClickListener(this);
    }

    private void getData(){

        Map<String, String> map = new HashMap<String, String>();
        // The uid comes from the login info in the host BaseActivity's mApp. Type 5 and
        // relevance_type 1 are the same values deleteData passes to cancleCollect.
        map.put("uid", ((BaseActivity)activity).mApp.getLoginInfo().results.uid);
        map.put("type", 5 + "");
        map.put("relevance_type", "1");
        map.put("p", page_now+"");
        map.put("page_size", page_size+"");
        VolleyStringRequest stringRequest = new VolleyStringRequest(Request.Method.POST, Contants.BASE_URL + "Collect/getUserCollectList", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                UserCollectActivityInfo webBean = new Gson().fromJson(s, UserCollectActivityInfo.class);
                List<UserCollectActivityInfo.Results.Dataset> listInfo = webBean.results.dataset;
                // Emptied when the response arrives, so a second load started before it (the
                // page shown again) does not add the rows twice.
                mDatas.clear();
                // A fresh list has no deletions, so the offset used by the scroll trigger starts
                // again at zero.
                removed_num=0;
                if(listInfo!=null) {
                    mDatas.addAll(listInfo);
                }
                // A new adapter over mDatas is built even when the response has no dataset, so
                // 编辑 always has one to refresh.
                listAdapter = new UserCollectActivityAdapter(mDatas,activity);
                listView.setAdapter(listAdapter);


                // mRightText belongs to the host activity and is shared: it acts on the page on
                // screen, so a response that lands after the user has moved on leaves it alone.
                if(getUserVisibleHint()) mRightText.setOnClickListener(ActivityCollectFragment.this);
                // Hides the loading view once the first page is in place.
                progress.setVisibility(View.GONE);
            }
        },map);
        mQueue.add(stringRequest);

    }

    @Override
    public View initView(LayoutInflater inflater) {
        View view=View.inflate(activity, R.layout.fragment_collect,null);
        progress=view.findViewById(R.id.progress);
        listView=(ListView)view.findViewById(R.id.listview);
        // Only a reference is taken here; this page becomes its listener later, from
        // setUserVisibleHint or a load's response.
        mRightText=((BaseActivity)activity).mRightText;
        // The scroll listener drives paging and the item listener opens details.
        listView.setOnScrollListener(onScrollListener);
        listView.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Only mRightText is given this listener in this class, so its id is the one case handled.
        switch (v.getId()){
            case R.id.mRightText:
                // listInfos is mDatas itself, so the flags land on the row objects the adapter was
                // given.
                List<UserCollectActivityInfo.Results.Dataset> listInfos=mDatas;
                // The button's current label is the edit state. One label sets isEdit on every
                // row of this page and the other clears it, and the label flips on each click.
                if("编辑".equals(((TextView)v).getText().toString())){
                    ((TextView)v).setText("取消");
                    for(UserCollectActivityInfo.Results.Dataset data:listInfos){
                        data.isEdit=true;
                    }
                }else{
                    ((TextView)v).setText("编辑");
                    for(UserCollectActivityInfo.Results.Dataset data:listInfos){
                        data.isEdit=false;
                    }
                }
                // listAdapter is set here because mRightText gets this listener only after an
                // adapter has been built.
                listAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped row's tag is cast to a Dataset, so every row view from the adapter must carry
        // its Dataset as tag; its activity_id goes to the detail screen as the "activity_id"
        // extra.
        Intent intent=new Intent(activity, NewEventSupportDetailActivity.class);
        intent.putExtra("activity_id",((UserCollectActivityInfo.Results.Dataset)view.getTag()).activity_id);
        UIUtils.startActivity(activity,intent);
    }

    /**
     * Removes the row, refreshes the list and asks the server to cancel the collection with the
     * type "5" and relevance "1" used for loading. listAdapter must exist, so a load has to have
     * finished first.
     */
    public void deleteData(UserCollectActivityInfo.Results.Dataset data){
        if(mDatas.contains(data)){
            mDatas.remove(data);
            // Example with page_size 3 on page 1: the load point is 3*1-1-0 = 2; after one delete
            // the rows move up and it becomes 3*1-1-1 = 1, still the last row.
            removed_num++;
        }
        listAdapter.notifyDataSetChanged();
        UIUtils.cancleCollect(mQueue, ((BaseActivity) activity).mApp.getLoginInfo().results.uid,data.activity_id,"5","1");
    }

    private AbsListView.OnScrollListener onScrollListener=new AbsListView.OnScrollListener(){

        // Loads the next page only when scrolling stops (SCROLL_STATE_IDLE) with the last visible
        // row at page_size*page_now-1-removed_num. After page 2 with no deletes that is 3*2-1 = 5.
        // A page that comes back with fewer than page_size rows stops paging: page 2 with 2 rows
        // leaves the last index at 4 against a target of 5.
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            //如果是自动加载,可以在这里放置异步加载数据的代码
            if(listView.getLastVisiblePosition() == (page_size* page_now-1-removed_num)){
                if(scrollState==SCROLL_STATE_IDLE){
                    progress.setVisibility(View.VISIBLE);
                    // Raised before the request is built, so "p" names the following page.
                    page_now++;
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("uid", ((BaseActivity)activity).mApp.getLoginInfo().results.uid);
                    map.put("type", 5 + "");
                    map.put("relevance_type", "1");
                    map.put("p", page_now+"");
                    map.put("page_size", page_size+"");
                    VolleyStringRequest stringResquest = new VolleyStringRequest(Request.Method.POST, Contants.BASE_URL + "Collect/getUserCollectList", new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            UserCollectActivityInfo webBean = new Gson().fromJson(s, UserCollectActivityInfo.class);
                            List<UserCollectActivityInfo.Results.Dataset> listInfo = webBean.results.dataset;
                            if(listInfo!=null) {
                                // Appends instead of replacing as getData does. removed_num is
                                // kept because deleted rows still shift later positions.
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
