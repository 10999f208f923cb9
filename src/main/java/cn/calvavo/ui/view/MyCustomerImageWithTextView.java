/*
 * An icon-and-label widget that inflates image_with_text and sets its text and drawable from
 * optional XML attributes. The two setters then change either part at runtime.
 */
package cn.calvavo.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calvavo.R;

public class MyCustomerImageWithTextView extends LinearLayout {

	ImageView mIv;
	
	TextView mTv;
	
	public MyCustomerImageWithTextView(Context context) {
		// Passing null attrs gives a TypedArray holding only defaults, so the text and drawable
		// stay null and the layout's own content is kept.
		this(context, null);
	}
	
	public MyCustomerImageWithTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// 通过xml文件为View添加子布局
		LayoutInflater.from(context).inflate(R.layout.image_with_text, this, true);
		
		// 得到子控件
		mIv = (ImageView) findViewById(R.id.it_image);
		mTv = (TextView) findViewById(R.id.it_tv);
		
		// 获取自定义属性，显示自定义控件
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MyCustomerImageWithTextView);
		CharSequence text = ta.getText(R.styleable.MyCustomerImageWithTextView_mciv_a_text);
		// Only overrides the layout's text when the attribute is present; the drawable below
		// follows the same rule.
		if (text != null) {
			mTv.setText(text);
		}
		Drawable drawable = ta.getDrawable(R.styleable.MyCustomerImageWithTextView_mciv_b_image);
		if (drawable != null) {
			mIv.setImageDrawable(drawable);
		}
		// Returns the TypedArray to the shared pool; it must not be read after this.
		ta.recycle();
	}
	
	/** 设置按钮图片，资源ID */
	public void setButtonImageResource(int resId) {
		mIv.setImageResource(resId);
	}
	
	/** 设置按钮文本 字符串 */
	public void setTextViewText(String text) {
		mTv.setText(text);
	}
}
