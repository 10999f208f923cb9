/*
 * Shows one performance's details and lets the user switch tabs, like, save, share, call or buy a
 * ticket. loadData posts the target_id extra, plus uid when logged in, to the detail endpoint and
 * parses the reply with Gson. The reply fills the header views and is stored in the tags of the
 * like, save and share views, which their click handlers later read. The radio group swaps among
 * three factory fragments in one container. Like and save flip the local flags isAttention and
 * isguanzhu, update their icons at once and send add or cancel requests through UIUtils.
 */
package cn.calvavo.ui.activitys;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.calvavo.Contants;
import cn.calvavo.R;
import cn.calvavo.bean.ActerDetailInfo;
import cn.calvavo.bean.VolleyStringRequest;
import cn.calvavo.ui.fragments.FragmentFactory;
import cn.calvavo.utils.SimpleImageRequest;
import cn.calvavo.utils.UIUtils;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * 演出详细页面
 */
public class CategoryDetailActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener, View.OnClickListener {
	private RadioButton contentButt, answerButt, commentButt;
	/**
	 * Passed as the request code to startActivityForResult, but onActivityResult compares only
	 * resultCode with it, so any child screen that returns 10010 closes this one too.
	 */
	private final int FINISH_MINE = 10010;// 收到此结果码时销毁界面
	/**
	 * Read from the "target_id" extra and sent both as perform_id in the detail request and as the
	 * perform_id extra to the ticket screen.
	 */
	public String target_id = null;// 详情的ID
	private ImageView backTop;
	private TextView contentText, dateText, locationText, zanNum;
	private Button confirmButt;
	private ProgressBar progress;
	private View moreView, save, share, zan;
	/**
	 * Starts true only when the server reports is_collect "1". Each save tap flips it and decides
	 * whether that tap adds or cancels.
	 */
	private boolean isguanzhu = false;// 关注标记
	private int[] groupButtIds = { R.id.detail, R.id.answer, R.id.comment };
	private int[] fragments = { 10, 11, 12 };
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void loadData() {
		// With a missing or empty id, no request is sent, so the progress bar stays shown and the
		// views' tags stay null, which makes share, like and save clicks return early.
		target_id = getIntent().getStringExtra("target_id");
		if (target_id == null || target_id.isEmpty()) {
			return;
		}
		VolleyStringRequest stringRequest;
		Map<String, String> map = new HashMap<String, String>();
		map.put("perform_id", target_id);
		// uid is added only when logged in; otherwise the request carries perform_id alone.
		if (mApp.getLoginInfo() != null) {
			map.put("uid", mApp.getLoginInfo().results.uid);
		}
		stringRequest = new VolleyStringRequest(Request.Method.POST, Contants.BASE_URL
				+ "Perform/getPerformDetail",
				new Response.Listener<String>() {

					@Override
					public void onResponse(String s) {
						Gson gson = new Gson();
						ActerDetailInfo acterDetailInfo = gson.fromJson(s,
								ActerDetailInfo.class);
						ActerDetailInfo.Results info = acterDetailInfo.results;
						SimpleImageRequest.setCacheBackImage(mQueue,
								info.front_wide_img_path, backTop);
						contentText.setText(info.perform_name);
						// Each '-' inside a date becomes '.', and the two dates are joined with
						// '-', so "a-b-c" and "d-e-f" show as "a.b.c-d.e.f".
						dateText.setText(" 时间:"
								+ info.start_date.replace("-", ".") + "-"
								+ info.end_date.replace("-", "."));
						locationText.setText(" 场馆:" + info.venues_name);
						zanNum.setText(info.zan_num);
						// The constant comes first, so a null is_zan or is_collect counts as not
						// set instead of throwing.
						if("1".equals(info.is_zan)){
							zan.setBackgroundResource(R.drawable.dianzan_select);
							isAttention=true;
						}
						if("1".equals(info.is_collect)){
							save.setBackgroundResource(R.drawable.save_select);
							isguanzhu=true;
						}
						// The click handlers read the parsed info back from these tags, so share,
						// like and save do nothing until this response arrives.
						zan.setTag(info);
						save.setTag(info);
						share.setTag(info);
						// The venue id goes into this tag for the more button's handler, which
						// opens ActorIndexActivity on its PositionFragment.
						moreView.setTag(info.venues_id);
						// Only statuses "0" and "1" change the button label; any other value keeps
						// the text from the layout.
						switch (info.perform_status) {
						case "0":
							confirmButt.setText("立即购买");
							break;
						case "1":
							confirmButt.setText("预定");
							break;
						}
						// The progress bar is hidden here, in the success listener.
						progress.setVisibility(View.GONE);
					}

				}, map);
		mQueue.add(stringRequest);
	};

	@Override
	protected void ShowView() {
		setContentView(R.layout.activity_category_detail);
		progress = (ProgressBar) findViewById(R.id.progress);
		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radio_group);
		radioGroup.setOnCheckedChangeListener(this);
		contentButt = (RadioButton) findViewById(R.id.detail);
		answerButt = (RadioButton) findViewById(R.id.answer);
		commentButt = (RadioButton) findViewById(R.id.comment);
		// The listener is registered first, so this check runs onCheckedChanged and loads the
		// detail fragment at start.
		radioGroup.check(R.id.detail);
		findViewById(R.id.call).setOnClickListener(this);
		moreView = findViewById(R.id.more);
		moreView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tag is null until the detail response arrives, so a tap before then sends a
				// null id.
				String id = (String) v.getTag();
				Intent intent = new Intent(activity, ActorIndexActivity.class);
				intent.putExtra("id", id);
				intent.putExtra("startFrag", "PositionFragment");
				startActivity(intent);
			}
		});
		save = findViewById(R.id.save);
		share = findViewById(R.id.share);
		save.setOnClickListener(this);
		share.setOnClickListener(this);
		findViewById(R.id.confirm).setOnClickListener(this);
		
		zan = findViewById(R.id.addZan);
		zan.setOnClickListener(this);

		backTop = (ImageView) findViewById(R.id.back);
		contentText = (TextView) findViewById(R.id.content);
		dateText = (TextView) findViewById(R.id.date);
		locationText = (TextView) findViewById(R.id.location);
		confirmButt = (Button) findViewById(R.id.confirm);
		zanNum = (TextView) findViewById(R.id.good);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// requestCode is ignored, and every result code other than FINISH_MINE leaves this screen
		// open.
		switch (resultCode) {
		case FINISH_MINE:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void initActionBar() {
		registerLeftBtnOnClick();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each case gives the chosen button the selected background and main font color, greys the
		// other two and replaces the R.id.fl container with the matching factory fragment.
		// commitAllowingStateLoss lets the swap go through even after the activity state has been
		// saved.
		switch (checkedId) {
		case R.id.detail:
			contentButt.setBackgroundResource(R.drawable.category_item_back);
			contentButt.setTextColor(getResources().getColor(
					R.color.mainFontColor));
			answerButt.setTextColor(0xff5d5d5d);
			answerButt
					.setBackgroundResource(R.drawable.category_item_back_default);
			commentButt.setTextColor(0xff5d5d5d);
			commentButt
					.setBackgroundResource(R.drawable.category_item_back_default);
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.fl, FragmentFactory.createFragment(10),
							"content").commitAllowingStateLoss();
			break;
		case R.id.answer:
			commentButt.setTextColor(0xff5d5d5d);
			contentButt.setTextColor(0xff5d5d5d);
			answerButt.setTextColor(getResources().getColor(
					R.color.mainFontColor));
			contentButt
					.setBackgroundResource(R.drawable.category_item_back_default);
			commentButt
					.setBackgroundResource(R.drawable.category_item_back_default);
			answerButt.setBackgroundResource(R.drawable.category_item_back);
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.fl, FragmentFactory.createFragment(11),
							"answer").commitAllowingStateLoss();
			break;
		case R.id.comment:
			commentButt.setTextColor(getResources().getColor(
					R.color.mainFontColor));
			commentButt.setBackgroundResource(R.drawable.category_item_back);
			contentButt.setTextColor(0xff5d5d5d);
			answerButt.setTextColor(0xff5d5d5d);
			contentButt
					.setBackgroundResource(R.drawable.category_item_back_default);
			answerButt
					.setBackgroundResource(R.drawable.category_item_back_default);
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.fl, FragmentFactory.createFragment(12),
							"comment").commitAllowingStateLoss();
			break;
		}
	}

	/** 判断是否支持 */
	boolean isAttention=false;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.call:
			Intent intent = new Intent("android.intent.action.CALL",
					Uri.parse("tel:13800000000"));
			UIUtils.startActivity(activity, intent);
			break;
		case R.id.confirm:
			intent = new Intent(activity, BuyTicketActivity.class);
			intent.putExtra("perform_id", target_id);
			// BuyTicketActivity can return the FINISH_MINE result code to close this screen as
			// well.
			startActivityForResult(intent, FINISH_MINE);
			break;
		case R.id.share:
			ActerDetailInfo.Results info = (ActerDetailInfo.Results) v.getTag();
			if (info == null) break;
			showShare(info);
			break;
		case R.id.addZan://点赞
			// When logged out, a like tap does nothing at all, while a save tap shows a login
			// prompt.
			if (mApp.getLoginInfo() != null) {
				info = (ActerDetailInfo.Results) v.getTag();
				if (info == null) break;
				// The like handler writes the count with a leading space, and trim removes it
				// before parsing. For example, " 7" parses to 7, and the next like shows " 8".
				int num = Integer.parseInt(zanNum.getText().toString().trim());
				// Both branches share one custom toast: an inflated layout shown at top center,
				// 100 pixels down.
				Toast toast = new Toast(activity);
				toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 100);
				View layout = View.inflate(activity, R.layout.toast_back, null);
				TextView tv = (TextView) layout.findViewById(R.id.message);
				if (!isAttention) {
					((ImageView) v).setBackgroundResource(R.drawable.dianzan_select);
					zanNum.setText(" " + (++num));
					isAttention=!isAttention;
					tv.setText("添加点赞");
					// Like uses the same add and cancel calls as save, with "2" as the last
					// argument where save passes "1".
					UIUtils.addCollect(mQueue, mApp.getLoginInfo().results.uid,
							info.id, "4", "2");
				} else {
					zanNum.setText(" " + (--num));
					((ImageView) v).setBackgroundResource(R.drawable.dianzan);
					isAttention=!isAttention;
					tv.setText("取消点赞");
					UIUtils.cancleCollect(mQueue, mApp.getLoginInfo().results.uid,
							info.id, "4", "2");
				}
				toast.setView(layout);
				toast.setDuration(Toast.LENGTH_SHORT);
				toast.show();
			} 
			break;
		case R.id.save://关注
			if (mApp.getLoginInfo() != null) {
				info = (ActerDetailInfo.Results) v.getTag();
				if (info == null) break;
				Toast toast = new Toast(activity);
				toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 100);
				View layout = View.inflate(activity, R.layout.toast_back, null);
				TextView tv = (TextView) layout.findViewById(R.id.message);
				if (!isguanzhu) {
					((ImageView) v)
							.setBackgroundResource(R.drawable.save_select);
					isguanzhu=!isguanzhu;
					tv.setText("已添加关注");
					UIUtils.addCollect(mQueue, mApp.getLoginInfo().results.uid,
							info.id, "4", "1");
				} else {
					((ImageView) v).setBackgroundResource(R.drawable.save);
					isguanzhu=!isguanzhu;
					tv.setText("已取消关注");
					UIUtils.cancleCollect(mQueue, mApp.getLoginInfo().results.uid,
							info.id, "4", "1");
				}
				toast.setView(layout);
				toast.setDuration(Toast.LENGTH_SHORT);
				toast.show();
			} else {
				Toast.makeText(activity, "请先登录", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
	/**
	 * 展示分享列表
	 */
	private void showShare(ActerDetailInfo.Results info) {
		// The SDK is initialised on every share, before the share dialog is built.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		//关闭sso授权
		oks.disableSSOWhenAuthorize(); 

		oks.setTitle(info.perform_name);

		// The share URL is placed directly before the short description, with no separator between
		// them.
		oks.setText(info.share_url+info.simp_descript);
		oks.setImageUrl(info.front_img_path);

		oks.setUrl(info.share_url);
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl("http://www.ticketsite.example");
		oks.show(this);
	}
}
