/*
 * Shows one ticket offer as a row with a quantity stepper and a buy-now button. The count lives
 * both in goodsNum and in the row's EditText; the minus and plus buttons keep it between 0 and the
 * offer's ticket_count and, for a logged-in user, post each new count to the cart endpoint.
 * Buy-now either sends the user to login or posts the count as a one-step purchase and then opens
 * order confirmation. Every request goes through the hosting BaseActivity's Volley queue.
 */
package cn.calvavo.ui.holder;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.calvavo.Contants;
import cn.calvavo.R;
import cn.calvavo.bean.PerformTicketRecordListInfo;
import cn.calvavo.bean.PerformTicketRecordListInfo.Results.Dataset;
import cn.calvavo.bean.VolleyStringRequest;
import cn.calvavo.ui.activitys.BaseActivity;
import cn.calvavo.ui.activitys.ConfirmOrderActivity;
import cn.calvavo.ui.activitys.LoginActivity;
import cn.calvavo.utils.IOUtils;
import cn.calvavo.utils.UIUtils;

import com.android.volley.Request.Method;
import com.android.volley.Response;

import java.util.HashMap;
import java.util.Map;

public class PerformTicketRecordListHolder extends
		BaseHolder<PerformTicketRecordListInfo.Results.Dataset> implements
		OnClickListener {
	private Button subNum;
	private EditText goodNumEdit;
	private Button addNum;
	private View onceBuy;
	private TextView perform_ticket_priceText;
	private TextView sell_priceText;
	private TextView ticket_countText;
	private TextView nameText;
	/**
	 * Holder-side copy of the number in goodNumEdit, checked against 0 and ticket_count in
	 * onClick.
	 */
	private int goodsNum;
	/**
	 * Created on the thread that builds the holder, so the delayed login launch runs on that
	 * thread's looper.
	 */
	public Handler handler = new Handler();
	

	public PerformTicketRecordListHolder(Context context) {
		super(context);

	}

	@Override
	protected void bindData2View(final PerformTicketRecordListInfo.Results.Dataset data) {
		// goodsNum is seeded from the field on every bind. The count belongs to the holder, not to
		// the data item, so a row bound to another item, or whose field was emptied, starts again
		// from the layout's 0.
		if (view.getTag() != data || goodNumEdit.getText().toString().trim().isEmpty()) {
			goodNumEdit.setText("0");
		}
		// parseInt throws NumberFormatException if the user typed anything but an integer into the
		// field.
		goodsNum = Integer.parseInt(goodNumEdit.getText().toString().trim());
		// Plus and minus get their listener and tag on each bind, while buy-now's listener is set
		// once in initView.
		addNum.setOnClickListener(this);
		subNum.setOnClickListener(this);
		addNum.setTag(data);
		subNum.setTag(data);
		onceBuy.setTag(data);
		perform_ticket_priceText.setText("票面价:￥" + data.perform_ticket_price);
		sell_priceText.setText("￥" + data.sell_price);
		ticket_countText.setText("剩" + data.ticket_count + "张");
		nameText.setText(" 官方直销" + data.uid_nickname);

	}

	@Override
	protected View initView() {
		View view = View.inflate(context, R.layout.listview_detail_buy_ticket,
				null);

		addNum = (Button) view.findViewById(R.id.add_goods_num);
		subNum = (Button) view.findViewById(R.id.subtract_goods_num);
		goodNumEdit = (EditText) view.findViewById(R.id.goods_num);
		onceBuy = view.findViewById(R.id.onceBuy);
		onceBuy.setOnClickListener(this);
		perform_ticket_priceText = (TextView) view.findViewById(R.id.perform_ticket_price);
		sell_priceText = (TextView) view.findViewById(R.id.sell_price);
		ticket_countText = (TextView) view.findViewById(R.id.ticket_count);
		nameText = (TextView) view.findViewById(R.id.name);

		return view;
	}

	@Override
	public void onClick(View v) {
		final Dataset data = (Dataset) v.getTag();

		switch (v.getId()) {
		case R.id.subtract_goods_num:// 减
			// The count never drops below 0; at 0 the field stays "0" but that value is still
			// sent.
			if (goodsNum > 0) {
				goodsNum = goodsNum - 1;
				((EditText) ((ViewGroup) v.getParent()).getChildAt(1))
						.setText("" + goodsNum);
			}
			// The count is read back from child index 1 of the buttons' parent, so the EditText
			// must stay that parent's second child.
			changeCarAimnum(data,
					((EditText) ((ViewGroup) v.getParent()).getChildAt(1))
							.getText().toString().trim());
			break;
		case R.id.add_goods_num:// 加
			// With ticket_count "3" and goodsNum 3, a tap shows the out-of-stock toast, leaves the
			// field at 3 and still sends "3"; parseInt throws if ticket_count is not an integer.
			if (goodsNum < Integer.parseInt(data.ticket_count)) {
				goodsNum = goodsNum + 1;
				((EditText) ((ViewGroup) v.getParent()).getChildAt(1))
						.setText("" + goodsNum);
			} else {
				Toast.makeText(context, "库存不足", Toast.LENGTH_SHORT).show();
			}
			
			changeCarAimnum(data,
					((EditText) ((ViewGroup) v.getParent()).getChildAt(1))
							.getText().toString().trim());
			break;

		case R.id.onceBuy:
			// Without login info a toast shows and LoginActivity opens 500 ms later with startFlag
			// "Close"; nothing is posted.
			if (((BaseActivity) context).mApp.getLoginInfo()==null) {
				Toast.makeText(context, "请选登录", Toast.LENGTH_SHORT).show();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent(context, LoginActivity.class);
						intent.putExtra("startFlag", "Close");
						UIUtils.startActivity(context, intent);
					}
				}, 500);
			} else {
				Map<String, String> map = new HashMap<>();
				map.put("uid", ((BaseActivity) context).mApp.getLoginInfo().results.uid);
				map.put("cart_type", "1");
				map.put("group_key", data.ticket_group_key);
				map.put("is_one_step", "1");// 确定立即购买
				// Reads goodNumEdit directly and sends it under change_num, whereas the stepper
				// sends add_num.
				map.put("change_num", goodNumEdit.getText().toString().trim());
				VolleyStringRequest stringRequest = new VolleyStringRequest(
						Method.POST, Contants.BASE_URL
								+ "ShoppingCart/changeCartAimNum",
						new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								// Any response, whatever its content, moves on to order
								// confirmation with the chosen quantity passed as "count".
								System.out.println(IOUtils.convert(response));
								Intent intent = new Intent(context, ConfirmOrderActivity.class);
								intent.putExtra("count", map.get("change_num"));
								UIUtils.startActivity(context, intent);
							}
						}, map);

				((BaseActivity) context).mQueue.add(stringRequest);
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Posts add_num, the count as text, for this ticket group to the same cart endpoint buy-now
	 * uses; when logged out nothing is sent, and the response is ignored.
	 */
	private void changeCarAimnum(Dataset data, String add_num) {
		Map<String, String> map = new HashMap<>();
		if (((BaseActivity) context).mApp.getLoginInfo()!=null) {
			map.put("uid", ((BaseActivity) context).mApp.getLoginInfo().results.uid);
			map.put("cart_type", "1");
			map.put("group_key", data.ticket_group_key);
			map.put("add_num", add_num);
			VolleyStringRequest stringRequest = new VolleyStringRequest(
					Method.POST, Contants.BASE_URL
							+ "ShoppingCart/changeCartAimNum",
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
						}
					}, map);
	
			((BaseActivity) context).mQueue.add(stringRequest);
		}
	}

}
