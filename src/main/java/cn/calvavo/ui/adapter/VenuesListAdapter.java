/*
 * Lists venues through VenuesListHolder and also exposes the holder it created most recently.
 */
package cn.calvavo.ui.adapter;

import android.content.Context;

import cn.calvavo.bean.VenuesListInfo;
import cn.calvavo.ui.holder.BaseHolder;
import cn.calvavo.ui.holder.VenuesListHolder;

import java.util.List;

public class VenuesListAdapter extends BaseListViewAdapter<VenuesListInfo.Results.Dataset> {
	/**
	 * Replaced on every getHolder call, so it refers only to the last holder created, or null
	 * before the first call.
	 */
	public VenuesListHolder venuesListHolder;

	public VenuesListAdapter(List<VenuesListInfo.Results.Dataset> mDatas, Context activity) {
		super(mDatas);
		context = activity;
	}

	@Override
	public BaseHolder<VenuesListInfo.Results.Dataset> getHolder() {
		venuesListHolder = new VenuesListHolder(context);

		return venuesListHolder;
	}
}
