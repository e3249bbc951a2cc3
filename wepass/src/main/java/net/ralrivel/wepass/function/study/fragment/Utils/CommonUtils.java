/*
 * Shows or hides the soft keyboard for one EditText through the system input method service.
 */
package net.ralrivel.wepass.function.study.fragment.Utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 软键盘的弹出与收起
 */
public class CommonUtils {

    public static void showSoftInput(Context context, EditText editText) {
        // The field is made focusable and is focused first, because the input method only shows
        // for the view that holds focus.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideSoftInput(Context context, EditText editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding goes through the field's window token, so the field must still be attached to a
        // window.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
}
