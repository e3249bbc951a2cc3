/*
 * Handles touches on clickable spans in a TextView. On down it finds the span under the finger,
 * selects it and adds a background colour. On up or cancel it removes that colour and the
 * selection, and on up it also fires the span's click. The found spans and the background span are
 * kept between events, so each touch pairs a down with an up or cancel. onTouchEvent always
 * returns true, so every touch is consumed.
 */
package net.ralrivel.wepass.function.study.fragment.contral;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 评论文字里可点击部分的触摸处理：按下时给被点的部分加底色，抬起时触发点击
 */
public class CircleMovementMethod extends LinkMovementMethod {

    private final int textColorId;
    private final int clickableSpanBgClrId;
    private BackgroundColorSpan bgSpan;
    private ClickableSpan[] clickLinks;

    public CircleMovementMethod(int textColorId, int clickableSpanBgClrId) {
        this.textColorId = textColorId;
        this.clickableSpanBgClrId = clickableSpanBgClrId;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            // Removes padding and adds scroll so the touch point is in layout coordinates and the
            // offset lookup matches scrolled text.
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            Layout layout = widget.getLayout();
            int off = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
            clickLinks = buffer.getSpans(off, off, ClickableSpan.class);
            if (clickLinks.length > 0) {
                // Only the first span at the touched offset is highlighted and later clicked.
                Selection.setSelection(buffer, buffer.getSpanStart(clickLinks[0]), buffer.getSpanEnd(clickLinks[0]));
                // The second constructor argument is used as a colour resource id.
                bgSpan = new BackgroundColorSpan(widget.getResources().getColor(clickableSpanBgClrId));
                buffer.setSpan(bgSpan, buffer.getSpanStart(clickLinks[0]), buffer.getSpanEnd(clickLinks[0]),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (bgSpan != null) {
                buffer.removeSpan(bgSpan);
                bgSpan = null;
            }
            // A cancel clears the highlight without clicking.
            if (action == MotionEvent.ACTION_UP && clickLinks != null && clickLinks.length > 0) {
                clickLinks[0].onClick(widget);
            }
            clickLinks = null;
            Selection.removeSelection(buffer);
        }
        return true;
    }
}
