package net.ralrivel.lib.widget.textview;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 带删除线的文字，用于原价。
 * A TextView whose text is always drawn struck through, as for an original price.
 */
public class StrikethrouTextView extends TextView {

    public StrikethrouTextView(Context context) {
        super(context);
        init();
    }

    public StrikethrouTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getPaint().setFlags(getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
    }
}
