/*
 * Renders one collected venue as a list row. initView reuses a shared list item layout, caches its
 * widgets and hides its description view. bindData2View fills the logo, name and collect count,
 * and shows the delete button only in edit mode. A delete tap reads the Dataset from the button's
 * tag and passes it to the collect fragment at index 3 of the MineCollectActivity host, which must
 * be a PositionCollectFragment.
 */
package cn.calvavo.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.calvavo.R;
import cn.calvavo.bean.VenuesListInfo;
import cn.calvavo.ui.activitys.BaseActivity;
import cn.calvavo.ui.activitys.CircleImageView1;
import cn.calvavo.ui.activitys.MineCollectActivity;
import cn.calvavo.ui.fragments.collect.PositionCollectFragment;
import cn.calvavo.utils.SimpleImageRequest;

public class VenuesListHolder extends BaseHolder<VenuesListInfo.Results.Dataset> implements View.OnClickListener {
    private CircleImageView1 logo_id_pathImg;
    private TextView venues_nameText;
    private TextView collect_numText;
    private View deleteView;

    public VenuesListHolder(Context context) {
        super(context);
    }

    @Override
    protected void bindData2View(VenuesListInfo.Results.Dataset data) {
        SimpleImageRequest.setBackImage(((BaseActivity)context).mQueue,data.logo_id_path,logo_id_pathImg);
        venues_nameText.setText(data.venues_name);
        // A leading space is added before the count, so 12 is shown as " 12".
        collect_numText.setText(" "+data.collect_num);
        if(data.isEdit) {
            deleteView.setVisibility(View.VISIBLE);
        }else {
            deleteView.setVisibility(View.GONE);
        }
        // Re-tagged on every bind so that a reused row's button refers to the current venue.
        deleteView.setTag(data);
        deleteView.setOnClickListener(this);
    }

    @Override
    protected View initView() {
        View view = View.inflate(context, R.layout.listview_sou_actor_item, null);
        logo_id_pathImg = (CircleImageView1) view.findViewById(R.id.photo);
        venues_nameText = (TextView) view.findViewById(R.id.musician_name);
        // INVISIBLE rather than GONE keeps the description's space in the layout while showing
        // nothing.
        view.findViewById(R.id.simp_descript).setVisibility(View.INVISIBLE);
        collect_numText = (TextView) view.findViewById(R.id.addzan);
        deleteView = view.findViewById(R.id.delete);
        return view;
    }

    @Override
    public void onClick(View v) {
        VenuesListInfo.Results.Dataset data = (VenuesListInfo.Results.Dataset) v.getTag();
        switch (v.getId()) {
            // Casts context to MineCollectActivity and the fragment at index 3 to
            // PositionCollectFragment, which then removes the venue.
            case R.id.delete:
                v.setTag(data);
                ((PositionCollectFragment)((MineCollectActivity)context).collectFragments.get(3)).deleteData(data);
                break;

        }
    }
}
