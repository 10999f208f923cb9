/*
 * Lists the tickets the server returns for ticket_status 1 and marks each with flag 1, which the
 * existing comment maps to a completed transfer. A first load runs when the tab is visible and
 * empty, triggered by initData or by a visibility change once the views exist. getData clears
 * mDatas, posts page_now and page_size, and installs a new adapter over the reply. After that, the
 * scroll listener appends later pages when the list comes to rest on its last loaded row, using
 * the loginInfo stored by getData.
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

/** 卖票Fragment */
public class TransferedFragment extends BaseFragment {

	/**
	 * Assigned in initView; null before then, which blocks loading from setUserVisibleHint.
	 */
	private ListView listview;
	/**
	 * Rows from every page loaded, in arrival order; the adapter reads this list directly.
	 */
	private List<UserSellingTicketsListInfo.Results.Dataset> mDatas = new ArrayList<UserSellingTicketsListInfo.Results.Dataset>();
	private LoginInfo loginInfo;
	private UserSellingTicketsListListAdapter adapter;
	private View progress;
	/**
	 * Not reset by getData, so a reload after paging asks for the page last reached.
	 */
	private int page_now = 1;
	/**
	 * Page length; it also fixes where the scroll trigger falls.
	 */
	private int page_size = 5;

	@Override
	public void initData() {
		// An empty list is what marks the tab as not yet loaded, so a tab that already has rows is
		// not fetched again.
		if (getUserVisibleHint() && mDatas.size() == 0) {
			getData();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Covers tabs that become visible after their views are built; earlier hints are left to
		// initData.
		if (isVisibleToUser && listview != null && mDatas.size() == 0) {
			getData();
		}
	}

	private void getData() {
		// Here the connection is checked before the login, so an offline user sees the toast even
		// when not logged in.
		if (!NetworkUtil.isConnect(getActivity())) {
			Toast.makeText(getActivity(),"网络异常",Toast.LENGTH_SHORT).show();
			return;
		}
		loginInfo = ((BaseActivity) activity).mApp.getLoginInfo();
		// loginInfo stays null here, and the scroll listener reads it to build later requests.
		if (loginInfo == null) {
			return;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", loginInfo.results.uid);
		// Status sent to the server for this tab; paired with the flag 1 set on each returned row.
		map.put("ticket_status", "1");
		map.put("p", "" + page_now);
		map.put("page_size", "" + page_size);
		// Old rows are dropped as soon as the request is queued, not when the reply arrives.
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
								// Changes the objects shared with mDatas, so the adapter sees flag
								// 1 on every row from this page.
								d.flag = 1;
							}
							// Replacing the adapter here resets the list to the rows of the first
							// reply.
							adapter = new UserSellingTicketsListListAdapter(mDatas, activity);
							listview.setAdapter(adapter);
							// Shown again in case an earlier load without a dataset hid it.
							listview.setVisibility(View.VISIBLE);
						} else {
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

	private ListView.OnScrollListener onScrollListener = new ListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Example: after page 2 (page_now 2) the trigger is row index 9; an idle stop there
			// requests page 3 and moves the trigger to index 14.
			if (listview.getLastVisiblePosition() == (page_size * page_now - 1)
					&& scrollState == SCROLL_STATE_IDLE) {
				progress.setVisibility(View.VISIBLE);
				// Incremented first, so the request and the next threshold both refer to the page
				// now being fetched.
				page_now += 1;
				Map<String,String> map = new HashMap<String,String>();
				map.put("p",""+page_now);
				map.put("page_size",""+page_size);
				// Depends on getData having stored loginInfo before the user could scroll.
				map.put("uid",loginInfo.results.uid);
				map.put("ticket_status", "1");
				VolleyStringRequest stringResquest = new VolleyStringRequest(
                        Request.Method.POST, Contants.BASE_URL + "SellTicket/getUserSellingTickets",
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String s) {
                                Gson gson = new Gson();
								UserSellingTicketsListInfo info = gson.fromJson(
										s, UserSellingTicketsListInfo.class);
								UserSellingTicketsListInfo.Results results = info.results;
								List<UserSellingTicketsListInfo.Results.Dataset> dataset = results.dataset;
								if (dataset != null) {
									mDatas.addAll(dataset);
									// 重定义票种状态 0:转让中 1:转让成功 2:删除成功
									for (UserSellingTicketsListInfo.Results.Dataset d : dataset) {
										d.flag = 1;
									}
								}
								// Refreshes the existing adapter so the list keeps its place while
								// the new rows are appended at the end.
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
