/*
 * Shows the recommended-city list and reports the tapped city through EventBus. Loading takes two
 * requests to the same endpoint: the first, sent without parameters, reads pageInfo.total, and the
 * second asks for page 1 with that total as the page size. Its dataset then fills a
 * CityListAdapter marked with the current city name from the intent.
 */
package cn.calvavo.ui.activitys;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.calvavo.Contants;
import cn.calvavo.R;
import cn.calvavo.bean.RecommendCityListInfo;
import cn.calvavo.bean.VolleyStringRequest;
import cn.calvavo.event.ChangeTabEvent;
import cn.calvavo.ui.adapter.CityListAdapter;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SetLocationCity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private ListView listView;
	private View progress;
	/**
	 * Current city name from the intent extra "cityName"; the list is shown only when it is
	 * present.
	 */
	private String cityName;
 
	@Override
	protected void loadData() {
		cityName = getIntent().getStringExtra("cityName");
		getCityListData();
	}

	/** Asks for the total count first, then loads all cities in one page. */
	private void getCityListData() {
		VolleyStringRequest stringRequest = new VolleyStringRequest(Method.POST
				, Contants.BASE_URL + "Region/getRecommendCity" 
				, new Response.Listener<String>() {

			@Override
			public void onResponse(String s) {
				RecommendCityListInfo.Results.PageInfo pageInfo = new Gson().fromJson(
						s, RecommendCityListInfo.class).results.pageInfo;
				// With no page info the second request is never sent.
				if (pageInfo != null) {
					getData(pageInfo.total);
				}
			}

		}, null);
		
		mQueue.add(stringRequest);
	}

	private void getData(String total) {
		
		Map<String, String> map = new HashMap<String, String>();
		map.put("p" , "1");
		// The total is passed through as the page size, so a total of "40" asks for 40 rows on
		// page 1.
		map.put("page_size", total);
		
		VolleyStringRequest stringRequest = new VolleyStringRequest(Method.POST
				, Contants.BASE_URL + "Region/getRecommendCity" 
				, new Response.Listener<String>() {

					@Override
					public void onResponse(String s) {
						
						List<RecommendCityListInfo.Results.Dataset> infoList = new Gson().fromJson(
								s, RecommendCityListInfo.class).results.dataset;
						
						if (infoList != null && cityName != null) {
							listView.setAdapter(new CityListAdapter(infoList , activity, cityName));
						}
						
						// Hidden whether or not the adapter was set.
						progress.setVisibility(View.GONE);
					}
				}, map );
				mQueue.add(stringRequest);
	}

	@Override
	protected void ShowView() {

		setContentView(R.layout.activity_set_location);
		progress = findViewById(R.id.progress);
		listView = (ListView) findViewById(R.id.listview);
		listView.setOnItemClickListener(this);

	}

	@Override
	protected void initActionBar() {

		registerLeftBtnOnClick();
		mTitle.setText("城市列表");
		mRightBtn.setVisibility(View.INVISIBLE);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		 
		// Reads the Dataset from the row's tag, so each row view must carry one.
		RecommendCityListInfo.Results.Dataset info = (RecommendCityListInfo.Results.Dataset) view.getTag();
		// The screen closes before the event is posted, and the event carries the tapped
		// region_name to subscribers.
		finish();
		ChangeTabEvent event = new ChangeTabEvent(0,9);
		event.setDatas(info.region_name);
		EventBus.getDefault().post(event);

	}
}
