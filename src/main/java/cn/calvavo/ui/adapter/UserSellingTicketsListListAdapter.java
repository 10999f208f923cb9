/*
 * Lists the user's selling-ticket datasets, leaving each row's layout and binding to a
 * UserSellingTicketsListHolder built with the stored context.
 */
package cn.calvavo.ui.adapter;

import android.content.Context;

import cn.calvavo.bean.UserSellingTicketsListInfo;
import cn.calvavo.ui.holder.BaseHolder;
import cn.calvavo.ui.holder.UserSellingTicketsListHolder;

import java.util.List;

public class UserSellingTicketsListListAdapter extends BaseListViewAdapter<UserSellingTicketsListInfo.Results.Dataset> {

	public UserSellingTicketsListListAdapter(List<UserSellingTicketsListInfo.Results.Dataset> mDatas, Context context) {
		super(mDatas);
		this.context = context;
	}

	@Override
	public BaseHolder<UserSellingTicketsListInfo.Results.Dataset> getHolder() {
		return new UserSellingTicketsListHolder(context);
	}
}
