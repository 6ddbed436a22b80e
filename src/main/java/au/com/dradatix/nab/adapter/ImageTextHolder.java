/*
 * Holds the icon and label views of one image-text row.
 */
package au.com.dradatix.nab.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ImageTextHolder {
    public ImageView icon;
    public TextView label;
}
