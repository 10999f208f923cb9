/*
 * Draws a gray full ring, a red arc that runs clockwise from the top in proportion to progress,
 * and centered text. The setters only store values and invalidate, and onDraw repaints from those
 * fields. The one Paint is reset for each shape in turn, so the order of its style and color
 * changes matters.
 */
package cn.calvavo.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 圆环进度条: 灰色底环上按进度(0-100)画红色圆弧, 中间显示文字
 */
public class RoundProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;
    private String text = "";
    private float textSize;
    private final float ringWidth;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The ring is 4dp thick. Text defaults to 14sp until setTextSize changes it.
        ringWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
    }

    /**
     * 进度, 0 到 100
     */
    public void setProgress(int progress) {
        // Clamps to 0..100, so 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    /**
     * 文字大小, 单位 sp
     */
    public void setTextSize(int size) {
        this.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics());
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Pulls the radius in by half the stroke, because a stroke straddles its path. For
        // example, a 200x100 view with an 8px ring gives center (100, 50) and radius 46.
        float radius = Math.min(cx, cy) - ringWidth / 2;

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ringWidth);
        paint.setColor(Color.parseColor("#DDDDDD"));
        canvas.drawCircle(cx, cy, radius, paint);

        paint.setColor(Color.parseColor("#E8383D"));
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // -90 starts the arc at twelve o'clock. The sweep is 360 * progress / 100, so progress 25
        // draws a quarter circle.
        canvas.drawArc(oval, -90, 360f * progress / 100, false, paint);

        // setText(null) draws no text.
        if (text != null) {
            // Text needs FILL, because the ring left the paint in STROKE, which would outline the
            // glyphs.
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(textSize);
            paint.setTextAlign(Paint.Align.CENTER);
            Paint.FontMetrics fm = paint.getFontMetrics();
            // Moves the baseline down by half of ascent plus descent, so the glyph box is
            // vertically centered on cy.
            canvas.drawText(text, cx, cy - (fm.ascent + fm.descent) / 2, paint);
        }
    }
}
