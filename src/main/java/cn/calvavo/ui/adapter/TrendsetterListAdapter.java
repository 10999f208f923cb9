/*
 * Lists trendsetter entries, leaving each row's layout and binding to a TrendsetterListHolder
 * built with the stored context.
 */
package cn.calvavo.ui.adapter;

import android.content.Context;

import cn.calvavo.bean.TrendsetterListInfo;
import cn.calvavo.ui.holder.BaseHolder;
import cn.calvavo.ui.holder.TrendsetterListHolder;

import java.util.List;

public class TrendsetterListAdapter extends BaseListViewAdapter<TrendsetterListInfo.Results.Dataset> {
	public TrendsetterListAdapter(List<TrendsetterListInfo.Results.Dataset> mDatas, Context activity) {
		super(mDatas);
		context = activity;
	}

	@Override
	public BaseHolder<TrendsetterListInfo.Results.Dataset> getHolder() {
		return new TrendsetterListHolder(context);
	}
}
