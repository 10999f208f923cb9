/*
 * Lists tickets that can be transferred: the items go to BaseListViewAdapter, the context is
 * stored in the inherited context field, and each getHolder call returns a new
 * CanTransferTicketListHolder built from it.
 */
package cn.calvavo.ui.adapter;

import android.content.Context;

import cn.calvavo.bean.CanTransferTicketListInfo;
import cn.calvavo.ui.holder.BaseHolder;
import cn.calvavo.ui.holder.CanTransferTicketListHolder;

import java.util.List;

public class CantransferTicketListAdapter extends BaseListViewAdapter<CanTransferTicketListInfo.Results.Dataset> {
    public CantransferTicketListAdapter(List<CanTransferTicketListInfo.Results.Dataset> mDatas, Context activity) {
        super(mDatas);
        this.context=activity;
    }

    @Override
    public BaseHolder<CanTransferTicketListInfo.Results.Dataset> getHolder() {
        return new CanTransferTicketListHolder(context);
    }
}
