/*
 * Binds one collected performance to a list row with its name, venue, start time, poster, price
 * range, status and short text. The start time arrives as a string of Unix seconds and is
 * formatted on each bind. In edit mode a delete view is shown, and its tap passes the bound item
 * to the performance fragment of MineCollectActivity.
 */
package cn.calvavo.ui.holder;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calvavo.R;
import cn.calvavo.bean.PerformListInfo.Results.Dataset;
import cn.calvavo.ui.activitys.BaseActivity;
import cn.calvavo.ui.activitys.MineCollectActivity;
import cn.calvavo.ui.fragments.collect.PerformCollectFragment;
import cn.calvavo.utils.SimpleImageRequest;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PerformListHolder extends BaseHolder<Dataset> implements
        OnClickListener {
    private ImageView exRole;
    private TextView perform_nameText;
    private TextView venues_nameText;
    private TextView start_date_stampText;
    private TextView perform_price_regionText;
    private TextView perform_status_nameText;
    private TextView short_descriptText;
    /**
     * Tagged with the bound item on every bind, so a reused row deletes the item it currently
     * shows.
     */
    private View deleteView;

    public PerformListHolder(Context context) {
        super(context);

    }

    @Override
    protected void bindData2View(Dataset data) {

        perform_nameText.setText(data.perform_name);
        venues_nameText.setText(" " + data.venues_name);
        // Long.valueOf throws NumberFormatException when start_date_stamp is null or not a whole
        // number.
        long start_date_stamp = Long.valueOf(data.start_date_stamp);
        // Seconds are multiplied by 1000 to give the milliseconds Date expects, e.g. "1500000000"
        // becomes 1500000000000 ms; the pattern is applied in the device's default time zone.
        start_date_stampText.setText(" "
                + new SimpleDateFormat("yyyy年MM月dd HH:mm").format(new Date(
                        start_date_stamp * 1000)));
        // The poster is loaded through the hosting BaseActivity's request queue, so context must
        // be a BaseActivity.
        SimpleImageRequest.setCacheBackImage(
                ((BaseActivity) context).mQueue, data.front_img_path, exRole);
        perform_price_regionText.setText(data.perform_price_region);
        perform_status_nameText.setText(data.perform_status_name);
        short_descriptText.setText(data.short_descript);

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
        View view = View.inflate(context, R.layout.listview_category_item, null);
        exRole = (ImageView) view.findViewById(R.id.icon);
        perform_nameText = (TextView) view.findViewById(R.id.title);
        start_date_stampText = (TextView) view.findViewById(R.id.date);
        venues_nameText = (TextView) view.findViewById(R.id.location);
        perform_price_regionText = (TextView) view.findViewById(R.id.price);
        perform_status_nameText = (TextView) view.findViewById(R.id.item_buttom);
        short_descriptText = (TextView) view.findViewById(R.id.short_descript);
        deleteView = view.findViewById(R.id.delete);
        return view;
    }

    @Override
    public void onClick(View v) {
        Dataset data = (Dataset) v.getTag();

        switch (v.getId()) {
            case R.id.delete:
                v.setTag(data);
                // Index 0 of collectFragments must hold a PerformCollectFragment, and context must
                // be a MineCollectActivity, or the casts throw.
                PerformCollectFragment performCollectFragment = (PerformCollectFragment) ((MineCollectActivity) context).collectFragments
                        .get(0);
                performCollectFragment.deleteData(data);
                break;

            default:
                break;
        }

    }

}
