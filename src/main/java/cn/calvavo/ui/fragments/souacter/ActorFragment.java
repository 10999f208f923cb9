/*
 * Shows a paged list of musicians fetched by POST from Perform/getMusicianList, ten per page. The
 * first page is requested when the fragment becomes visible with no rows loaded. Later pages are
 * requested when scrolling stops with the last row of the current page on screen. Every page's
 * rows are appended to mDatas, which the adapter reads. Tapping a row opens ActorIndexActivity
 * with the row's id.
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
import cn.calvavo.bean.MusicianListInfo;
import cn.calvavo.bean.VolleyStringRequest;
import cn.calvavo.ui.activitys.ActorIndexActivity;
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

public class ActorFragment extends BaseFragment implements AdapterView.OnItemClickListener{

    private int page_size = 10;
    /**
     * 1-based page number sent as "p"; together with page_size it also sets the row index that
     * triggers the next page load.
     */
    private int page_now = 1;
    private View progress;
    /**
     * Holds every row loaded so far, in page order; the adapter is built on this same list, so
     * appending and then notifying shows the new rows.
     */
    private List<MusicianListInfo.Results.Dataset> mDatas = new ArrayList<>();
    private MusicianListAdapter adapter;
    private ListView listView;

    @Override
    public void initData() {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Loads only while nothing has been loaded, so showing the tab again after the first page
        // has arrived sends no second request.
        if(isVisibleToUser && mDatas.size() == 0){
            getData();
        }
    }

    private void getData(){
        Map<String,String> map = new HashMap<>();
        map.put("p",""+page_now);
        map.put("page_size",""+page_size);
        VolleyStringRequest stringRequest = new VolleyStringRequest(Request.Method.POST, Contants.BASE_URL + "Perform/getMusicianList",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        // The JSON is parsed with Gson; a null dataset leaves mDatas unchanged,
                        // but the adapter is still set on the list and the progress view hidden.
                        MusicianListInfo.Results results = new Gson().fromJson(s, MusicianListInfo.class).results;
                        List<MusicianListInfo.Results.Dataset> listInfo = results.dataset;
                        if(listInfo != null){
                            mDatas.addAll(listInfo);
                        }
                        adapter = new MusicianListAdapter(mDatas,activity);
                        listView.setAdapter(adapter);
                        progress.setVisibility(View.GONE);
                    }
                },map);
        // mQueue comes from BaseFragment; when it is null the request is not sent at all.
        if(mQueue != null){
            mQueue.add(stringRequest);
        }
    }

    @Override
    public View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_sou_actor,null);
        listView = (ListView) view.findViewById(R.id.listview);
        progress = view.findViewById(R.id.progress);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(onScrollListener);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getContext(), ActorIndexActivity.class);
        // PositionFragment opens the same activity with the same keys; startFrag carries the
        // simple class name, "ActorFragment" here, to tell the two launches apart.
        intent.putExtra("startFrag",getClass().getSimpleName());
        // The cast expects the clicked row view's tag to be that row's Dataset.
        intent.putExtra("id",((MusicianListInfo.Results.Dataset)view.getTag()).id);
        UIUtils.startActivity(getContext(),intent);
    }

    private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Fires only when the last visible row index equals page_now*page_size-1: with 10 per
            // page that is row 9 on page 1, then row 19 once page 2 has loaded.
            if(listView.getLastVisiblePosition() == page_now*page_size-1){
                // Only the idle state starts a load, so the request goes out once the list has
                // stopped rather than during a fling.
                if(scrollState == SCROLL_STATE_IDLE){
                    progress.setVisibility(View.VISIBLE);
                    // page_now is incremented before the request, so the request asks for the new
                    // page. A failed request hides the progress and takes page_now back, so the
                    // same page is asked for again.
                    page_now +=1;
                    Map<String,String> map = new HashMap<>();
                    map.put("p",""+page_now);
                    map.put("page_size",""+page_size);
                    VolleyStringRequest stringResquest = new VolleyStringRequest(Request.Method.POST, Contants.BASE_URL + "Perform/getMusicianList",
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String s) {
                                    MusicianListInfo.Results results = new Gson().fromJson(s, MusicianListInfo.class).results;
                                    List<MusicianListInfo.Results.Dataset> listInfo = results.dataset;
                                    if(listInfo != null){
                                        mDatas.addAll(listInfo);
                                        // The adapter built in getData already wraps mDatas, so
                                        // notifying it is enough to show the appended rows.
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
