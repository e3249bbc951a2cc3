/*
 * Adds a centred TextView to the dialog, placed right after text1 inside text1's own parent and
 * drawn in text1's current text colour.
 */
package net.ralrivel.lib.widget.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * AlertDialog再加一行文字：标题(text1)下面紧跟一行text1_1(如网址)，再下面是内容(text2)和按钮行。
 * 与AlertDialog一样，构造后即已显示
 */
public class CustomAlertDialog extends AlertDialog {

    private final TextView mTvText1_1;

    public CustomAlertDialog(Context context) {
        super(context);
        TextView text1 = getText1();
        ViewGroup parent = (ViewGroup) text1.getParent();
        mTvText1_1 = new TextView(context);
        mTvText1_1.setGravity(Gravity.CENTER_HORIZONTAL);
        mTvText1_1.setTextColor(text1.getCurrentTextColor());
        // indexOfChild + 1 puts the new view directly after text1, whatever else the parent holds.
        // The cast above needs text1's parent to be a ViewGroup.
        parent.addView(mTvText1_1, parent.indexOfChild(text1) + 1,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public TextView getText1_1() {
        return mTvText1_1;
    }
}
