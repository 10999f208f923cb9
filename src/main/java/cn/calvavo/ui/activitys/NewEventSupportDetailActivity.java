/*
 * Shows one activity's funding detail. An activity id comes from either a serialized info extra or
 * a string extra and is posted to Activity/getActivityDetail. The response fills the title,
 * images, HTML description, target and raised amounts, percentage, remaining days and heart state.
 * It then chains a second request for up to six supporters' avatars. Taps open the supporter list,
 * toggle the collected heart, start support, or share. The state shared between responses and taps
 * is detailinfo and isAttention.
 */
package cn.calvavo.ui.activitys;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.calvavo.Contants;
import cn.calvavo.R;
import cn.calvavo.bean.ActivitySupportPersonInfo;
import cn.calvavo.bean.VolleyStringRequest;
import cn.calvavo.bean.ZongcouInfo;
import cn.calvavo.bean.ZongcouOneInfo;
import cn.calvavo.utils.SimpleImageRequest;
import cn.calvavo.utils.UIUtils;
import cn.calvavo.utils.UserInfoUtils;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewEventSupportDetailActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView  titleText, zan_numsText;
	private ImageView  xin, exRoleImg;
	private WebView webview;
	final String mimeType="text/html";//设置以textml页面格式显示
	final String encoding="utf-8";//设置文字显示编码
	/**
	 * True when the heart shows as collected. It is set from is_collect on load and flipped by
	 * save.
	 */
	boolean isAttention;
	private CircleImageView1 head_pic_id_expImg;
	private TextView aim_moneyText,raised_moneyText,schedule_arrive_percentageText,remaining_daysText;
	private ProgressBar progressBar;
	/**
	 * The six avatar slot ids. ShowView fills cImagesList in this order, so slot i shows dataset
	 * entry i.
	 */
	private int[]cImages={R.id.c1,R.id.c2,R.id.c3,R.id.c4,R.id.c5,R.id.c6};
	private List<CircleImageView1> cImagesList;
	private View progress;
	private ZongcouOneInfo.Results detailinfo;
	/**
	 * The list is created here so that it already exists when ShowView adds the six views.
	 */
	public NewEventSupportDetailActivity(){
		cImagesList=new ArrayList<CircleImageView1>();
	}
	@Override
	protected void loadData() {
		ZongcouInfo.Results info = (ZongcouInfo.Results) getIntent()
				.getSerializableExtra("info");
		if (info != null) {
			getData(info.activity_id);
		}
		// If both extras are present, two detail requests are sent, and whichever response arrives
		// last sets detailinfo.
		String activity_id = getIntent().getStringExtra("activity_id");
		if (activity_id != null) {
			getData(activity_id);
		}

	}

	private void getData(String activity_id) {
		Map<String, String> map = new HashMap<>();
		map.put("activity_id", activity_id);
		// uid is added only for a logged-in user; guests send just activity_id.
		if(mApp.getLoginInfo()!=null){
			map.put("uid", mApp.getLoginInfo().results.uid);
		}
		VolleyStringRequest stringRequest = new VolleyStringRequest(
				Request.Method.POST, Contants.BASE_URL + "Activity/getActivityDetail",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String s) {
						// detailinfo is assigned only here. getFansData and the click handlers
						// read it, so they wait for this response.
						detailinfo= new Gson().fromJson(s,ZongcouOneInfo.class).results;
						titleText.setText(detailinfo.goods_name);
						SimpleImageRequest.setCacheBackImage(mQueue, detailinfo.head_pic_id_exp, head_pic_id_expImg);
						SimpleImageRequest.setCacheBackImage(mQueue, detailinfo.front_img_path, exRoleImg);
						zan_numsText.setText(detailinfo.zan_nums);
						try {
							webview.setBackgroundColor(0); //设置背景色
							webview.getBackground().setAlpha(0); //设置填充透明度 范围：0-255
							// With a null base URL, the goods_desc HTML string is rendered
							// directly as text/html in UTF-8.
							webview.loadDataWithBaseURL(null, detailinfo.goods_desc, mimeType, encoding, null);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Only "1" turns the heart red; any other value or null leaves the default
						// heart and isAttention false.
						if(detailinfo.is_collect!=null&&detailinfo.is_collect.equals("1")){
							xin.setBackgroundResource(R.drawable.xin_red);
							isAttention = true;
						}
						aim_moneyText.setText("目标额度:"+detailinfo.aim_money);
						raised_moneyText.setText("￥ "+detailinfo.raised_money);
						schedule_arrive_percentageText.setText(detailinfo.schedule_arrive_percentage+"%");
						remaining_daysText.setText(detailinfo.remaining_days+"天");
						// The percentage must be an integer string such as "45". A value like
						// "45.5" throws here, before getFansData runs.
						progressBar.setProgress(Integer.parseInt(detailinfo.schedule_arrive_percentage));
						// The supporter request is chained here because it needs
						// detailinfo.activity_id.
						getFansData();
					}
				}, map);
		mQueue.add(stringRequest);
	}
	private void getFansData() {
		Map<String, String> map = new HashMap<>();
		map.put("activity_id", detailinfo.activity_id);
		// Asks for page 1 with six entries, one per avatar slot.
		map.put("p", "1");
		map.put("page_size", "6");
		VolleyStringRequest stringRequest = new VolleyStringRequest(
				Request.Method.POST, Contants.BASE_URL + "Activity/getActivitySupportPerson",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String s) {
						ActivitySupportPersonInfo.Results fansinfo= new Gson().fromJson(s,ActivitySupportPersonInfo.class).results;
						ActivitySupportPersonInfo.Results.PageInfo pageInfo=fansinfo.pageInfo;
						// When total is 6 or more, all six slots are filled. Otherwise only the
						// first total slots are filled; for example, total 4 fills c1 to c4 and
						// leaves c5 and c6 as the layout drew them. The dataset must hold at least
						// that many entries.
						if (cImages.length<=Integer.parseInt(pageInfo.total)) {
							for (int i = 0; i < cImages.length; i++) {
								// An empty avatar path gets the default icon instead of an image
								// request.
								if("".equals(fansinfo.dataset.get(i).head_pic_id_exp)){
									cImagesList.get(i).setImageResource(R.drawable.default_role_icon);
								}else{
									SimpleImageRequest.setCacheBackImage(mQueue, fansinfo.dataset.get(i).head_pic_id_exp, cImagesList.get(i));
								}
							}
						} else {
							for (int i = 0; i < Integer.parseInt(pageInfo.total); i++) {
								if("".equals(fansinfo.dataset.get(i).head_pic_id_exp)){
									cImagesList.get(i).setImageResource(R.drawable.default_role_icon);
								}else{
									SimpleImageRequest.setCacheBackImage(mQueue, fansinfo.dataset.get(i).head_pic_id_exp, cImagesList.get(i));
								}
							}
						}
						// The progress view hides only after this second response, so it covers
						// both requests.
						progress.setVisibility(View.GONE);
					}
				}, map);
		mQueue.add(stringRequest);
	}

	@Override
	protected void ShowView() {
		setContentView(R.layout.activity_new_event_support_detail);
		progress=findViewById(R.id.progressbar);
		findViewById(R.id.more).setOnClickListener(this);
		findViewById(R.id.confirm).setOnClickListener(this);
		findViewById(R.id.guanzhu).setOnClickListener(this);
		xin = (ImageView) findViewById(R.id.xin);
		// This screen has no save button.
		findViewById(R.id.save).setVisibility(View.GONE);
		findViewById(R.id.share).setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.title);
		zan_numsText = (TextView) findViewById(R.id.zan_nums);
		exRoleImg = (ImageView) findViewById(R.id.exrole);
		webview=(WebView) findViewById(R.id.webview);
		head_pic_id_expImg = (CircleImageView1) findViewById(R.id.photo);
		aim_moneyText = (TextView) findViewById(R.id.aim_money);
		raised_moneyText = (TextView) findViewById(R.id.raised_money);
		schedule_arrive_percentageText = (TextView) findViewById(R.id.schedule_arrive_percentage);
		remaining_daysText = (TextView) findViewById(R.id.remaining_days);
		progressBar = (ProgressBar) findViewById(R.id.progress);
		for (int i = 0; i < cImages.length; i++) {
			cImagesList.add((CircleImageView1) findViewById(cImages[i]));
		}
	}

	@Override
	protected void initActionBar() {
		registerLeftBtnOnClick();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.more:
			// more, the heart and share need the detail, so taps before it arrives do nothing.
			if (detailinfo == null) break;
			Intent intent = new Intent(activity, FansListActivity.class);
			intent.putExtra("startFlag", "NewEventSupport");
			intent.putExtra("activity_id", detailinfo.activity_id);
			UIUtils.startActivity(activity,intent);
			break;
		case R.id.guanzhu:
			if (detailinfo == null) break;
			// Sets the heart from is_collect before save flips it. For example, is_collect "1"
			// sets isAttention true, then save takes its else branch: plain heart, the "已取消收藏"
			// toast, a cancel request, and is_collect becomes "0".
			if(detailinfo.is_collect!=null&&"1".equals(detailinfo.is_collect)){
				isAttention=true;
				((ViewGroup) v).getChildAt(0).setBackgroundResource(R.drawable.xin_red);
				
			}else if(detailinfo.is_collect!=null&&"0".equals(detailinfo.is_collect)){
				isAttention=false;
				((ViewGroup) v).getChildAt(0).setBackgroundResource(R.drawable.xin);
			}
			if (mApp.getLoginInfo() != null) {
				save(v);
				
			} else {
				// Guests go to UserInfoUtils.getUid. The heart may be redrawn from is_collect, but
				// nothing is toggled or sent.
				UserInfoUtils.getUid(activity);
			}
			break;
		case R.id.confirm:
			// Support needs a logged-in user; guests are sent through UserInfoUtils.getUid
			// instead.
			if (mApp.getLoginInfo() != null) {
				submit();
			} else {
				UserInfoUtils.getUid(this);
			}
			break;
		case R.id.share:
			if (detailinfo == null) break;
			showShare(detailinfo);
			break;
		default:
			break;
		}
	}

	private void save(View v) {
		Toast toast = new Toast(activity);
		toast.setGravity(Gravity.CENTER, 0, 0);

		View view = View.inflate(activity, R.layout.toast_back, null);
		TextView tv = (TextView) view.findViewById(R.id.message);
		if (!isAttention) {
			// This simply negates the flag, so in this branch it becomes true.
			isAttention = isAttention ? false : true;
			((ViewGroup) v).getChildAt(0).setBackgroundResource(R.drawable.xin_red);
			tv.setText("你的收藏成功可\n以在你的收藏中\n查看");
			// The server call runs on the handler 500 ms later, after the toast is shown. It reads
			// uid and detailinfo at run time.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					UIUtils.addCollect(mQueue,mApp.getLoginInfo().results.uid, detailinfo.activity_id,
							"5", "1");
				}
			}, 500);
		} else {
			isAttention = isAttention ? false : true;
			((ViewGroup) v).getChildAt(0).setBackgroundResource(R.drawable.xin);
			tv.setText("已取消收藏");
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					UIUtils.cancleCollect(mQueue,mApp.getLoginInfo().results.uid, detailinfo.activity_id,
							"5", "1");
				}
			}, 500);
		}
		// The next tap on the heart reads is_collect, so it follows the heart.
		detailinfo.is_collect = isAttention ? "1" : "0";

		toast.setView(view);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}

	/** 分享操作 */
	private void showShare(ZongcouOneInfo.Results info) {
		// The SDK is initialised on every share tap, before the OnekeyShare is built.
		ShareSDK.initSDK(this); // 初始化分享SDK
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		oks.setTitle(info.goods_name);
		// The share text is share_url directly followed by goods_name.
		oks.setText(info.share_url+info.goods_name);
		oks.setImageUrl(info.front_img_path);
		oks.setUrl(info.share_url);
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl("http://www.tickets.example");
		oks.show(this);
	}

	private void submit() {
		Intent intent = new Intent(activity, INeedSupportActivity.class);
		// Passes the whole detail object to INeedSupportActivity as the info extra.
		intent.putExtra("info", detailinfo);
		UIUtils.startActivity(activity,intent);
	}
}
