package au.com.dradatix.ui.widget.text;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The text view that the tutorial pages' layout uses for their header and text.
 */
public class LokeTextView extends TextView {

    /**
     * Only the attribute-set constructor exists, so the view is built from layout XML.
     */
    public LokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
