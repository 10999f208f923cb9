/*
 * Renders one account-log row as either income or expense. The type given to the constructor stays
 * fixed for the holder and decides the branch for every row it binds: "1" means income, and any
 * other value means expense.
 */
package cn.calvavo.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.calvavo.R;
import cn.calvavo.bean.UserIncomeExpensesListInfo;

public class UserIncomeExpensesListHolder extends
		BaseHolder<UserIncomeExpensesListInfo.Results.Dataset> {
	private TextView stateText, change_type_nameText,  user_moneyText, change_timeText;
	/**
	 * Compared with equals on the literal "1", so null is allowed and counts as expense.
	 */
	private String type;
	public UserIncomeExpensesListHolder(Context context,String type) {
		super(context);
		this.type=type;
	}

	@Override
	protected View initView() {
		View view = View.inflate(context,
				R.layout.item_account_log, null);
		stateText=(TextView) view.findViewById(R.id.state);
		user_moneyText=(TextView) view.findViewById(R.id.user_money);
		change_type_nameText=(TextView) view.findViewById(R.id.change_type_name);
		change_timeText=(TextView) view.findViewById(R.id.change_time);
		return view;
	}

	@Override
	protected void bindData2View(UserIncomeExpensesListInfo.Results.Dataset data) {
		if("1".equals(type)){
			stateText.setText("收入");
			change_type_nameText.setText("收入来源 : "+data.change_type_name);
		}else{
			stateText.setText("支出");
			// For expenses, change_status "1" shows change_desc as the destination; any other
			// status, null included, shows change_status_name.
			if("1".equals(data.change_status)){
				change_type_nameText.setText("支出去向 : "+data.change_desc);
			}else{
				change_type_nameText.setText("支出去向 : "+data.change_status_name);
			}
		}
		// Amount and time are shown as given, with no formatting.
		user_moneyText.setText(data.user_money);
		change_timeText.setText(data.change_time);
	}

}
