/*
 * Plays the URL passed in the intent on a SurfaceView through MediaUtils, toggles start/pause with
 * one button and releases the player when the activity is destroyed.
 */
package cn.calvavo.ui.activitys;

import android.view.SurfaceView;
import android.view.View;

import cn.calvavo.R;
import cn.calvavo.utils.MediaUtils;

public class MediaPlayerActivity extends BaseActivity implements
		View.OnClickListener {

	private SurfaceView media;
	private boolean isStart = false;

	@Override
	protected void loadData() {
		String url = getIntent().getStringExtra("url");
		if (url != null) {
			System.out.println("url = " + url);
			// Needs media bound by ShowView first; without a "url" extra, nothing starts.
			MediaUtils.startMedia(activity, media, url);
		}
	}

	@Override
	protected void ShowView() {
		setContentView(R.layout.activity_media_player);
		media = (SurfaceView) findViewById(R.id.media);
		findViewById(R.id.start).setOnClickListener(this);
	}

	@Override
	protected void initActionBar() {
	}

	@Override
	public void onClick(View v) {
		// The first click sets isStart to true, shows the pause icon and calls start; the next
		// click pauses.
		isStart = !isStart;
		if (isStart) {
			v.setBackgroundResource(R.drawable.pause);
			MediaUtils.start();
		} else {
			v.setBackgroundResource(R.drawable.start);
			MediaUtils.pause();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MediaUtils.release();
	}
}
