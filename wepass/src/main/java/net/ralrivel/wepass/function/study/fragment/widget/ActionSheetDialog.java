/*
 * Builds a bottom-anchored menu dialog of tappable text rows plus a cancel row through chained
 * calls. builder() must run first, since it creates the dialog and content layout that
 * setCancelable, setCanceledOnTouchOutside, addSheetItem and show all use. Each row reports its
 * position to its listener and then dismisses the dialog.
 */
package net.ralrivel.wepass.function.study.fragment.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.ralrivel.wepass.R;

/**
 * 底部弹出的选项菜单（如“从相册选择”“拍照”），先调用 builder()，再逐项 addSheetItem，最后 show()
 */
public class ActionSheetDialog {

    public enum SheetItemColor {
        DeepBlue("#037BFF");

        /**
         * Holds a hex color string, which addSheetItem turns into a text color with
         * Color.parseColor.
         */
        private final String name;

        SheetItemColor(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    private final Context context;
    private Dialog dialog;
    private LinearLayout contentLayout;
    /**
     * Used only to count the rows already added, which gives each new row its number.
     */
    private final List<View> sheetItems = new ArrayList<View>();

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    public ActionSheetDialog builder() {
        // Inflated without a parent, so the dialog's content view supplies the layout's container.
        View view = LayoutInflater.from(context).inflate(R.layout.view_actionsheet, null);
        contentLayout = (LinearLayout) view.findViewById(R.id.actionsheet_content_layout);
        TextView cancelTextView = (TextView) view.findViewById(R.id.actionsheet_cancel);
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        // Anchors the dialog window to the bottom-left of the screen.
        dialog.getWindow().setGravity(Gravity.LEFT | Gravity.BOTTOM);
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * which 从 1 开始，依添加顺序
     */
    public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color, final OnSheetItemClickListener listener) {
        // Counts from 1 in call order: with two rows already added, the next row gets which = 3.
        final int which = sheetItems.size() + 1;
        TextView textView = new TextView(context);
        textView.setText(strItem);
        textView.setTextSize(18);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(0, 30, 0, 30);
        textView.setTextColor(Color.parseColor(color.getName()));
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before the dismiss, so it sees the dialog still showing.
                listener.onClick(which);
                dialog.dismiss();
            }
        });
        // Each new row goes below the earlier ones and fills the layout's width.
        contentLayout.addView(textView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        sheetItems.add(textView);
        return this;
    }

    public void show() {
        dialog.show();
    }
}
