/*
 * Binds one collected musician to a list row and lets the row remove it from the collection.
 * initView inflates the row and keeps its child views, and bindData2View fills them from a
 * Dataset, loading the avatar through the hosting BaseActivity's request queue. In edit mode the
 * delete view is shown and tagged with the item, and tapping it hands the item to the musician
 * fragment of MineCollectActivity.
 */
package cn.calvavo.ui.holder;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import cn.calvavo.R;
import cn.calvavo.bean.MusicianListInfo.Results.Dataset;
import cn.calvavo.ui.activitys.BaseActivity;
import cn.calvavo.ui.activitys.CircleImageView1;
import cn.calvavo.ui.activitys.MineCollectActivity;
import cn.calvavo.ui.fragments.collect.MusicianCollectFragment;
import cn.calvavo.utils.SimpleImageRequest;

public class MusicianListHolder extends BaseHolder<Dataset> implements OnClickListener {

    public MusicianListHolder(Context context) {
        super(context);
    }

    private CircleImageView1 head_pic_pathImg;
    private TextView hmusician_nameText;
    private TextView simp_descriptText;
    private TextView collect_numText;
    /**
     * Tagged with the bound item on every bind, so a reused row deletes the item it currently
     * shows.
     */
    private View deleteView;

    @Override
    protected void bindData2View(final Dataset data) {
        // Casts context to BaseActivity to reach its shared request queue, so the holder only
        // works inside such an activity.
        SimpleImageRequest.setSrcImage(((BaseActivity) context).mQueue,
                data.head_pic_path, head_pic_pathImg);
        hmusician_nameText.setText(data.musician_name);
        simp_descriptText.setText(data.simp_descript);
        // The count is prefixed with a space, e.g. 12 shows as " 12".
        collect_numText.setText(" " + data.collect_num);

        // GONE rather than INVISIBLE, so outside edit mode the delete control takes no room in the
        // row.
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
        View view = View.inflate(context, R.layout.listview_sou_actor_item,
                null);
        head_pic_pathImg = (CircleImageView1) view.findViewById(R.id.photo);
        hmusician_nameText = (TextView) view.findViewById(R.id.musician_name);
        simp_descriptText = (TextView) view.findViewById(R.id.simp_descript);
        collect_numText = (TextView) view.findViewById(R.id.addzan);
        deleteView = view.findViewById(R.id.delete);
        return view;
    }

    @Override
    public void onClick(View v) {
        Dataset data = (Dataset) v.getTag();

        switch (v.getId()) {
            case R.id.delete:
                v.setTag(data);
                // Index 4 of collectFragments must hold a MusicianCollectFragment, and context
                // must be a MineCollectActivity, or the casts throw.
                MusicianCollectFragment musicianCollectFragment = (MusicianCollectFragment) ((MineCollectActivity) context).collectFragments
                        .get(4);
                musicianCollectFragment.deleteData(data);
                break;

            default:
                break;
        }

    }
}
