/*
 * Lists the user's activity orders, leaving each row's layout and binding to a
 * UserActivityOrderListHolder that receives only the stored context.
 */
package cn.calvavo.ui.adapter;

import android.content.Context;

import cn.calvavo.bean.UserActivityOrderListInfo;
import cn.calvavo.ui.holder.BaseHolder;
import cn.calvavo.ui.holder.UserActivityOrderListHolder;

import java.util.List;

public class UserActivityOrderListAdapter extends BaseListViewAdapter<UserActivityOrderListInfo.Results.Dataset> {


	public UserActivityOrderListAdapter(List<UserActivityOrderListInfo.Results.Dataset> mDatas,Context context) {
		super(mDatas);
		this.context=context;
	}

	@Override
	public BaseHolder<UserActivityOrderListInfo.Results.Dataset> getHolder() {
		return new UserActivityOrderListHolder(context);
	}

}
