/*
 * Replaces its text with a rounded rectangle of the given color, padded by the radius on each
 * side, with the text drawn over it in white.
 */
package net.ralrivel.wepass.utils;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

/**
 * 圆角背景的文字: 以给定颜色和圆角半径在文字下画背景, 文字为白色
 */
public class RadiusBackgroundSpan extends ReplacementSpan {
    private final int mColor;
    private final int mRadius;

    public RadiusBackgroundSpan(int color, int radius) {
        this.mColor = color;
        this.mRadius = radius;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // For example, 40 px of text with radius 6 is 52 px wide. fm is not changed, so the line
        // height stays as the text sets it.
        return (int) paint.measureText(text, start, end) + 2 * mRadius;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        // The paint is shared with the rest of the text, so its color is saved here and restored
        // after drawing.
        int textColor = paint.getColor();
        paint.setColor(mColor);
        canvas.drawRoundRect(new RectF(x, top, x + getSize(paint, text, start, end, null), bottom), mRadius, mRadius, paint);
        paint.setColor(Color.WHITE);
        // The text starts one radius in from the left edge, which centres it in the padded width.
        canvas.drawText(text, start, end, x + mRadius, y, paint);
        paint.setColor(textColor);
    }
}
