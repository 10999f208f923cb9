/*
 * Hosts three search tabs in a ViewPager whose titles come from the tab_sou_names string array.
 * loadData fills souActerFragments with fragments keyed 0 to 2, and the pager adapter hands them
 * out by position, so the array length and the map keys must line up. The right action-bar button
 * opens SerachActivity for a result, and any result for that request closes this screen too.
 */
package cn.calvavo.ui.activitys;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.calvavo.R;
import cn.calvavo.ui.fragments.souacter.ActorFragment;
import cn.calvavo.ui.fragments.souacter.PositionFragment;
import cn.calvavo.ui.fragments.souacter.RiliFragment;
import cn.calvavo.ui.view.PagerTab;
import cn.calvavo.utils.UIUtils;

import java.util.HashMap;

public class SerchActivity extends BaseActivity implements View.OnClickListener {

	/** ViewPager宿主 */
	public ViewPager mPager;
	public PagerTab mPageTabs;
	private final int SEARCH_FLAG = 199;
	private MainPagerAdapter mAdapter;
	/**
	 * Fragments by page position, filled in loadData and read by getItem.
	 */
	private HashMap<Integer, Fragment> souActerFragments = new HashMap<Integer, Fragment>();

	@Override
	protected void loadData() {

		souActerFragments.put(0, new RiliFragment());
		souActerFragments.put(1, new ActorFragment());
		souActerFragments.put(2, new PositionFragment());

	}

	@Override
	protected void ShowView() {
		setContentView(R.layout.activity_serch);
		
		mPager = (ViewPager) findViewById(R.id.pager);
		mPageTabs = (PagerTab) findViewById(R.id.tabs);

		mAdapter = new MainPagerAdapter(getSupportFragmentManager(), R.array.tab_sou_names);
		
		mPager.setAdapter(mAdapter);
		mPageTabs.setViewPager(mPager);
		// Every callback is empty; page changes are handled only by the pager and tab strip.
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

	/**
	 * ViewPager适配器
	 */
	public class MainPagerAdapter extends FragmentPagerAdapter {

		private String[] mTabTitle;

		public MainPagerAdapter(FragmentManager fragmentManager, int tabName) {
			super(fragmentManager);
			// Both the page count and the page titles come from this array.
			mTabTitle = UIUtils.getStringArray(SerchActivity.this, tabName);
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
			// The map is filled once, so a position always gets the same fragment instance.
			return souActerFragments.get(er);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mRightBtn:

			Intent intent = new Intent(activity, SerachActivity.class);
			intent.putExtra("startFrag", "startFrag");
			startActivityForResult(intent, SEARCH_FLAG);

			break;
		}
	}

	@Override
	protected void initActionBar() {
		registerLeftBtnOnClick();
		mTitle.setText("搜演出");
		mRightBtn.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
		// The result code is ignored, so returning from the search screen for any reason closes
		// this one.
		case SEARCH_FLAG:
			finish();
			break;
		}

	}
}
