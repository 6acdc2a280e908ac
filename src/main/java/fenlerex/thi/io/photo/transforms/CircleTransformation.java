package fenlerex.thi.io.photo.transforms;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Crops the centre square of a picture to a circle on a transparent background.
 */
public class CircleTransformation implements Transformation {

    @Override
    public Bitmap transform(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);

        drawCircle(new Canvas(output), source, size);

        // Picasso requires the source to be recycled when a new bitmap is returned.
        source.recycle();
        return output;
    }

    /**
     * Draws the centre square of the source as a circle filling a size by size canvas.
     */
    protected static void drawCircle(Canvas canvas, Bitmap source, int size) {
        Matrix matrix = new Matrix();
        // Moves the source so its centre square starts at the canvas origin. A 300x200 picture
        // gives size 200, a shift of -50 on x and 0 on y.
        matrix.setTranslate(-(source.getWidth() - size) / 2f, -(source.getHeight() - size) / 2f);

        // CLAMP repeats the edge pixels wherever the circle reaches past the shifted source.
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(matrix);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);

        float radius = size / 2f;
        canvas.drawCircle(radius, radius, radius, paint);
    }

    @Override
    public String key() {
        // Every instance gives the same output, so one fixed key lets them share Picasso cache
        // entries.
        return "circle";
    }
}
