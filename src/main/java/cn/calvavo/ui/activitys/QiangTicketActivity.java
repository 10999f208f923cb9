/*
 * Shows three ticket lists as pages of a ViewPager under a PagerTab strip. The page titles come
 * from a string array, and the page fragments are built once and kept in a map by position.
 * ShowView must run before loadData, since loadData moves the pager. The right button opens
 * SerachActivity for a result, and a 1012 answer is passed on unchanged to this activity's own
 * caller before it closes.
 */
package cn.calvavo.ui.activitys;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import cn.calvavo.R;
import cn.calvavo.ui.fragments.qiangticket.CoolTicketFragment;
import cn.calvavo.ui.fragments.qiangticket.HotTicketFragment;
import cn.calvavo.ui.fragments.qiangticket.WeiTicketFragment;
import cn.calvavo.ui.view.PagerTab;
import cn.calvavo.utils.UIUtils;

import java.util.HashMap;

/**
 * 抢票: tabs 热销 / 稀缺票 / 尾票.
 */
public class QiangTicketActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The tab to open, written by HomeActivity from a ChangeTabEvent with tagIndex 0. It is used
     * when the caller sends the "startFrag" extra (the home page's new_act entry, which posts
     * ChangeTabEvent(0, 2) for it); without that extra the first tab opens.
     */
    public static int mIndex;
    /**
     * Request code for the search screen; onActivityResult acts only on answers carrying it.
     */
    private final int SEARCH_FLAG = 199;
    /** ViewPager宿主 */
    public ViewPager mPager;
    public PagerTab mPageTabs;
    private MainPagerAdapter mAdapter;
    /**
     * Fragments keyed by page position. getItem hands out these same instances instead of creating
     * new ones, so there must be an entry for every title in the array.
     */
    private HashMap<Integer, Fragment> qiangTicketFragments = new HashMap<Integer, Fragment>();

    @Override
    protected void loadData() {
        qiangTicketFragments.put(0, new HotTicketFragment());
        qiangTicketFragments.put(1, new CoolTicketFragment());
        qiangTicketFragments.put(2, new WeiTicketFragment());

        // Only the presence of the extra is checked, not its value.
        if (getIntent().getStringExtra("startFrag") != null) {
            mPager.setCurrentItem(mIndex);
        }
    }

    @Override
    protected void ShowView() {
        setContentView(R.layout.activity_qiang_ticket);

        mPager = (ViewPager) findViewById(R.id.pager);
        mPageTabs = (PagerTab) findViewById(R.id.tabs);

        // The page count and the titles both come from R.array.tab_qiang_names.
        mAdapter = new MainPagerAdapter(getSupportFragmentManager(), R.array.tab_qiang_names);

        mPager.setAdapter(mAdapter);
        mPageTabs.setViewPager(mPager);
    }

    @Override
    protected void initActionBar() {
        registerLeftBtnOnClick();
        mTitle.setText("抢票");
        mRightBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mRightBtn:
                Intent intent = new Intent(activity, SerachActivity.class);
                intent.putExtra("startFrag", "startFragQiang");
                startActivityForResult(intent, SEARCH_FLAG);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A tapped keyword comes back as 1012 + "key_word"; it is handed on to HomeActivity,
        // which shows the search results in the category tab.
        if (requestCode == SEARCH_FLAG && resultCode == 1012) {
            setResult(1012, data);
            finish();
        }
    }

    /**
     * ViewPager适配器
     */
    public class MainPagerAdapter extends FragmentPagerAdapter {

        private String[] mTabTitle;

        public MainPagerAdapter(FragmentManager fragmentManager, int tabName) {
            super(fragmentManager);
            mTabTitle = UIUtils.getStringArray(activity, tabName);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTabTitle[position];
        }

        @Override
        public int getCount() {
            // The title array's length decides how many pages the pager asks getItem for.
            return mTabTitle.length;
        }

        @Override
        public Fragment getItem(int position) {
            return qiangTicketFragments.get(position);
        }

        /**
         * Left empty so a page that leaves the pager's offscreen range is not detached by the base
         * class, and its fragment keeps its views.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }
    }
}
