/*
 * Keeps one chosen day and one page counter; choosing a day resets both the counter and the shown
 * rows. Each request posts the day, page and page size to Perform/getPerformList and appends the
 * answer's rows. The scroll listener raises the page counter and requests again. Each answer is
 * checked against the day it was asked for, so a late answer for an earlier day never mixes into
 * the list.
 */
package cn.calvavo.ui.fragments.souacter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CalendarView;
import android.widget.ListView;

import cn.calvavo.Contants;
import cn.calvavo.R;
import cn.calvavo.bean.PerformListInfo;
import cn.calvavo.bean.VolleyStringRequest;
import cn.calvavo.ui.activitys.CategoryDetailActivity;
import cn.calvavo.ui.adapter.PerformListAdapter;
import cn.calvavo.ui.fragments.BaseFragment;
import cn.calvavo.utils.UIUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 日历: pick a day and list the performances on it, ten per page, loading the next page when
 * the user stops scrolling at the end of what has loaded so far.
 */
public class RiliFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        CalendarView.OnDateChangeListener {

    private int page_size = 10;
    /**
     * The 1-based page number sent as "p". It also tells how many full pages are expected to be
     * loaded.
     */
    private int page_now = 1;
    /** The chosen day, "yyyy-MM-dd". */
    private String show_date;
    private View progress;
    private ListView listView;
    private PerformListAdapter adapter;
    private List<PerformListInfo.Results.Dataset> mDatas = new ArrayList<>();

    @Override
    public View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_rili, null);
        CalendarView calendar = (CalendarView) view.findViewById(R.id.calendar);
        calendar.setOnDateChangeListener(this);
        // The first load uses the calendar's current date, formatted in local time.
        show_date = new SimpleDateFormat("yyyy-MM-dd").format(new Date(calendar.getDate()));
        progress = view.findViewById(R.id.progress);
        listView = (ListView) view.findViewById(R.id.listview);
        adapter = new PerformListAdapter(mDatas, activity);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(onScrollListener);
        return view;
    }

    /**
     * Loads here rather than in setUserVisibleHint, which the pager calls for the first page
     * before this fragment's views and request queue exist.
     */
    @Override
    public void initData() {
        load(show_date);
    }

    @Override
    public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
        // CalendarView months start at 0, so month 0 day 5 becomes "…-01-05".
        load(String.format("%d-%02d-%02d", year, month + 1, dayOfMonth));
    }

    /**
     * Clears the rows before asking, so the old day's list disappears at once rather than when the
     * answer comes.
     */
    private void load(String date) {
        show_date = date;
        page_now = 1;
        mDatas.clear();
        adapter.notifyDataSetChanged();
        getData();
    }

    private void getData() {
        progress.setVisibility(View.VISIBLE);
        // Captured so the answer can be matched against the day that is chosen when it arrives.
        final String date = show_date;
        Map<String, String> map = new HashMap<>();
        map.put("show_date", date);
        map.put("p", "" + page_now);
        map.put("page_size", "" + page_size);
        VolleyStringRequest stringRequest = new VolleyStringRequest(Request.Method.POST, Contants.BASE_URL + "Perform/getPerformList",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        // An answer for a day that is no longer chosen is dropped.
                        if (!date.equals(show_date)) {
                            return;
                        }
                        List<PerformListInfo.Results.Dataset> listInfo = new Gson().fromJson(s, PerformListInfo.class).results.dataset;
                        // A null dataset adds nothing, but the spinner is still hidden.
                        if (listInfo != null) {
                            mDatas.addAll(listInfo);
                            adapter.notifyDataSetChanged();
                        }
                        progress.setVisibility(View.GONE);
                    }
                }, map);
        mQueue.add(stringRequest);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getContext(), CategoryDetailActivity.class);
        // Relies on each row view's tag holding its Dataset.
        intent.putExtra("target_id", ((PerformListInfo.Results.Dataset) view.getTag()).id);
        UIUtils.startActivity(getContext(), intent);
    }

    private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // With 10 per page, page 1 triggers at last visible position 9 and page 2 at 19.
            // page_now is raised at once, so stopping again at 9 asks for nothing more. A page
            // returning fewer than 10 rows leaves the end short of the next trigger, so loading
            // stops there.
            if (listView.getLastVisiblePosition() == page_now * page_size - 1
                    && scrollState == SCROLL_STATE_IDLE) {
                page_now += 1;
                getData();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    };
}
