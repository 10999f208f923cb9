/*
 * Lists performance ticket records, leaving each row's layout and binding to a
 * PerformTicketRecordListHolder built with the stored context.
 */
package cn.calvavo.ui.adapter;

import android.content.Context;

import cn.calvavo.bean.PerformTicketRecordListInfo;
import cn.calvavo.ui.holder.BaseHolder;
import cn.calvavo.ui.holder.PerformTicketRecordListHolder;

import java.util.List;

public class PerformTicketRecordListAdapter extends BaseListViewAdapter<PerformTicketRecordListInfo.Results.Dataset> {


	public PerformTicketRecordListAdapter(List<PerformTicketRecordListInfo.Results.Dataset> mDatas, Context context) {
		super(mDatas);
		this.context = context;

	}

	@Override
	public BaseHolder<PerformTicketRecordListInfo.Results.Dataset> getHolder() {
		return new PerformTicketRecordListHolder(context);
	}
}
