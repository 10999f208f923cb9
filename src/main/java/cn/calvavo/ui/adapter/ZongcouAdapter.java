/*
 * Lists Zongcou results, leaving each row's layout and binding to a ZongcouHolder built with the
 * stored context.
 */
package cn.calvavo.ui.adapter;

import android.content.Context;

import cn.calvavo.bean.ZongcouInfo;
import cn.calvavo.ui.holder.BaseHolder;
import cn.calvavo.ui.holder.ZongcouHolder;

import java.util.List;

public class ZongcouAdapter  extends BaseListViewAdapter<ZongcouInfo.Results> {

	public ZongcouAdapter(List<ZongcouInfo.Results> mDatas,Context context) {
		super(mDatas);
		this.context = context;
	}

	@Override
	public BaseHolder<ZongcouInfo.Results> getHolder() {
		return new ZongcouHolder(context);
	}
}
