/*
 * Lists performance plays, leaving each row's layout and binding to a PerformPlayHolder built with
 * the stored context.
 */
package cn.calvavo.ui.adapter;

import android.content.Context;

import cn.calvavo.bean.PerformPlayInfo;
import cn.calvavo.ui.holder.BaseHolder;
import cn.calvavo.ui.holder.PerformPlayHolder;

import java.util.List;

public class PerformPlayAdapter extends BaseListViewAdapter<PerformPlayInfo.Results> {

	public PerformPlayAdapter(List<PerformPlayInfo.Results> mDatas, Context activity) {
		super(mDatas);
		context = activity;
	}

	@Override
	public BaseHolder getHolder() {
		return new PerformPlayHolder(context);
	}
}
