/*
 * Searches performances by the keyword passed in the launching intent and pages through the
 * results in a list. loadData posts page 1 and builds the adapter over the shared mDatas list, and
 * the scroll listener then bumps page_now and appends later pages to that same list before
 * notifying the adapter. Tapping a row opens the time-selection screen for that performance, and a
 * result code of 2 from it is passed back to this screen's caller before closing.
 */
package cn.calvavo.ui.activitys;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.calvavo.Contants;
import cn.calvavo.R;
import cn.calvavo.bean.PerformListInfo;
import cn.calvavo.bean.VolleyStringRequest;
import cn.calvavo.ui.adapter.PerformListAdapter;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SerarchListActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		View.OnClickListener {
	/**
	 * Search text from the intent extra "key_word", sent with every page request.
	 */
	private String key_word;
	private List<PerformListInfo.Results.Dataset> mDatas = new ArrayList<PerformListInfo.Results.Dataset>();
	private ListView listView;
	private PerformListAdapter adapter;
	/**
	 * Page index starting at 1, shared by the first load and the scroll listener; with page_size
	 * it sets the scroll position that triggers the next load.
	 */
	private int page_now = 1;
	private int page_size = 5;

	private View progress;
	private final int SELECT_TIME = 78;

	@Override
	protected void loadData() {
		key_word = getIntent().getStringExtra("key_word");
		
		// Without a keyword no request is sent and the list stays empty.
		if (key_word == null) {
			return;
		}
		
		Map<String, String> map = new HashMap<String, String>();
		map.put("key_word", key_word);
		map.put("p", "" + page_now);
		map.put("page_size", "" + page_size);

		// Empties the shared list so the first response starts from page 1 only.
		mDatas.clear();
		
		VolleyStringRequest stringRequest = new VolleyStringRequest(Method.POST, Contants.BASE_URL + "Perform/getPerformList", new Response.Listener<String>() {

			@Override
			public void onResponse(String s) {
				
				PerformListInfo.Results results = new Gson().fromJson(s, PerformListInfo.class).results;
				
				List<PerformListInfo.Results.Dataset> listInfo = results.dataset;
				
				if (listInfo != null) {

					mDatas.addAll(listInfo);
					// The adapter is created only here, and the scroll listener's
					// notifyDataSetChanged relies on it already existing.
					adapter = new PerformListAdapter(mDatas, activity);
					listView.setAdapter(adapter);

				} else {
					listView.setVisibility(View.GONE);
				}	
				
				progress.setVisibility(View.GONE);

			}
		} , map);
		
		mQueue.add(stringRequest);
	}

	@Override
	protected void ShowView() {

		setContentView(R.layout.activity_serach_list);
		progress = findViewById(R.id.progress);
		listView = (ListView) findViewById(R.id.listview);
		listView.setOnScrollListener(onScrollListener);
		listView.setOnItemClickListener(this);
		findViewById(R.id.search).setOnClickListener(this);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(activity, SelectTimeActivity.class);

		// Relies on each row view carrying its Dataset as its tag.
		intent.putExtra("perform_id", ((PerformListInfo.Results.Dataset) view.getTag()).id);
		intent.putExtra("perform_name", ((PerformListInfo.Results.Dataset) view.getTag()).perform_name);

		startActivityForResult(intent, SELECT_TIME);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only the result code is checked, so any child returning 2 makes this screen return 2 as
		// well and close.
		switch (resultCode) {
		case 2:
			setResult(2);
			finish();
			break;
		}
	}

	/** Loads the next page once the last item of the current pages is visible and scrolling stops. */
	private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// With page_size 5 the trigger is position 4 while page_now is 1, and 9 once page 2
			// has been requested, so a load fires only when the last visible row is exactly the
			// last row of the pages requested so far.
			if (listView.getLastVisiblePosition() == page_size * page_now - 1) {
				if (scrollState == SCROLL_STATE_IDLE) {

					progress.setVisibility(View.VISIBLE);
					page_now++;

					Map<String, String> map = new HashMap<String, String>();
					map.put("p", "" + page_now);
					map.put("page_size", "" + page_size);
					map.put("key_word", key_word);

					VolleyStringRequest stringResquest = new VolleyStringRequest(Method.POST
							, Contants.BASE_URL + "Perform/getPerformList" 
							, new Response.Listener<String>() {

						@Override
						public void onResponse(String s) {
							PerformListInfo.Results results = new Gson().fromJson(s, PerformListInfo.class).results;
							List<PerformListInfo.Results.Dataset> listInfo = results.dataset;
							if (listInfo!=null) {
								mDatas.addAll(listInfo);
							}
							adapter.notifyDataSetChanged();
							progress.setVisibility(View.GONE);

						}
					}, map );
					mQueue.add(stringResquest);
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		}
	};

	@Override
	protected void initActionBar() {
		registerLeftBtnOnClick();
	}

	@Override
	public void onClick(View v) {
		// Only the view with id search is registered here, and clicking it just closes this
		// screen.
		finish();
	}
}
