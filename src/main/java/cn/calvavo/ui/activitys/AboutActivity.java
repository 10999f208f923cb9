/*
 * Shows the static about screen from activity_about, titled 关于我们, with the back button wired and
 * the right button hidden.
 */
package cn.calvavo.ui.activitys;

import android.view.View;

import cn.calvavo.R;

public class AboutActivity extends BaseActivity {

	@Override
	protected void loadData() {
		
	}

	@Override
	protected void ShowView() {
		setContentView(R.layout.activity_about);
	}

	@Override
	protected void initActionBar() {
		registerLeftBtnOnClick();
		mTitle.setText("关于我们");
		mRightBtn.setVisibility(View.INVISIBLE);
	}

}
