/*
 * Shows one status-filtered list of the user's perform orders inside a pager, fetched page by page
 * from Order/userPerformOrderList. getData loads the first page; initData or setUserVisibleHint
 * calls it, whichever finds the fragment visible with an empty list, and getData rebuilds the
 * adapter over mDatas. The scroll listener asks for later pages once the last row of the current
 * page is reached, appends them to the same mDatas and refreshes the adapter. delete removes one
 * order on the server and, when the reply reports success, from the list too. The scroll listener
 * and delete both rely on getData having already set adapter.
 */
package cn.calvavo.ui.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import cn.calvavo.Contants;
import cn.calvavo.R;
import cn.calvavo.bean.MessageInfo;
import cn.calvavo.bean.UserSellingTicketsListInfo;
import cn.calvavo.bean.UserSellingTicketsListInfo.Results.Dataset;
import cn.calvavo.bean.VolleyStringRequest;
import cn.calvavo.ui.activitys.BaseActivity;
import cn.calvavo.ui.adapter.UserSellingTicketsListListAdapter;
import cn.calvavo.utils.IOUtils;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PerformItemFragment extends BaseFragment {

	/**
	 * Sent to the server as the status filter; PerformOrderFragment passes "1", "2" or "3".
	 */
	private String status;
	private ListView listView;
	private View progress;
	/**
	 * Null until a getData reply carries rows; each such reply replaces it.
	 */
	public UserSellingTicketsListListAdapter adapter;

	public PerformItemFragment() {
	}

	/**
	 * status is also kept in the arguments, from which initView takes it again when the system
	 * rebuilds the fragment through the no-argument constructor (rotation, process restore).
	 */
	@SuppressLint("ValidFragment")
	public PerformItemFragment(String status) {
		this.status = status;
		Bundle args = new Bundle();
		args.putString("status", status);
		setArguments(args);
	}

	@Override
	public void initData() {
		// Skips the load while this is not the visible page or while rows are already held.
		if (getUserVisibleHint() && mDatas.size() == 0) {
			getData();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The first page loads only on the first visible pass with an empty list; later visits
		// reuse the rows. Before the view exists initData loads it.
		if (isVisibleToUser && listView != null && mDatas.size() == 0) {
			getData();
		}
	}

	/**
	 * Clears mDatas before sending, so the reply replaces the rows instead of adding to them. It
	 * asks for page page_now, which is 1 unless the scroll listener has moved it on.
	 */
	public void getData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", ((BaseActivity) activity).mApp.getLoginInfo().results.uid);
		map.put("status", status);
		map.put("p", page_now + "");
		map.put("page_size", page_size + "");
		mDatas.clear();
		VolleyStringRequest stringRequest = new VolleyStringRequest(Method.POST,
				Contants.BASE_URL + "Order/userPerformOrderList",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String s) {
						List<Dataset> listInfo = new Gson().fromJson(s,
								UserSellingTicketsListInfo.class).results.dataset;
						if (listInfo != null) {
							mDatas.addAll(listInfo);
							for (Dataset dataset : listInfo) {
								// The rows are the same objects held in mDatas, so setting flag to
								// 4 here reaches the adapter built on the next line.
								dataset.flag = 4;
							}
							adapter = new UserSellingTicketsListListAdapter(mDatas, activity);
							listView.setAdapter(adapter);
						} else {
							// With no dataset the list is hidden and adapter keeps its earlier
							// value, which is null on a first load.
							listView.setVisibility(View.GONE);
						}
						progress.setVisibility(View.GONE);
					}
				}, map);
		mQueue.add(stringRequest);
	}

	/**
	 * Shared by getData, the scroll listener and delete, and handed to the adapter, which shows
	 * changes after notifyDataSetChanged.
	 */
	private List<Dataset> mDatas = new ArrayList<Dataset>();
	private int page_now = 1;
	/**
	 * Rows per page: with page_now at 1, the next page is due when the last visible position is
	 * 3*1-1 = 2.
	 */
	private int page_size = 3;

	@Override
	public View initView(LayoutInflater inflater) {
		// Needs arguments that hold status, as set by the one-argument constructor; without
		// arguments, getArguments() returns null here.
		status = getArguments().getString("status");
		View view = View.inflate(activity, R.layout.fragment_mine_order_item, null);
		progress = view.findViewById(R.id.progress);
		listView = (ListView) view.findViewById(R.id.listview);
		listView.setOnScrollListener(onScrollListener);
		return view;
	}

	private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView absListView, int scrollState) {
			// 滑到当前页最后一条且停止滚动时加载下一页
			if (listView.getLastVisiblePosition() == (page_size * page_now - 1)) {
				// The trigger position is page_size * page_now - 1. With page_now at 2 it is 3*2-1
				// = 5, a row that exists only when both pages came back full.
				if (scrollState == SCROLL_STATE_IDLE) {
					progress.setVisibility(View.VISIBLE);
					// The page counter advances before the server answers, and goes back if the
					// request fails, so the same page is asked for again.
					page_now = page_now + 1;
					Map<String, String> map = new HashMap<String, String>();
					map.put("p", page_now + "");
					map.put("page_size", page_size + "");
					map.put("uid", ((BaseActivity) activity).mApp.getLoginInfo().results.uid);
					map.put("status", status);
					VolleyStringRequest stringResquest = new VolleyStringRequest(
							Method.POST,
							Contants.BASE_URL + "Order/userPerformOrderList",
							new Response.Listener<String>() {
								@Override
								public void onResponse(String s) {
									List<Dataset> listInfo = new Gson().fromJson(
											s, UserSellingTicketsListInfo.class).results.dataset;
									if (listInfo != null) {
										mDatas.addAll(listInfo);
										for (Dataset dataset : listInfo) {
											dataset.flag = 4;
										}
									}
									// Runs even when dataset is null, so the progress view always
									// hides; adapter must already exist from getData.
									adapter.notifyDataSetChanged();
									progress.setVisibility(View.GONE);
								}

							}, map) {
						@Override
						public void deliverError(VolleyError error) {
							super.deliverError(error);
							page_now = page_now - 1;
							progress.setVisibility(View.GONE);
						}
					};
					mQueue.add(stringResquest);
				}
			}
		}

		@Override
		public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		}
	};

	/**
	 * Posts the order id to Order/delUserOrderStatus. Success is judged by errmsg containing 成功,
	 * not by an error code, and only then is data removed from mDatas (by equals) and the list
	 * refreshed. The progress view hides after every reply that parses.
	 */
	public void delete(String order_id, final Dataset data) {
		progress.setVisibility(View.VISIBLE);
		Map<String, String> map = new HashMap<String, String>();
		map.put("order_id", order_id);
		VolleyStringRequest stringRequest = new VolleyStringRequest(Method.POST,
				Contants.BASE_URL + "Order/delUserOrderStatus",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String s) {
						System.out.print("Order/delUserOrderStatus" + IOUtils.convert(s));
						String mess = new Gson().fromJson(s, MessageInfo.class).errmsg;
						if (mess != null) {
							Toast.makeText(activity, mess, Toast.LENGTH_SHORT).show();
							if (mess.contains("成功")) {
								mDatas.remove(data);
								adapter.notifyDataSetChanged();
							}
						}
						progress.setVisibility(View.GONE);
					}
				}, map);
		mQueue.add(stringRequest);
	}
}
