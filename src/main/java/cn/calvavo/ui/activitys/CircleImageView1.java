/*
 * ImageView whose onDraw clips its content to a circle rebuilt on every draw, so the circle
 * follows size changes. A 200×100 view, for example, gets centre (100, 50) and radius 50.
 */
package cn.calvavo.ui.activitys;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像: 图片裁成以控件中心为圆心、较短边为直径的圆
 */
public class CircleImageView1 extends ImageView {

    private final Path path = new Path();

    public CircleImageView1(Context context) {
        super(context);
    }

    public CircleImageView1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        path.reset();
        path.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        // save/restore confines the clip to the image; the background, drawn before onDraw, stays
        // unclipped.
        canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restore();
    }
}
