// Stand-in for the circle value display library (com.philjay.circledisplay.CircleDisplay), which
// no registry these machines reach serves: a View drawing a value as an arc of its total, with
// the formatted value and unit in the middle, and touch selection in steps.
package com.philjay.circledisplay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.text.DecimalFormat;

/**
 * Shows value/total as a clockwise arc from the top. With touch enabled, the angle touched picks
 * a value rounded to the step size.
 */
public class CircleDisplay extends View {

    public interface SelectionListener {
        /** The value under the finger while it moves. */
        void onSelectionUpdate(float val, float maxval);

        /** The value where the finger was lifted. */
        void onValueSelected(float val, float maxval);
    }

    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    private float value = 0f;
    private float total = 0f;
    private float stepSize = 1f;
    private String unit = "";
    private DecimalFormat formatValue = new DecimalFormat("###,###,##0.0");
    private boolean touchEnabled = true;
    private SelectionListener listener;

    public CircleDisplay(Context context, AttributeSet attrs) {
        super(context, attrs);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setColor(Color.LTGRAY);
        valuePaint.setTextAlign(Paint.Align.CENTER);
        unitPaint.setTextAlign(Paint.Align.CENTER);
        unitPaint.setColor(Color.GRAY);
        setColor(Color.BLACK);
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    /**
     * Colour of the arc and the value text.
     */
    public void setColor(int color) {
        arcPaint.setColor(color);
        valuePaint.setColor(color);
        invalidate();
    }

    public void setUnit(String unit) {
        this.unit = unit;
        invalidate();
    }

    public void setFormatDigits(DecimalFormat format) {
        this.formatValue = format;
        invalidate();
    }

    /**
     * Touch picks multiples of this size.
     */
    public void setStepSize(float stepSize) {
        this.stepSize = stepSize;
    }

    public void setSelectionListener(SelectionListener listener) {
        this.listener = listener;
    }

    /**
     * Shows toShow out of total. The stand-in does not animate, so animated is ignored.
     */
    public void showValue(float toShow, float total, boolean animated) {
        this.value = toShow;
        this.total = total;
        invalidate();
    }

    /**
     * The value last shown or selected.
     */
    public float getValue() {
        return value;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        if (size <= 0) {
            return;
        }
        float stroke = size / 10f;
        float centerX = centerX();
        float centerY = centerY();
        float radius = (size - stroke) / 2f;
        oval.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);

        arcPaint.setStrokeWidth(stroke);
        backgroundPaint.setStrokeWidth(stroke);
        canvas.drawOval(oval, backgroundPaint);
        if (total > 0 && value > 0) {
            canvas.drawArc(oval, -90f, 360f * Math.min(value / total, 1f), false, arcPaint);
        }

        valuePaint.setTextSize(size / 5f);
        unitPaint.setTextSize(size / 10f);
        canvas.drawText(formatValue.format(value), centerX, centerY + valuePaint.getTextSize() / 3f, valuePaint);
        canvas.drawText(unit, centerX, centerY + valuePaint.getTextSize() / 3f + unitPaint.getTextSize() * 1.5f, unitPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || total <= 0 || !isEnabled()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                showValue(valueAt(event.getX(), event.getY()), total, false);
                if (listener != null) {
                    listener.onSelectionUpdate(value, total);
                }
                return true;
            case MotionEvent.ACTION_UP:
                showValue(valueAt(event.getX(), event.getY()), total, false);
                if (listener != null) {
                    listener.onValueSelected(value, total);
                }
                return true;
            default:
                return true;
        }
    }

    private float centerX() {
        return getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
    }

    private float centerY() {
        return getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
    }

    /**
     * The value at a point: its clockwise angle from the top as a share of the total, rounded to
     * the step size.
     */
    private float valueAt(float x, float y) {
        double angle = Math.toDegrees(Math.atan2(x - centerX(), centerY() - y));
        if (angle < 0) {
            angle += 360;
        }
        float picked = (float) (angle / 360 * total);
        if (stepSize > 0) {
            picked = Math.round(picked / stepSize) * stepSize;
        }
        return Math.min(picked, total);
    }
}
