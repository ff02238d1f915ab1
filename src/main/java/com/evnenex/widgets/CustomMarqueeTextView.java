/*
 * Single-line text view that uses the font named in Settings and scrolls text too long to fit as a
 * marquee that repeats forever.
 */
package com.evnenex.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.evnenex.utils.Settings;
import com.evnenex.utils.Utilities;

public class CustomMarqueeTextView extends TextView {

    public CustomMarqueeTextView(Context context) {
        super(context);

        initHelper(context);
    }

    public CustomMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initHelper(context);
    }

    private void initHelper(Context context){
        Typeface customFont = Utilities.getTypeface(context, Settings.getInstance().getFontName());

        setTypeface(customFont);

        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // -1 repeats the marquee without limit.
        setMarqueeRepeatLimit(-1);
        setHorizontallyScrolling(true);
        // Focus is enabled because a marquee scrolls only while the view is focused or selected.
        setFocusable(true);
        setFocusableInTouchMode(true);
        // Keeps the text across saved and restored view state.
        setFreezesText(true);
    }
}
