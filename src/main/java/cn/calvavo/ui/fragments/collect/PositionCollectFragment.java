/*
 * Shows the signed-in user's list from the Collect/getUserCollectList endpoint with type 2,
 * fetched ten rows per page. getData loads the first page when the page becomes visible while
 * mDatas is empty, and binds a new VenuesListAdapter to it. The scroll listener asks for the
 * following page once a scroll stops on the last expected row and appends the result. deleteData
 * drops rows locally and bumps removed_num so that expected position moves up. The activity's
 * title view drives onClick, which flips every loaded row's isEdit flag; it is bound only while
 * this page is visible and after its adapter exists.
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
import cn.calvavo.bean.VenuesListInfo;
import cn.calvavo.bean.VolleyStringRequest;
import cn.calvavo.ui.activitys.ActorIndexActivity;
import cn.calvavo.ui.activitys.BaseActivity;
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

public class PositionCollectFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener {
    private ListView listView;
    private TextView mRightText;

    private View progress;

    private VenuesListAdapter adapter;

    @Override
    public void initData() {
        // Covers the case where the page is already visible; becoming visible later triggers the
        // load from setUserVisibleHint.
        if (getUserVisibleHint() && mDatas.size() == 0) {
            getData();
        }
    }




    private void getData() {
        Map<String, String> map = new HashMap<>();
        // Each request reads the uid from the hosting BaseActivity's login info, so that info must
        // be present whenever a page is fetched.
        map.put("uid", ((BaseActivity) activity).mApp.getLoginInfo().results.uid);
        map.put("type", "2");
        map.put("relevance_type", "1");

        // page_now starts at 1 and is sent with page_size as the paging fields, matching what the
        // scroll listener sends.
        map.put("p", "" + page_now);
        map.put("page_size", "" + page_size);

        // mDatas stays empty until the response lands, so the visibility check still sees zero
        // entries and can start another load; each response clears it first, so rows are not
        // doubled.
        VolleyStringRequest stringRequest = new VolleyStringRequest(Request.Method.POST, Contants.BASE_URL + "Collect/getUserCollectList", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                VenuesListInfo info = new Gson().fromJson(s, VenuesListInfo.class);
                //更新数据
                List<VenuesListInfo.Results.Dataset> listInfo = info.results.dataset;
                // Replacing the rows and zeroing removed_num restart the threshold count: with
                // page_size 10 and page_now 1, the next load waits for position 9.
                mDatas.clear();
                removed_num = 0;
                if(listInfo != null){
                    mDatas.addAll(listInfo);
                }

                // Only the first-page response builds an adapter; appends and deletes notify this
                // one instead.
                adapter = new VenuesListAdapter(mDatas, activity);
                listView.setAdapter(adapter);

                // The shared title view acts on the page on screen, so a response that lands
                // after the user has moved on leaves it to that page.
                if (getUserVisibleHint()) mRightText.setOnClickListener(PositionCollectFragment.this);
                progress.setVisibility(View.GONE);
            }
        }, map);

        mQueue.add(stringRequest);
    }

    @Override
    public View initView(LayoutInflater inflater) {
        View view = View.inflate(activity, R.layout.fragment_collect, null);
        progress = view.findViewById(R.id.progress);
        listView = (ListView) view.findViewById(R.id.listview);
        // The click and scroll listeners are set on the ListView here, before any rows exist, so
        // later adapters inherit them.
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(onScrollListener);
        // The title view is the activity's, shared with the other pages, so the last page to set a
        // listener on it is the one it calls.
        mRightText = ((BaseActivity) activity).mRightText;
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getContext(), ActorIndexActivity.class);
        // The target activity gets the name of the fragment to open along with the row's id.
        intent.putExtra("startFrag", "PositionFragment");

        // The row view's tag is cast to its Dataset, so the adapter's row views must hold it as
        // tag.
        VenuesListInfo.Results.Dataset data = (VenuesListInfo.Results.Dataset) view.getTag();
        intent.putExtra("id", data.id);
        UIUtils.startActivity(getContext(), intent);

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A null listView means the views are not built yet; an empty mDatas is what marks the
        // page as not loaded.
        if (isVisibleToUser && listView != null && mDatas.size() == 0) {
            getData();
        }
        // The listener is bound only once an adapter exists, since onClick notifies it without a
        // null check.
        if (isVisibleToUser && adapter != null) mRightText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The rows this page holds.
        List<VenuesListInfo.Results.Dataset> listInfo = mDatas;
        switch (v.getId()) {
            case R.id.mRightText:
                // The current title text picks the direction: the first label switches edit mode
                // on and changes the text, and any other text switches it off.
                if ("编辑".equals(((TextView) v).getText().toString())) {
                    ((TextView) v).setText("取消");
                    if (listInfo != null) {
                        for (VenuesListInfo.Results.Dataset d : listInfo) {
                            d.isEdit = true;
                        }
                    }
                } else {
                    ((TextView) v).setText("编辑");
                    if (listInfo != null) {
                        for (VenuesListInfo.Results.Dataset d : listInfo) {
                            d.isEdit = false;
                        }
                    }
                }
                // The redraw lets each row pick up its new isEdit flag.
                adapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Also the step of the scroll threshold: each fetched page raises the expected last position
     * by 10.
     */
    private int page_size = 10;
    private int page_now = 1;
    /** Rows deleted since the list was loaded: each moves the last row of a full page up one. */
    private int removed_num = 0;
    private List<VenuesListInfo.Results.Dataset> mDatas = new ArrayList();



    //底部滚动条自动加载数据
    private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // The check passes only on an exact match. Two pages expect position 19; after three
            // deletions it expects 16. A list that ends short of a full page never matches, so no
            // more pages are fetched.
            if (listView.getLastVisiblePosition() == page_size * page_now - 1 - removed_num) {
                if (scrollState == SCROLL_STATE_IDLE) {

                    //再次加载数据
                    progress.setVisibility(View.VISIBLE);
                    // Advanced before sending; a failed request steps it back, so the threshold
                    // stays where it was.
                    page_now += 1;
                    Map<String, String> map = new HashMap<>();
                    map.put("p", "" + page_now);
                    map.put("page_size", "" + page_size);
                    map.put("uid", ((BaseActivity) activity).mApp.getLoginInfo().results.uid);
                    map.put("type", "2");
                    map.put("relevance_type", "1");
                    VolleyStringRequest stringResquest = new VolleyStringRequest(Request.Method.POST, Contants.BASE_URL + "Collect/getUserCollectList", new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            // New rows are added after the existing ones, so earlier positions are
                            // unchanged.
                            VenuesListInfo info = new Gson().fromJson(s, VenuesListInfo.class);
                            //更新部分数据放到mDatas中，并通知adapter，listView刷新



                            VenuesListInfo.Results results = info.results;
                            List<VenuesListInfo.Results.Dataset> listInfo = results.dataset;

                            if (listInfo != null) {
                                mDatas.addAll(listInfo);
                            }
                            // The adapter is notified even when the response carried no dataset.
                            adapter.notifyDataSetChanged();
                            progress.setVisibility(View.GONE);
                        }
                    }, map) {
                        @Override
                        public void deliverError(VolleyError error) {
                            // The rollback runs in the request's error path; super keeps the base
                            // delivery.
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
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };

    /**
     * 删除一个数据
     * @param data
     */
    public void deleteData(VenuesListInfo.Results.Dataset data) {
        //在这里完成对应item的删除
        if(mDatas.contains(data)){
            // Removal uses the Dataset's equals and takes only the first match; removed_num counts
            // only rows that were actually removed.
            mDatas.remove(data);
            removed_num++;
        }
        adapter.notifyDataSetChanged();
        // Runs even when the row was not in mDatas, with the same type 2 and relevance_type 1 as
        // the list request.
        UIUtils.cancleCollect(mQueue,((BaseActivity)activity).mApp.getLoginInfo().results.uid, data.id, "2", "1");
    }
}
