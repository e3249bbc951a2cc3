/*
 * Collapses a TextView to a line limit when its laid-out text is longer, and lets a tap on the
 * text or its arrow switch between the limit and no limit. initStretch measures and then wires the
 * clicks; onClick and apply share the expanded flag.
 */
package net.ralrivel.lib.widget.textview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 文字展开收缩：文字超过maxLines行时收起到maxLines行并显示箭头，点击文字或箭头在展开与收起之间切换
 */
public class StretchUtils implements View.OnClickListener {

    private final TextView mTextView;
    private final int mMaxLines;
    private final ImageView mArrow;
    private final int mUpRes;
    private final int mDownRes;
    private boolean mExpanded;

    private StretchUtils(TextView textView, int maxLines, ImageView arrow, int upRes, int downRes) {
        mTextView = textView;
        mMaxLines = maxLines;
        mArrow = arrow;
        mUpRes = upRes;
        mDownRes = downRes;
    }

    /**
     * 每个TextView各用一个实例
     */
    public static StretchUtils getInstance(TextView textView, int maxLines, ImageView arrow, int upRes, int downRes) {
        return new StretchUtils(textView, maxLines, arrow, upRes, downRes);
    }

    /**
     * 收起文字；排版后行数不超过maxLines时隐藏箭头且不可点击
     */
    public void initStretch() {
        mExpanded = false;
        // The limit is lifted first so that the posted check counts every line, and posting waits
        // until the text has been laid out.
        mTextView.setMaxLines(Integer.MAX_VALUE);
        mTextView.post(new Runnable() {
            @Override
            public void run() {
                // With a limit of 3 and 5 laid-out lines, clicks are installed and apply shows 3
                // lines with the down arrow; with 2 lines the arrow is hidden.
                if (mTextView.getLineCount() > mMaxLines) {
                    mTextView.setOnClickListener(StretchUtils.this);
                    mArrow.setOnClickListener(StretchUtils.this);
                    mArrow.setVisibility(View.VISIBLE);
                    apply();
                } else {
                    mTextView.setOnClickListener(null);
                    // Clearing the listener does not clear clickable, so it is turned off here.
                    mTextView.setClickable(false);
                    mArrow.setOnClickListener(null);
                    mArrow.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        mExpanded = !mExpanded;
        apply();
    }

    private void apply() {
        mTextView.setMaxLines(mExpanded ? Integer.MAX_VALUE : mMaxLines);
        mArrow.setImageResource(mExpanded ? mUpRes : mDownRes);
    }
}
