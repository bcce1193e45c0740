// Stand-in for glide-transformations' ColorFilterTransformation for Glide 3 (not served here): the members this project calls.
package jp.wasabeef.glide.transformations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/** Tints the bitmap with the colour over its opaque pixels (SRC_ATOP). */
public class ColorFilterTransformation extends BitmapTransformation {
    private final int color;

    public ColorFilterTransformation(Context context, int color) {
        super(context);
        this.color = color;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth(), height = toTransform.getHeight();
        // This stub always asks the pool for ARGB_8888, whereas the library's version reuses the
        // source bitmap's own config when it has one.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
        new Canvas(result).drawBitmap(toTransform, 0, 0, paint);
        return result;
    }

    @Override
    public String getId() {
        return "ColorFilterTransformation(color=" + color + ")";
    }
}
