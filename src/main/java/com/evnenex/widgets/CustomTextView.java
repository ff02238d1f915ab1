/*
 * A TextView that applies the typeface for the font name currently stored in the app's Settings,
 * in both constructors.
 */
package com.evnenex.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.evnenex.utils.Settings;
import com.evnenex.utils.Utilities;

public class CustomTextView extends TextView {

    public CustomTextView(Context context) {
        super(context);
        initHelper(context);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHelper(context);
    }

    private void initHelper(Context context) {
        // The font is read only when the view is built, so existing views keep their typeface if
        // the setting changes.
        Typeface customFont = Utilities.getTypeface(context, Settings.getInstance().getFontName());
        setTypeface(customFont);
    }
}
