/*
 * Shows the recommended city list with a picture, a name and a location icon for each city,
 * marking the city whose name matches cityName. Rows come from the private CityLisHolder: its
 * initView inflates the row layout and caches the three views, and its bindData2View fills them
 * from one dataset entry.
 */
package cn.calvavo.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calvavo.R;
import cn.calvavo.bean.RecommendCityListInfo;
import cn.calvavo.ui.activitys.BaseActivity;
import cn.calvavo.ui.holder.BaseHolder;
import cn.calvavo.utils.SimpleImageRequest;
import cn.calvavo.utils.UIUtils;

import java.util.List;

/**
 * 获取城市列表的适配器
 *
 */
public class CityListAdapter extends BaseListViewAdapter<RecommendCityListInfo.Results.Dataset> {
    /**
     * Compared with each entry's region_name; it must not be null, because bindData2View calls
     * equals on it.
     */
    private final String cityName;

    public CityListAdapter(List<RecommendCityListInfo.Results.Dataset> mDatas, Context context, String cityName) {
        super(mDatas);
        this.context=context;
        this.cityName=cityName;
    }

    @Override
    public BaseHolder<RecommendCityListInfo.Results.Dataset> getHolder() {
        return new CityLisHolder(this.context);
    }
    private class CityLisHolder  extends BaseHolder<RecommendCityListInfo.Results.Dataset>{
        private ImageView region_pic;
        private TextView cityNameText;
        private ImageView city_Icon;
        public CityLisHolder(Context context) {
            super(context);
        }

        @Override
        protected void bindData2View(RecommendCityListInfo.Results.Dataset data) {
            // The context is cast to BaseActivity to reach its request queue, so this adapter
            // works only with a BaseActivity context.
            SimpleImageRequest.setCacheBackImage(((BaseActivity)context).mQueue,data.region_pic,region_pic);
            // 当前所选城市高亮显示
            if (cityName.equals(data.region_name)){
                city_Icon.setBackgroundResource(R.drawable.big_location_red);
                cityNameText.setTextColor(UIUtils.getColor(context,R.color.sRedFontColor));
            }else{
                city_Icon.setBackgroundResource(R.drawable.big_location_wirte);
                cityNameText.setTextColor(UIUtils.getColor(context,R.color.mainFontColor));
            }

            cityNameText.setText(data.region_name);
        }

        @Override
        protected View initView() {
            // The three view fields stay null until this runs, and bindData2View writes to them.
            View view = View.inflate(context, R.layout.listview_set_location_items, null);
            region_pic = (ImageView) view.findViewById(R.id.region_pic);
            cityNameText = (TextView) view.findViewById(R.id.cityName);
            city_Icon = (ImageView) view.findViewById(R.id.city_Icon);
            return view;
        }
    }
}
