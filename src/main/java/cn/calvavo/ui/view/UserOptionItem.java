/*
 * A personal-centre option row that inflates item_user_option and fills its title, icon and
 * description from XML attributes. setItemDesc updates the description later, and
 * setOnBoxClickListener forwards taps on the inner layoutBox to a boxClickListenter. Both need the
 * attribute constructor, since the one-argument constructor never inflates the layout and leaves
 * item_desc and layoutBox null.
 */
package cn.calvavo.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calvavo.R;

/**
 * 个人中心
 */

public class UserOptionItem extends LinearLayout{

	private String itemTitle;
	private int itemSrc;
	private String itemDesc;
	private TextView item_desc;
	LinearLayout layoutBox;
	 /**
	  * Callback with no arguments, fired when the inner layoutBox is tapped.
	  */
	 public interface boxClickListenter {
	        public void layoutClick();
	  }
	public UserOptionItem(Context context) {
		super(context);
	}
	public UserOptionItem(Context context,AttributeSet attrs) {
		super(context,attrs);
		TypedArray ta = 
				context.obtainStyledAttributes(attrs, R.styleable.UserOptionItem);
		itemTitle = ta.getString(R.styleable.UserOptionItem_uoi_a_title);
		// Falls back to resource id 0 when the uoi_c_icon attribute is missing.
		itemSrc = ta.getResourceId(R.styleable.UserOptionItem_uoi_c_icon, 0);
		itemDesc = ta.getString(R.styleable.UserOptionItem_uoi_b_desc);
		
		View convertView = LayoutInflater.from(context)
								.inflate(R.layout.item_user_option, this, true);
		TextView item_title = (TextView) convertView.findViewById(R.id.item_title);
		item_title.setText(itemTitle);
		ImageView item_icon = (ImageView) convertView.findViewById(R.id.item_icon);
		item_icon.setImageResource(itemSrc);
		item_desc = (TextView) convertView.findViewById(R.id.item_desc);
		item_desc.setText(itemDesc);
		layoutBox = (LinearLayout) convertView.findViewById(R.id.layoutBox);
	}
	public void setItemDesc(String itemDesc) {
		item_desc.setText(itemDesc);
	}
	/**
	 * Each call replaces the previous click listener on layoutBox; taps on the item outside
	 * layoutBox are not forwarded.
	 */
	public void setOnBoxClickListener(final boxClickListenter listener){
		layoutBox.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.layoutClick();
			}
		});
	}
}
