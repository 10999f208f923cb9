/*
 * Feeds performance play options to a GridView. Each PerformPlayInfoHolder receives the context,
 * the grid itself and the whole list, so a holder can reach every item besides its own.
 */
package cn.calvavo.ui.adapter;

import android.content.Context;
import android.widget.GridView;

import cn.calvavo.bean.AskTicketInfo;
import cn.calvavo.ui.holder.BaseHolder;
import cn.calvavo.ui.holder.PerformPlayInfoHolder;

import java.util.List;

public class PerformPlayInfoAdapter extends BaseListViewAdapter<AskTicketInfo.Results.PerformPlayInfo> {
	/**
	 * The grid this adapter fills, passed on to every holder it creates.
	 */
	private final GridView gridView;
	private final List<AskTicketInfo.Results.PerformPlayInfo> mDatas;

	public PerformPlayInfoAdapter(List<AskTicketInfo.Results.PerformPlayInfo> mDatas, Context context, GridView gridView) {
		super(mDatas);
		this.context = context;
		this.gridView = gridView;
		this.mDatas = mDatas;
	}

	@Override
	public BaseHolder<AskTicketInfo.Results.PerformPlayInfo> getHolder() {
		return new PerformPlayInfoHolder(context, gridView, mDatas);
	}
}
