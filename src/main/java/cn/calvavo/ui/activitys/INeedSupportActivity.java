/*
 * Screen where a logged-in user backs the activity passed in the intent as "info": they pick one
 * of up to four price tiers, set a quantity, confirm a delivery address and a phone number, then
 * submit an order. ShowView builds the form and starts the default-address request. loadData
 * fetches the activity detail, whose childProject list labels the radio buttons and whose
 * attribute_exp list supplies an attribute id. Both requests answer asynchronously into shared
 * fields (detailinfo, listInfo, address_id) that the join click reads. A returned order id moves
 * on to PayStyleActivity, and coming back from either address screen runs the address lookup
 * again.
 */
package cn.calvavo.ui.activitys;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.calvavo.Contants;
import cn.calvavo.R;
import cn.calvavo.bean.MessageInfo;
import cn.calvavo.bean.ResultsInfo;
import cn.calvavo.bean.UserAddressListInfo;
import cn.calvavo.bean.VolleyStringRequest;
import cn.calvavo.bean.ZongcouOneInfo;
import cn.calvavo.utils.UIUtils;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 我要支持
 * 
 */
public class INeedSupportActivity extends BaseActivity   implements RadioGroup.OnCheckedChangeListener,android.view.View.OnClickListener {

	 /**
	  * Tiers from the activity detail, matched by index to the buttons in radioIds; null until
	  * loadData's response arrives.
	  */
	 private List<ZongcouOneInfo.Results.ChildProject> listInfo;
	/**
	 * Summary from the caller; it supplies activity_id for both the detail request and the order.
	 */
	private ZongcouOneInfo.Results info;
	private RadioGroup radio;
	/**
	 * submitActivityOrder reads attribute_exp from this; the join path reaches it only after
	 * listInfo, taken from it, is non-null.
	 */
	private ZongcouOneInfo.Results detailinfo;
	private EditText goodNumEdit;
	/**
	 * Parsed from goodNumEdit at the start of every click and not kept in step with the field
	 * otherwise.
	 */
	private int goodsNum;
	private TextView userNameText;
	private TextView phoneText;
	private TextView detailAddressText;
	private LinearLayout showDressLL;
	private LinearLayout addDressLL;
	private TextView limit_descText;
	private EditText phoneEdit;
	/**
	 * Stays null if the user has no saved address, and is then put into the order map as null.
	 */
	private String address_id;
	private EditText pay_noteEdit;
	
	/**
	 * Request codes that tell onActivityResult an address screen has returned; both lead to the
	 * same reload.
	 */
	private final int ADD_ADRESS = 100;
	private final int ALL_ADDRESS = 101;
	private View progress;

	@Override
	protected void loadData() {
		info = (ZongcouOneInfo.Results) getIntent().getSerializableExtra("info");
		// Without the extra no detail is fetched, so listInfo stays null and every join click
		// stops at the tier check.
		if (info==null) return ;
		Map<String, String> map = new HashMap<String, String>();
		map.put("activity_id", info.activity_id);
		VolleyStringRequest stringRequest = new VolleyStringRequest(Method.POST, Contants.BASE_URL + "Activity/getActivityDetail" ,new Response.Listener<String>() {
			@Override
			public void onResponse(String s) {
				// detailinfo and listInfo are filled only here, asynchronously. onCheckedChanged
				// and the join path treat a tier as unknown until this response has arrived.
				detailinfo = new Gson().fromJson(s,ZongcouOneInfo.class).results;
				listInfo = detailinfo.childProject;
				// Labels are written only when the layout has exactly as many buttons as tiers.
				// With three tiers and four buttons the buttons keep their layout text, though
				// tiers still bind by index.
				if (radio.getChildCount() == listInfo.size()) {
					for (int i = 0; i < listInfo.size(); i++) {
						((TextView) radio.getChildAt(i)).setText(listInfo.get(i).price);
					}
				}
				// This handler and the address request both hide the same progress view, so it
				// disappears when the first of the two replies lands.
				progress.setVisibility(View.GONE);
			}
		}, map);
		mQueue.add(stringRequest);
	}

	@Override
	protected void ShowView() {
		setContentView(R.layout.activity_i_need_support);
		progress = findViewById(R.id.progress);
		// Stores ADD_ADRESS under the key "requstCode" through edit and commits at once; nothing
		// in this class reads it back.
		edit.putInt("requstCode", ADD_ADRESS).commit();
		radio = (RadioGroup) findViewById(R.id.radio_group);
		radio.setOnCheckedChangeListener(this);
		findViewById(R.id.add_goods_num).setOnClickListener(this);
		findViewById(R.id.subtract_goods_num).setOnClickListener(this);
		goodNumEdit = (EditText) findViewById(R.id.goods_num);
		phoneEdit = (EditText) findViewById(R.id.mobile);
		pay_noteEdit = (EditText) findViewById(R.id.pay_note);
		userNameText = (TextView) findViewById(R.id.userName);
		phoneText = (TextView) findViewById(R.id.phone);
		detailAddressText = (TextView) findViewById(R.id.detail_address);
		limit_descText = (TextView) findViewById(R.id.limit_desc);
		
		addDressLL = (LinearLayout) findViewById(R.id.addDress);
		showDressLL = (LinearLayout) findViewById(R.id.showDress);
		// Called before the click listeners are set. It reads the logged-in uid unconditionally,
		// so this screen assumes a login.
		showDefaultAddress();
		
		findViewById(R.id.add).setOnClickListener(this);
		showDressLL.setOnClickListener(this);
		findViewById(R.id.join).setOnClickListener(this);
	}
	
	/**
	 * 显示默认地址
	 */
	private void showDefaultAddress() {
		progress.setVisibility(View.VISIBLE);
		String uid = mApp.getLoginInfo().results.uid;
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		VolleyStringRequest stringRequest = new VolleyStringRequest(Method.POST,Contants.BASE_URL + "Address/getUserAddressList" , new Response.Listener<String>() {
			@Override
			public void onResponse(String s) {
				List<UserAddressListInfo.Results> infoL = new Gson().fromJson(s, UserAddressListInfo.class).results;
				// With an empty or missing list the add-address panel stays as laid out, and
				// address_id keeps its previous value.
				if (infoL != null && infoL.size() > 0) {
					addDressLL.setVisibility(View.GONE);
					showDressLL.setVisibility(View.VISIBLE);
					for (UserAddressListInfo.Results info : infoL) {
						// If several entries are marked default, the last one wins. If none is
						// marked, the first entry is shown and used.
						if (info.is_default.equals("1") || address_id == null) {
							// On a reload address_id is already set, so only entries marked
							// default replace it. A non-default address then leaves the shown
							// address unchanged.
							address_id = info.id;
							userNameText.setText(info.consignee);
							phoneText.setText(info.mobile);
							// Province, city and street are joined with no separator.
							detailAddressText.setText(info.province_name + info.city_name + info.address);
						}
					}
				}
				progress.setVisibility(View.GONE);
			}
		}, map);
		mQueue.add(stringRequest);
	}

	@Override
	protected void initActionBar() {
		registerLeftBtnOnClick();
		mTitle.setText("我要支持");
		mRightBtn.setVisibility(View.INVISIBLE);
	}

	/**
	 * The order must match the radio group's children, because the join path reads
	 * radio.getChildAt(i) with the same i.
	 */
	private int[] radioIds = new int[] {R.id.child1, R.id.child2, R.id.child3, R.id.child4 };

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		((RadioButton) findViewById(checkedId)).setTextColor(UIUtils.getColor(activity, R.color.mainFontColor));
		// Maps the checked view id to a tier index, e.g. child3 selects listInfo.get(2).
		for (int i = 0; i < radioIds.length; i++) {
			// Until the detail has arrived there are no tiers to describe.
			if (checkedId == radioIds[i] && listInfo != null && i < listInfo.size()) {
				limit_descText.setText("支持数量: " + listInfo.get(i).limit_desc);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Parsed on every click, including the address buttons. A cleared field counts as 0, which
		// the server refuses as a quantity.
		goodsNum = goodNumEdit.getText().toString().trim().isEmpty() ? 0 : Integer.parseInt(goodNumEdit.getText().toString().trim());
		switch (v.getId()) {
		case R.id.add:
			startActivityForResult(new Intent(activity, AddDressActivity.class), ADD_ADRESS);
			break;
		case R.id.add_goods_num:
			// No upper bound here; the per-user limit is checked only when joining.
			goodNumEdit.setText(""+(++goodsNum));
			break;
		case R.id.subtract_goods_num:
			// Floor of 1: pressing minus at 1, or on a cleared field, leaves the text unchanged.
			if (goodsNum>1) {
				goodNumEdit.setText(""+(--goodsNum));
			}
			break;
		case R.id.showDress:
			Intent intent = new Intent(activity, AllAdressActivity.class);
			startActivityForResult(intent, ALL_ADDRESS);
			break;
		case R.id.join:
			boolean anyChecked = false;
			int position = 0;
			// Scans all four children. If several report checked, the last one wins, and position
			// stays 0 when none is checked.
			for (int i = 0; i < radioIds.length; i++) {
				if (((RadioButton) radio.getChildAt(i)).isChecked()) {
					anyChecked = true;
					position = i;
				}
			}
			// A tier counts as chosen only once the detail has brought it.
			if (!anyChecked || listInfo == null || position >= listInfo.size()) {
				Toast.makeText(activity, "请选择支持金额", Toast.LENGTH_SHORT).show();
				return;
			}
			// The tier's limit_user_one is parsed as an int. With a limit of 2, a quantity of 3 is
			// refused and 2 is allowed.
			if (goodsNum>Integer.parseInt(listInfo.get(position).limit_user_one)) {
				Toast.makeText(activity, "超过单人购买人数限制", Toast.LENGTH_SHORT).show();
				return;
			}
			// The mobile field is required; it is sent below as the value of the phone attribute.
			if (TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
				Toast.makeText(activity, "请填写附加信息", Toast.LENGTH_SHORT).show();
				return;
			}
			submitActivityOrder(address_id,info.activity_id,listInfo.get(position).item_id,pay_noteEdit.getText().toString().trim(),phoneEdit.getText().toString().trim());
			break;
		default:
			break;
		}
	}

	/**
	 * 提交订单
	 */
	private void submitActivityOrder(String address_id, String activity_id, String item_id, String pay_note,String activity_attribute_value) {
		
		// Finds the attribute whose remark equals the phone prompt text. If none matches, the id
		// is sent as an empty string; with several matches the last one is used.
		List<ZongcouOneInfo.Results.Attribute_exp> attrList = detailinfo.attribute_exp;
		String activity_attribute_id = "";
		for (ZongcouOneInfo.Results.Attribute_exp attr: attrList) {
			if ("请输入您的手机号".equals(attr.remark)) {
				activity_attribute_id = attr.activity_attribute_id;
			}
		}
		
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", mApp.getLoginInfo().results.uid);
		map.put("address_id", address_id);
		map.put("activity_id", activity_id);
		map.put("item_id", item_id);
		map.put("pay_note", pay_note);
		map.put("activity_attribute_id", activity_attribute_id);
		map.put("activity_attribute_value", activity_attribute_value);
		// buy_num is read from the field text again, not from goodsNum, so it is exactly what the
		// user typed, trimmed.
		map.put("buy_num", goodNumEdit.getText().toString().trim()+"");
		map.put("pay_code", "alipay");
		Set<String> set = map.keySet();
		for (String key : set) {
			System.out.println("key = " + key + ";value = "  + map.get(key));
		}
		
		VolleyStringRequest stringRequest = new VolleyStringRequest(Method.POST,Contants.BASE_URL + "Order/submitActivityOrder" , new  Response.Listener<String>() {
			@Override
			public void onResponse(String s) {
				// The same body is parsed twice, as ResultsInfo for an order id and as MessageInfo
				// for errmsg. Both branches can run for one reply, so a successful order can still
				// show a toast.
				String order_id = new Gson().fromJson(s, ResultsInfo.class).results;
				if (order_id != null) {
					// The order id goes to the payment screen; this screen is not finished here.
					Intent intent = new Intent(activity,PayStyleActivity.class);
					intent.putExtra("order_id", order_id);
					UIUtils.startActivity(activity, intent);
				}
				String mess = new Gson().fromJson(s, MessageInfo.class).errmsg;
				if (mess != null) {
					Toast.makeText(activity, mess, Toast.LENGTH_SHORT).show();
				}
			}
		}, map);
		mQueue.add(stringRequest);
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Both address screens trigger a reload. Any other request code, and the
		// resultCode, are ignored.
		case ADD_ADRESS:
		case ALL_ADDRESS:// 地址列表页面返回后,重新显示地址
			showDefaultAddress();
			break;
		default:
			break;
		}
	}
	
}
