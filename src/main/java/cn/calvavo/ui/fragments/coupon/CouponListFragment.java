/*
 * Shows the logged-in user's coupons, four to a page, from Marketing/getUserCoupon. Either
 * initData or setUserVisibleHint requests the first page, whichever finds the tab visible and
 * mDatas empty. That reply replaces mDatas and installs a new CouponAdapter. Later pages come from
 * the scroll listener when scrolling stops on the last loaded row; their rows are appended to the
 * same mDatas and the existing adapter is refreshed. page_now and mDatas are shared by both paths,
 * and the adapter must be set before a later page's reply arrives.
 */
package cn.calvavo.ui.fragments.coupon;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import cn.calvavo.Contants;
import cn.calvavo.R;
import cn.calvavo.bean.UserCouponInfo;
import cn.calvavo.bean.VolleyStringRequest;
import cn.calvavo.net.NetworkUtil;
import cn.calvavo.ui.activitys.BaseActivity;
import cn.calvavo.ui.adapter.BaseListViewAdapter;
import cn.calvavo.ui.adapter.CouponAdapter;
import cn.calvavo.ui.fragments.BaseFragment;
import cn.calvavo.ui.holder.BaseHolder;
import cn.calvavo.utils.IOUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 优惠券列表
 */
public class CouponListFragment extends BaseFragment implements AdapterView.OnItemClickListener{
    private ListView listView;
    private View progress;
    private CouponAdapter adapter;
    /**
     * Backing rows for the adapter; an empty list is what allows the first-page load to run.
     */
    private ArrayList<UserCouponInfo.Results.Dataset> mDatas = new ArrayList<>();
    /**
     * Page number of the last request, starting at 1; the scroll listener raises it before
     * sending.
     */
    private int page_now = 1;
    /**
     * Rows per page; together with page_now it decides which row position counts as the end of the
     * loaded data.
     */
    private int page_size = 4;

    @Override
    public void initData() {
        // Loads only when this tab is showing, so hidden tabs send nothing; setUserVisibleHint
        // covers the tab becoming visible later.
        if(getUserVisibleHint()&&mDatas.size()==0) {
            getData();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // listView is null until initView runs, so before that initData does the first load
        // instead of this method.
        if (isVisibleToUser&&listView!=null){
            if (mDatas.size()==0){
                getData();
            }
        }
    }

    private void getData() {
        if (!NetworkUtil.isConnect(activity)){
            Toast.makeText(activity,"网络异常",Toast.LENGTH_SHORT).show();
            return;
        }else {
            Map<String,String> map = new HashMap<String, String>();
            // The uid ties the list to the logged-in user and needs the host to be a BaseActivity
            // with login info present.
            map.put("uid",((BaseActivity)activity).mApp.getLoginInfo().results.uid);
            // The page number is sent as text, e.g. "1" on the first load.
            map.put("p",page_now + "");
            map.put("page_size",page_size + "");
            VolleyStringRequest stringRequest = new VolleyStringRequest(Request.Method.POST,
                    Contants.BASE_URL + "Marketing/getUserCoupon",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            System.out.println("Marketing/getUserCoupon" + IOUtils.convert(s));
                            // The first-page reply replaces the list instead of appending to it.
                            mDatas.clear();
                            Gson gson = new Gson();
                            UserCouponInfo userCouponInfo = gson.fromJson(s, UserCouponInfo.class);
                            List<UserCouponInfo.Results.Dataset> listInfo = userCouponInfo.results.dataset;
                            if (listInfo != null){
                                mDatas.addAll(listInfo);
                                // A new adapter is made for each first-page reply; later pages
                                // call notifyDataSetChanged on this one, so it must exist first.
                                adapter = new CouponAdapter(mDatas,activity);
                                listView.setAdapter(adapter);
                            }
                            // The spinner is hidden even when the reply carries no dataset.
                            progress.setVisibility(View.GONE);
                        }
                    }, map);
            mQueue.add(stringRequest);

        }
    }

    @Override
    public View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_coupon_list,null);
        progress = view.findViewById(R.id.progress);
        listView = (ListView) view.findViewById(R.id.listview);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(onScrollListener);

        return view;
    }

    private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Reacts only when the last visible row is the last row of the loaded pages. With
            // page_size 4 that is position 3 after page 1 and position 7 after page 2. A final
            // page with fewer than four rows never lands on that position, so no further request
            // is sent.
            if (listView.getLastVisiblePosition() == page_size*page_now-1){
                // Acting only when scrolling stops sends one request per stop, not one for every
                // scroll event.
                if (scrollState == SCROLL_STATE_IDLE){
                    // Raised before the request so that p names the page being fetched, e.g. 2
                    // after the first page.
                    page_now++;
                    Map<String,String> map = new HashMap<String, String>();
                    map.put("p",page_now+"");
                    map.put("page_size",page_size+"");
                    map.put("uid",((BaseActivity)activity).mApp.getLoginInfo().results.uid);
                    VolleyStringRequest stringResquest = new VolleyStringRequest(Request.Method.POST,
                            Contants.BASE_URL+"Marketing/getUserCoupon",
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String s) {
                                    System.out.println("Marketing/getUserCoupon" + IOUtils.convert(s));
                                    Gson gson = new Gson();
                                    UserCouponInfo userCouponInfo = gson.fromJson(s, UserCouponInfo.class);
                                    List<UserCouponInfo.Results.Dataset> listInfo = userCouponInfo.results.dataset;
                                    if (listInfo != null){
                                        // Appended after the earlier pages so they stay in place;
                                        // notifyDataSetChanged then redraws the list.
                                        mDatas.addAll(listInfo);
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            }, map);
                    mQueue.add(stringResquest);
                }

            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    };


    /**
     * Tapping a coupon row does nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }




    /**
     * String adapter whose holder inflates the coupon row layout and binds no data to it.
     */
    private class CategoryListAdapter extends BaseListViewAdapter<String> {

        public CategoryListAdapter(List<String> mDatas) {
            super(mDatas);
        }

        @Override
        public BaseHolder<String> getHolder() {
            // The holder gets the fragment's activity as its context for inflating.
            return new CategoryListHolder(activity);
        }

        private class CategoryListHolder extends BaseHolder<String>{


            public CategoryListHolder(Context context) {
                super(context);
            }

            @Override
            protected void bindData2View(String data) {

            }

            @Override
            protected View initView() {
                // Inflated with no parent, so the list supplies the layout parameters when it
                // places the row.
                View view = View.inflate(context, R.layout.listview_coupon_item, null);



                return view;
            }
        }
    }
}
