/*
 * Crops the largest centred square from a source bitmap and draws it into a new ARGB_8888 bitmap
 * masked to a circle. The circle is drawn first, and SRC_IN compositing then keeps source pixels
 * only where the circle has coverage. On NullPointerException or OutOfMemoryError the method
 * returns the bitmap as drawn so far, or null if allocation itself failed.
 */
package au.com.dradatix.nab.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import au.com.dradatix.nab.callback.BitmapTransformer;

public class CircleBitmapTransformer implements BitmapTransformer {

    @Override
    public Bitmap transform(final Bitmap bitmap, final int width, final int height) {
        Bitmap bmpRound = null;
        try {
            bmpRound = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            final Canvas canvas = new Canvas(bmpRound);
            final Paint paint = new Paint();
            PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0,
                    Paint.ANTI_ALIAS_FLAG);
            canvas.save();
            canvas.setDrawFilter(pfd);
            // Centre and radius both come from width / 2 with integer division. For example, a
            // width of 100 gives a centre of (50, 50) and a radius of 50. A height greater than
            // the width leaves the lower part transparent.
            canvas.drawCircle(width / 2, width / 2, width / 2, paint);

            // The mode is set after the circle is drawn, so the circle is painted normally and
            // only the bitmap draw is masked.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            int midOffWidth;
            int midOffHeight;
            int radius;
            // radius holds the shorter side, and the offset centres the square on the longer side.
            // For example, a 200x300 source gives a side of 200, a midOffHeight of 50 and a source
            // rect of (0, 50, 200, 250).
            if (bitmap.getWidth() <= bitmap.getHeight()) {
                radius = bitmap.getWidth();
                midOffWidth = 0;
                midOffHeight = (bitmap.getHeight() - bitmap.getWidth()) / 2;
            } else {
                radius = bitmap.getHeight();
                midOffWidth = (bitmap.getWidth() - bitmap.getHeight()) / 2;
                midOffHeight = 0;
            }

            // The square crop is scaled into a width-by-width destination, so the source aspect
            // ratio is discarded.
            canvas.drawBitmap(bitmap, new Rect(midOffWidth, midOffHeight, radius + midOffWidth, radius + midOffHeight), new Rect(0, 0, width, width), paint);
        } catch (NullPointerException e) {
            // Return whatever bitmap was created so far
        } catch (OutOfMemoryError e) {
            // Return whatever bitmap was created so far
        }
        return bmpRound;
    }
}
