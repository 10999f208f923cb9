/*
 * Lists the user's income and expense entries. Every UserIncomeExpensesListHolder gets the same
 * type string, so one adapter instance shows rows of a single type.
 */
package cn.calvavo.ui.adapter;

import android.content.Context;

import cn.calvavo.bean.UserIncomeExpensesListInfo;
import cn.calvavo.ui.holder.BaseHolder;
import cn.calvavo.ui.holder.UserIncomeExpensesListHolder;

import java.util.List;

public class UserIncomeExpensesListAdapter extends BaseListViewAdapter<UserIncomeExpensesListInfo.Results.Dataset> {

	/**
	 * Fixed at construction and passed unchanged to every holder.
	 */
	private String type;

	public UserIncomeExpensesListAdapter(List<UserIncomeExpensesListInfo.Results.Dataset> mDatas, Context context, String type) {
		super(mDatas);
		this.context = context;
		this.type = type;
	}

	@Override
	public BaseHolder<UserIncomeExpensesListInfo.Results.Dataset> getHolder() {
		return new UserIncomeExpensesListHolder(context, type);
	}
}
