/*
 * Backs the hot ticket list: the show dataset entries go to BaseListViewAdapter, and each
 * getHolder call returns a new HotTicketHolder built with the stored context.
 */
package cn.calvavo.ui.adapter;

import android.content.Context;

import cn.calvavo.bean.PerformListInfo;
import cn.calvavo.ui.holder.BaseHolder;
import cn.calvavo.ui.holder.HotTicketHolder;

import java.util.List;

/**
 * 热门票务列表适配器
 *
 */
public class HotTicketAdapter extends BaseListViewAdapter<PerformListInfo.Results.Dataset> {
    public HotTicketAdapter(List<PerformListInfo.Results.Dataset> mDatas, Context activity) {
        super(mDatas);
        this.context=activity;
    }

    @Override
    public BaseHolder<PerformListInfo.Results.Dataset> getHolder() {
        return new HotTicketHolder(context);
    }
}
