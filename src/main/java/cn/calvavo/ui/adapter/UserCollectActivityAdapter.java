/*
 * Lists the activities the user has collected, leaving each row's layout and binding to a
 * UserCollectActivityHolder built with the stored context.
 */
package cn.calvavo.ui.adapter;

import android.content.Context;

import cn.calvavo.bean.UserCollectActivityInfo;
import cn.calvavo.ui.holder.BaseHolder;
import cn.calvavo.ui.holder.UserCollectActivityHolder;

import java.util.List;

public class UserCollectActivityAdapter extends BaseListViewAdapter<UserCollectActivityInfo.Results.Dataset> {

	public UserCollectActivityAdapter(List<UserCollectActivityInfo.Results.Dataset> mDatas, Context context) {
		super(mDatas);
		this.context = context;
	}

	@Override
	public BaseHolder<UserCollectActivityInfo.Results.Dataset> getHolder() {
		return new UserCollectActivityHolder(context);
	}
}
