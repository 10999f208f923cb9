/*
 * Renders one saved activity in the user's collection list and passes delete taps to the fragment
 * that owns that list. bindData2View loads the cover image for every entry. It fills the text
 * fields only when pro_type is "0", and it shows the delete control only while the entry's isEdit
 * flag is set. The delete control carries its Dataset as a tag, which onClick passes to
 * ActivityCollectFragment.deleteData.
 */
package cn.calvavo.ui.holder;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calvavo.R;
import cn.calvavo.bean.UserCollectActivityInfo;
import cn.calvavo.ui.activitys.BaseActivity;
import cn.calvavo.ui.activitys.MineCollectActivity;
import cn.calvavo.ui.fragments.collect.ActivityCollectFragment;
import cn.calvavo.utils.SimpleImageRequest;

public class UserCollectActivityHolder extends
		BaseHolder<UserCollectActivityInfo.Results.Dataset> implements
		OnClickListener {
	private ImageView front_img;
	private TextView goods_nameText, activity_timeText, addressText, simp_descText;
	private View deleteView;

	public UserCollectActivityHolder(Context context) {
		super(context);
	}

	@Override
	protected View initView() {
		View view = View
				.inflate(context, R.layout.listview_user_collect_activity,
						null);
		front_img = (ImageView) view.findViewById(R.id.front_img_path);
		goods_nameText = (TextView) view.findViewById(R.id.goods_name);
		activity_timeText = (TextView) view.findViewById(R.id.activity_time);
		addressText = (TextView) view.findViewById(R.id.address);
		simp_descText = (TextView) view.findViewById(R.id.simp_desc);
		deleteView = view.findViewById(R.id.delete);
		return view;
	}

	@Override
	protected void bindData2View(UserCollectActivityInfo.Results.Dataset data) {
		// Runs whatever pro_type is. The cast requires context to be a BaseActivity, whose mQueue
		// does the loading.
		SimpleImageRequest.setCacheBackImage(((BaseActivity)context).mQueue, data.front_img_path, front_img);
		// The comparison starts from the literal, so a null pro_type is allowed. For any value
		// other than "0", the text views are not set here and keep what they held.
		if("0".equals(data.pro_type)){
			goods_nameText.setText(data.goods_name);
			activity_timeText.setText("  时间 : " + data.activity_time);
			addressText.setText("  " + data.address);
			simp_descText.setText(data.simp_desc);
		}
		// isEdit is read per item, so each row shows or hides its own delete control.
		if (data.isEdit) {
			deleteView.setVisibility(View.VISIBLE);
		} else {
			deleteView.setVisibility(View.GONE);
		}
		deleteView.setTag(data);
		deleteView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.delete:
			// Reaching the fragment assumes context is a MineCollectActivity whose
			// collectFragments holds an ActivityCollectFragment at index 2; otherwise the cast or
			// get throws.
			UserCollectActivityInfo.Results.Dataset data = (UserCollectActivityInfo.Results.Dataset) v
					.getTag();
					v.setTag(data);
			((ActivityCollectFragment) ((MineCollectActivity) context).collectFragments.get(2))
					.deleteData(data);
			break;
		}
	}

}
