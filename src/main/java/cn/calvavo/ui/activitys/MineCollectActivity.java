/*
 * Shows five collection lists as swipeable tabs. loadData fills collectFragments, and the adapter
 * built in ShowView serves pages from that list, using titles from a string array. The tab strip
 * is bound to the pager.
 */
package cn.calvavo.ui.activitys;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import cn.calvavo.R;
import cn.calvavo.ui.fragments.collect.ActivityCollectFragment;
import cn.calvavo.ui.fragments.collect.ChaorenCollectFragment;
import cn.calvavo.ui.fragments.collect.MusicianCollectFragment;
import cn.calvavo.ui.fragments.collect.PerformCollectFragment;
import cn.calvavo.ui.fragments.collect.PositionCollectFragment;
import cn.calvavo.ui.view.PagerTab;
import cn.calvavo.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class MineCollectActivity extends BaseActivity {

	private ViewPager mPager;
	private MainPagerAdapter mAdapter;
	public PagerTab mPageTabs;
	/**
	 * Must be filled by loadData before the pager asks for pages; getItem indexes this list
	 * directly.
	 */
	public List<Fragment> collectFragments = new ArrayList<Fragment>();

	@Override
	protected void loadData() {
		collectFragments.add(new PerformCollectFragment());
		collectFragments.add(new ChaorenCollectFragment());
		collectFragments.add(new ActivityCollectFragment());
		collectFragments.add(new PositionCollectFragment());
		collectFragments.add(new MusicianCollectFragment());
	}

	@Override
	protected void ShowView() {
		setContentView(R.layout.activity_mine_collect);

		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setOffscreenPageLimit(1);
		mPageTabs = (PagerTab) findViewById(R.id.tabs);

		mAdapter = new MainPagerAdapter(getSupportFragmentManager(),
				R.array.tab_collect_names);
		mPager.setAdapter(mAdapter);
		// ViewPager raises values below 1 to 1, so this call and the earlier one both leave a
		// limit of one page on each side.
		mPager.setOffscreenPageLimit(0);
		mPageTabs.setViewPager(mPager);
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
		mTitle.setText("我的收藏");
		mRightBtn.setVisibility(View.GONE);
		mRightText.setVisibility(View.VISIBLE);
		mRightText.setText("编辑");
	}

	public class MainPagerAdapter extends FragmentPagerAdapter {

		private String[] mTabTitle;

		public MainPagerAdapter(FragmentManager fm, int tabNames) {
			super(fm);
			mTabTitle = UIUtils.getStringArray(activity, tabNames);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return mTabTitle[position];
		}

		@Override
		public int getCount() {
			// The page count comes from the title array, so that array must not have more than
			// five entries, or getItem throws IndexOutOfBoundsException.
			return mTabTitle.length;
		}

		@Override
		public Fragment getItem(int position) {
			return collectFragments.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

		}

	}
}
