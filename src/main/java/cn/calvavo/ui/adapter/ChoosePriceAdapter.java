/*
 * Backs the ticket price choice list: the Perform_ticket items go to BaseListViewAdapter and
 * getHolder returns a new ChoosePriceHolder built with the stored context.
 */
package cn.calvavo.ui.adapter;

import android.content.Context;

import cn.calvavo.bean.Perform_ticket;
import cn.calvavo.ui.holder.BaseHolder;
import cn.calvavo.ui.holder.ChoosePriceHolder;

import java.util.List;

/**
 * 选择票价列表适配器
 *
 */
public class ChoosePriceAdapter extends BaseListViewAdapter<Perform_ticket> {
    public ChoosePriceAdapter(List<Perform_ticket> mDatas, Context context) {
        super(mDatas);
        this.context=context;
    }

    @Override
    public BaseHolder<Perform_ticket> getHolder() {
        return new ChoosePriceHolder(context);
    }
}
