/*
 * A clickable text span that passes clicks to an optional listener and is drawn without an
 * underline.
 */
package net.ralrivel.wepass.utils;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 文字中可点击的一段，点击交给监听者
 */
public class ClickSpan extends ClickableSpan {

    public interface OnClickSpanListener {
        void onClick(View view);
    }

    private OnClickSpanListener onClickSpanListener;

    public void setOnClickSpanListener(OnClickSpanListener onClickSpanListener) {
        this.onClickSpanListener = onClickSpanListener;
    }

    @Override
    public void onClick(View widget) {
        if (onClickSpanListener != null) {
            onClickSpanListener.onClick(widget);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // super is not called, so ClickableSpan's link colour is not applied either; the text
        // keeps its own colour.
        ds.setUnderlineText(false);
    }
}
