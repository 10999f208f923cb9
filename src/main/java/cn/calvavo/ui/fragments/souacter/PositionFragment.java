/*
 * Shows a paged list of venues from Perform/getVenuesList, ten per page, with city_id "2" in every
 * request. The first page can start from two places: initData when the fragment is already
 * visible, or setUserVisibleHint once the view exists; both require mDatas to be empty. Further
 * pages load when scrolling stops on the last row of the current page, and are appended to mDatas
 * and shown through the same adapter. Tapping a venue opens ActorIndexActivity with startFrag
 * "PositionFragment" and the venue id.
 */
package cn.calvavo.ui.fragments.souacter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.calvavo.Contants;
import cn.calvavo.R;
import cn.calvavo.bean.VenuesListInfo;
import cn.calvavo.bean.VolleyStringRequest;
import cn.calvavo.ui.activitys.ActorIndexActivity;
import cn.calvavo.ui.adapter.VenuesListAdapter;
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

public class PositionFragment extends BaseFragment implements AdapterView.OnItemClickListener{

    private int page_size = 10;
    /**
     * 1-based page number sent as "p"; with page_size it sets the row index that triggers the next
     * page load.
     */
    private int page_now = 1;
    private View progress;
    /**
     * Every venue loaded so far, in page order; the adapter wraps this same list.
     */
    private List<VenuesListInfo.Results.Dataset> mDatas = new ArrayList<>();
    private VenuesListAdapter adapter;
    private ListView listView;


    @Override
    public void initData() {
        // Pairs with the listView null check in setUserVisibleHint: a fragment marked visible
        // before initView ran gets its first page here instead.
        if(getUserVisibleHint() && mDatas.size() == 0){
            getData();
        }
    }
    @Override
    public View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_sou_actor,null);
        listView = (ListView) view.findViewById(R.id.listview);
        listView.setOnItemClickListener(this);
        progress = view.findViewById(R.id.progress);
        listView.setOnScrollListener(onScrollListener);
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This loads only while the list is empty. Before the view exists initData loads it.
        if(isVisibleToUser && listView != null && mDatas.size() == 0){
            getData();
        }
    }

    private void getData(){
        Map<String,String> map = new HashMap<>();
        map.put("p",""+page_now);
        map.put("page_size",""+page_size);
        // city_id is fixed at "2" here and in the paging request alike.
        map.put("city_id","2");
        VolleyStringRequest stringRequest = new VolleyStringRequest(Request.Method.POST, Contants.BASE_URL + "Perform/getVenuesList",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        // A null dataset adds nothing, but the adapter is still rebuilt on mDatas
                        // and the progress view hidden.
                        List<VenuesListInfo.Results.Dataset> listInfo = new Gson().fromJson(s, VenuesListInfo.class).results.dataset;
                        if(listInfo != null){
                            mDatas.addAll(listInfo);
                        }
                        adapter = new VenuesListAdapter(mDatas,activity);
                        listView.setAdapter(adapter);
                        progress.setVisibility(View.GONE);
                    }
                },map);
        // When mQueue is null no request is queued.
        if(mQueue != null){
            mQueue.add(stringRequest);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getContext(), ActorIndexActivity.class);
        // startFrag is "PositionFragment", which separates this launch from ActorFragment's launch
        // of the same activity with the same keys.
        intent.putExtra("startFrag",getClass().getSimpleName());
        intent.putExtra("id",((VenuesListInfo.Results.Dataset)view.getTag()).id);
        UIUtils.startActivity(getContext(),intent);
    }

    private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Example with page_size 10: on page 1 the trigger is row 9; after page 2 is requested
            // page_now is 2 and the trigger moves to row 19.
            if(listView.getLastVisiblePosition() == page_now*page_size-1) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    progress.setVisibility(View.VISIBLE);
                    // This is bumped before the request is built, so "p" carries the page being
                    // fetched. A failed request hides the progress and takes it back, so the same
                    // page is asked for again.
                    page_now += 1;
                    Map<String,String> map = new HashMap<>();
                    map.put("p",""+page_now);
                    map.put("page_size",""+page_size);
                    map.put("city_id","2");
                    VolleyStringRequest stringResquest = new VolleyStringRequest(Request.Method.POST, Contants.BASE_URL + "Perform/getVenuesList",
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String s) {
                                    VenuesListInfo.Results results = new Gson().fromJson(s, VenuesListInfo.class).results;
                                    List<VenuesListInfo.Results.Dataset> listInfo = results.dataset;
                                    if(listInfo != null){
                                        mDatas.addAll(listInfo);
                                        // The adapter from getData already wraps mDatas, so
                                        // notifying it is enough to show the new rows.
                                        adapter.notifyDataSetChanged();
                                    }
                                    progress.setVisibility(View.GONE);
                                }
                            },map){
                        @Override
                        public void deliverError(VolleyError error) {
                            super.deliverError(error);
                            page_now -=1;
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

}
