/*
 * Serves a list of payment styles, giving every PayStyleHolder it creates the context and the
 * complete list.
 */
package cn.calvavo.ui.adapter;

import android.content.Context;

import cn.calvavo.bean.PayStyleBean;
import cn.calvavo.ui.holder.BaseHolder;
import cn.calvavo.ui.holder.PayStyleHolder;

import java.util.List;

public class PayStyleListAdapter extends BaseListViewAdapter<PayStyleBean> {

	/**
	 * Kept here so that getHolder can pass the full list to each holder.
	 */
	private final List<PayStyleBean> mDatas;

	public PayStyleListAdapter(List<PayStyleBean> mDatas, Context context) {
		super(mDatas);
		this.context = context;
		this.mDatas = mDatas;
	}

	@Override
	public BaseHolder<PayStyleBean> getHolder() {

		return new PayStyleHolder(context, mDatas);
	}

}
