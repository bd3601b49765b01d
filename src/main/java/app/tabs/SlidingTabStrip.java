/*
 * Draws the tab row's selection line under the selected tab view. The pager reports its scroll
 * through onPageScrolled, which stores the position and offset and asks for a redraw. onDraw then
 * slides the line between the current tab and the next one according to that offset.
 */
package app.tabs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Row of tab views that draws an indicator line under the selected tab, following the pager while
 * it scrolls. The colour comes from titleProvider (white when none is set).
 */
public class SlidingTabStrip extends LinearLayout {
    public TabTitleProvider titleProvider;
    public int selectedPosition;
    public float selectionOffset;
    public final Paint paint = new Paint();
    public final int indicatorHeight;

    public SlidingTabStrip(Context context) {
        super(context);
        // LinearLayout skips onDraw by default; without this call the indicator would never be
        // drawn.
        setWillNotDraw(false);
        // A 3 dp height converted to pixels for the screen's density.
        indicatorHeight = (int) (3 * getResources().getDisplayMetrics().density);
    }

    public void onPageScrolled(int position, float offset) {
        selectedPosition = position;
        selectionOffset = offset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // No line is drawn when there are no tabs or the stored position lies past the last one.
        if (getChildCount() == 0 || selectedPosition >= getChildCount()) return;
        View tab = getChildAt(selectedPosition);
        float left = tab.getLeft(), right = tab.getRight();
        // Both edges move toward the next tab by the offset; for example, offset 0.25 with the
        // current left edge at 0 and the next at 200 gives a left edge of 50.
        if (selectionOffset > 0f && selectedPosition < getChildCount() - 1) {
            View next = getChildAt(selectedPosition + 1);
            left += selectionOffset * (next.getLeft() - left);
            right += selectionOffset * (next.getRight() - right);
        }
        paint.setColor(titleProvider != null ? titleProvider.getIndicatorColor(selectedPosition) : 0xFFFFFFFF);
        canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), paint);
    }
}
