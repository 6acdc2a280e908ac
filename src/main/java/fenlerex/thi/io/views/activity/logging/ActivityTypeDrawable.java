/*
 * Draws an activity type as three layers: a faint full circle, an arc over it showing the score as
 * a share of the maximum, and a tinted icon on top. The constructor decodes the icon once and sets
 * up the paints. Each bounds change recomputes the inset circle and rescales the icon from that
 * decoded image. draw then uses those stored results.
 */
package fenlerex.thi.io.views.activity.logging;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import fenlerex.thi.io.model.challenge.summary.ActivityType;
import fenlerex.thi.io.utils.AndroidViewUtils;

public class ActivityTypeDrawable extends Drawable
{

    private static final int CIRCLE_STROKE_SIZE = 3;
    private static final int CIRCLE_ALPHA = 50;

    /**
     * Stroke width in pixels. The circle is also inset by this amount so that the stroke stays
     * inside the bounds.
     */
    private final int padding;

    /**
     * Sweep angle in degrees. For example, a score of 3 out of 4 gives 360 * 0.75 = 270.
     */
    private final float arc;

    /**
     * The decoded image, kept so that every bounds change scales from it.
     */
    private final Bitmap image;

    /**
     * Rescaled from the decoded image on each bounds change.
     */
    private Bitmap bitmap; // modified on bounds change and set in constructor

    private final Paint bitmapPaint = new Paint();
    private final Paint circlePaint = new Paint();
    private final Paint arcPaint;

    private final Rect circleBounds = new Rect();
    private final RectF circleBoundsF = new RectF();

    public ActivityTypeDrawable(Context context, ActivityType type, int imageResId, int color)
    {
        padding = AndroidViewUtils.dpToPx(context, CIRCLE_STROKE_SIZE);
        image = BitmapFactory.decodeResource(context.getResources(), imageResId);
        bitmap = image;
        // Float division avoids integer truncation, which would give an arc of zero for any score
        // below the maximum.
        arc = 360 * ((float) type.getScore() / (float) type.getMax());

        // SRC_ATOP paints the colour only over the icon's opaque pixels, so the icon keeps its
        // shape.
        bitmapPaint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));

        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(padding);
        circlePaint.setColor(color);
        circlePaint.setAntiAlias(false);
        circlePaint.setAlpha(CIRCLE_ALPHA);

        // Copies the stroke style and width from the circle paint. Setting the colour again
        // replaces the copied low alpha with the colour's own alpha, so the arc stands out against
        // the faint circle.
        arcPaint = new Paint(circlePaint);
        arcPaint.setColor(color);
        arcPaint.setAntiAlias(true);
    }

    @Override
    public void setAlpha(int alpha)
    {
        // no op
    }

    @Override
    public void setColorFilter(ColorFilter cf)
    {
        // no op
    }

    @Override
    protected void onBoundsChange(Rect bounds)
    {
        super.onBoundsChange(bounds);

        circleBounds.set(bounds);
        circleBoundsF.set(circleBounds);

        circleBounds.inset(padding, padding);
        circleBoundsF.inset(padding, padding);

        bitmap = Bitmap.createScaledBitmap(image, bounds.width(), bounds.height(), true);
    }

    @Override
    public void draw(Canvas canvas)
    {
        canvas.drawCircle(circleBounds.centerX(), circleBounds.centerY(), circleBounds.width() / 2, circlePaint);
        // A start angle of -90 degrees puts the start of the arc at the top, from where it sweeps
        // clockwise.
        canvas.drawArc(circleBoundsF, -90, arc, false, arcPaint);
        canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
    }

    @Override
    public int getOpacity()
    {
        return PixelFormat.UNKNOWN;
    }

}
