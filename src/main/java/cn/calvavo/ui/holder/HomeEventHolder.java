package cn.calvavo.ui.holder;

import android.content.Context;
import android.view.View;

import cn.calvavo.R;
import cn.calvavo.bean.ZongcouInfo;

/**
 * 主页中的近期活动
 */
public class HomeEventHolder extends BaseHolder<ZongcouInfo.Results> {

    public HomeEventHolder(Context context) {
        super(context);
    }

    /**
     * Nothing is bound: every row shows the inflated layout and the data is ignored.
     */
    @Override
    protected void bindData2View(ZongcouInfo.Results data) {

    }

    @Override
    protected View initView() {
        View view = View.inflate(context, R.layout.listview_hot_item, null);
        return view;
    }
}
