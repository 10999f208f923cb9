/*
 * Fills one recent-activity card on the home page: the cover image through the cached image
 * loader, then goods name, place and activity time, the last two with a leading space.
 */
package cn.calvavo.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calvavo.R;
import cn.calvavo.bean.ZongcouInfo;
import cn.calvavo.ui.activitys.BaseActivity;
import cn.calvavo.utils.SimpleImageRequest;

/**
 * 主页中的近期活动
 */
public class HomeEventHolder extends BaseHolder<ZongcouInfo.Results> {
    private ImageView topImg;
    private TextView contentText;
    private TextView locationText;
    private TextView dateText;

    public HomeEventHolder(Context context) {
        super(context);
    }

    @Override
    protected void bindData2View(ZongcouInfo.Results data) {
        // The context must be a BaseActivity, since its request queue loads the image.
        SimpleImageRequest.setCacheBackImage(((BaseActivity) context).mQueue, data.front_img_path, topImg);
        contentText.setText(data.goods_name);
        locationText.setText(" " + data.place);
        dateText.setText(" " + data.activity_time);
    }

    @Override
    protected View initView() {
        View view = View.inflate(context, R.layout.listview_hot_item, null);
        topImg = (ImageView) view.findViewById(R.id.top);
        contentText = (TextView) view.findViewById(R.id.content);
        locationText = (TextView) view.findViewById(R.id.location);
        dateText = (TextView) view.findViewById(R.id.date);
        return view;
    }
}
