/*
 * Fills one hot-ticket card from listview_hot_center with wide cover image, name, date, venue,
 * like count and a minimum-price label, and hides the card's more view.
 */
package cn.calvavo.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calvavo.R;
import cn.calvavo.bean.PerformListInfo;
import cn.calvavo.ui.activitys.BaseActivity;
import cn.calvavo.utils.SimpleImageRequest;

public class HotTicketHolder extends BaseHolder<PerformListInfo.Results.Dataset> {

    private ImageView topPic;
    private TextView perform_nameText;
    private TextView start_dateText;
    private TextView venues_nameText;
    private TextView zan_numText;
    private TextView perform_min_priceText;

    public HotTicketHolder(Context context) {
        super(context);
    }

    @Override
    protected void bindData2View(PerformListInfo.Results.Dataset data) {
        SimpleImageRequest.setBackImage(((BaseActivity) context).mQueue, data.front_wide_img_path, topPic);

        start_dateText.setText(" " + data.start_date);
        perform_nameText.setText(data.perform_name);
        venues_nameText.setText(" " + data.venues_name);
        zan_numText.setText(" " + data.zan_num);
        // A null minimum price is replaced by three spaces in the data object itself. The label
        // then shows only the suffix, and later binds of the same item see the spaces rather than
        // null.
        if (data.perform_min_price == null) {
            data.perform_min_price = "   ";
        }
        perform_min_priceText.setText(data.perform_min_price + "元/起");
    }

    @Override
    protected View initView() {
        View view = View.inflate(context, R.layout.listview_hot_center, null);
        topPic = (ImageView) view.findViewById(R.id.hot_pic);
        perform_nameText = (TextView) view.findViewById(R.id.content);
        start_dateText = (TextView) view.findViewById(R.id.date);
        venues_nameText = (TextView) view.findViewById(R.id.location);
        zan_numText = (TextView) view.findViewById(R.id.good);
        perform_min_priceText = (TextView) view.findViewById(R.id.perform_min_price);
        View more = view.findViewById(R.id.more);
        // INVISIBLE hides the more view but keeps its space in the layout.
        more.setVisibility(View.INVISIBLE);
        return view;
    }
}
