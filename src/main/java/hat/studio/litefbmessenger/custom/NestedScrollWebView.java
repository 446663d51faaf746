/*
 * Each vertical drag is offered to the nested-scrolling parent before the page scrolls, and what
 * the page then leaves unscrolled is passed on to the parent after it. lastY keeps the finger
 * position between events, and the two arrays are reused on every move.
 */
package hat.studio.litefbmessenger.custom;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

// A WebView that takes part in nested scrolling: what the page does not scroll goes to its parent.
public class NestedScrollWebView extends WebView {

    private final int[] consumed = new int[2];
    private final int[] offsetInWindow = new int[2];
    private int lastY;

    public NestedScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewCompat.setNestedScrollingEnabled(this, true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Raw Y is measured on the screen, so a parent that moves this view mid-drag does not
        // count as finger motion.
        int y = (int) event.getRawY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = y;
                ViewCompat.startNestedScroll(this, ViewCompat.SCROLL_AXIS_VERTICAL);
                break;
            case MotionEvent.ACTION_MOVE:
                int deltaY = lastY - y;
                lastY = y;
                if (ViewCompat.dispatchNestedPreScroll(this, 0, deltaY, consumed, offsetInWindow)) {
                    deltaY -= consumed[1];
                }
                int scrollYBefore = getScrollY();
                boolean handled = super.onTouchEvent(event);
                int scrolled = getScrollY() - scrollYBefore;
                // Example: lastY 300 and y 280 give 20; if the parent takes 5 and the page then
                // scrolls 10, the parent is told of 10 consumed and 5 left.
                ViewCompat.dispatchNestedScroll(this, 0, scrolled, 0, deltaY - scrolled, offsetInWindow);
                return handled;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                ViewCompat.stopNestedScroll(this);
                break;
        }
        return super.onTouchEvent(event);
    }
}
