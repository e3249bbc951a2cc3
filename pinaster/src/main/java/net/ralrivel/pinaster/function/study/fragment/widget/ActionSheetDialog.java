/*
 * Builds a bottom-anchored option sheet entirely in code. builder() creates a vertical root that
 * holds an item container and a gray cancel row, then wraps the root in a Dialog. addSheetItem
 * appends rows to that container, and each row reports its position before closing the dialog.
 * builder() must run first, because setCancelable, setCanceledOnTouchOutside, addSheetItem and
 * show all use the dialog and container it creates.
 */
package net.ralrivel.pinaster.function.study.fragment.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 底部弹出的选项菜单：一列选项和一个“取消”，点选项后关闭并回调其序号（从 1 起）。
 */
public class ActionSheetDialog {
    private final Context context;
    private Dialog dialog;
    private LinearLayout sheetLayout;

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    public ActionSheetDialog builder() {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        sheetLayout = new LinearLayout(context);
        sheetLayout.setOrientation(LinearLayout.VERTICAL);
        root.addView(sheetLayout);
        TextView cancel = item("取消", Color.GRAY);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only dismisses the dialog, and no listener is told about it.
                dialog.dismiss();
            }
        });
        root.addView(cancel);
        dialog = new Dialog(context);
        dialog.setContentView(root);
        // Gravity is set on the window before show, so the sheet appears at the bottom.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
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

    public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color, final OnSheetItemClickListener listener) {
        // The position is fixed when the item is added: the container's child count plus one. The
        // first item gets 1 and the third gets 3. Cancel sits in root, not in the container, so it
        // is never counted.
        final int which = sheetLayout.getChildCount() + 1;
        TextView textView = item(strItem, color.color);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(which);
                }
                // The dialog closes after the listener runs, even when the listener is null.
                dialog.dismiss();
            }
        });
        sheetLayout.addView(textView);
        return this;
    }

    private TextView item(String text, int color) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextSize(18);
        textView.setTextColor(color);
        textView.setGravity(Gravity.CENTER);
        // setPadding takes pixels, so row height varies with screen density.
        textView.setPadding(0, 30, 0, 30);
        textView.setBackgroundColor(Color.WHITE);
        return textView;
    }

    public void show() {
        dialog.show();
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    public enum SheetItemColor {
        MainColor(Color.parseColor("#FF6600"));

        private final int color;

        SheetItemColor(int color) {
            this.color = color;
        }
    }
}
