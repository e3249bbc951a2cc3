/*
 * Image span for one blank that stores its text range and blank index, so a click reaching it
 * through the one-argument onClick hands all three to the subclass.
 */
package net.ralrivel.wepass.function.work.fragment.blankfilling;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;
import android.view.View;

/**
 * 填空题中一个空的图片按钮: 记住它在文字中的起止位置和空的序号, 点击时交给onClick
 */
public abstract class ClickableImageSpan extends ImageSpan {
    private final int start;
    private final int end;
    private final int index;

    public ClickableImageSpan(Context context, Drawable drawable, int verticalAlignment, int start, int end, int index) {
        super(drawable, verticalAlignment);
        this.start = start;
        this.end = end;
        this.index = index;
    }

    /**
     * ClickableMovementMethod holds only the span, so this forwards the stored range and index to
     * the abstract callback.
     */
    public void onClick(View widget) {
        onClick(widget, start, end, index);
    }

    public abstract void onClick(View widget, int spStart, int spEnd, int index);
}
