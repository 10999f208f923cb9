/*
 * Measures every child with the parent's specs but places none of them; onLayout reapplies each
 * child's current bounds.
 */
package cn.calvavo.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 子控件的位置由使用者调用 child.layout(...) 自己决定(如随拖动条移动的价格文字); 布局时保持子控件当前的位置
 */
public class AutoMoveLayout extends ViewGroup {

    public AutoMoveLayout(Context context) {
        super(context);
    }

    public AutoMoveLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoMoveLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // A child moved down counts by its bottom edge: a bottom of 120 with a measured height
            // of 40 makes the height 120.
            height = Math.max(height, Math.max(child.getBottom(), child.getMeasuredHeight()));
        }
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // A child never placed by its user keeps zero bounds here, so it takes no space until
            // layout is called on it.
            child.layout(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
        }
    }
}
