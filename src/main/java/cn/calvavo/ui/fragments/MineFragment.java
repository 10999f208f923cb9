/*
 * Builds the personal-center tab, which shows the logged-in user's nickname and avatar, sends each
 * menu row to its screen and lets the user change the avatar. Without a login, initData and
 * onHiddenChanged do not fill the view; they post a ChangeTabEvent and set the host HomeActivity's
 * index, and onHiddenChanged also opens LoginActivity. Changing the avatar is a chain:
 * choseHeadImageFromGallery asks for a picture, onResult sends it to a crop screen, and
 * onCropResult shows the cropped bitmap, writes it under tempFile and uploads it. After the
 * upload, updateHeadPic binds the returned picture id to the user. initView must run before
 * initData, because it creates mPf and finds the views that initData writes to.
 */
package cn.calvavo.ui.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.calvavo.Contants;
import cn.calvavo.Preferences;
import cn.calvavo.R;
import cn.calvavo.bean.MessageInfo;
import cn.calvavo.bean.UploadPicInfo;
import cn.calvavo.bean.VolleyStringRequest;
import cn.calvavo.event.ChangeTabEvent;
import cn.calvavo.ui.activitys.AllAdressActivity;
import cn.calvavo.ui.activitys.AskTicketRecordActivity;
import cn.calvavo.ui.activitys.BaseActivity;
import cn.calvavo.ui.activitys.CouponActivity;
import cn.calvavo.ui.activitys.HomeActivity;
import cn.calvavo.ui.activitys.IntercalateActivity;
import cn.calvavo.ui.activitys.InviteActivity;
import cn.calvavo.ui.activitys.LoginActivity;
import cn.calvavo.ui.activitys.MineCollectActivity;
import cn.calvavo.ui.activitys.MineOrdertActivity;
import cn.calvavo.ui.activitys.WalletActivity;
import cn.calvavo.utils.IOUtils;
import cn.calvavo.utils.SimpleImageRequest;
import cn.calvavo.utils.UIUtils;
import cn.calvavo.utils.UserInfoUtils;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * The fragment is its own OnClickListener, so the avatar button, every menu row and the title
 * bar's right text all go through one onClick, which dispatches on the view id.
 */
public class MineFragment extends BaseFragment implements OnClickListener {

	private TextView mTitle, mRightText;
	private TextView nicknameText;
	private ImageView figureurlImg;
	/**
	 * Created in initView and used only by upload for the multipart POST; every other request goes
	 * through the Volley queue mQueue.
	 */
	private HttpUtils httpUtils;
	/**
	 * Supplies the unified-login avatar URL read in initData and onHiddenChanged; it stays null
	 * until initView runs.
	 */
	private Preferences mPf;

	@Override
	public void initData() {
		mTitle.setText("个人中心");
		mRightText.setText("设置");
		mRightText.setVisibility(View.VISIBLE);
		mRightText.setOnClickListener(this);

		// A logged-out user is sent elsewhere: getUid is called, a ChangeTabEvent goes out on the
		// default EventBus and the host's index is set to 4. The host must be a HomeActivity, or
		// the cast throws.
		if (!((BaseActivity) activity).isLogin()) {
			UserInfoUtils.getUid(activity);
			ChangeTabEvent event = new ChangeTabEvent(0, 0);
			EventBus.getDefault().post(event);
			((HomeActivity) activity).setmIndex(4);
		} else {
			// Both avatar sources are loaded in turn: first the unified-login URL from Preferences
			// when it is non-empty, then the local head_pic, whose request is issued second.
			nicknameText.setText(((BaseActivity) activity).mApp.getLoginInfo().results.nickname);
			// 设置统一登录资料
			if (mPf.getUserFigureurl() != null
					&& !"".equals(mPf.getUserFigureurl())) {
				SimpleImageRequest.setCacheBackImage(mQueue,
						mPf.getUserFigureurl(), figureurlImg);
			}
			// 设置本地登录资料
			if (((BaseActivity) activity).isLogin()) {
				SimpleImageRequest.setCacheBackImage(mQueue,
						((BaseActivity) activity).mApp.getLoginInfo().results.head_pic,
						figureurlImg);
			}

		}

	}

	/**
	 * Only the shown case acts. With login info it refreshes the nickname and avatar the same way
	 * initData does. Without login info it opens LoginActivity under request code 998 with
	 * startFlag "Close" and posts the same tab change as initData.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		if (!hidden && ((BaseActivity) activity).mApp.getLoginInfo() != null) {
			nicknameText.setText(((BaseActivity) activity).mApp.getLoginInfo().results.nickname);
			// 设置统一登录资料
			if (mPf.getUserFigureurl() != null
					&& !"".equals(mPf.getUserFigureurl())) {
				SimpleImageRequest.setCacheBackImage(mQueue,
						mPf.getUserFigureurl(), figureurlImg);
			}
			// 设置本地登录资料
			if (((BaseActivity) activity).isLogin()) {
				SimpleImageRequest.setCacheBackImage(mQueue,
						((BaseActivity) activity).mApp.getLoginInfo().results.head_pic,
						figureurlImg);
			}

		} else if (!hidden
				&& ((BaseActivity) activity).mApp.getLoginInfo() == null) {
			Intent intent = new Intent(activity, LoginActivity.class);
			intent.putExtra("startFlag", "Close");
			activity.startActivityForResult(intent, 998);
			ChangeTabEvent event = new ChangeTabEvent(0, 0);
			EventBus.getDefault().post(event);
			((HomeActivity) activity).setmIndex(4);

		}

	}

	@Override
	public View initView(LayoutInflater inflater) {
		// Every id looked up here and in initEvent must exist in activity_account; otherwise
		// findViewById returns null and the following setOnClickListener call throws.
		View view = View.inflate(activity, R.layout.activity_account, null);
		mPf = new Preferences(activity);
		initEvent(view);
		view.findViewById(R.id.alter_photo).setOnClickListener(this);

		httpUtils = new HttpUtils(10000);
		return view;
	}

	/**
	 * Registers this fragment as the click listener for the eight menu rows and keeps the
	 * nickname, avatar and title-bar views. Both title-bar buttons are hidden, so only the title
	 * and the right text show.
	 */
	private void initEvent(View view) {
		view.findViewById(R.id.myOrderItem1).setOnClickListener(this);
		view.findViewById(R.id.myOrderItem1).setOnClickListener(this);
		view.findViewById(R.id.myOrderItem2).setOnClickListener(this);
		view.findViewById(R.id.myOrderItem3).setOnClickListener(this);
		view.findViewById(R.id.myOrderItem4).setOnClickListener(this);
		view.findViewById(R.id.myOrderItem5).setOnClickListener(this);
		view.findViewById(R.id.myOrderItem6).setOnClickListener(this);
		view.findViewById(R.id.myOrderItem7).setOnClickListener(this);
		view.findViewById(R.id.myOrderItem8).setOnClickListener(this);
		nicknameText = (TextView) view.findViewById(R.id.nickname);
		figureurlImg = (ImageView) view.findViewById(R.id.photo);

		mTitle = (TextView) view.findViewById(R.id.mTitle);
		mRightText = (TextView) view.findViewById(R.id.mRightText);
		view.findViewById(R.id.mRightBtn).setVisibility(View.INVISIBLE);
		view.findViewById(R.id.mLeftBtn).setVisibility(View.INVISIBLE);
	}

	@Override
	public void onClick(View v) {
		// Most rows open a screen through UIUtils.startActivity; myOrderItem6 instead posts a
		// ChangeTabEvent on EventBus.
		switch (v.getId()) {
		case R.id.alter_photo:
			choseHeadImageFromGallery();
			break;

		case R.id.myOrderItem1:
			UIUtils.startActivity(activity, new Intent(activity,
					MineOrdertActivity.class));
			break;
		case R.id.myOrderItem2:
			UIUtils.startActivity(activity, new Intent(activity,
					MineCollectActivity.class));
			break;
		case R.id.myOrderItem3:
			UIUtils.startActivity(activity, new Intent(activity,
					AllAdressActivity.class));
			break;
		case R.id.myOrderItem4:
			UIUtils.startActivity(activity, new Intent(activity,
					CouponActivity.class));
			break;
		case R.id.myOrderItem5:
			UIUtils.startActivity(activity, new Intent(activity,
					WalletActivity.class));
			break;
		case R.id.myOrderItem6:
			ChangeTabEvent event = new ChangeTabEvent(2, 2);
			EventBus.getDefault().post(event);
			break;
		case R.id.myOrderItem7:
			UIUtils.startActivity(activity, new Intent(activity,
					AskTicketRecordActivity.class));
			break;
		case R.id.myOrderItem8:
			UIUtils.startActivity(activity, new Intent(activity,
					InviteActivity.class));
			break;
		case R.id.mRightText:
			UIUtils.startActivity(activity, new Intent(activity,
					IntercalateActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * Named after today's date as yyyy-MM-dd directly under external storage, and used as a
	 * directory: saveCropPic creates it with mkdirs and puts aa.jpg inside. The name is fixed when
	 * the fragment is constructed, so an instance that lives past midnight keeps the earlier date.
	 */
	private File tempFile = new File(Environment.getExternalStorageDirectory()
			+ "/" + getSystemTimeName());

	/**
	 * Null until saveCropPic runs; upload reads its path, so saveCropPic must come first.
	 */
	private File fileName;
	/**
	 * Passed to the crop screen as outputX and outputY; with the 1:1 aspect ratio set in
	 * cropRawPhoto, a 300 by 300 bitmap is requested.
	 */
	private int output_X = 300;
	private int output_Y = 300;

	protected void upload() {
		RequestParams params = new RequestParams();
		// The form field name is the file's path with every slash removed, so a/b/aa.jpg becomes
		// abaa.jpg; the file itself is the body of that part.
		params.addBodyParameter(fileName.getPath().replace("/", ""), fileName);
		httpUtils.send(HttpRequest.HttpMethod.POST,
				Contants.BASE_URL + "Other/uploadPic", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException e, String msg) {
						System.out.println("上传失败，检查一下服务器地址是否正确");
						Log.i("MainActivity",
								e.getExceptionCode() + "=====" + msg);
						// On failure the code only logs and removes tempFile; the bitmap already
						// shown in figureurlImg stays, and the user sees no message.
						IOUtils.deleteFile(tempFile);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						System.out.println("上传成功，马上去服务器看看吧");
						Log.i("MainActivity", "====upload_error=====" + responseInfo.result);
						// The reply is parsed into UploadPicInfo. When results is present, its id
						// and url go to updateHeadPic; otherwise the chain stops here and tempFile
						// is left in place.
						UploadPicInfo.Results info = new Gson().fromJson(
								responseInfo.result.toString(), UploadPicInfo.class).results;
						if(info != null){
							updateHeadPic(info.id, info.url);
						}
					}

				});
	}

	/**
	 * Second step of the avatar change: posts the current uid and the uploaded picture id to
	 * User/updateHeadPic through the Volley queue. url is final so the listener can store it. The
	 * server's errmsg is shown whenever present, and tempFile is deleted after every reply that
	 * reaches this listener.
	 */
	private void updateHeadPic(String id, final String url) {
		Map<String, String> map = new HashMap<String, String>();
		// Needs login info; getLoginInfo can return null (onHiddenChanged checks for that case),
		// and then this line throws.
		map.put("uid", ((BaseActivity) activity).mApp.getLoginInfo().results.uid);
		map.put("head_pic_id", id);
		VolleyStringRequest stringRequest = new VolleyStringRequest(Method.POST,
				Contants.BASE_URL + "User/updateHeadPic",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String s) {
						MessageInfo info = new Gson().fromJson(s, MessageInfo.class);
						String mess = info.errmsg;
						if (mess != null) {
							Toast.makeText(activity, mess, Toast.LENGTH_SHORT).show();
						}
						// The tab reloads the avatar from the login info when shown again.
						if ("0".equals(info.errcode)) {
							((BaseActivity) activity).mApp.getLoginInfo().results.head_pic = url;
						}
						IOUtils.deleteFile(tempFile);
					}
				}, map);
		mQueue.add(stringRequest);
	}

	/**
	 * 从相册获取头像
	 */
	private void choseHeadImageFromGallery() {
		// Request code 37 marks this pick; onResult takes the returned Intent and passes its data
		// Uri on to cropping.
		Intent intentFromGallery = new Intent();
		// 设置文件类型
		intentFromGallery.setType("image/*");
		intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
		activity.startActivityForResult(intentFromGallery, 37);
	}

	/**
	 * Starts the crop screen for the picked uri under request code 38. Setting return-data to true
	 * asks the crop screen to put the cropped bitmap in the result extras under "data", where
	 * setImageToHeadView reads it.
	 */
	public void cropRawPhoto(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", output_X);
		intent.putExtra("outputY", output_Y);
		intent.putExtra("return-data", true);
		activity.startActivityForResult(intent, 38);
	}

	/**
	 * Public entry for the gallery result; a null Intent ends the chain here, before any crop
	 * starts.
	 */
	public void onResult(Intent data) {
		if (data != null) {
			cropRawPhoto(data.getData());
		}
	}

	/**
	 * Public entry for the crop result; a null Intent skips display, saving and upload.
	 */
	public void onCropResult(Intent data) {
		if (data != null) {
			setImageToHeadView(data);
		}
	}

	/**
	 * The order matters: upload() sends fileName, which saveCropPic sets. Null extras, or extras
	 * without the bitmap under "data" (as some crop screens answer), skip display, save and upload.
	 */
	private void setImageToHeadView(Intent intent) {
		Bundle extras = intent.getExtras();
		if (extras != null && extras.getParcelable("data") != null) {
			Bitmap photo = extras.getParcelable("data");
			figureurlImg.setImageBitmap(photo);
			saveCropPic(photo);
			upload();
		}

	}

	/**
	 * Uses the date only, with no time of day, so every call on the same day gives the same name.
	 */
	private String getSystemTimeName() {
		// 格式化时间
		SimpleDateFormat dateFm = new SimpleDateFormat("yyyy-MM-dd");
		return dateFm.format(new Date());
	}

	/**
	 * Encodes the bitmap as PNG into memory, then writes those bytes to tempFile/aa.jpg, replacing
	 * any earlier content. Exceptions are printed and not rethrown, so setImageToHeadView calls
	 * upload whatever the write's outcome.
	 */
	private void saveCropPic(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		FileOutputStream fis = null;
		try {
			try {
				if (!tempFile.exists()) {
					tempFile.mkdirs();
				}
				fileName = new File(tempFile, "aa.jpg");
				if (!fileName.exists()) {
					fileName.createNewFile();
				}
				fis = new FileOutputStream(fileName);
				fis.write(baos.toByteArray());
				fis.flush();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} finally {
			// Both streams are closed here whether or not the write worked; fis is still null if
			// the FileOutputStream was never opened, so it is checked before closing.
			try {
				if (baos != null) {
					baos.close();
				}
				if (fis != null) {
					fis.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
