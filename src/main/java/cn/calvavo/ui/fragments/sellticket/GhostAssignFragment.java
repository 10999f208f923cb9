/*
 * Loads the user's transferable tickets into a list each time the fragment resumes. onResume calls
 * getData, which restarts at page 1, posts the uid and page size to the canTransferTicketList
 * endpoint, and on reply refills the shared mDatas rows and sets a new adapter over them. That
 * reply then calls continueLoad, which requests the following page and appends its rows to the
 * same list through the existing adapter. continueLoad reads mApp, which getData stores, so it has
 * to run after getData.
 */
package cn.calvavo.ui.fragments.sellticket;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import cn.calvavo.Contants;
import cn.calvavo.R;
import cn.calvavo.aplication.BaseApplication;
import cn.calvavo.bean.CanTransferTicketListInfo;
import cn.calvavo.bean.VolleyStringRequest;
import cn.calvavo.net.NetworkUtil;
import cn.calvavo.ui.activitys.BaseActivity;
import cn.calvavo.ui.adapter.CantransferTicketListAdapter;
import cn.calvavo.ui.fragments.BaseFragment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 可转让的票列表 */
public class GhostAssignFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
	private BaseApplication mApp;
	/**
	 * Rows asked for per request; with 3, page 1 covers rows 1 to 3 and page 2 covers rows 4 to 6.
	 */
	private int page_size = 3;
	/**
	 * One-based page index sent as "p"; getData resets it to 1 and continueLoad advances it before
	 * each follow-up request.
	 */
	private int page_now = 1;
	private ListView listView;
	private CantransferTicketListAdapter adapter;
	private View progress;
	/**
	 * Backing list shared by both replies and by the adapter, which reads it directly, so it is
	 * changed in place rather than replaced.
	 */
	private List<CanTransferTicketListInfo.Results.Dataset> mDatas = new ArrayList<CanTransferTicketListInfo.Results.Dataset>();
	private final int ASSIGN = 80;

	@Override
	public void initData() {
	}

	private void getData() {
		// Returns before any request when offline, leaving the list and progress view as they
		// were.
		if (!NetworkUtil.isConnect(activity)) {
			Toast.makeText(activity, "网络异常", Toast.LENGTH_SHORT).show();
			return;
		}

		// Stored in a field because continueLoad reads the login uid from it.
		mApp = ((BaseActivity) activity).mApp;
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", mApp.getLoginInfo().results.uid);
		// Each reload restarts from the first page, so the list refills from the top.
		page_now = 1;
		map.put("p", "" + page_now);
		map.put("page_size", "" + page_size);
		VolleyStringRequest stringRequest = new VolleyStringRequest(
				Request.Method.POST, Contants.BASE_URL + "SellTicket/canTransferTicketList",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String s) {
						CanTransferTicketListInfo listInfo = new Gson()
								.fromJson(s, CanTransferTicketListInfo.class);
						List<CanTransferTicketListInfo.Results.Dataset> dataset = listInfo.results.dataset;
						// Cleared when the reply arrives, not when the request is sent: the list on
						// screen keeps the rows its adapter counts until they are replaced.
						mDatas.clear();
						// With no dataset the list stays empty and the adapter field keeps
						// whatever value it had before this reply.
						if (dataset != null) {
							mDatas.addAll(dataset);
							adapter = new CantransferTicketListAdapter(mDatas,
									activity);
						}
						listView.setAdapter(adapter);
						progress.setVisibility(View.GONE);
						// Requests page 2 as soon as page 1 is shown, so one resume fetches two
						// pages.
						continueLoad();
					}
				}, map);
		mQueue.add(stringRequest);
	}

	@Override
	public void onResume() {
		super.onResume();
		getData();
	}

	@Override
	public View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_ticket_ghost_assign,
				null);
		progress = view.findViewById(R.id.progress);
		listView = (ListView) view.findViewById(R.id.listview);
		listView.setOnScrollListener(this);
		return view;
	}

	/**
	 * Asks for the page after page_now and appends its rows; the adapter is notified instead of
	 * being replaced, so the list keeps its place.
	 */
	public void continueLoad() {
		progress.setVisibility(View.GONE);
		// After getData's reset this moves page_now from 1 to 2, which is the "p" sent below.
		page_now++;
		Map<String, String> map = new HashMap<String, String>();
		map.put("p", "" + page_now);
		map.put("page_size", "" + page_size);
		map.put("uid", mApp.getLoginInfo().results.uid);
		VolleyStringRequest stringResquest = new VolleyStringRequest(
				Request.Method.POST, Contants.BASE_URL + "SellTicket/canTransferTicketList",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String s) {
						Gson gson = new Gson();
						CanTransferTicketListInfo info = gson.fromJson(s,
								CanTransferTicketListInfo.class);

						CanTransferTicketListInfo.Results results = info.results;
						List<CanTransferTicketListInfo.Results.Dataset> dataset = results.dataset;
						// An empty reply leaves mDatas and the adapter as they were and only hides
						// the progress view.
						if (dataset != null) {
							mDatas.addAll(dataset);
							adapter.notifyDataSetChanged();
						}
						progress.setVisibility(View.GONE);
					}
				}, map);
		mQueue.add(stringResquest);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}
}
