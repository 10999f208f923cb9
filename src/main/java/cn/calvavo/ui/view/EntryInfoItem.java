/*
 * A horizontal entry row that inflates item_entyy_info and fills its icon, label and hint text
 * from XML attributes, optionally masking the hint text as a password. setSpinnerShow swaps the
 * hint text for a dropdown filled from a list. The hint view and spinner are only looked up in the
 * attribute constructor; the one-argument constructor leaves them null, so setSpinnerShow and the
 * getters need an instance built from XML.
 */
package cn.calvavo.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cn.calvavo.R;

import java.util.ArrayList;

public class EntryInfoItem extends LinearLayout{

	TextView view_typeHintDesc;
	public Spinner view_spinner;
	private String typeHintDesc;
	private String typeDesc;
	private int typeSrc;
	private Boolean typeIsPassword;

	/**
	 * 显示下拉选择控件
	 * @param activity
	 * @param data_list
     */
	public void setSpinnerShow(Activity activity, ArrayList data_list){
		// Each list element is shown through its toString in the simple_spinner_item row, so any
		// object type works even though the adapter is typed String.
		ArrayAdapter<String> arr_adapter= new ArrayAdapter<>(activity,
				android.R.layout.simple_spinner_item, data_list);
		//数组适配器的数据下拉选择样式
		arr_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Hides the hint and shows the spinner, so the row displays one or the other, never both.
		view_typeHintDesc.setVisibility(View.GONE);
		view_spinner.setVisibility(View.VISIBLE);
		view_spinner.setAdapter(arr_adapter);
	}

	public EntryInfoItem(Context context) {
		super(context);
	}

	public EntryInfoItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray ta =
				context.obtainStyledAttributes(attrs, R.styleable.EntryInfoItem);
		typeDesc = ta.getString(R.styleable.EntryInfoItem_eii_a_desc);
		typeSrc = ta.getResourceId(R.styleable.EntryInfoItem_eii_c_src, 0);
		typeHintDesc= ta.getString(R.styleable.EntryInfoItem_eii_b_hint);
		typeIsPassword = ta.getBoolean(R.styleable.EntryInfoItem_eii_d_password, false);

		View convertView = LayoutInflater.from(context)
								.inflate(R.layout.item_entyy_info, this, true);
		
		view_typeHintDesc = (TextView) convertView.findViewById(R.id.typeHintDesc);
		view_typeHintDesc.setText(typeHintDesc);
		// getBoolean returns a primitive with default false, so the boxed field is never null
		// here.
		if(typeIsPassword == true){
			view_typeHintDesc.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}

		TextView view_typeDesc = (TextView) convertView.findViewById(R.id.typeDesc);
		view_typeDesc.setText(typeDesc);
		ImageView view_typeSrc = (ImageView) convertView.findViewById(R.id.typeSrc);
		view_typeSrc.setImageResource(typeSrc);
		// Searches this view's own tree, which is the same tree as convertView because inflate
		// with attachToRoot true returns this.
		view_spinner = (Spinner)findViewById(R.id.spinner);
	}
	
	public TextView getHintView() {
		return view_typeHintDesc;
	}


	public Spinner getSpinner(){
		return view_spinner;
	}

}
