/*
 * Renders one recommended performance with cover image, name and start date. Clicking its
 * right_like view opens CategoryDetailActivity for that performance. The performance is kept as
 * that view's tag, so the click handler knows which one to open.
 */
package cn.calvavo.ui.holder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.calvavo.R;
import cn.calvavo.bean.GuessYouLikePerformListInfo;
import cn.calvavo.ui.activitys.BaseActivity;
import cn.calvavo.ui.activitys.CategoryDetailActivity;
import cn.calvavo.utils.SimpleImageRequest;
import cn.calvavo.utils.UIUtils;

public class GuessYouLikePerformListInfoHolder extends BaseHolder<GuessYouLikePerformListInfo.Results> implements View.OnClickListener{

    private  View cover_path;
    private  View right_like;
    private  TextView perform_name;
    private TextView start_date;

    public GuessYouLikePerformListInfoHolder(Context context) {
        super(context);
    }

    @Override
    protected void bindData2View(GuessYouLikePerformListInfo.Results data) {
        SimpleImageRequest.setBackImage(((BaseActivity) context).mQueue, data.cover_path, cover_path);
        perform_name.setText(data.perform_name);
        start_date.setText(" " + data.start_date);

        // The listener and tag are set on every bind, so a reused row opens the item it shows now,
        // not the one it was first built for.
        right_like.setOnClickListener(this);
        right_like.setTag(data);
    }

    @Override
    protected View initView() {
        View view = View.inflate(context, R.layout.listview_guess_you_like, null);
        cover_path = view.findViewById(R.id.cover_path);
        right_like = view.findViewById(R.id.right_like);
        perform_name = (TextView) view.findViewById(R.id.perform_name);
        start_date = (TextView) view.findViewById(R.id.start_date);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Only the performance id travels to the detail screen, as the target_id extra.
        GuessYouLikePerformListInfo.Results data = (GuessYouLikePerformListInfo.Results) v.getTag();
        Intent intent=new Intent(context, CategoryDetailActivity.class);
        intent.putExtra("target_id", data.id);
        UIUtils.startActivity(context,intent);
    }
}
