/*
 * Lists the tickets the server returns for ticket_status 0 and marks each with flag 0, which the
 * existing comment maps to a transfer in progress. A first load happens when the tab is visible
 * and has no rows, from initData or setUserVisibleHint. getData clears mDatas and builds a new
 * adapter over the reply. The scroll listener then pulls later pages when scrolling stops on the
 * last loaded row and appends them through the same adapter. onClick handles the confirm view by
 * opening the ticket selection screen.
 */
package cn.calvavo.ui.fragments.sellticket;

import android.content.Intent;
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
import cn.calvavo.ui.activitys.TicketSelectActivity;
import cn.calvavo.ui.adapter.UserSellingTicketsListListAdapter;
import cn.calvavo.ui.fragments.BaseFragment;
import cn.calvavo.utils.UIUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 卖票Fragment */
public class TransferingFragment extends BaseFragment implements View.OnClickListener {

	private ListView listview;
	private List<UserSellingTicketsListInfo.Results.Dataset> mDatas = new ArrayList<UserSellingTicketsListInfo.Results.Dataset>();
	private LoginInfo loginInfo;
	private UserSellingTicketsListListAdapter adapter;
	private View progress;
	/**
	 * Pages requested so far; getData does not reset it, so a reload sends the page last reached.
	 */
	private int page_now = 1;
	/**
	 * Five rows per page, which places the scroll triggers at row indexes 4, 9, 14 and so on.
	 */
	private int page_size = 5;
	/**
	 * Used as both the key and the value of the extra passed to TicketSelectActivity.
	 */
	private final String ALTER_TICKET = "alterTicket";

	@Override
	public void initData() {
		// Loads only while visible and empty, so switching back to this tab keeps the rows it
		// already has.
		if (getUserVisibleHint() && mDatas.size() == 0) {
			getData();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Waits for initView, because the reply writes to listview and progress.
		if (isVisibleToUser && listview != null && mDatas.size() == 0) {
			getData();
		}
	}

	private void getData() {
		// Read before the connection check, so a user who is not logged in gets no toast.
		loginInfo = ((BaseActivity) activity).mApp.getLoginInfo();
		// Without a login the method returns before clearing or requesting anything.
		if (loginInfo == null) {
			return;
		}
		if (!NetworkUtil.isConnect(getActivity())) {
			Toast.makeText(getActivity(),"网络异常",Toast.LENGTH_SHORT).show();
			return;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", loginInfo.results.uid);
		// Server filter for this tab; it matches the flag 0 given to each row below.
		map.put("ticket_status", "0");
		map.put("p", "" + page_now);
		map.put("page_size", "" + page_size);
		// Cleared when the request is queued; the reply adds only its own page.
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
								// The flag is set on the same objects that addAll put into mDatas,
								// so these rows show flag 0.
								d.flag = 0;
							}
							// Built once per first-page load; later pages only notify it.
							adapter = new UserSellingTicketsListListAdapter(
									mDatas, activity);
							listview.setAdapter(adapter);
							// Shown again in case an earlier load without a dataset hid it.
							listview.setVisibility(View.VISIBLE);
						} else {
							// An empty first reply hides the list instead of showing no rows.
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
			// Triggers only when scrolling has stopped and the last visible row is the final row
			// of the loaded pages, for example index 4 after one page or 9 after two; a short page
			// leaves the list below that index, so paging stops.
			if (listview.getLastVisiblePosition() == (page_size * page_now - 1)
					&& scrollState == SCROLL_STATE_IDLE) {
				progress.setVisibility(View.VISIBLE);
				// Bumped before building the map so that "p" carries the new page.
				page_now += 1;
				Map<String,String> map = new HashMap<String,String>();
				map.put("p",""+page_now);
				map.put("page_size",""+page_size);
				// Takes the uid from the loginInfo that getData saved.
				map.put("uid",loginInfo.results.uid);
				map.put("ticket_status", "0");
				VolleyStringRequest stringResquest = new VolleyStringRequest(
                        Request.Method.POST, Contants.BASE_URL + "SellTicket/getUserSellingTickets",
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String s) {
                                Gson gson = new Gson();
								UserSellingTicketsListInfo info = gson.fromJson(s,
										UserSellingTicketsListInfo.class);
								UserSellingTicketsListInfo.Results results = info.results;
								List<UserSellingTicketsListInfo.Results.Dataset> dataset = results.dataset;
								if (dataset != null) {
									mDatas.addAll(dataset);
									// 重定义票种状态 0:转让中 1:转让成功 2:删除成功
									for (UserSellingTicketsListInfo.Results.Dataset d : dataset) {
										d.flag = 0;
									}
								}
								// Notified even when the page came back empty, then the progress
								// view shown for this load is hidden.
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

	/**
	 * Only the confirm view does anything: it opens TicketSelectActivity through UIUtils with the
	 * alterTicket extra; any other id is ignored.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm:
			Intent intent = new Intent(activity, TicketSelectActivity.class);
			intent.putExtra(ALTER_TICKET, ALTER_TICKET);
			UIUtils.startActivity(activity, intent);
			break;
		default:
			break;
		}
	}
}
