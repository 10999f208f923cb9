/*
 * Lets the user buy an item. It shows a delivery address, either the saved default from
 * SharedPreferences or one just returned by AddDressActivity. The plus and minus buttons change
 * the quantity, with a floor of 1. The total is the unit price times the quantity, formatted to
 * two decimals. The unit price is parsed once from the sum view's initial text, and join opens
 * PayStyleActivity.
 */
package cn.calvavo.ui.activitys;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calvavo.R;
import cn.calvavo.bean.FullAddress;
import cn.calvavo.utils.IOUtils;
import cn.calvavo.utils.UIUtils;

import java.text.DecimalFormat;
import java.util.List;

public class OnceBuyActivity extends BaseActivity implements View.OnClickListener {
	private final int ADD_ADRESS = 100;
	private final int ALL_ADDRESS = 101;
	private LinearLayout addDressLL, showDressLL;
	private TextView userNameText, phoneText, detailAddressText;
	private EditText goodNumEdit;
	private TextView sumTex;
	private float price;
	private int goodsNum;
	private DecimalFormat df;
	private String userName, phone, province, city, detailAdress;

	@Override
	protected void loadData() {
	}

	@Override
	protected void ShowView() {

		setContentView(R.layout.activity_once_buy);
		// Writes ADD_ADRESS under "requstCode" in the preferences each time the layout is set.
		edit.putInt("requstCode", ADD_ADRESS).commit();
		addDressLL = (LinearLayout) findViewById(R.id.addDress);
		showDressLL = (LinearLayout) findViewById(R.id.showDress);
		userNameText = (TextView) findViewById(R.id.userName);
		phoneText = (TextView) findViewById(R.id.phone);
		detailAddressText = (TextView) findViewById(R.id.detail_address);
		findViewById(R.id.add).setOnClickListener(this);
		goodNumEdit = (EditText) findViewById(R.id.goods_num);
		// The starting quantity is whatever integer the layout puts in the quantity field.
		goodsNum = Integer.parseInt(goodNumEdit.getText().toString().trim());
		findViewById(R.id.add_goods_num).setOnClickListener(this);
		findViewById(R.id.subtract_goods_num).setOnClickListener(this);
		sumTex = (TextView) findViewById(R.id.sum);
		// The unit price is the text after "￥" in the sum view's layout text; for example,
		// "合计:￥12.5" splits into "合计:" and "12.5", giving 12.5. Without a "￥" followed by a
		// number, this throws.
		price = Float.parseFloat(sumTex.getText().toString().trim()
				.split("￥")[1]);
		// "#.00" always prints two decimals, e.g. 25 becomes "25.00", and 0.5 becomes ".50" with
		// no leading zero.
		df = new DecimalFormat("#.00");
		sumTex.setText("合计:￥" + df.format(price));
		showDressLL.setOnClickListener(this);
		findViewById(R.id.join).setOnClickListener(this);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so coming back from the address screens rereads the saved list. It
		// does so only when "fullAdss" holds a non-empty string.
		if (!"".equals(sp.getString("fullAdss", ""))) {
			List<FullAddress> fullAdresss = null;
			try {
				fullAdresss = (List<FullAddress>) IOUtils.spReadObject(sp,
						"fullAdss");
			} catch (Exception e) {
				e.printStackTrace();
				// An unreadable list leaves the screen as with no saved addresses.
				return;
			}
			addDressLL.setVisibility(View.GONE);
			showDressLL.setVisibility(View.VISIBLE);
			// If several addresses are marked default, the last one wins. If none is, the views
			// keep their earlier text while showDress is visible.
			for (FullAddress fa : fullAdresss) {
				if (fa.isDefaultAddress) {
					userNameText.setText(fa.userName);
					phoneText.setText(fa.phone);
					detailAddressText.setText(fa.detailAddress);
				}
			}
		}
	}

	@Override
	protected void initActionBar() {
		registerLeftBtnOnClick();
		mTitle.setText("立即购买");
		mRightBtn.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.showDress:
			Intent intent = new Intent(activity, AllAdressActivity.class);
			// These fields stay null until an ADD_ADRESS result has arrived.
			intent.putExtra("userName", userName);
			intent.putExtra("phone", phone);
			intent.putExtra("province", province);
			intent.putExtra("city", city);
			intent.putExtra("detailAdress", detailAdress);
			startActivityForResult(intent, ALL_ADDRESS);
			break;
		case R.id.subtract_goods_num:
			// The quantity never drops below 1. The total is recomputed either way; for example,
			// price 12.5 at quantity 3 gives quantity 2 and "合计:￥25.00".
			if (goodsNum > 1) {
				goodNumEdit.setText("" + (--goodsNum));
			}
			sumTex.setText("合计:￥" + df.format(price * goodsNum));
			break;
		case R.id.add_goods_num:
			// goodsNum changes only through these buttons; a number typed into the field by hand
			// is not read back.
			goodNumEdit.setText("" + (++goodsNum));
			sumTex.setText("合计:￥" + df.format(price * goodsNum));
			break;
		case R.id.join:
			UIUtils.startActivity(activity, new Intent(activity,
					PayStyleActivity.class));
			break;
		case R.id.add:
			// This result is handled by the ADD_ADRESS case in
			// onActivityResult. ALL_ADDRESS results fall to default.
			startActivityForResult(
					new Intent(activity, AddDressActivity.class), ADD_ADRESS);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case ADD_ADRESS:
			// data is null when AddDressActivity finishes without a result. onResume runs after
			// this method and may overwrite these views with the saved default address.
			if (data != null) {
				userName = data.getStringExtra("userName");
				phone = data.getStringExtra("phone");
				province = data.getStringExtra("province");
				city = data.getStringExtra("city");
				detailAdress = data.getStringExtra("detailAdress");
				addDressLL.setVisibility(View.GONE);
				showDressLL.setVisibility(View.VISIBLE);
				userNameText.setText(userName);
				phoneText.setText(phone);
				detailAddressText.setText(detailAdress);
			}

			break;

		default:
			break;
		}
	}
}
