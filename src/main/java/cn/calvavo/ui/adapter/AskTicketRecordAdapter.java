/*
 * Adapts ticket request record entries to a list: the constructor passes the items to
 * BaseListViewAdapter and keeps the context, and getHolder returns a fresh AskTicketRecordHolder
 * built with that context.
 */
package cn.calvavo.ui.adapter;

import android.content.Context;

import cn.calvavo.bean.AskTicketRecordListInfo;
import cn.calvavo.ui.holder.AskTicketRecordHolder;
import cn.calvavo.ui.holder.BaseHolder;

import java.util.List;

public class AskTicketRecordAdapter extends BaseListViewAdapter<AskTicketRecordListInfo.Results.Dataset> {
    public AskTicketRecordAdapter(List<AskTicketRecordListInfo.Results.Dataset> mDatas, Context context) {
        super(mDatas);
        this.context = context;
    }

    @Override
    public BaseHolder<AskTicketRecordListInfo.Results.Dataset> getHolder() {
        return new AskTicketRecordHolder(context);
    }
}
