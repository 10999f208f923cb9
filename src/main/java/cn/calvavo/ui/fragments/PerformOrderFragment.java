/*
 * Hosts three PerformItemFragment pages, for statuses "1", "2" and "3", in a ViewPager linked to a
 * PagerTab strip whose titles come from the tab_mine_order_names array. The adapter's page count
 * is the number of titles, and getItem reads orderFragments by position, so the array must not
 * hold more titles than the list holds fragments.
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

public class PerformOrderFragment extends BaseFragment {

	public ViewPager mPager;
	private PerformOrderFragment.MainPagerAdapter mAdapter;
	private PagerTab mPageTabs;
	public List<Fragment> orderFragments = new ArrayList<Fragment>();

	@Override
	public void initData() {
		// Clearing first means a repeated initData replaces the three pages rather than appending
		// three more.
		orderFragments.clear();
		orderFragments.add(new PerformItemFragment("1"));
		orderFragments.add(new PerformItemFragment("2"));
		orderFragments.add(new PerformItemFragment("3"));
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public View initView(LayoutInflater inflater) {
		View view = View.inflate(activity, R.layout.fragment_mine_order, null);
		mPager = (ViewPager) view.findViewById(R.id.pager);
		mPageTabs = (PagerTab) view.findViewById(R.id.tabs);

		mAdapter = new PerformOrderFragment.MainPagerAdapter(
				getChildFragmentManager(), R.array.tab_mine_order_names);
		mPager.setAdapter(mAdapter);
		mPageTabs.setViewPager(mPager);
		mPageTabs.setOnPageChangeListener(new MyOnPageChangeListener());
		return view;
	}


	/**
	 * An inner, non-static class, so getItem can read the outer orderFragments and the constructor
	 * can call getActivity(). destroyItem has an empty body, so pages scrolled out of range are
	 * not detached by the FragmentPagerAdapter base and keep their views.
	 */
	public class MainPagerAdapter extends FragmentPagerAdapter {

		private String[] mTabTitle;

		public MainPagerAdapter(FragmentManager fm, int tabTitle) {
			super(fm);
			mTabTitle = UIUtils.getStringArray(getActivity(), tabTitle);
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

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		}
	}
}
