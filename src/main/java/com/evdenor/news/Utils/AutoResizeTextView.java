package com.evdenor.news.Utils;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A TextView that shrinks its text size until the text fits its width.
 */
public class AutoResizeTextView extends TextView {
    private static final float MIN_TEXT_SIZE_PX = 6;

    public AutoResizeTextView(Context context) {
        super(context);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = right - left - getCompoundPaddingLeft() - getCompoundPaddingRight();
        float size = getTextSize();
        // Shrinks one pixel at a time while the text is wider than the view.
        while (width > 0 && size > MIN_TEXT_SIZE_PX && getPaint().measureText(getText().toString()) > width) {
            size--;
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }
}
