package fenlerex.thi.io.photo.transforms;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;

/**
 * A circle crop with a white ring drawn over its edge; the ring is 3dp wide.
 */
public class BorderedCircleTransformation extends CircleTransformation {

    private static final float BORDER_DP = 3;

    private final float borderWidth;

    public BorderedCircleTransformation(Context context) {
        borderWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, BORDER_DP,
                context.getResources().getDisplayMetrics());
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(output);
        drawCircle(canvas, source, size);

        Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(borderWidth);
        border.setColor(Color.WHITE);

        float radius = size / 2f;
        // A stroke is centred on its path, so taking half the width off the radius keeps the ring
        // inside the bitmap. With 3dp at density 2, the width is 6px and the path radius is size/2
        // - 3.
        canvas.drawCircle(radius, radius, radius - borderWidth / 2f, border);

        // Picasso requires the source to be recycled when a new bitmap is returned.
        source.recycle();
        return output;
    }

    @Override
    public String key() {
        // The pixel width is part of the key, so results made at different densities are cached
        // apart.
        return "bordered-circle-" + borderWidth;
    }
}
