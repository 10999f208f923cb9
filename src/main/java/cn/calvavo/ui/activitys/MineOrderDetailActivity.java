/*
 * Loads one activity order by the "order_id" intent extra and fills a detail screen from the
 * server reply. ShowView binds the views and hides the layout parts this screen does not use.
 * loadData sends a POST whose callback writes the consignee, item, price and time fields.
 */
package cn.calvavo.ui.activitys;

import android.view.View;
import android.widget.TextView;

import cn.calvavo.Contants;
import cn.calvavo.R;
import cn.calvavo.bean.ActivityOrderDetailInfo;
import cn.calvavo.bean.VolleyStringRequest;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class MineOrderDetailActivity extends BaseActivity {

	private TextView userNameText;
	private TextView phoneText;
	private TextView detail_addressText;
	private TextView perform_nameText;
	private TextView sell_priceText;
	private TextView perform_play_nameText;
	private TextView venues_nameText;
	private TextView buy_numText;
	private TextView shipping_feeText;
	private TextView totle_priceText;
	private TextView order_snText;
	private TextView add_time_formatText;
	private TextView pay_time_formatText;
	private View progress;

	@Override
	protected void loadData() {
		String order_id = getIntent().getStringExtra("order_id");
		// With no order_id, no request is sent and the views keep their layout contents.
		if (order_id != null) {
			getData(order_id);
		}
	}

	private void getData(String order_id) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("order_id", order_id);

		VolleyStringRequest stringRequest = new VolleyStringRequest(
				Request.Method.POST, Contants.BASE_URL
						+ "Order/getActivityOrderDetails", new Response.Listener<String>() {
					@Override
					public void onResponse(String s) {

						// When results is absent, no field is filled, but the progress view is
						// still hidden below.
						ActivityOrderDetailInfo.Results info = new Gson()
								.fromJson(s, ActivityOrderDetailInfo.class).results;

						if (info != null) {
							userNameText.setText(info.consignee);
							phoneText.setText(info.mobile);
							detail_addressText.setText(info.address);
							perform_nameText.setText(info.goods_name);
							// Only the goods amount has a space after the currency sign: an amount
							// of 120 shows as "￥ 120", and a shipping fee of 10 shows as "￥10".
							sell_priceText.setText("￥ " + info.goods_amount);
							perform_play_nameText.setText("演出时间 : "
									+ info.item.activity_time);
							venues_nameText.setText("场地 : " + info.item.address);
							buy_numText.setText("ｘ" + info.buy_num);
							shipping_feeText.setText("￥" + info.shipping_fee);
							totle_priceText.setText("￥" + info.order_amount);
							order_snText.setText("订单编号：" + info.order_sn);
							add_time_formatText.setText("下单时间：" + info.add_time_temp);
							// The note row is shown only for a non-null, non-empty pay_note;
							// otherwise it is hidden. ShowView made it visible first.
							if (info.pay_note != null
									&& !"".equals(info.pay_note)) {
								pay_time_formatText
										.setText("备注：" + info.pay_note);
							} else {
								pay_time_formatText
										.setVisibility(View.GONE);
							}
						}
						progress.setVisibility(View.GONE);

					}
				}, map);
		mQueue.add(stringRequest);
	}

	@Override
	protected void ShowView() {
		setContentView(R.layout.activity_mine_order_detail);
		progress = findViewById(R.id.progress);
		userNameText = (TextView) findViewById(R.id.userName);
		phoneText = (TextView) findViewById(R.id.phone);
		detail_addressText = (TextView) findViewById(R.id.detail_address);
		// The address-change control and the seat row are hidden here, since this screen only
		// displays the order.
		findViewById(R.id.add_more_address).setVisibility(View.GONE);
		perform_nameText = (TextView) findViewById(R.id.perform_name);
		sell_priceText = (TextView) findViewById(R.id.sell_price);
		perform_play_nameText = (TextView) findViewById(R.id.perform_play_name);
		venues_nameText = (TextView) findViewById(R.id.venues_name);
		buy_numText = (TextView) findViewById(R.id.buy_num);
		findViewById(R.id.zuowei).setVisibility(View.GONE);
		shipping_feeText = (TextView) findViewById(R.id.shipping_fee);
		totle_priceText = (TextView) findViewById(R.id.totle_price);
		order_snText = (TextView) findViewById(R.id.order_sn);
		add_time_formatText = (TextView) findViewById(R.id.add_time_format);
		pay_time_formatText = (TextView) findViewById(R.id.pay_time_format);
		pay_time_formatText
				.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initActionBar() {
		registerLeftBtnOnClick();
		mTitle.setText("订单详情");
		mRightBtn.setVisibility(View.INVISIBLE);
	}
}
