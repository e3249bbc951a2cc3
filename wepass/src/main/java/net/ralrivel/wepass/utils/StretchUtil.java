/*
 * Lays out a TextView's text with a StaticLayout at the given width to count its lines. If the
 * text fits in maxLines, the toggle layout is hidden. Otherwise the toggle is shown and the text
 * starts collapsed. Each click on the toggle flips the expanded flag and reapplies both the line
 * limit and the arrow icon.
 */
package net.ralrivel.wepass.utils;

import android.text.Layout;
import android.text.StaticLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 文本伸缩：按给定宽度排版超过maxLines行时先收起，点击伸缩按钮展开或收起
 */
public class StretchUtil implements View.OnClickListener {
    private TextView textView;
    private int width;
    private int maxLines;
    private LinearLayout shrinkLayout;
    private ImageView arrowImageView;
    private int upResId;
    private int downResId;
    private boolean expanded;

    private StretchUtil(TextView textView, int width, int maxLines, LinearLayout shrinkLayout, ImageView arrowImageView, int upResId, int downResId) {
        this.textView = textView;
        this.width = width;
        this.maxLines = maxLines;
        this.shrinkLayout = shrinkLayout;
        this.arrowImageView = arrowImageView;
        this.upResId = upResId;
        this.downResId = downResId;
    }

    public static StretchUtil getInstance(TextView textView, int width, int maxLines, LinearLayout shrinkLayout, ImageView arrowImageView, int upResId, int downResId) {
        return new StretchUtil(textView, width, maxLines, shrinkLayout, arrowImageView, upResId, downResId);
    }

    public void initStretch() {
        // Math.max keeps the layout width at least 1 when width is 0 or negative. The layout uses
        // spacing 1, extra 0 and no font padding.
        StaticLayout layout = new StaticLayout(textView.getText(), textView.getPaint(), Math.max(1, width), Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
        // For example, 3 lines with maxLines 3 hide the toggle. This branch leaves the TextView's
        // own max lines untouched.
        if (layout.getLineCount() <= maxLines) {
            shrinkLayout.setVisibility(View.GONE);
            return;
        }
        shrinkLayout.setVisibility(View.VISIBLE);
        shrinkLayout.setOnClickListener(this);
        // Each call to initStretch starts collapsed again, whatever state the previous text was
        // in.
        expanded = false;
        show();
    }

    @Override
    public void onClick(View v) {
        expanded = !expanded;
        show();
    }

    private void show() {
        textView.setMaxLines(expanded ? Integer.MAX_VALUE : maxLines);
        // The up icon shows while the text is expanded, and the down icon while it is collapsed.
        arrowImageView.setImageResource(expanded ? upResId : downResId);
    }
}
