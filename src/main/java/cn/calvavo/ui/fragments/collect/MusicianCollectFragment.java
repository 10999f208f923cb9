/*
 * Shows the logged-in user's collected entries of type 1 in a list paged page_size (10) rows at a
 * time from Collect/getUserCollectList. While the page is visible and mDatas is empty, initData or
 * setUserVisibleHint loads the first page, whose response refills mDatas and attaches a new
 * MusicianListAdapter. When scrolling halts on the last row of the loaded full pages, the
 * following page is requested and appended. The host's shared mRightText toggles isEdit on all
 * rows, deleteData removes a row and cancels its collection, and a row tap opens
 * ActorIndexActivity.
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
import cn.calvavo.bean.MusicianListInfo;
import cn.calvavo.bean.VolleyStringRequest;
import cn.calvavo.ui.activitys.ActorIndexActivity;
import cn.calvavo.ui.activitys.BaseActivity;
import cn.calvavo.ui.adapter.MusicianListAdapter;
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

public class MusicianCollectFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    private ListView listView;
    private MusicianListAdapter adapter;
    /**
     * Ten rows per request. The next load starts at index page_size*page_now-1, so at 9 on page 1.
     */
    private int page_size=10;
    /**
     * 1-based page number sent as "p"; only the scroll listener moves it.
     */
    private int page_now=1;
    /** Rows deleted since the list was loaded: each moves the last row of a full page up one. */
    private int removed_num=0;
    /**
     * Rows shown. Its being empty is the signal that initData and setUserVisibleHint should load.
     */
    private List<MusicianListInfo.Results.Dataset> mDatas=new ArrayList<MusicianListInfo.Results.Dataset>();
    /**
     * Loading view: the scroll load shows it and each response hides it.
     */
    private View progress;
    /**
     * Host activity's title-bar view, shared by the sibling pages; the last page to register
     * receives its clicks.
     */
    private TextView mRightText;

    @Override
    public void initData() {
        // No request while hidden or while rows are already loaded.
        if(getUserVisibleHint()&&mDatas.size()==0) {
            getData();
        }
    }

    private void getData(){

        Map<String, String> map = new HashMap<String, String>();
        // uid comes from the host's login info. Type 1 and relevance_type 1 are also what
        // deleteData passes to cancleCollect.
        map.put("uid", ((BaseActivity)activity).mApp.getLoginInfo().results.uid);
        map.put("type", 1 + "");
        map.put("relevance_type", "1");
        map.put("p", page_now+"");
        map.put("page_size", page_size+"");
        VolleyStringRequest stringRequest = new VolleyStringRequest(Request.Method.POST, Contants.BASE_URL + "Collect/getUserCollectList", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                MusicianListInfo webBean = new Gson().fromJson(s, MusicianListInfo.class);
                List<MusicianListInfo.Results.Dataset> listInfo = webBean.results.dataset;
                // Cleared when the response arrives, so the list is rebuilt from page page_now
                // even when the page was shown again before it.
                mDatas.clear();
                // Starts the scroll trigger's deletion offset again, since the rows were just
                // replaced.
                removed_num=0;
                if(listInfo!=null) {
                    mDatas.addAll(listInfo);
                }

                // An adapter is created and attached even when the dataset is null. In that case it
                // wraps an empty list.
                adapter=new MusicianListAdapter(mDatas,activity);
                listView.setAdapter(adapter);

                // mRightText comes from the host activity and is shared: it acts on the page on
                // screen, so a response that lands after the user has moved on leaves it alone.
                if(getUserVisibleHint()) mRightText.setOnClickListener(MusicianCollectFragment.this);
                progress.setVisibility(View.GONE);
            }
        },map);
        mQueue.add(stringRequest);

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // listView stays null until initView, and the hint may come earlier; initData then loads
        // instead.
        if(isVisibleToUser&&listView!=null){
            if(mDatas.size()==0)
                getData();
        }
        // Takes over mRightText each time this page becomes visible, once an adapter exists for
        // onClick to refresh.
        if(isVisibleToUser&&adapter!=null) mRightText.setOnClickListener(this);
    }

    @Override
    public View initView(LayoutInflater inflater) {
        View view=View.inflate(activity,R.layout.fragment_collect,null);
        progress=view.findViewById(R.id.progress);
        listView=(ListView)view.findViewById(R.id.listview);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(onScrollListener);
        // Only the reference is stored; click handling is attached later by setUserVisibleHint or
        // getData's response.
        mRightText=((BaseActivity)activity).mRightText;
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Uses getContext() for the intent and for UIUtils.startActivity.
        Intent intent = new Intent(getContext(), ActorIndexActivity.class);
        // The "startFrag" extra carries "ActorFragment" along with the row's id.
        intent.putExtra("startFrag", "ActorFragment");
        // Casts the row view's tag to a Dataset, so the adapter must tag each row with its
        // Dataset.
        intent.putExtra("id", ((MusicianListInfo.Results.Dataset)view.getTag()).id);
        UIUtils.startActivity(getContext(), intent);
    }

    /**
     * Removes the row, refreshes the list and asks the server to cancel it with type "1" and
     * relevance "1", the values used for loading. Needs adapter, so a load must have finished.
     */
    public void deleteData(MusicianListInfo.Results.Dataset data){
        if(mDatas.contains(data)){
            mDatas.remove(data);
            // Example with page_size 10 on page 1: the load point 10*1-1-0 = 9 becomes 10*1-1-2 =
            // 7 after two deletes, the index of the last remaining row.
            removed_num++;
        }
        adapter.notifyDataSetChanged();
        UIUtils.cancleCollect(mQueue, ((BaseActivity) activity).mApp.getLoginInfo().results.uid,data.id,"1","1");
    }

    @Override
    public void onClick(View v) {
        // This class gives the listener only to mRightText, so its id is the one case.
        switch (v.getId()){
            case R.id.mRightText:
                // mDatas itself, so the flags change the row objects the adapter was built on.
                List<MusicianListInfo.Results.Dataset> listInfos=mDatas;
                // The label text is the edit state. One label flags every row of this page as
                // editable, and the other clears the flag.
                if("编辑".equals(((TextView)v).getText().toString())){
                    ((TextView)v).setText("取消");
                    for(MusicianListInfo.Results.Dataset data:listInfos){
                        data.isEdit=true;
                    }
                }else{
                    ((TextView)v).setText("编辑");
                    for(MusicianListInfo.Results.Dataset data:listInfos){
                        data.isEdit=false;
                    }
                }
                // adapter is set by the time this runs, because the listener is attached only
                // after it is built.
                adapter.notifyDataSetChanged();
                break;
        }
    }

    private AbsListView.OnScrollListener onScrollListener=new AbsListView.OnScrollListener(){

        // Asks for the next page only when scrolling comes to rest with the last visible row at
        // page_size*page_now-1-removed_num. After page 2 with no deletes that is 10*2-1 = 19. A
        // short page ends paging: 7 rows on page 2 put the last index at 16, so 19 is never
        // reached.
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            //如果是自动加载,可以在这里放置异步加载数据的代码
            if(listView.getLastVisiblePosition() == (page_size* page_now-1-removed_num)){
                if(scrollState==SCROLL_STATE_IDLE){
                    progress.setVisibility(View.VISIBLE);
                    // Raised first so that "p" names the page after those already shown.
                    page_now++;
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("uid", ((BaseActivity)activity).mApp.getLoginInfo().results.uid);
                    map.put("type", 1 + "");
                    map.put("relevance_type", "1");
                    map.put("p", page_now+"");
                    map.put("page_size", page_size+"");
                    VolleyStringRequest stringResquest = new VolleyStringRequest(Request.Method.POST, Contants.BASE_URL + "Collect/getUserCollectList", new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            MusicianListInfo webBean = new Gson().fromJson(s, MusicianListInfo.class);
                            MusicianListInfo.Results result=webBean.results;
                            List<MusicianListInfo.Results.Dataset> listInfo = result.dataset;
                            if(listInfo!=null) {
                                // Appended after the current rows; removed_num is left as it is,
                                // since earlier deletions still shift positions.
                                mDatas.addAll(listInfo);
                                adapter.notifyDataSetChanged();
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
