/*
 * Base for the app's fragments: onCreate caches the host activity and the shared Volley queue,
 * onCreateView builds the view through initView, and onActivityCreated then calls initData.
 * Because of that order, subclasses can use view fields and mQueue inside initData. It also
 * provides a tab-title pager adapter backed by categoryFragments and a page listener whose
 * callbacks do nothing.
 */
package cn.calvavo.ui.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.calvavo.ui.activitys.BaseActivity;
import cn.calvavo.utils.UIUtils;

import com.android.volley.RequestQueue;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment的基类
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Set in onCreate; it is null in any code that runs before that.
     */
    protected FragmentActivity activity;

    /**
     * Bound to the thread that constructs the fragment, normally the main thread.
     */
    public Handler handler = new Handler();

    /**
     * 全局的分类视图集合
     */
    public List<Fragment> categoryFragments = new ArrayList<>();

    /**
     * 请求队列
     **/
    protected RequestQueue mQueue;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        // The container is not passed on; subclasses inflate with a null parent.
        return initView(inflater);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Called after the view exists, so initData may touch views created in initView.
        initData();
    }

    /**
     * The host must be a BaseActivity, or the cast throws; all fragments share the app's request
     * queue, which the host also uses (read from the app, as a fragment the system restores is
     * created before the host has taken the queue).
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        mQueue = ((BaseActivity) activity).mApp.mQueue;
    }

    /**
     * 初始化布局
     *
     * @return 返回一个布局
     */
    public abstract View initView(LayoutInflater inflater);

    /**
     * 初始化数据
     */
    public abstract void initData();


    protected boolean isVisible;

    /**
     * 当碎片对用户可见的时候的回调
     */
    protected void onVisible() {
    }

    /**
     * 对用户不可见的时候的回调
     */
    protected void onInvisible() {
    }

    /**
     * Every callback is empty; subclasses hand it to tab strips that require a listener.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int index, float offset, int offsetPx) {
        }

        @Override
        public void onPageSelected(int index) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }


    /**
     * Page count and titles come from the string array, and pages come from categoryFragments by
     * position.
     */
    public class MainPagerAdapter extends FragmentPagerAdapter {

        private String[] mTabTitle;

        public MainPagerAdapter(FragmentManager fragmentManager, int tabName) {
            super(fragmentManager);
            mTabTitle = UIUtils.getStringArray(getActivity(), tabName);
        }

        /**
         * Titles are loaded only by the two-argument constructor; getCount and getPageTitle both
         * read mTabTitle.
         */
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
        public Fragment getItem(int position) {
            // categoryFragments must hold at least as many fragments as there are titles.
            return categoryFragments.get(position);
        }

        /**
         * Empty, so pages are kept attached when they leave the pager's range.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }
    }


}
