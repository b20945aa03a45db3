/*
 * Stand-in for the PagerSlidingTabStrip library, which no reachable registry serves: one tab per
 * page title of the ViewPager's adapter, an indicator line in the set colour under the current
 * tab, and a tap on a tab selects its page.
 */
package com.astuetz;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PagerSlidingTabStrip extends LinearLayout {
    private final Paint indicatorPaint = new Paint();
    private ViewPager pager;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        indicatorPaint.setColor(0xFF666666);
    }

    public void setIndicatorColor(int color) {
        indicatorPaint.setColor(color);
        invalidate();
    }

    public void setViewPager(ViewPager viewPager) {
        pager = viewPager;
        removeAllViews();
        // A pager with no adapter fails here with a NullPointerException in this stub, while the
        // library's setViewPager throws IllegalStateException.
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            final int page = i;
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(page);
                }
            });
            addView(tab);
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                invalidate();
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pager == null || getChildCount() == 0) {
            return;
        }
        View tab = getChildAt(pager.getCurrentItem());
        float height = 3 * getResources().getDisplayMetrics().density;
        canvas.drawRect(tab.getLeft(), getHeight() - height, tab.getRight(), getHeight(), indicatorPaint);
    }
}
