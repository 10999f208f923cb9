/*
 * Takes each ACTION_DOWN forwarded from an Activity's dispatchTouchEvent and hides the soft
 * keyboard when the focused view is an EditText and the touch lies outside that view's on-screen
 * bounds.
 */
package cn.calvavo.utils;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 点击输入框以外的地方时收起软键盘; 由页面的 dispatchTouchEvent 调用
 */
public class SoftInputHelper {

    private final Activity activity;

    public SoftInputHelper(Activity activity) {
        this.activity = activity;
    }

    public void dispatchTouchEvent(MotionEvent ev) {
        // Only the first touch of a gesture is checked, so a tap hides the keyboard once rather
        // than on every move.
        if (ev.getAction() != MotionEvent.ACTION_DOWN) {
            return;
        }
        View focus = activity.getCurrentFocus();
        if (focus instanceof EditText && !isTouchInside(focus, ev)) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    private boolean isTouchInside(View view, MotionEvent ev) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        float x = ev.getRawX();
        float y = ev.getRawY();
        // Raw touch coordinates and getLocationOnScreen are both in screen space. The right and
        // bottom edges are exclusive: a view at x 100 that is 200 wide covers 100..299.
        return x >= location[0] && x < location[0] + view.getWidth()
                && y >= location[1] && y < location[1] + view.getHeight();
    }
}
