/*
 * Fetches a performance play's ticket options from the server and turns the user's choices into a
 * resale listing, which is either created or updated. loadData reads the intent extras and posts
 * the request. Its response fills the price, area, sell-style, dispatching and ticket-type lists,
 * attaches their adapters and, when an existing listing was passed, selects that listing's
 * entries. loadData writes into views and lists that ShowView creates, so ShowView must run first.
 * onItemSelected copies each spinner's choice into its label TextView. The confirm button sends to
 * alterSubmit or submit, which build POST parameters from those labels and from spinner positions
 * indexed into the loaded lists.
 */
package cn.calvavo.ui.activitys;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.calvavo.Contants;
import cn.calvavo.R;
import cn.calvavo.bean.MessageInfo;
import cn.calvavo.bean.PerformPlayTicketSellInfo;
import cn.calvavo.bean.UserSellingTicketsListInfo;
import cn.calvavo.bean.VolleyStringRequest;
import cn.calvavo.event.ChangeTabEvent;
import cn.calvavo.utils.IOUtils;
import cn.calvavo.utils.SimpleImageRequest;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This screen lists a performance's ticket options and either creates a resale listing or, when
 * data is passed, edits an existing one. The seat choices are read back from their label
 * TextViews, the server-listed ones from each spinner's own selection.
 */
public class TicketSelectActivity extends BaseActivity implements OnClickListener, OnItemSelectedListener {

	private TextView confirmText;
	private Spinner priceSpinner;
	private Spinner seatSpinner;
	private Spinner lian_seatSpinner;
	private Spinner areaSpinner;
	private Spinner sell_styleSpinner;
	private Spinner peisongSpinner;
	private Spinner piaozongSpinner;
	private EditText ticket_numEdit;
	private EditText row_numEdit;
	private EditText sell_priceEdit;
	/**
	 * Price strings in the same order as info.perform_ticket, so a priceSpinner position indexes
	 * straight back into that list to find the ticket id.
	 */
	private ArrayList<String> data_list;
	private ArrayAdapter adapter;
	private ArrayList<String> seat_data_list;
	private ArrayList<String> lianzuo_data_list;
	private ArrayAdapter<String> seat_adapter;
	private ArrayAdapter<String> lian_seat_adapter;
	/**
	 * Stays null until the options response arrives; onClick checks it before showing the seat map
	 * or submitting.
	 */
	private PerformPlayTicketSellInfo.Results info;
	private View progress;
	private View icon;
	private TextView titleText;
	private TextView dateText;
	private TextView locationText;
	private TextView short_descriptText;
	private TextView piaomianText;
	private TextView seatText;
	private TextView lian_seatText;
	private TextView area_text;
	/**
	 * Set from the "alterTicket" extra. When it equals "alterTicket", the button reads 保存 and
	 * submit shows a local confirmation instead of sending anything.
	 */
	private String alterTicket;
	private String perform_play_id;
	/**
	 * When this extra is "finish", a tab-change event is posted before the screen closes on a
	 * successful save.
	 */
	private String finish;
	private AlertDialog dialog;
	private ArrayList<String> area_data_list;
	private ArrayAdapter<String> area_adapter;
	/**
	 * The listing being edited, passed as a Serializable extra; null when a new listing is
	 * created.
	 */
	private UserSellingTicketsListInfo.Results.Dataset data;
	private TextView sell_style_text;
	private TextView peisong_text;
	private TextView piaozong_text;
	/**
	 * Each of these lists is filled in the same order as its info counterpart, so a spinner
	 * position is also an index into that info list.
	 */
	private ArrayList<String> sell_style_data_list;
	private ArrayAdapter<String> sell_style_adapter;
	private ArrayList<String> peisong_data_list;
	private ArrayAdapter<String> peisong_adapter;
	private ArrayList<String> piaozong_data_list;
	private ArrayAdapter<String> piaozong_adapter;

	public TicketSelectActivity() {
	}

	@Override
	protected void loadData() {
		// All three extras may be absent; only perform_play_id decides whether anything is loaded.
		perform_play_id = getIntent().getStringExtra("perform_play_id");
		finish = getIntent().getStringExtra("finish");
		data = (UserSellingTicketsListInfo.Results.Dataset) getIntent().getSerializableExtra("data");
		// Without perform_play_id no request is made, every server-backed spinner stays empty, and
		// no prefill happens.
		if (perform_play_id != null) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("perform_play_id", perform_play_id);
			// The POST body carries only perform_play_id. Volley delivers onResponse on the main
			// thread, so the views can be touched directly.
			VolleyStringRequest stringRequest = new VolleyStringRequest(Method.POST, Contants.BASE_URL + "SellTicket/getPerformPlayTicketSellInfo", new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {

					// Parses the whole JSON into PerformPlayTicketSellInfo and keeps only its
					// results object for later lookups.
					info = new Gson().fromJson(response, PerformPlayTicketSellInfo.class).results;
					SimpleImageRequest.setBackImage(mQueue, info.perform_info.front_img_path, icon);
					titleText.setText(info.perform_info.perform_name);
					dateText.setText(" 时间:" + info.perform_info.start_time);
					locationText.setText(" 场馆:" + info.perform_info.venues.venues_name);
					short_descriptText.setText(info.perform_info.short_descript);
					List<PerformPlayTicketSellInfo.Results.Perform_ticket> ticketList = info.perform_ticket;
					for (Iterator iterator = ticketList.iterator(); iterator.hasNext();) {
						PerformPlayTicketSellInfo.Results.Perform_ticket perform_ticket = (PerformPlayTicketSellInfo.Results.Perform_ticket) iterator.next();
						data_list.add(perform_ticket.perform_ticket_price);
					}
					// Attaching the filled adapter lets the spinner select an entry and report it
					// through onItemSelected, which rewrites piaomianText.
					priceSpinner.setAdapter(adapter);
					// A listing being edited selects its own entry in each list once it has loaded.
					for (int i = 0; data != null && i < ticketList.size(); i++) if (ticketList.get(i).id.equals(data.perform_ticket_id)) priceSpinner.setSelection(i, false);
					List<PerformPlayTicketSellInfo.Results.Area_list> area_list = info.area_list;
					for (Iterator iterator = area_list.iterator(); iterator.hasNext();) {
						PerformPlayTicketSellInfo.Results.Area_list area = (PerformPlayTicketSellInfo.Results.Area_list) iterator.next();
						area_data_list.add(area.perform_area_name);
					}
					areaSpinner.setAdapter(area_adapter);
					// Matches by id. For example, if data.perform_area_id equals the id of
					// area_list's third item, position 2 is selected. If nothing matches, the
					// spinner keeps its default position.
					for (int i = 0; data != null && i < area_list.size(); i++) if (area_list.get(i).id.equals(data.perform_area_id)) areaSpinner.setSelection(i, false);
					List<PerformPlayTicketSellInfo.Results.Sell_num_limit_type> sell_num_limit_type = info.sell_num_limit_type;
					for (Iterator iterator = sell_num_limit_type.iterator(); iterator.hasNext();) {
						PerformPlayTicketSellInfo.Results.Sell_num_limit_type limit_type = (PerformPlayTicketSellInfo.Results.Sell_num_limit_type) iterator.next();
						sell_style_data_list.add(limit_type.name);
					}
					sell_styleSpinner.setAdapter(sell_style_adapter);
					// sell_num_limit from the listing is compared against the type ids here, while
					// the prefill below maps "0", "1" and anything else to three fixed labels.
					for (int i = 0; data != null && i < sell_num_limit_type.size(); i++) if (sell_num_limit_type.get(i).id.equals(data.sell_num_limit)) sell_styleSpinner.setSelection(i, false);
					List<PerformPlayTicketSellInfo.Results.Sell_dispatching_type> sell_dispatching_type = info.sell_dispatching_type;
					for (Iterator iterator = sell_dispatching_type.iterator(); iterator.hasNext();) {
						PerformPlayTicketSellInfo.Results.Sell_dispatching_type dispatching_type = (PerformPlayTicketSellInfo.Results.Sell_dispatching_type) iterator.next();
						peisong_data_list.add(dispatching_type.name);
					}
					peisongSpinner.setAdapter(peisong_adapter);
					for (int i = 0; data != null && i < sell_dispatching_type.size(); i++) if (sell_dispatching_type.get(i).id.equals(data.sell_dispatching_type)) peisongSpinner.setSelection(i, false);
					List<PerformPlayTicketSellInfo.Results.Ticket_type> ticket_type = info.ticket_type;
					for (Iterator iterator = ticket_type.iterator(); iterator.hasNext();) {
						PerformPlayTicketSellInfo.Results.Ticket_type ticket_type_item = (PerformPlayTicketSellInfo.Results.Ticket_type) iterator.next();
						piaozong_data_list.add(ticket_type_item.perform_ticket_type_name);
					}
					piaozongSpinner.setAdapter(piaozong_adapter);
					for (int i = 0; data != null && i < ticket_type.size(); i++) if (ticket_type.get(i).id.equals(data.perform_ticket_type_id)) piaozongSpinner.setSelection(i, false);
					
					// Hidden only after every list is filled and, when editing, every matching
					// entry is selected.
					progress.setVisibility(View.GONE);
				}
			}, map);
			mQueue.add(stringRequest);
			// This prefill runs right after the request is queued, before any response. Each
			// spinner then reports the listing's own entry, so the labels keep these values.
			if (data != null) {
				progress.setVisibility(View.VISIBLE);
				piaomianText.setText(data.perform_ticket_price);
				// "0" means seated and "1" means no seat. Any other value leaves seatText
				// untouched.
				if ("0".equals(data.is_no_seat)) {
					seatText.setText("有座");
				} else if ("1".equals(data.is_no_seat)) {
					seatText.setText("无座");
				}
				// Only "1" counts as connecting; any other value, null included, shows 非连座.
				if ("1".equals(data.is_connecting_seat)) {
					lian_seatText.setText("连座");
				}else {
					lian_seatText.setText("非连座");
				} 
				// ShowView adds 有座 at position 0 and 无座 at 1, so is_no_seat "1" selects position
				// 1.
				seatSpinner.setSelection("1".equals(data.is_no_seat) ? 1 : 0, false);
				// The connecting-seat list puts 连座 at position 0, so the mapping is the reverse of
				// the seat spinner: "1" selects 0.
				lian_seatSpinner.setSelection("1".equals(data.is_connecting_seat) ? 0 : 1, false);
				ticket_numEdit.setText(data.ticket_num);
				row_numEdit.setText(data.row_num);
				sell_priceEdit.setText(data.sell_price);
				// Labels for sell_num_limit: "0" gives 可以分开卖, "1" gives 必须一起卖, and every other
				// value gives 不可剩单张.
				if ("0".equals(data.sell_num_limit)) {
					sell_style_text.setText("可以分开卖");
				} else if ("1".equals(data.sell_num_limit)) {
					sell_style_text.setText("必须一起卖");
				}else {
					sell_style_text.setText("不可剩单张");
				} 
				// Same three-way mapping for dispatching: "0" gives 不限, "1" gives 快递, and any
				// other value gives 现场取票.
				if ("0".equals(data.sell_dispatching_type)) {
					peisong_text.setText("不限");
				} else if ("1".equals(data.sell_dispatching_type)) {
					peisong_text.setText("快递");
				}else {
					peisong_text.setText("现场取票");
				} 
				// This text is what onClick checks, so an edited listing goes to alterSubmit.
				confirmText.setText("保存");
				progress.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the result code is examined. Code 1 passes result 2 to this screen's caller and
		// closes this screen; any other code leaves it open.
		switch (resultCode) {
		case 1:
			setResult(2);
			if ("finish".equals(finish)) {
				// Posted on the default EventBus before finishing, so subscribers receive it while
				// this screen is still closing.
				ChangeTabEvent event = new ChangeTabEvent(2, 2);
				EventBus.getDefault().post(event);
			}
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void ShowView() {
		alterTicket = getIntent().getStringExtra("alterTicket");
		setContentView(R.layout.activity_ticket_select);
		progress = findViewById(R.id.progress);
		confirmText = (TextView) findViewById(R.id.join);
		// The extra must equal "alterTicket" exactly; any other value keeps the default button
		// text.
		if (alterTicket != null && alterTicket.equals("alterTicket")) {
			confirmText.setText("保存");
		}
		// Making the root container focusable and giving it focus keeps initial focus off the
		// EditTexts.
		View ll = findViewById(R.id.ll_home);
		ll.setFocusable(true);
		ll.setFocusableInTouchMode(true);
		ll.requestFocus();

		confirmText.setOnClickListener(this);
		findViewById(R.id.look).setOnClickListener(this);
		piaomianText = (TextView) findViewById(R.id.piaomian_text);
		seatText = (TextView) findViewById(R.id.seat_text);
		lian_seatText = (TextView) findViewById(R.id.lian_seat_text);
		area_text = (TextView) findViewById(R.id.area_text);
		sell_style_text = (TextView) findViewById(R.id.sell_style_text);
		peisong_text = (TextView) findViewById(R.id.peisong_text);
		piaozong_text = (TextView) findViewById(R.id.piaozong_text);

		priceSpinner = (Spinner) findViewById(R.id.piaomian);
		seatSpinner = (Spinner) findViewById(R.id.seat);
		lian_seatSpinner = (Spinner) findViewById(R.id.lian_seat);
		areaSpinner = (Spinner) findViewById(R.id.area);
		sell_styleSpinner = (Spinner) findViewById(R.id.sell_style);
		peisongSpinner = (Spinner) findViewById(R.id.peisong);
		piaozongSpinner = (Spinner) findViewById(R.id.piaozong);
		// These lists start empty. Apart from the two fixed seat lists, they are filled only by
		// loadData's response.
		seat_data_list = new ArrayList<String>();
		lianzuo_data_list = new ArrayList<String>();
		area_data_list = new ArrayList<String>();
		sell_style_data_list= new ArrayList<String>();
		peisong_data_list= new ArrayList<String>();
		piaozong_data_list= new ArrayList<String>();
		// Each adapter wraps its list directly, so entries added later appear once the adapter is
		// attached in the response.
		area_adapter= new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, area_data_list);
		area_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		areaSpinner.setOnItemSelectedListener(this);
		sell_style_adapter= new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, sell_style_data_list);
		sell_style_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sell_styleSpinner.setOnItemSelectedListener(this);
		peisong_adapter= new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, peisong_data_list);
		peisong_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		peisongSpinner.setOnItemSelectedListener(this);
		piaozong_adapter= new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, piaozong_data_list);
		piaozong_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		piaozongSpinner.setOnItemSelectedListener(this);

		// The order of these two fixed items is what loadData's prefill and the 有座 check in both
		// submit paths rely on.
		seat_data_list.add("有座");
		seat_data_list.add("无座");
		seat_adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, seat_data_list);
		seat_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		seatSpinner.setOnItemSelectedListener(this);
		seatSpinner.setAdapter(seat_adapter);

		// 连座 must stay first to match the prefill's reversed mapping and the 连座 check when
		// submitting.
		lianzuo_data_list.add("连座");
		lianzuo_data_list.add("非连座");
		lian_seat_adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, lianzuo_data_list);
		lian_seat_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		lian_seatSpinner.setOnItemSelectedListener(this);
		lian_seatSpinner.setAdapter(lian_seat_adapter);

		data_list = new ArrayList<String>();
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, data_list);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// the adapter is attached once the ticket prices have been loaded
		priceSpinner.setOnItemSelectedListener(this);

		icon = findViewById(R.id.icon);
		titleText = (TextView) findViewById(R.id.title);
		dateText = (TextView) findViewById(R.id.date);
		locationText = (TextView) findViewById(R.id.location);
		short_descriptText = (TextView) findViewById(R.id.short_descript);
		// The price view from the layout is hidden on this screen but still takes up its space.
		findViewById(R.id.price).setVisibility(View.INVISIBLE);
		sell_priceEdit = (EditText) findViewById(R.id.sell_price);
		ticket_numEdit = (EditText) findViewById(R.id.ticket_num);
		row_numEdit = (EditText) findViewById(R.id.row_num);
	}

	@Override
	protected void initActionBar() {
		// The first matching branch wins; an alterTicket extra outranks perform_play_id, which
		// outranks an existing listing.
		if (alterTicket != null && alterTicket.equals("alterTicket")) {
			mTitle.setText("我的卖票");
		} else if (perform_play_id != null){
			mTitle.setText("我的转让");
		} else if(data != null){
			mTitle.setText("我的卖票");
		}else{
			mTitle.setText("选择票档");
		}
		registerLeftBtnOnClick();
		// Only the left button is wired up; the right one is hidden but keeps its space.
		mRightBtn.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.look:
			// Before the options have loaded, tapping the seat-map entry does nothing.
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			View view = View.inflate(activity, R.layout.dialog_seat_map, null);
			ImageView seat_map = (ImageView) view.findViewById(R.id.seat_map);
			if (info != null) {
				SimpleImageRequest.setBackImage(mQueue, info.perform_info.seat_map_path, seat_map);
				builder.setView(view);
				dialog = builder.show();
				// A tap on the map content closes the dialog.
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (dialog != null) {
							if (dialog.isShowing()) {
								dialog.dismiss();
							}
						}
					}
				});
			}
			break;
		case R.id.join:
			// Every id sent is read from the loaded ticket options, so nothing is sent before them.
			if (info == null) break;
			// The button text decides the path: 保存 comes from ShowView's alterTicket check or from
			// the prefill, and any other text creates a new listing.
			if (confirmText.getText().toString().equals("保存")) {
				alterSubmit();
			} else {
				submit();
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Sends an update for the listing passed in data. Ids come from indexing the info lists with
	 * each spinner's current position, and seat flags come from the trimmed label texts.
	 */
	private void alterSubmit() {
		if (mApp.getLoginInfo() != null) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("uid", mApp.getLoginInfo().results.uid);
			// Reads the group id from the listing being edited, so this path depends on data
			// having been passed.
			map.put("ticket_group_id", data.ticket_group_id);
			// The spinner positions index lists filled in the same order, so position 1 of
			// areaSpinner maps to area_list.get(1).id.
			String perform_area_id = info.area_list.get(areaSpinner.getSelectedItemPosition()).id;
			map.put("perform_area_id", perform_area_id);
			String perform_ticket_id = info.perform_ticket.get(priceSpinner.getSelectedItemPosition()).id;
			map.put("perform_ticket_id", perform_ticket_id);
			String perform_ticket_type_id = info.ticket_type.get(piaozongSpinner.getSelectedItemPosition()).id;
			map.put("perform_ticket_type_id", perform_ticket_type_id);
			map.put("row_num", row_numEdit.getText().toString().trim() + "");
			// onItemSelected appends a space, so the label reads "有座 " and is trimmed to "有座"
			// before comparison, which sends "0".
			if (seatText.getText().toString().trim().equals("有座")) {
				map.put("is_no_seat", "0");
			} else {
				map.put("is_no_seat", "1");
			}
			// A trimmed 连座 label sends "1"; any other text, including an empty label, sends "0".
			if (lian_seatText.getText().toString().trim().equals("连座")) {
				map.put("is_connecting_seat", "1");
			} else {
				map.put("is_connecting_seat", "0");
			}
			map.put("ticket_num", ticket_numEdit.getText().toString() + "");
			map.put("sell_price", sell_priceEdit.getText().toString().trim() + "");
			String sell_dispatching_type = info.sell_dispatching_type.get(peisongSpinner.getSelectedItemPosition()).id;
			map.put("sell_dispatching_type", sell_dispatching_type);
			// Prints every parameter to standard output before sending.
			for (String key : map.keySet()) {
				System.out.println(key + " = " + map.get(key));
			}
			VolleyStringRequest stringRequest = new VolleyStringRequest(Method.POST, Contants.BASE_URL + "SellTicket/updatePlayTicket", new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					System.out.println("SellTicket/updatePlayTicket" + IOUtils.convert(response));
					MessageInfo messageInfo = new Gson().fromJson(response, MessageInfo.class);
					String mess = messageInfo.errmsg;
					// Only a non-null errmsg gets a reaction; with no errmsg the screen stays open
					// with no feedback.
					if (mess != null) {
						AlertDialog.Builder builder = new AlertDialog.Builder(activity);
						View view = View.inflate(activity, R.layout.dialog_finish_pay, null);
						TextView tv = (TextView) view.findViewById(R.id.content);
						tv.setText(mess);
						builder.setView(view);
						final AlertDialog messageDialog = builder.show();
						// Both delays run on mHandler: the message dialog closes after 1000 ms and
						// the screen finishes at 1500 ms, so the dialog is gone before finish.
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								if (messageDialog != null) {
									if (messageDialog.isShowing()) {
										messageDialog.dismiss();
									}
								}
							}
						}, 1000);
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								finish();
							}
						}, 1500);
					}

				}
			}, map);
			mQueue.add(stringRequest);
		} else {
			// A duration of 0 is Toast.LENGTH_SHORT.
			Toast.makeText(activity, "请先登录", 0).show();
		}
	}

	private void submit() {
		// With the alterTicket extra, no request is sent; the dialog's content view dismisses it
		// and finishes the screen when tapped while showing.
		if (alterTicket != null && alterTicket.equals("alterTicket")) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			View view = View.inflate(activity, R.layout.dialog_finish_pay, null);
			TextView tv = (TextView) view.findViewById(R.id.content);
			tv.setText("票档修改成功");
			builder.setView(view);
			dialog = builder.show();
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (dialog != null) {
						if (dialog.isShowing()) {
							dialog.dismiss();
							finish();
						}
					}
				}
			});
		} else {
			// Price and count are checked, each after trimming, then the login. The row number may
			// be empty.
			if (TextUtils.isEmpty(sell_priceEdit.getText().toString().trim())) {
				Toast.makeText(activity, "售价不能为空", 0).show();
			} else if (TextUtils.isEmpty(ticket_numEdit.getText().toString().trim())) {
				Toast.makeText(activity, "张数不能为空", 0).show();
			} else if (mApp.getLoginInfo() == null) {
				Toast.makeText(activity, "请先登录", 0).show();
			} else {
				Map<String, String> map = new HashMap<String, String>();
				// The uid comes from the login info that the branch above confirmed is present.
				map.put("uid", mApp.getLoginInfo().results.uid);
				map.put("perform_id", info.perform_info.perform_id);
				// Sent straight from the intent extra that loadData used to fetch these options.
				map.put("perform_play_id", perform_play_id);
				if (seatText.getText().toString().trim().equals("有座")) {
					map.put("is_no_seat", "0");
				} else {
					map.put("is_no_seat", "1");
				}
				if (lian_seatText.getText().toString().trim().equals("连座")) {
					map.put("is_connecting_seat", "1");
				} else {
					map.put("is_connecting_seat", "0");
				}
				// Unlike the other text fields, the count is sent without trimming.
				map.put("ticket_num", ticket_numEdit.getText().toString() + "");
				// As in alterSubmit, each id is the info entry at the spinner's current position;
				// here sell_num_limit is also sent.
				String perform_area_id = info.area_list.get(areaSpinner.getSelectedItemPosition()).id;
				map.put("perform_area_id", perform_area_id);
				map.put("row_num", row_numEdit.getText().toString().trim() + "");
				map.put("sell_price", sell_priceEdit.getText().toString().trim() + "");
				String sell_num_limit = info.sell_num_limit_type.get(sell_styleSpinner.getSelectedItemPosition()).id;
				map.put("sell_num_limit", sell_num_limit);
				String sell_dispatching_type = info.sell_dispatching_type.get(peisongSpinner.getSelectedItemPosition()).id;
				map.put("sell_dispatching_type", sell_dispatching_type);
				String perform_ticket_type_id = info.ticket_type.get(piaozongSpinner.getSelectedItemPosition()).id;
				map.put("perform_ticket_type_id", perform_ticket_type_id);
				String perform_ticket_id = info.perform_ticket.get(priceSpinner.getSelectedItemPosition()).id;
				map.put("perform_ticket_id", perform_ticket_id);
				// The response body is only printed and never parsed, so any response opens the
				// next screen.
				VolleyStringRequest stringRequest = new VolleyStringRequest(Method.POST, Contants.BASE_URL + "SellTicket/saveTicketData", new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						System.out.println("SellTicket/saveTicketData" + IOUtils.convert(response));
						// The next screen, which reads the saved data, opens once the save is
						// answered. Its result comes back through onActivityResult.
						Intent intent = new Intent(activity, WaitReleaseActivity.class);
						intent.putExtra("perform_id", info.perform_info.perform_id);
						intent.putExtra("perform_play_id", perform_play_id);
						// Passes both ids so the next screen can load the saved listing.
						startActivityForResult(intent, WAITRELEASE);
					}
				}, map);
				mQueue.add(stringRequest);
			}

		}
	}

	/**
	 * Overwritten by every spinner selection, whichever spinner it came from.
	 */
	private int position;
	/**
	 * The request code passed to startActivityForResult for WaitReleaseActivity.
	 */
	private final int WAITRELEASE = 82;

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		this.position = position;
		// The selected item view's parent is the spinner itself, and its id picks the label to
		// update.
		int viewID = ((Spinner) view.getParent()).getId();
		switch (viewID) {
		case R.id.piaomian:
			// The position indexes data_list, the list behind priceSpinner's adapter.
			piaomianText.setText(data_list.get(position) + " ");
			break;
		case R.id.seat:
			seatText.setText(seat_data_list.get(position) + " ");
			break;
		case R.id.lian_seat:
			lian_seatText.setText(lianzuo_data_list.get(position) + " ");
			break;
		case R.id.area:
			area_text.setText(area_data_list.get(position) + " ");
			break;
		case R.id.sell_style:
			sell_style_text.setText(sell_style_data_list.get(position) + " ");
			break;
		case R.id.peisong:
			peisong_text.setText(peisong_data_list.get(position) + " ");
			break;
		case R.id.piaozong:
			piaozong_text.setText(piaozong_data_list.get(position) + " ");
			break;

		default:
			break;
		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	/**
	 * Created along with the activity and used for the delayed dialog dismissal and finish after
	 * an update.
	 */
	public Handler mHandler = new Handler();

}
