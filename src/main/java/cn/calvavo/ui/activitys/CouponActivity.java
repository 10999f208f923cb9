/*
 * Two-tab coupon screen. loadData puts the list and redeem fragments into couponFragments, and
 * ShowView wires a ViewPager whose adapter takes titles from the tab_coupon_names array and pages
 * from that list by index. The list must be filled before the pager asks for pages, and the array
 * must not name more tabs than the list holds.
 */
package cn.calvavo.ui.activitys;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import cn.calvavo.R;
import cn.calvavo.ui.fragments.coupon.CouponGetFragment;
import cn.calvavo.ui.fragments.coupon.CouponListFragment;
import cn.calvavo.ui.view.PagerTab;
import cn.calvavo.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的优惠券: 优惠券列表 / 兑换优惠券
 */
public class CouponActivity extends BaseActivity {

    private ViewPager mPager;
    private MainPagerAdapter mAdapter;
    public PagerTab mPageTabs;
    /**
     * Public and shared with the adapter, which serves page i as element i.
     */
    public List<Fragment> couponFragments = new ArrayList<Fragment>();

    @Override
    protected void loadData() {
        couponFragments.add(new CouponListFragment());
        couponFragments.add(new CouponGetFragment());
    }

    @Override
    protected void ShowView() {
        setContentView(R.layout.activity_coupon);

        mPager = (ViewPager) findViewById(R.id.pager);
        mPageTabs = (PagerTab) findViewById(R.id.tabs);

        mAdapter = new MainPagerAdapter(getSupportFragmentManager(),
                R.array.tab_coupon_names);
        mPager.setAdapter(mAdapter);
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
        mTitle.setText("我的优惠券");
        mRightBtn.setVisibility(View.INVISIBLE);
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
            // The count follows the title array, so with two fragments an array of three titles
            // would make getItem(2) throw IndexOutOfBoundsException.
            return mTabTitle.length;
        }

        @Override
        public Fragment getItem(int position) {
            return couponFragments.get(position);
        }

        /**
         * This empty override skips the detach that the base adapter performs, so each fragment
         * keeps its view after scrolling out of range.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }

    }
}
