/*
 * Hosts a tabbed pager of three order lists, one ActivityItemFragment each for statuses "1", "2"
 * and "3". initView wires the pager, the adapter and the tab strip, and tab titles come from a
 * string array. initData fills orderFragments after that, and the adapter reads it by position
 * when the pager asks for a page. onResume rebuilds the list with new instances.
 */
package cn.calvavo.ui.fragments;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.calvavo.R;
import cn.calvavo.ui.view.PagerTab;
import cn.calvavo.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 会员订单碎片
 */
public class ActivityOrderFragment extends BaseFragment {

    /**
     * Indexed by pager position; getCount comes from the title array, so that array must not have
     * more entries than this list.
     */
    private List<Fragment> orderFragments = new ArrayList<>();

    private PagerTab mPageTabs;
    private ViewPager mPager;
    private MainPagerAdapter mAdapter;

    @Override
    public void initData() {
        // Runs from onActivityCreated, after initView has set the adapter; the pager fetches items
        // lazily, so the list is filled by the time it is read.
        orderFragments.add(new ActivityItemFragment("1"));
        orderFragments.add(new ActivityItemFragment("2"));
        orderFragments.add(new ActivityItemFragment("3"));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fresh instances each resume; FragmentPagerAdapter calls getItem only for pages it has
        // not added yet, so pages already present keep their existing fragments.
        orderFragments.clear();
        orderFragments.add(new ActivityItemFragment("1"));
        orderFragments.add(new ActivityItemFragment("2"));
        orderFragments.add(new ActivityItemFragment("3"));
    }

    @Override
    public View initView(LayoutInflater inflater) {
        View view = View.inflate(activity, R.layout.fragment_mine_order, null);
        mPager = (ViewPager) view.findViewById(R.id.pager);
        mPageTabs = (PagerTab) view.findViewById(R.id.tabs);
        // The child manager makes the pages children of this fragment rather than of the activity.
        mAdapter = new MainPagerAdapter(getChildFragmentManager(), R.array
                .tab_mine_order_names);
        mPager.setAdapter(mAdapter);
        mPageTabs.setViewPager(mPager);
        // The listener is BaseFragment's, whose callbacks do nothing.
        mPageTabs.setOnPageChangeListener(new MyOnPageChangeListener());
        return view;
    }

    /**
     * Same shape as BaseFragment.MainPagerAdapter, but pages come from orderFragments instead of
     * categoryFragments.
     */
    public class MainPagerAdapter extends FragmentPagerAdapter {

        private String[] mTabTitle;

        public MainPagerAdapter(FragmentManager fragmentManager, int tabName) {
            super(fragmentManager);
            mTabTitle = UIUtils.getStringArray(getActivity(), tabName);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTabTitle[position];
        }

        @Override
        public int getCount() {
            return mTabTitle.length;
        }

        @Override
        public Fragment getItem(int position) {
            return orderFragments.get(position);
        }

        /**
         * Left empty, so the superclass never detaches pages that scroll out of range and their
         * views stay alive.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }
    }

}
