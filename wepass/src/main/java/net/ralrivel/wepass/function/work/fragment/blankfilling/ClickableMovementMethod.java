/*
 * Movement method that makes ClickableImageSpan blanks in a TextView clickable: on finger up it
 * maps the touch point to a character offset and calls onClick on a span found there; everything
 * else goes to LinkMovementMethod.
 */
package net.ralrivel.wepass.function.work.fragment.blankfilling;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 让TextView中的ClickableImageSpan响应点击: 抬起手指时找出触点所在的空并调用其onClick
 */
public class ClickableMovementMethod extends LinkMovementMethod {
    /**
     * One instance, created on the first getInstance call and shared by every TextView that uses
     * it.
     */
    private static ClickableMovementMethod sInstance;

    public static MovementMethod getInstance() {
        if (sInstance == null) {
            sInstance = new ClickableMovementMethod();
        }
        return sInstance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Converts view coordinates to layout coordinates: subtract padding, add scroll.
            // Example: touch x 120, total left padding 20, scrollX 0 gives x 100.
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            Layout layout = widget.getLayout();
            // Picks the line under y, then the character offset nearest x on that line.
            int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
            // An empty range at the offset returns spans covering it; when several match only the
            // first is clicked and the event is consumed.
            ClickableImageSpan[] spans = buffer.getSpans(offset, offset, ClickableImageSpan.class);
            if (spans.length != 0) {
                spans[0].onClick(widget);
                return true;
            }
        }
        // Other actions and taps off a blank fall through, so ordinary link spans keep working.
        return super.onTouchEvent(widget, buffer, event);
    }
}
