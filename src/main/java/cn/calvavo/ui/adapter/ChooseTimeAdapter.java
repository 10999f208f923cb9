/*
 * Backs the show time choice list: the Perform_play entries go to BaseListViewAdapter, the context
 * is kept in the inherited field, and getHolder returns a new ChooseTimeHolder built with it.
 */
package cn.calvavo.ui.adapter;

import android.content.Context;

import cn.calvavo.bean.TicketListBaseInfo;
import cn.calvavo.ui.holder.BaseHolder;
import cn.calvavo.ui.holder.ChooseTimeHolder;

import java.util.List;

/**
 * 选择时间列表适配器
 *
 */
public class ChooseTimeAdapter extends BaseListViewAdapter<TicketListBaseInfo.Results.Perform_play> {
    public ChooseTimeAdapter(List<TicketListBaseInfo.Results.Perform_play> mDatas, Context context) {
        super(mDatas);
        this.context=context;
    }

    @Override
    public BaseHolder<TicketListBaseInfo.Results.Perform_play> getHolder() {
        return new ChooseTimeHolder(context);
    }
}
