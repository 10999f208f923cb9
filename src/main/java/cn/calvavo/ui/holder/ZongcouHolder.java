/*
 * Renders one ZongcouInfo.Results entry as a list row with its image, title, target amount, raised
 * amount, percentage, remaining days and progress bar. The constructor captures the host
 * activity's Volley queue for image loading, initView caches the widgets, and bindData2View writes
 * the entry into them.
 */
package cn.calvavo.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.calvavo.R;
import cn.calvavo.bean.ZongcouInfo;
import cn.calvavo.ui.activitys.BaseActivity;
import cn.calvavo.utils.SimpleImageRequest;

import com.android.volley.RequestQueue;

public class ZongcouHolder extends BaseHolder<ZongcouInfo.Results> {
    /**
     * Taken from the host activity in the constructor, which requires context to be a
     * BaseActivity.
     */
    private final RequestQueue mQueue;
    private ImageView exRoleImg;
    private TextView titleText;
    private TextView aim_moneyText;
    private TextView raised_moneyText;
    private TextView schedule_arrive_percentageText;
    private TextView remaining_daysText;
    private ProgressBar progressBar;

    public ZongcouHolder(Context context) {
        super(context);
        mQueue = ((BaseActivity)context).mQueue;
    }

    @Override
    protected void bindData2View(ZongcouInfo.Results data) {
        titleText.setText(data.goods_name);
        SimpleImageRequest.setCacheBackImage(mQueue, data.front_img_path, exRoleImg);
        aim_moneyText.setText("目标额度:"+data.aim_money);
        raised_moneyText.setText("￥ "+data.raised_money);
        schedule_arrive_percentageText.setText(data.schedule_arrive_percentage+"%");
        remaining_daysText.setText(data.remaining_days+"天");
        // schedule_arrive_percentage must be an integer string. For example, "45" sets progress to
        // 45, while "45.5" or null makes Integer.parseInt throw NumberFormatException.
        progressBar.setProgress(Integer.parseInt(data.schedule_arrive_percentage));
    }

    @Override
    protected View initView() {
        View view = View.inflate(context, R.layout.listview_home_zongcou_item,null);

        exRoleImg = (ImageView)view.findViewById(R.id.exrole);
        titleText = (TextView) view.findViewById(R.id.title);
        aim_moneyText = (TextView) view.findViewById(R.id.aim_money);
        raised_moneyText = (TextView) view.findViewById(R.id.raised_money);
        schedule_arrive_percentageText = (TextView) view.findViewById(R.id.schedule_arrive_percentage);
        remaining_daysText = (TextView) view.findViewById(R.id.remaining_days);
        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        return view;
    }
}
