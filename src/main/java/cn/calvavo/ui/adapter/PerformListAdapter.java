/*
 * Lists performance entries, leaving row layout and binding to PerformListHolder, which receives
 * only the context stored by the constructor.
 */
package cn.calvavo.ui.adapter;

import android.content.Context;

import cn.calvavo.bean.PerformListInfo;
import cn.calvavo.ui.holder.BaseHolder;
import cn.calvavo.ui.holder.PerformListHolder;

import java.util.List;

public class PerformListAdapter extends BaseListViewAdapter<PerformListInfo.Results.Dataset> {
	public PerformListAdapter(List<PerformListInfo.Results.Dataset> mDatas, Context activity) {
		super(mDatas);
		context = activity;
	}

	@Override
	public BaseHolder<PerformListInfo.Results.Dataset> getHolder() {
		return new PerformListHolder(context);
	}
}
