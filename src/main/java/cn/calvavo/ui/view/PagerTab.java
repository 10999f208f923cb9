/*
 * Builds one equal-weight text tab per page of a bound ViewPager inside a horizontal scroll view,
 * colors the current tab red and scrolls it toward the center. Nothing is built until setViewPager
 * runs. That call registers an adapter observer that rebuilds the tabs on data changes. It also
 * adds a page listener that calls select and then passes each event on to the optional listener. A
 * tab click only calls pager.setCurrentItem, so the highlight moves through the onPageSelected
 * callback rather than in the click handler.
 */
package cn.calvavo.ui.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager 的标签栏: 每页一个标签(标题取自适配器的 getPageTitle), 当前页标签为红色, 点击标签切换到该页。
 * 标签多时可横向滑动。
 */
public class PagerTab extends HorizontalScrollView {

    private static final int COLOR_SELECTED = Color.parseColor("#E8383D");
    private static final int COLOR_NORMAL = Color.parseColor("#666666");

    private final LinearLayout tabsLayout;
    private ViewPager pager;
    /**
     * Optional outside listener. It may stay null, so each forwarding callback checks it first.
     */
    private ViewPager.OnPageChangeListener listener;

    /**
     * Rebuilds every tab when the adapter reports a change. It reads pager, so it only works once
     * setViewPager has stored the pager and registered it.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }
    };

    public PagerTab(Context context) {
        this(context, null);
    }

    public PagerTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stretches the tab row to the scroll view's width when the tabs would be narrower, so the
        // weight-1 tabs share the full width.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        tabsLayout = new LinearLayout(context);
        tabsLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * 绑定 ViewPager: 按其适配器建标签, 并监听翻页和适配器数据变化
     */
    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // The pager must already have its adapter, since getAdapter() is dereferenced here.
        pager.getAdapter().registerDataSetObserver(observer);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (listener != null) {
                    listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                select(position);
                if (listener != null) {
                    listener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (listener != null) {
                    listener.onPageScrollStateChanged(state);
                }
            }
        });
        // Builds the first set of tabs at once, before any page or data event arrives.
        notifyDataSetChanged();
    }

    /**
     * 翻页事件转给这个监听
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    /**
     * 按适配器当前的页数和标题重建标签
     */
    private void notifyDataSetChanged() {
        // Old tabs and their click listeners are dropped, so the child count always equals
        // adapter.getCount() after a rebuild.
        tabsLayout.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        // 12dp of horizontal padding in pixels, for example 24px at density 2.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                getResources().getDisplayMetrics());
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setPadding(padding, 0, padding, 0);
            // A final copy of the loop index for the click listener, so each tab opens its own
            // page.
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            // Width 0 with weight 1 makes the tabs split the available width equally.
            tabsLayout.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
        // New TextViews start with the default color, so the current page must be highlighted
        // again after each rebuild.
        select(pager.getCurrentItem());
    }

    /**
     * Recolors every tab, then centers the chosen one. A position with no tab leaves all tabs gray
     * and skips the scroll.
     */
    private void select(int position) {
        for (int i = 0; i < tabsLayout.getChildCount(); i++) {
            ((TextView) tabsLayout.getChildAt(i)).setTextColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
        }
        final View tab = tabsLayout.getChildAt(position);
        if (tab != null) {
            // Posted so the scroll runs after layout, when getLeft and getWidth hold real values
            // for freshly rebuilt tabs.
            post(new Runnable() {
                @Override
                public void run() {
                    // Centers the tab. For example, a 1080px-wide view and a tab at left 1500 that
                    // is 200px wide give 1500 - 880/2 = 1060. HorizontalScrollView clamps targets
                    // outside the scroll range.
                    smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                }
            });
        }
    }
}
