package net.ralrivel.wepass.function.main.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * The main screen's centre "more" window: a dimmed full-screen panel over the tabs that a tap
 * closes. The code names no entries for it, so it holds none.
 */
public class HomeMenuWindow extends PopupWindow implements View.OnClickListener {

    private final Activity mActivity;

    public HomeMenuWindow(Activity activity) {
        super(activity);
        mActivity = activity;
    }

    /** Builds the window's view; call once before showMoreWindow. */
    public void init() {
        View root = new View(mActivity);
        root.setOnClickListener(this);
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0xB2000000));
    }

    /** Shows the window over the given view, moved down by offsetY. */
    public void showMoreWindow(View anchor, int offsetY) {
        showAtLocation(anchor, Gravity.TOP, 0, offsetY);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
