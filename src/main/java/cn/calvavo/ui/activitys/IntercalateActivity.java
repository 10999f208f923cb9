/*
 * Settings screen with five rows: change password, clear cache, feedback, about, and log out.
 * Clearing the cache first totals the bytes under several app directories, formats the sum with
 * FormetFileSize, and asks for confirmation in a dialog anchored at the bottom before
 * DataCleanManager deletes data. Logging out clears the stored login info, finishes this screen,
 * posts a ChangeTabEvent(0, 0) on EventBus and opens LoginActivity.
 */
package cn.calvavo.ui.activitys;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import cn.calvavo.R;
import cn.calvavo.event.ChangeTabEvent;
import cn.calvavo.ui.view.UserOptionItem;
import cn.calvavo.utils.DataCleanManager;
import cn.calvavo.utils.IOUtils;
import cn.calvavo.utils.UIUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 设置页面
 *
 */
public class IntercalateActivity extends BaseActivity implements View.OnClickListener {
	@Override
	protected void loadData() {
	}

	@Override
	protected void ShowView() {
		setContentView(R.layout.activity_intercalate);
		initEvent();
	}

	private void initEvent() {
		UserOptionItem passwordItem=(UserOptionItem) findViewById(R.id.myItem1);
		UserOptionItem clearCacheItem=(UserOptionItem) findViewById(R.id.myItem2);
		UserOptionItem suggestionItem=(UserOptionItem) findViewById(R.id.myItem3);
		UserOptionItem aboutItem=(UserOptionItem) findViewById(R.id.myItem4);
		UserOptionItem logoutItem=(UserOptionItem) findViewById(R.id.myItem5);
		passwordItem.setOnClickListener(this);
		clearCacheItem.setOnClickListener(this);
		suggestionItem.setOnClickListener(this);
		aboutItem.setOnClickListener(this);
		logoutItem.setOnClickListener(this);
	}

	@Override
	protected void initActionBar() {
		registerLeftBtnOnClick();
		mTitle.setText("设置");
		mRightBtn.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onClick(View v) {
		// There is no default branch, so clicks from any other view do nothing.
		switch (v.getId()) {
		case R.id.myItem1:
			UIUtils.startActivity(this, new Intent(this, UpdatePasswordActivity.class));
			break;
		case R.id.myItem2:
			clearCache();
			break;
		case R.id.myItem3:
			UIUtils.startActivity(this, new Intent(this, SuggestionActivity.class));
			break;
		case R.id.myItem4:
			UIUtils.startActivity(this, new Intent(this, AboutActivity.class));
			break;
		case R.id.myItem5:

			// 退出用户信息
			mApp.setLoginInfo(null);
			Toast.makeText(activity, "退出成功", Toast.LENGTH_SHORT).show();
			finish();
			// finish() only schedules the close, so the event post and the login start below still
			// run.
			ChangeTabEvent event = new ChangeTabEvent(0, 0);
			EventBus.getDefault().post(event);
			startActivity(new Intent(activity, LoginActivity.class));

			break;
		}

	}

	private void clearCache() {
		String state = Environment.getExternalStorageState();
		// The size is computed and the dialog shown only when external storage is mounted;
		// otherwise the click does nothing.
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			long cacheSize =0L;
			try {
				// If any getFileSize call throws, the whole assignment is skipped and cacheSize
				// stays 0. A null external cache dir counts as 0 and does not throw.
				cacheSize = getFileSize(getCacheDir()) + getFileSize(new File("/data/data/" + getPackageName())) + getFileSize(getFilesDir())+getFileSize(new File(IOUtils.path, "/piao001/images")) + getFileSize(getExternalCacheDir());
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The pattern has no required integer digit, so 0 formats as ".00B".
			String cacheSizeString = FormetFileSize(cacheSize);

			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			View view = View.inflate(activity, R.layout.dialog_clear_data, null);
			builder.setView(view);
			final Dialog dialog = builder.create();
			Window window = dialog.getWindow();

			TextView contentText = (TextView) view.findViewById(R.id.content);
			contentText.setText("确认要清除" + cacheSizeString + "缓存?");
			view.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					// Hands over the same images directory that was counted above, along with the
					// activity.
					DataCleanManager.cleanApplicationData(activity,IOUtils.path + "/piao001/images");
				}
			});
			view.findViewById(R.id.cancle).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
				}
			});

			// The dialog is pinned to the bottom, 20dp narrower than the screen and 120dp tall;
			// these attributes are applied before show().
			WindowManager.LayoutParams lp = window.getAttributes();
			window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			lp.width = IOUtils.getWindowWidth(activity) - UIUtils.dip2px(activity, 20);
			lp.height = UIUtils.dip2px(activity, 120);
			dialog.onWindowAttributesChanged(lp);
			window.setAttributes(lp);
			dialog.show();
		}
	}

	/**
	 * Thresholds are powers of 1024, e.g. 1536 bytes gives 1536/1024 = 1.5, printed "1.50K".
	 */
	public String FormetFileSize(long fileS) {// 转换文件大小
		DecimalFormat df = new DecimalFormat("#.00");
		String fileSizeString = "";
		if (fileS < 1024) {
			fileSizeString = df.format((double) fileS) + "B";
		} else if (fileS < 1048576) {
			fileSizeString = df.format((double) fileS / 1024) + "K";
		} else if (fileS < 1073741824) {
			fileSizeString = df.format((double) fileS / 1048576) + "M";
		} else {
			fileSizeString = df.format((double) fileS / 1073741824) + "G";
		}
		return fileSizeString;
	}

	// 指定文件大小的计算方式
	public long getFileSize(File f) throws Exception {
		// Sums the lengths of regular files below f recursively; directories themselves add
		// nothing. A plain file passed as f counts 0, because listFiles returns null for it.
		long size = 0;
		// 目录不存在或不可读时按0计算
		File flist[] = f == null ? null : f.listFiles();
		if (flist == null) {
			return size;
		}
		for (int i = 0; i < flist.length; i++) {
			if (flist[i].isDirectory()) {
				size = size + getFileSize(flist[i]);
			} else {
				size = size + flist[i].length();
			}
		}
		return size;
	}

}
