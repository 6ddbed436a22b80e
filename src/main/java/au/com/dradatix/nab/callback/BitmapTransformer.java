/*
 * Declares a transform that builds a bitmap of a requested width and height from a source bitmap.
 */
package au.com.dradatix.nab.callback;

import android.graphics.Bitmap;

public interface BitmapTransformer {
    Bitmap transform(Bitmap srcBitmap, int width, int height);
}
