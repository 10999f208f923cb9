/*
 * Fetches the performance type list and builds one list page per type, after a first all-types
 * page, for a tabbed pager. A keyword search runs in a ListView that replaces the pager until the
 * tab is shown again; page 1 comes from loadSearch and later pages from the scroll listener. Both
 * share key_word, page_now and mDatas, and tag their requests with the listener so that a new
 * search cancels both. A popup of time-range and order options keeps two filter values in fields
 * and asks the pager's current page to reload with them.
 */
package cn.calvavo.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.calvavo.Contants;
import cn.calvavo.R;
import cn.calvavo.bean.PerformListInfo;
import cn.calvavo.bean.PerformTypeListInfo;
import cn.calvavo.bean.VolleyStringRequest;
import cn.calvavo.ui.activitys.CategoryDetailActivity;
import cn.calvavo.ui.activitys.HomeActivity;
import cn.calvavo.ui.activitys.SerachActivity;
import cn.calvavo.ui.adapter.BaseListViewAdapter;
import cn.calvavo.ui.adapter.PerformListAdapter;
import cn.calvavo.ui.fragments.category.CategoryListFragment;
import cn.calvavo.ui.holder.BaseHolder;
import cn.calvavo.ui.view.PagerTab;
import cn.calvavo.utils.LocationUtil;
import cn.calvavo.utils.UIUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Category tab: a pager of category lists, a keyword search list that replaces the pager while
 * active, and a filter popup that reloads the page of the pager on screen.
 */
public class CategoryFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Static, so one value is shared by every instance and outlives each of them;
     * onViewStateRestored and onDestroy move the pager to this page index.
     */
    public static int mIndex;

    public ViewPager mPager;

    public PagerTab mPageTabs;

    private MainPagerAdapter mAdapter;

    private LinearLayout topLinearLayout;

    private PopupWindow popupWindow;

    /**
     * Request code the search screen is started under in onClick.
     */
    private final int GO_SERACH = 100;

    /**
     * Keyword of the current search; loadSearch sets it, and each next-page request sends it again
     * so that later pages match the first.
     */
    private String key_word = "";

    /**
     * Rows per page and the 1-based page last asked for. Together they give the index of the last
     * row that a full run of pages holds, e.g. 3 * 2 - 1 = 5 after two pages.
     */
    private int page_size = 3;
    private int page_now = 1;

    private ListView listview;

    /**
     * Search rows from every page loaded so far, in order. loadSearch hands this list to the
     * adapter; the scroll listener appends to it and then calls notifyDataSetChanged.
     */
    private List<PerformListInfo.Results.Dataset> mDatas = new ArrayList<PerformListInfo.Results.Dataset>();

    /**
     * Shown while a search request is out; hidden when it answers or, for next pages, when it
     * fails.
     */
    private View progress;

    public TextView locationText;

    // Loads the next page of search results once the list stops at its last loaded item
    private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Fires only when the last visible row is the last row a full run of pages would hold.
            // With 3 rows per page that is position 2 after page 1 and position 5 after page 2. A
            // short page leaves the list below that index, so no further page is asked for.
            if (listview.getLastVisiblePosition() == page_size * page_now - 1) {

                // Checked only for the idle state, so the request goes out once scrolling has
                // stopped, not during the fling.
                if (scrollState == SCROLL_STATE_IDLE) {
                    progress.setVisibility(View.VISIBLE);
                    // Advanced before the request so it asks for the next page. It is not rolled
                    // back when the response holds no rows, only when the request fails, so the
                    // same page is asked for again.
                    page_now++;
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("p", page_now + "");
                    map.put("page_size", page_size + "");
                    map.put("key_word", key_word);

                    VolleyStringRequest stringResquest = new VolleyStringRequest(Request.Method.POST, Contants.BASE_URL + "Perform/getPerformList", new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            Gson gson = new Gson();
                            // New rows are appended after those of earlier pages; the adapter is
                            // kept and only told that its data grew.
                            PerformListInfo.Results results = gson.fromJson(s, PerformListInfo.class).results;
                            List<PerformListInfo.Results.Dataset> listInfo = results.dataset;
                            if (listInfo != null) {
                                mDatas.addAll(listInfo);
                                adapter.notifyDataSetChanged();
                            }

                            progress.setVisibility(View.GONE);
                        }
                    }, map){
                        @Override
                        public void deliverError(VolleyError error) {
                            super.deliverError(error);
                            page_now--;
                            progress.setVisibility(View.GONE);
                        }
                    };
                    // Tagged, so a new search cancels a page still on its way.
                    stringResquest.setTag(onScrollListener);
                    mQueue.add(stringResquest);
                }

            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleCount, int totalCount) {

        }
    };

    /**
     * Set to this in initView; the filter rows' holder uses it to reach the pager and its page
     * fragments.
     */
    private CategoryFragment fragment;

    @Override
    public View initView(LayoutInflater inflater) {
        fragment = this;
        View view = inflater.inflate(R.layout.fragment_category, null);
        progress = view.findViewById(R.id.progress);
        topLinearLayout = (LinearLayout) view.findViewById(R.id.ll_home);
        view.findViewById(R.id.set_location).setOnClickListener(this);
        mPager = (ViewPager) view.findViewById(R.id.pager);
        mPageTabs = (PagerTab) view.findViewById(R.id.tabs);
        listview = (ListView) view.findViewById(R.id.listview);
        // The adapter is attached to the pager only in getData's response, once the page list has
        // been filled.
        mAdapter = new MainPagerAdapter(getChildFragmentManager(), R.array.tab_names);
        mPageTabs.setOnPageChangeListener(new MyOnPageChangeListener());
        view.findViewById(R.id.search).setOnClickListener(this);
        view.findViewById(R.id.filter).setOnClickListener(this);
        locationText = (TextView) view.findViewById(R.id.set_location);
        return view;
    }

    @Override
    public void initData() {
        // The pager gets its pages once the type list has arrived.
        getData();
        // Looked up on each initData; when it is null, the location label keeps the text from the
        // layout.
        String cityName = LocationUtil.getCitytyName(activity);
        if (cityName != null) {
            locationText.setText(LocationUtil.getCitytyName(activity) + "市");
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Each time the tab is shown again, it leaves search mode.
        if (!hidden) {
            mPageTabs.setVisibility(View.VISIBLE);
            mPager.setVisibility(View.VISIBLE);
            listview.setVisibility(View.GONE);

        }

    }

    private void getData() {
        // Posted with no parameters. Until it answers, the pager has no adapter and shows no
        // pages. The cast below requires the host activity to be a HomeActivity.
        VolleyStringRequest stringRequest = new VolleyStringRequest(Request.Method.POST, Contants.BASE_URL + "Perform/getPerformTypeList", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // Page 0 always has an empty id (every type). One page per returned type follows
                // it.
                categoryFragments.clear();
                categoryFragments.add(new CategoryListFragment(""));
                Gson gson = new Gson();
                PerformTypeListInfo performTypeListInfo = gson.fromJson(s, PerformTypeListInfo.class);
                List<PerformTypeListInfo.Results> listInfo = performTypeListInfo.results;
                for (PerformTypeListInfo.Results info : listInfo) {
                    categoryFragments.add(new CategoryListFragment(info.id));
                }
                // The adapter is set again on every response, so the pages are rebuilt from the
                // refreshed list; the tabs are bound only once the pager has pages.
                mPager.setAdapter(mAdapter);
                mPageTabs.setViewPager(mPager);
            }
        }, null);
        ((HomeActivity) activity).mQueue.add(stringRequest);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any non-negative mIndex moves the pager to that page as the fragment is destroyed.
        if (mIndex >= 0) {
            mPager.setCurrentItem(mIndex);
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // The page comes from the static mIndex, not from the saved Bundle.
        mPager.setCurrentItem(mIndex);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search:
                Intent intent = new Intent(activity, SerachActivity.class);
                intent.putExtra("startFrag", "SerachActivity");
                // Started for a result under the GO_SERACH request code.
                startActivityForResult(intent, GO_SERACH);
                break;
            case R.id.filter:
                chooseStyle();
                break;
        }
    }

    public PerformListAdapter adapter;

    /**
     * Switches the tab into search mode and loads page 1 for the keyword; the scroll listener set
     * at the end loads later pages. A null keyword still switches the views but sends no request.
     */
    public void loadSearch(final String key_word) {
        progress.setVisibility(View.VISIBLE);
        mPageTabs.setVisibility(View.GONE);
        mPager.setVisibility(View.GONE);
        listview.setVisibility(View.VISIBLE);
        this.key_word = key_word;
        if (key_word != null) {
            // Resets paging and results so a new keyword never mixes with the pages of the
            // previous one: answers still on their way for the last search are dropped, and the
            // list lets go of the rows it showed before they are cleared.
            mQueue.cancelAll(onScrollListener);
            adapter = null;
            page_now = 1;
            Map<String, String> map = new HashMap<String, String>();
            map.put("key_word", key_word);
            map.put("p", page_now + "");
            map.put("page_size", page_size + "");
            listview.setAdapter(null);
            mDatas.clear();
            VolleyStringRequest stringRequest = new VolleyStringRequest(Request.Method.POST, Contants.BASE_URL + "Perform/getPerformList", new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    Gson gson = new Gson();
                    PerformListInfo.Results results = gson.fromJson(s, PerformListInfo.class).results;
                    List<PerformListInfo.Results.Dataset> listInfo = results.dataset;
                    if (listInfo != null) {
                        mDatas.addAll(listInfo);
                        // Each search makes a new adapter for its page 1; pages loaded by
                        // scrolling reuse that adapter.
                        adapter = new PerformListAdapter(mDatas, activity);
                        listview.setAdapter(adapter);
                    } else {
                        // An answer with no rows hides the list as well, leaving the tab blank
                        // until onHiddenChanged or a new search shows a view again.
                        listview.setVisibility(View.GONE);
                    }
                    progress.setVisibility(View.GONE);
                }
            }, map);
            // Tagged like the next-page requests, so the cancelAll of the next search also drops
            // this one.
            stringRequest.setTag(onScrollListener);
            mQueue.add(stringRequest);
            listview.setOnScrollListener(onScrollListener);
            listview.setOnItemClickListener(this);

        }
    }

    /**
     * Each call inflates a new popup and replaces popupWindow. It has two headers, time range and
     * order, and both share one inner list view v: clicking a header empties ll, sets that
     * header's options on v's list, puts v back and colours the header red.
     */
    private void chooseStyle() {
        View view = View.inflate(activity, R.layout.popwindow_choose_style_butt, null);
        ((TextView) view.findViewById(R.id.sort)).setText("时间范围");
        ((TextView) view.findViewById(R.id.style)).setText("排序方式");
        final LinearLayout ll = (LinearLayout) view.findViewById(R.id.ll);

        final View v = View.inflate(activity, R.layout.fragment_sort, null);
        final TextView sort = (TextView) view.findViewById(R.id.sort);
        final TextView style = (TextView) view.findViewById(R.id.style);

        sort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sort.setTextColor(getResources().getColor(R.color.sRedFontColor));
                style.setTextColor(getResources().getColor(R.color.mainFontColor));
                ll.removeAllViews();
                ListView listView = (ListView) v.findViewById(R.id.listview);
                List<String> mDatas = new ArrayList<String>();
                mDatas.add(0, "全部时间");
                mDatas.add(1, "今天");
                mDatas.add(2, "明天");
                mDatas.add(3, "一周内");
                mDatas.add(4, "一个月内");
                // Each option list ends with an empty entry. Its row matches no case in the
                // holder, so clicking it only closes the popup and reloads the page with the
                // values already chosen.
                mDatas.add(5, "");
                listView.setAdapter(new ChooseListAdapter(mDatas));
                ll.addView(v);
            }
        });

        style.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sort.setTextColor(getResources().getColor(R.color.mainFontColor));
                style.setTextColor(getResources().getColor(R.color.sRedFontColor));
                ll.removeAllViews();
                ListView listView = (ListView) v.findViewById(R.id.listview);
                List<String> mDatas = new ArrayList<String>();
                mDatas.add(0, "默认排序");
                mDatas.add(1, "按销量");
                mDatas.add(2, "按最热");
                mDatas.add(3, "");
                listView.setAdapter(new ChooseListAdapter(mDatas));
                ll.addView(v);
            }
        });

        // The popup opens on the time-range options, the same list the time-range header shows.
        ll.addView(v);
        ListView listView = (ListView) v.findViewById(R.id.listview);
        List<String> mDatas = new ArrayList<String>();
        mDatas.add(0, "全部时间");
        mDatas.add(1, "今天");
        mDatas.add(2, "明天");
        mDatas.add(3, "一周内");
        mDatas.add(4, "一个月内");
        mDatas.add(5, "");
        listView.setAdapter(new ChooseListAdapter(mDatas));

        // Made focusable and shown dropped below the top bar.
        popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        popupWindow.showAsDropDown(topLinearLayout);
    }


    /**
     * The chosen time range and order. They live in the fragment, not in the popup, so a choice
     * carries over to later popups, and both values are sent together on each reload.
     */
    private String perfor_range_sign = "";
    private String order_type = "";

    private class ChooseListAdapter extends BaseListViewAdapter<String> {

        public ChooseListAdapter(List<String> mDatas) {
            super(mDatas);
        }

        @Override
        public BaseHolder<String> getHolder() {
            return new CategoryListHolder(activity);
        }

        private class CategoryListHolder extends BaseHolder<String> implements View.OnClickListener {
            private TextView nameText;

            public CategoryListHolder(Context context) {
                super(context);

            }

            @Override
            protected void bindData2View(String data) {
                nameText.setText(data);
                nameText.setOnClickListener(this);
            }

            @Override
            protected View initView() {
                View view = View.inflate(context, R.layout.listview_style_items, null);
                nameText = (TextView) view.findViewById(R.id.name);
                return view;
            }


            @Override
            public void onClick(View v) {
                // Matched on the row's text, so the labels here must equal those in the option
                // lists. Choosing all time or default order clears both values; every other choice
                // changes only its own value. For example, picking by sales and then today gives
                // range "today" with order "sell_num-desc".
                switch (((TextView) v).getText().toString().trim()) {
                    case "全部时间":
                        perfor_range_sign = "";
                        order_type = "";
                        break;
                    case "今天":
                        perfor_range_sign = "today";
                        break;
                    case "明天":
                        perfor_range_sign = "tomorrow";
                        break;
                    case "一周内":
                        perfor_range_sign = "week";
                        break;
                    case "一个月内":
                        perfor_range_sign = "month";
                        break;
                    case "默认排序":
                        order_type = "";
                        perfor_range_sign = "";

                        break;
                    case "按销量":
                        order_type = "sell_num-desc";
                        break;

                    case "按最热":
                        order_type = "hot_num-desc";
                        break;
                }
                // After the popup closes, the page at the pager's current index in
                // categoryFragments reloads with both values.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }

                ((CategoryListFragment) fragment.categoryFragments.get(fragment.mPager.getCurrentItem())).getData(perfor_range_sign, order_type);

            }
        }
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Intent intent = new Intent(activity, CategoryDetailActivity.class);
        // The id comes from the tag of the clicked row view, not from mDatas by position.
        intent.putExtra("target_id", ((PerformListInfo.Results.Dataset) view.getTag()).id);

        UIUtils.startActivity(activity, intent);
    }
}
