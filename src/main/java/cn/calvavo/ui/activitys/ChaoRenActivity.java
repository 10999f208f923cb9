/*
 * Shows a paged list of trendsetter entries fetched with Volley and parsed with Gson. The first
 * page is requested in loadData, which builds the adapter over the shared mDatas list. The scroll
 * listener requests each further page, appends it to the same list and notifies that adapter.
 * Tapping a row opens ChaorenDetailActivity with that row's id. page_now is the page counter
 * shared by both request paths, and later pages rely on the adapter made by the first response.
 */
package cn.calvavo.ui.activitys;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.calvavo.Contants;
import cn.calvavo.R;
import cn.calvavo.bean.TrendsetterListInfo;
import cn.calvavo.bean.VolleyStringRequest;
import cn.calvavo.ui.adapter.TrendsetterListAdapter;
import cn.calvavo.utils.UIUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChaoRenActivity extends BaseActivity implements AdapterView.OnItemClickListener{
    private  ListView listView;
    private TrendsetterListAdapter listAdapter;
    private View progress;
    /**
     * Rows requested per page; together with page_now it also fixes the list position at which the
     * next page is loaded.
     */
    private int page_size=3;
    private int page_now=1;
    /**
     * Backing list shared with the adapter; each response appends to it, so earlier pages stay in
     * place.
     */
    private List<TrendsetterListInfo.Results.Dataset>mDatas=new ArrayList<TrendsetterListInfo.Results.Dataset> ();
    
    @Override
    protected void loadData() {
        Map<String,String> map=new HashMap<> ();
        // All parameters are sent as strings, and uid is sent empty.
        map.put ("p",""+page_now);
        map.put ("page_size",""+page_size);
        map.put ("uid","");
        VolleyStringRequest stringRequest=new VolleyStringRequest (Request.Method.POST, Contants.BASE_URL + "Trendsetter/getTrendsetterList", new Response.Listener<String> (){
            @Override
            public void onResponse(String response) {
                Gson gson=new Gson ();
                TrendsetterListInfo info=gson.fromJson (response,TrendsetterListInfo.class);
                TrendsetterListInfo.Results results=info.results;
                List<TrendsetterListInfo.Results.Dataset>listInfo=results.dataset;
                if (listInfo!=null){
                    mDatas.addAll (listInfo);
                    // The adapter is created only when the first response carries a dataset; the
                    // scroll listener later calls notifyDataSetChanged on this same instance.
                    listAdapter=new TrendsetterListAdapter (mDatas,activity);
                }
                listView.setAdapter (listAdapter);
                progress.setVisibility (View.GONE);
            }
        },map);
        mQueue.add (stringRequest);
    }

    @Override
    protected void ShowView() {
        setContentView (R.layout.activity_chaoren);
        listView= (ListView) findViewById (R.id.listview);
        listView.setOnScrollListener (onScrollListener);
        listView.setOnItemClickListener (this);
        progress=findViewById (R.id.progress);
    }

    @Override
    protected void initActionBar() {
        registerLeftBtnOnClick ();
        mTitle.setText("潮人说");
        mRightBtn.setVisibility (View.INVISIBLE);
    }

    // Loads the next page once the last item of the current page is visible and scrolling has stopped
    private AbsListView.OnScrollListener onScrollListener=new AbsListView.OnScrollListener () {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // With page_size 3 and page_now 1 this fires when position 2 is the last visible one;
            // after the increment it fires at position 5. If a page returns fewer than page_size
            // rows, that position is never reached and no further page is requested.
            if (listView.getLastVisiblePosition()==(page_size*page_now)-1){
                if (scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
                    progress.setVisibility (View.VISIBLE);
                    // Incremented before the request is built, so the request asks for the new
                    // page.
                    page_now++;
                    Map<String,String> map=new HashMap<> ();
                    map.put ("p",""+page_now);
                    map.put ("page_size",""+page_size);
                    map.put ("uid","");
                    VolleyStringRequest stringResquest=new VolleyStringRequest (Request.Method.POST, Contants.BASE_URL + "Trendsetter/getTrendsetterList", new Response.Listener<String> (){
                        @Override
                        public void onResponse(String response) {
                            Gson gson=new Gson ();
                            TrendsetterListInfo info=gson.fromJson (response,TrendsetterListInfo.class);
                            TrendsetterListInfo.Results results=info.results;
                            List<TrendsetterListInfo.Results.Dataset>listInfo=results.dataset;
                            if (listInfo!=null){
                                mDatas.addAll (listInfo);
                                listAdapter.notifyDataSetChanged ();
                            }
                            progress.setVisibility (View.GONE);
                        }
                    },map);
                    mQueue.add (stringResquest);
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent=new Intent (activity,ChaorenDetailActivity.class);
        // The row view's tag must hold its Dataset, because the id is read from the tag rather
        // than from mDatas by position.
        intent.putExtra ("id", ((TrendsetterListInfo.Results.Dataset) (view.getTag ())).id);
        UIUtils.startActivity (activity, intent);
    }
}
