/*
 * A TextView that uses the bold body font from assets/fonts, but only when created with an
 * attribute set, as when inflated from a layout.
 */
package com.calnevia.capture.view.customview;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class DescriptionBoldTextView extends TextView {
    public DescriptionBoldTextView(Context context) {
        super(context);
        // With no attribute set, applyFont returns early, so a view built in code keeps the
        // default typeface.
        applyFont(null);
    }

    public DescriptionBoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(attrs);
    }

    public DescriptionBoldTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont(attrs);
    }

    @TargetApi(21)
    public DescriptionBoldTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        applyFont(attrs);
    }

    private void applyFont(AttributeSet attrs) {
        String fontPathFromAttrs = "droidsans_bold.ttf";
        if (attrs == null || fontPathFromAttrs == null) return;

        try {
            // Creates a new Typeface from assets for each view instance.
            Typeface tf = Typeface.createFromAsset(getContext().getAssets(),
                    "fonts/" + fontPathFromAttrs);
            setTypeface(tf);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
