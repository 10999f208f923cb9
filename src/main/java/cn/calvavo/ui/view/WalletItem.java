/*
 * A wallet row that inflates item_wallet_money and shows a title and a money string read from XML
 * attributes. setItemMoney replaces the amount later and only works on instances built with the
 * attribute constructor.
 */
package cn.calvavo.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calvavo.R;

/**
 * 钱包条目
 */

public class WalletItem extends LinearLayout{

	private String itemTitle;
	private String itemMoney;
	private TextView item_money;

	public WalletItem(Context context) {
		super(context);
	}
	public WalletItem(Context context,AttributeSet attrs) {
		super(context,attrs);
		TypedArray ta = 
				context.obtainStyledAttributes(attrs, R.styleable.WalletItem);
		itemTitle = ta.getString(R.styleable.WalletItem_wi_a_title);
		itemMoney = ta.getString(R.styleable.WalletItem_wi_b_money);
		
		View convertView = LayoutInflater.from(context).inflate(R.layout.item_wallet_money, this, true);
		TextView item_title = (TextView) convertView.findViewById(R.id.item_title);
		item_title.setText(itemTitle);
		item_money = (TextView) convertView.findViewById(R.id.item_money);
		item_money.setText(itemMoney);
	}
	/**
	 * Takes an already formatted string and does no number formatting.
	 */
	public void setItemMoney(String money) {
		item_money.setText(money);
	}
}
