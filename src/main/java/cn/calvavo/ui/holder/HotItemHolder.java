/*
 * Builds a fixed row of two placeholder pictures sized to split the screen width. Binding does
 * nothing, so every row looks the same whatever its string.
 */
package cn.calvavo.ui.holder;

import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.calvavo.R;
import cn.calvavo.utils.UIUtils;

public class HotItemHolder extends BaseHolder<String> {

    public HotItemHolder(Context context) {
        super(context);
    }

    @Override
    protected void bindData2View(String data) {
    }

    @Override
    protected View initView() {
        View view = View.inflate(context, R.layout.listview_hot_center, null);

        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.ll_hot_pic);

        //给linearlayout添加子View
        ImageView imageView = new ImageView(context);
        imageView.setBackgroundResource(R.drawable.ex_role);
        //按屏幕宽度计算图片宽度
        Display defaultDisplay = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // Each picture takes half of the screen width left after 30 dp. For a 1080-pixel-wide
        // display where 30 dp converts to 90 px, that gives (1080 - 90) / 2 = 495 px. Height is
        // 180 dp and the right margin 8 dp.
        int widthPixels = (defaultDisplay.getWidth() - UIUtils.dip2px(context, 30)) / 2;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(widthPixels,
                UIUtils.dip2px(context, 180));
        params.setMargins(0, 0, UIUtils.dip2px(context, 8), 0);
        imageView.setLayoutParams(params);

        // The second picture reuses the same LayoutParams object, so both get identical size and
        // margin.
        ImageView imageView2 = new ImageView(context);
        imageView2.setLayoutParams(params);
        imageView2.setBackgroundResource(R.drawable.ex_role);

        linearLayout.addView(imageView);
        linearLayout.addView(imageView2);

        return view;
    }
}
