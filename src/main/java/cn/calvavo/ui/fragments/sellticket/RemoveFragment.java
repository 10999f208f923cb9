/*
 * Shows the selling tickets the server returns for ticket_status -1 and marks each row with flag 2
 * for the adapter. Loading starts from initData or setUserVisibleHint, but only while the fragment
 * is visible and holds no rows. getData clears mDatas and sets a fresh adapter over the first
 * reply. The scroll listener then fetches further pages when scrolling stops on the last row
 * loaded so far, and appends them to the same mDatas. It reuses the loginInfo that getData saved,
 * so getData must have run first.
 */
package cn.calvavo.ui.fragments.sellticket;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import cn.calvavo.Contants;
import cn.calvavo.R;
import cn.calvavo.bean.LoginInfo;
import cn.calvavo.bean.UserSellingTicketsListInfo;
import cn.calvavo.bean.VolleyStringRequest;
import cn.calvavo.net.NetworkUtil;
import cn.calvavo.ui.activitys.BaseActivity;
import cn.calvavo.ui.adapter.UserSellingTicketsListListAdapter;
import cn.calvavo.ui.fragments.BaseFragment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RemoveFragment extends BaseFragment {

	/**
	 * Set in initView; until then setUserVisibleHint does not load.
	 */
	private ListView listview;
	private List<UserSellingTicketsListInfo.Results.Dataset> mDatas = new ArrayList<UserSellingTicketsListInfo.Results.Dataset>();
	private LoginInfo loginInfo;
	private UserSellingTicketsListListAdapter adapter;
	private View progress;
	/**
	 * Count of pages requested so far; the scroll threshold and the next "p" are both derived from
	 * it.
	 */
	private int page_now = 1;
	/**
	 * Five rows per page, so after n pages the load trigger sits at row index 5n - 1.
	 */
	private int page_size = 5;

	@Override
	public void initData() {
		// Loads only while visible and still empty, so returning to a tab that already has rows
		// does not fetch again.
		if (getUserVisibleHint() && mDatas.size() == 0) {
			getData();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The visibility hint can arrive before initView has run; the listview check leaves
		// loading to initData until the views exist.
		if (isVisibleToUser && listview != null && mDatas.size() == 0) {
			getData();
		}
	}

	private void getData() {
		// Kept in a field because the scroll listener takes its uid for later pages.
		loginInfo = ((BaseActivity) activity).mApp.getLoginInfo();
		// With no logged-in user nothing is requested and the list is left unchanged.
		if (loginInfo == null) {
			return;
		}
		if (!NetworkUtil.isConnect(getActivity())) {
			Toast.makeText(getActivity(),"网络异常",Toast.LENGTH_SHORT).show();
			return;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", loginInfo.results.uid);
		// Filter for this tab; the other tabs send 1 and 0 to the same endpoint.
		map.put("ticket_status", "-1");
		map.put("p", page_now + "");
		map.put("page_size", page_size + "");
		// Emptied before the request goes out; the reply refills it from its first page.
		mDatas.clear();
		VolleyStringRequest stringRequest = new VolleyStringRequest(
                Request.Method.POST, Contants.BASE_URL + "SellTicket/getUserSellingTickets",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
						UserSellingTicketsListInfo listInfo = new Gson()
								.fromJson(s, UserSellingTicketsListInfo.class);
						List<UserSellingTicketsListInfo.Results.Dataset> dataset = listInfo.results.dataset;
						if (dataset != null) {
							mDatas.addAll(dataset);
							// 重定义票种状态 0:转让中 1:转让成功 2:删除成功
							for (UserSellingTicketsListInfo.Results.Dataset d : dataset) {
								// addAll stores these same objects, so setting flag here also
								// marks the rows already in mDatas.
								d.flag = 2;
							}
							// A new adapter for each first-page load; later pages reuse it through
							// notifyDataSetChanged.
							adapter = new UserSellingTicketsListListAdapter(mDatas, activity);
							listview.setAdapter(adapter);
							// Shown again in case an earlier load without a dataset hid it.
							listview.setVisibility(View.VISIBLE);
						} else {
							// Hides the list when the reply has no dataset.
							listview.setVisibility(View.GONE);
						}
						progress.setVisibility(View.GONE);
                    }
                }, map);
		mQueue.add(stringRequest);
	}

	@Override
	public View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_ticket_transfer_ing,
				null);
		progress = view.findViewById(R.id.progress);
		listview = (ListView) view.findViewById(R.id.listview);
		listview.setOnScrollListener(onScrollListener);
		return view;
	}

	private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// With page_size 5 and page_now 1, stopping with row index 4 as the last visible row
			// triggers page 2, and the trigger then moves to index 9. A page shorter than 5 rows
			// leaves the list below the next trigger, so no further request is made.
			if (listview.getLastVisiblePosition() == (page_size * page_now - 1)
					&& scrollState == SCROLL_STATE_IDLE) {
				progress.setVisibility(View.VISIBLE);
				// Advanced before the request so that the "p" sent and the next threshold both use
				// the new page.
				page_now += 1;
				Map<String,String> map = new HashMap<String,String>();
				map.put("p",""+page_now);
				map.put("page_size",""+page_size);
				map.put("uid",loginInfo.results.uid);
				map.put("ticket_status", "-1");
				VolleyStringRequest stringResquest = new VolleyStringRequest(
                        Request.Method.POST, Contants.BASE_URL + "SellTicket/getUserSellingTickets",
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String s) {
                                UserSellingTicketsListInfo listInfo = new Gson()
										.fromJson(s, UserSellingTicketsListInfo.class);
								List<UserSellingTicketsListInfo.Results.Dataset> dataset = listInfo.results.dataset;
								if (dataset != null) {
									mDatas.addAll(dataset);
									// 重定义票种状态 0:转让中 1:转让成功 2:删除成功
									for (UserSellingTicketsListInfo.Results.Dataset d : dataset) {
										d.flag = 2;
									}
								}
								// Runs whether or not rows came back, and the progress view shown
								// at the start of this load is hidden afterwards.
								adapter.notifyDataSetChanged();
								progress.setVisibility(View.GONE);
                            }
                        }, map);
				mQueue.add(stringResquest);
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {

		}
	};
}
