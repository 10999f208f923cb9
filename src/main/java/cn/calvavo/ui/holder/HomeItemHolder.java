/*
 * Shows a round progress bar in each home-page activity row.
 */
package cn.calvavo.ui.holder;

import android.content.Context;
import android.view.View;

import cn.calvavo.R;
import cn.calvavo.ui.view.RoundProgressBar;

/**
 * 主页中的所有活动
 */
public class HomeItemHolder extends BaseHolder<String> {
    private RoundProgressBar roundProgressBar;

    public HomeItemHolder(Context context) {
        super(context);
    }

    /**
     * The bound string is not read: every row gets progress 60, label "60%" and text size 25.
     */
    @Override
    protected void bindData2View(String data) {
        roundProgressBar.setProgress(60);
        roundProgressBar.setText("60%");
        roundProgressBar.setTextSize(25);
    }

    @Override
    protected View initView() {
        View view = View.inflate(context, R.layout.listview_new_item, null);
        roundProgressBar = (RoundProgressBar) view.findViewById(R.id.roundProgressBar);
        return view;
    }
}
