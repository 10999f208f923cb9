/*
 * Binds one collected trend item to a list row that shows either a picture or a video cover with a
 * play button, plus title, view count, like count and category. The show_video flag decides which
 * image view is visible and which receives the cached image. A tap on the play button opens
 * MediaPlayerActivity with the item's resource value, and in edit mode a tap on the delete view
 * hands the item to the ChaorenCollectFragment of MineCollectActivity.
 */
package cn.calvavo.ui.holder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calvavo.R;
import cn.calvavo.bean.TrendsetterListInfo;
import cn.calvavo.bean.TrendsetterListInfo.Results.Dataset;
import cn.calvavo.ui.activitys.BaseActivity;
import cn.calvavo.ui.activitys.MediaPlayerActivity;
import cn.calvavo.ui.activitys.MineCollectActivity;
import cn.calvavo.ui.fragments.collect.ChaorenCollectFragment;
import cn.calvavo.utils.SimpleImageRequest;

public class TrendsetterListHolder extends
		BaseHolder<TrendsetterListInfo.Results.Dataset> implements
		OnClickListener {

	private ImageView image;
	private ImageView startImg;
	private ImageView media;
	private TextView titleText;
	private TextView view_numText;
	private TextView collect_numText;
	private TextView trendsetter_classify_nameText;
	private View deleteView;

	public TrendsetterListHolder(Context context) {
		super(context);
	}

	@Override
	protected void bindData2View(final TrendsetterListInfo.Results.Dataset data) {
		// "0" means picture and "1" means video; any other value changes no visibility and loads
		// no image, so a reused row keeps its previous look.
		if ("0".equals(data.show_video)) {
			image.setVisibility(View.VISIBLE);
			// INVISIBLE rather than GONE, so the play button keeps its space in the layout.
			startImg.setVisibility(View.INVISIBLE);
			SimpleImageRequest.setCacheBackImage(
					((BaseActivity) context).mQueue, data.imgPath, image);
			media.setVisibility(View.GONE);
		} else if ("1".equals(data.show_video)) {
			image.setVisibility(View.INVISIBLE);
			media.setVisibility(View.VISIBLE);
			startImg.setVisibility(View.VISIBLE);
			// The play button is wired only in the video case, while the delete view is wired on
			// every bind.
			startImg.setOnClickListener(this);
			startImg.setTag(data);
			SimpleImageRequest.setCacheBackImage(
					((BaseActivity) context).mQueue, data.imgPath, media);
		}
		titleText.setText(data.title);
		view_numText.setText(" " + data.view_num + "人阅读");
		// This label shows zan_num, not a collect count, prefixed with a space.
		collect_numText.setText(" " + data.zan_num);
		trendsetter_classify_nameText.setText(data.trendsetter_classify_name);
		// GONE rather than INVISIBLE, so outside edit mode the delete control takes no room.
		if (data.isEdit) {
			deleteView.setVisibility(View.VISIBLE);
		} else {
			deleteView.setVisibility(View.GONE);
		}

		deleteView.setTag(data);
		deleteView.setOnClickListener(this);

	}

	@Override
	protected View initView() {
		View view = View
				.inflate(context, R.layout.listview_chaoren_list_item, null);
		image = (ImageView) view.findViewById(R.id.image);
		media = (ImageView) view.findViewById(R.id.media);
		titleText = (TextView) view.findViewById(R.id.title);
		view_numText = (TextView) view.findViewById(R.id.view_num);
		collect_numText = (TextView) view.findViewById(R.id.collect_num);
		trendsetter_classify_nameText = (TextView) view
				.findViewById(R.id.trendsetter_classify_name);

		startImg = (ImageView) view.findViewById(R.id.start);

		deleteView = view.findViewById(R.id.delete);

		return view;
	}

	@Override
	public void onClick(View v) {
		final Dataset data = (Dataset) v.getTag();

		switch (v.getId()) {
		case R.id.start:
			final Intent intent = new Intent(context,
					MediaPlayerActivity.class);
			// The item's trendsetter_resource_id_exp is passed under the "url" extra that
			// MediaPlayerActivity receives.
			intent.putExtra("url", data.trendsetter_resource_id_exp);
			context.startActivity(intent);
			break;
		case R.id.delete:
			v.setTag(data);
			// Index 1 of collectFragments must hold a ChaorenCollectFragment, and context must be
			// a MineCollectActivity, or the casts throw.
			ChaorenCollectFragment chaorenCollectFragment = (ChaorenCollectFragment) ((MineCollectActivity) context).collectFragments
					.get(1);
			chaorenCollectFragment.deleteData(data);
			break;

		default:
			break;
		}

	}
}
