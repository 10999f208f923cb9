/*
 * Renders one activity-order row in a list and sends taps on it to other screens. initView
 * inflates the row layout once and keeps its child views in fields. bindData2View fills those
 * views from a Dataset and stores that Dataset as the tag on the clickable views. onClick reads
 * the tag back to get the order id. Tapping the row container opens the order detail screen.
 * Tapping the submit button, shown only for unpaid orders, opens the payment-method screen, and
 * both screens get the same "order_id" extra.
 */
package cn.calvavo.ui.holder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calvavo.R;
import cn.calvavo.bean.UserActivityOrderListInfo;
import cn.calvavo.ui.activitys.BaseActivity;
import cn.calvavo.ui.activitys.MineOrderDetailActivity;
import cn.calvavo.ui.activitys.PayStyleActivity;
import cn.calvavo.utils.SimpleImageRequest;
import cn.calvavo.utils.UIUtils;

public class UserActivityOrderListHolder extends
		BaseHolder<UserActivityOrderListInfo.Results.Dataset> implements
		OnClickListener {
	/**
	 * View references found once in initView, so each bind only sets values and does no lookups.
	 */
	private ImageView front_img_pathImg;
	private TextView  goods_nameText, add_time_tempText, activity_timeText,priceText,addressText;
	private TextView buy_numText,numText,sumPriceText,submitText,stateText;
	private View jump;

	public UserActivityOrderListHolder(Context context) {
		super(context);
	}

	@Override
	protected View initView() {
		View view = View.inflate(context,
				R.layout.listview_activity_item_fragment, null);
		stateText=(TextView) view.findViewById(R.id.state);
		goods_nameText = (TextView) view.findViewById(R.id.goods_name);
		add_time_tempText = (TextView) view.findViewById(R.id.add_time_temp);
		front_img_pathImg = (ImageView) view.findViewById(R.id.front_img_path);
		activity_timeText=(TextView) view.findViewById(R.id.activity_time);
		priceText=(TextView) view.findViewById(R.id.price);
		buy_numText=(TextView) view.findViewById(R.id.buy_num);
		addressText=(TextView) view.findViewById(R.id.address);
		submitText=(TextView) view.findViewById(R.id.submit);
		numText=(TextView) view.findViewById(R.id.num);
		sumPriceText=(TextView) view.findViewById(R.id.sumPrice);
		jump=view.findViewById(R.id.jump);
		return view;
	} 

	@Override
	protected void bindData2View(UserActivityOrderListInfo.Results.Dataset data) {
		// flag picks the status label and decides whether the pay button appears: 1 shows the
		// button and wires it, and 2 and 3 hide it. Any other value leaves the label and button as
		// they were.
		switch(data.flag){
		case 1:
			stateText.setText("未付款");
			submitText.setVisibility(View.VISIBLE);
			// onClick casts this tag back to a Dataset to read the order id, so it has to be set
			// together with the listener.
			submitText.setTag(data);
			submitText.setOnClickListener(this);
			break;
		case 2:
			stateText.setText("已付款");
			submitText.setVisibility(View.GONE);
			break;
		case 3:
			stateText.setText("已取消");
			submitText.setVisibility(View.GONE);
			break;
		}
		// jump is wired for every flag, so the detail screen opens whatever the order state.
		jump.setTag(data);
		jump.setOnClickListener(this);
		goods_nameText.setText(data.goods_name);
		add_time_tempText.setText(data.add_time_temp);
		// The cast assumes the holder was built with a BaseActivity, whose mQueue loads the image;
		// any other Context throws ClassCastException here.
		SimpleImageRequest.setCacheBackImage(((BaseActivity)context).mQueue, data.item.front_img_path,front_img_pathImg);
		activity_timeText.setText("演出时间 : "+data.item.activity_time);
		priceText.setText("￥ :  "+data.item.price);
		buy_numText.setText("商品数量 : "+data.buy_num+"张");
		addressText.setText("演出地点 : "+data.item.address);
		// numText and sumPriceText get the raw values without the labels used above; sumPriceText
		// shows the item's price exactly as given.
		numText.setText(data.buy_num);
		sumPriceText.setText(data.item.price);
	}

	@Override
	public void onClick(View v) {
		// Read before the switch because both branches need activity_order_id from the same tag.
		UserActivityOrderListInfo.Results.Dataset data=(UserActivityOrderListInfo.Results.Dataset) v.getTag();
		switch (v.getId()) {
		case R.id.jump:
			Intent detailIntent=new Intent(context,MineOrderDetailActivity.class);
			detailIntent.putExtra("order_id", data.activity_order_id);
			UIUtils.startActivity(context, detailIntent);
			break;
		case R.id.submit:
			Intent payIntent=new Intent(context,PayStyleActivity.class);
			payIntent.putExtra("order_id", data.activity_order_id);
			UIUtils.startActivity(context, payIntent);
			break;
		}
	}

	

}
