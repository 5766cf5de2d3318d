/*
 * Stand-in for CircleProgressView (at.grabner.circleprogress), which no registry serves: a small
 * working view that draws its value (0 to 100) as an arc in the bar colour, with the number and,
 * when the unit is visible, a percent sign in the middle.
 */
package at.grabner.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgressView extends View {
    private float value;
    private boolean unitVisible = true;
    private final Paint bar = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bar.setStyle(Paint.Style.STROKE);
        bar.setStrokeWidth(12f);
        bar.setColor(Color.DKGRAY);
        text.setColor(Color.BLACK);
        text.setTextAlign(Paint.Align.CENTER);
        text.setTextSize(36f);
    }

    public void setValue(float value) {
        this.value = value;
        invalidate();
    }

    public float getValue() {
        return value;
    }

    public void setBarColor(int... colors) {
        bar.setColor(colors[0]);
        invalidate();
    }

    public int getBarColor() {
        return bar.getColor();
    }

    public void setUnitVisible(boolean visible) {
        unitVisible = visible;
        invalidate();
    }

    public boolean isUnitVisible() {
        return unitVisible;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = bar.getStrokeWidth();
        canvas.drawArc(new RectF(inset, inset, getWidth() - inset, getHeight() - inset), -90f,
                3.6f * Math.max(0f, Math.min(100f, value)), false, bar);
        canvas.drawText(Math.round(value) + (unitVisible ? "%" : ""), getWidth() / 2f, getHeight() / 2f + 12f, text);
    }
}
