/*
 * Shows the user's ticket-selling records in three tabs of a ViewPager. loadData creates the three
 * fragments keyed 0 to 2, and the pager adapter returns them by position with titles from
 * tab_sell_ticket_names. The array length sets the page count, so it must match the map.
 */
package cn.calvavo.ui.activitys;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import cn.calvavo.R;
import cn.calvavo.ui.fragments.sellticket.RemoveFragment;
import cn.calvavo.ui.fragments.sellticket.TransferedFragment;
import cn.calvavo.ui.fragments.sellticket.TransferingFragment;
import cn.calvavo.ui.view.PagerTab;
import cn.calvavo.utils.UIUtils;

import java.util.HashMap;

public class TicketRecordActivity extends BaseActivity {

	/** ViewPager宿主 */
	public ViewPager mPager;
	public PagerTab mPageTabs;
	private MainPagerAdapter mAdapter;
	/**
	 * Filled once in loadData, so getItem returns the same fragment for a position each time.
	 */
	private HashMap<Integer, Fragment> sellTicketFragments = new HashMap<Integer, Fragment>();

	@Override
	protected void loadData() {
		sellTicketFragments.put(0, new TransferingFragment());
		sellTicketFragments.put(1, new TransferedFragment());
		sellTicketFragments.put(2, new RemoveFragment());

	}

	@Override
	protected void ShowView() {
		setContentView(R.layout.activity_ticket_ticket_record);

		mPager = (ViewPager) findViewById(R.id.pager);
		mPageTabs = (PagerTab) findViewById(R.id.tabs);

		// getItem reads from sellTicketFragments, so the map needs its entries before the pager
		// asks for pages.
		mAdapter = new MainPagerAdapter(getSupportFragmentManager(), R.array.tab_sell_ticket_names);

		mPager.setAdapter(mAdapter);
		mPageTabs.setViewPager(mPager);
		// Every callback is empty; syncing between tabs and pages is left to PagerTab.
		mPageTabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

	}

	@Override
	protected void initActionBar() {
		registerLeftBtnOnClick();
		mTitle.setText("我的卖票");
		mRightBtn.setVisibility(View.INVISIBLE);
	}

	/**
	 * ViewPager适配器
	 */
	public class MainPagerAdapter extends FragmentPagerAdapter {

		private String[] mTabTitle;

		public MainPagerAdapter(FragmentManager fragmentManager, int tabName) {
			super(fragmentManager);
			// Titles are read once here, and getCount and getPageTitle both use this array.
			mTabTitle = UIUtils.getStringArray(activity, tabName);
		}

		public MainPagerAdapter(FragmentManager fm) {
			super(fm);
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
		public Fragment getItem(int er) {
			return sellTicketFragments.get(er);
		}

		/** Pages are never detached, so their fragments stay alive. */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			 
		}
	}	

}
