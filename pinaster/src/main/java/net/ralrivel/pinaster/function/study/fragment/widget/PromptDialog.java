/*
 * Builds and shows a library AlertDialog in one call, with five overloads that differ in title,
 * button count, labels and click handling. Each overload fills the two text views, creates one or
 * two Buttons with the same weighted layout and styling, adds them with addButton and calls show.
 * The first two overloads close the dialog themselves on confirm. The other three pass clicks to
 * caller listeners, store the dialog in the shared static field and return it so the caller can
 * dismiss it. All overloads are synchronized on the class, so concurrent calls build their dialogs
 * one at a time.
 */
package net.ralrivel.pinaster.function.study.fragment.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.ralrivel.lib.utils.AndroidUtils;
import net.ralrivel.lib.widget.dialog.AlertDialog;
import net.ralrivel.pinaster.R;

public class PromptDialog
{
    
    /**
     * Holds the dialog most recently built by the three overloads that take listeners; the first
     * two overloads leave it unchanged, so it may refer to an older or already dismissed dialog.
     */
    public static AlertDialog mAlertDialog;
    
    /**
     * Message-only dialog with a single confirm button that dismisses the dialog itself;
     * setmTvText1Invisible is called before the message goes into getText2, and nothing is
     * returned.
     */
    public synchronized static void showAlertDialog(Context context, String msg)
    {
        // This local variable shadows the static field, so the click listener below captures this
        // dialog while the field keeps whatever the listener-taking overloads last stored.
        AlertDialog mAlertDialog = new AlertDialog(context);
        mAlertDialog.setmTvText1Invisible();
        TextView msgTextView = mAlertDialog.getText2();
        msgTextView.setText(msg);
        Button ensureButton = new Button(context);
        // A width of 0 with a weight lets LinearLayout size the button from its weight share; when
        // two buttons both use 1.5, they split the free width evenly.
        LinearLayout.LayoutParams ensurebuttonP = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
        ensurebuttonP.weight = 1.5f;
        ensurebuttonP.setMargins(AndroidUtils.dip2px(context, 30), 0, AndroidUtils.dip2px(context, 30), 0);
        ensureButton.setLayoutParams(ensurebuttonP);
        ensureButton.setBackgroundResource(R.drawable.common_button_selector);
        ensureButton.setTextColor(Color.WHITE);
        // setTextSize(float) takes scaled pixels, so the label follows the user's font scale.
        ensureButton.setTextSize(15);
        ensureButton.setText("确定");
        ensureButton.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                mAlertDialog.dismiss();
            }
        });
        mAlertDialog.addButton(ensureButton);
        mAlertDialog.show();
    }
    
    /**
     * Same as the message-only overload, but writes title into getText1 and does not call
     * setmTvText1Invisible.
     */
    public synchronized static void showAlertDialog(Context context, String title, String msg)
    {
        AlertDialog mAlertDialog = new AlertDialog(context);
        TextView titleTextView = mAlertDialog.getText1();
        titleTextView.setText(title);
        TextView msgTextView = mAlertDialog.getText2();
        msgTextView.setText(msg);
        Button ensureButton = new Button(context);
        LinearLayout.LayoutParams ensurebuttonP = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
        ensurebuttonP.weight = 1.5f;
        ensurebuttonP.setMargins(AndroidUtils.dip2px(context, 30), 0, AndroidUtils.dip2px(context, 30), 0);
        ensureButton.setLayoutParams(ensurebuttonP);
        ensureButton.setBackgroundResource(R.drawable.common_button_selector);
        ensureButton.setTextColor(Color.WHITE);
        ensureButton.setTextSize(15);
        ensureButton.setText("确定");
        ensureButton.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                mAlertDialog.dismiss();
            }
        });
        mAlertDialog.addButton(ensureButton);
        mAlertDialog.show();
    }
    
    /**
     * Single confirm button whose click goes to the caller's listener; nothing here dismisses the
     * dialog, so the listener must do it through the returned value or the static field.
     */
    public synchronized static AlertDialog showAlertDialog(Context context, String msg,
        View.OnClickListener onEnsureClickListener)
    {
        mAlertDialog = new AlertDialog(context);
        mAlertDialog.setmTvText1Invisible();
        TextView titleTextView = mAlertDialog.getText1();
        titleTextView.setText("");
        TextView msgTextView = mAlertDialog.getText2();
        msgTextView.setText(msg);
        Button ensureButton = new Button(context);
        LinearLayout.LayoutParams ensurebuttonP = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
        ensurebuttonP.weight = 1.5f;
        ensurebuttonP.setMargins(AndroidUtils.dip2px(context, 30), 0, AndroidUtils.dip2px(context, 30), 0);
        ensureButton.setLayoutParams(ensurebuttonP);
        ensureButton.setBackgroundResource(R.drawable.common_button_selector);
        ensureButton.setTextColor(Color.WHITE);
        ensureButton.setTextSize(15);
        ensureButton.setText("确定");
        ensureButton.setOnClickListener(onEnsureClickListener);
        mAlertDialog.addButton(ensureButton);
        mAlertDialog.show();
        return mAlertDialog;
    }
    
    /**
     * Two-button variant with fixed cancel and confirm labels; each button calls only its given
     * listener, and neither click dismisses the dialog here.
     */
    public synchronized static AlertDialog showAlertDialog(Context context, String msg,
        View.OnClickListener onEnsureClickListener, View.OnClickListener onCancelClickListener)
    {
        mAlertDialog = new AlertDialog(context);
        mAlertDialog.setmTvText1Invisible();
        TextView titleTextView = mAlertDialog.getText1();
        titleTextView.setText("");
        TextView msgTextView = mAlertDialog.getText2();
        msgTextView.setText(msg);
        
        // Cancel is added before confirm, so its position relative to confirm follows the order
        // addButton keeps; it uses the second selector and gray text to set it apart from the
        // white-text confirm button.
        Button cancelButton = new Button(context);
        LinearLayout.LayoutParams cancelbuttonP = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
        cancelbuttonP.weight = 1.5f;
        cancelbuttonP.setMargins(AndroidUtils.dip2px(context, 30), 0, AndroidUtils.dip2px(context, 30), 0);
        cancelButton.setLayoutParams(cancelbuttonP);
        cancelButton.setBackgroundResource(R.drawable.common_button_selector2);
        cancelButton.setTextColor(Color.GRAY);
        cancelButton.setTextSize(15);
        cancelButton.setText("取消");
        cancelButton.setOnClickListener(onCancelClickListener);
        mAlertDialog.addButton(cancelButton);
        
        Button ensureButton = new Button(context);
        LinearLayout.LayoutParams ensurebuttonP = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
        ensurebuttonP.weight = 1.5f;
        ensurebuttonP.setMargins(AndroidUtils.dip2px(context, 30), 0, AndroidUtils.dip2px(context, 30), 0);
        ensureButton.setLayoutParams(ensurebuttonP);
        ensureButton.setBackgroundResource(R.drawable.common_button_selector);
        ensureButton.setTextColor(Color.WHITE);
        ensureButton.setTextSize(15);
        ensureButton.setText("确定");
        ensureButton.setOnClickListener(onEnsureClickListener);
        mAlertDialog.addButton(ensureButton);
        mAlertDialog.show();
        return mAlertDialog;
    }
    
    /**
     * Fully labelled variant: title, message and both button texts come from the caller;
     * buttonLeft labels the cancel button and buttonRigth the confirm button, matched to
     * onCancelClickListener and onEnsureClickListener.
     */
    public synchronized static AlertDialog showAlertDialog(Context context, String title, String msg,
        String buttonLeft, String buttonRigth, View.OnClickListener onEnsureClickListener,
        View.OnClickListener onCancelClickListener)
    {
        mAlertDialog = new AlertDialog(context);
        mAlertDialog.setmTvText1Invisible();
        TextView titleTextView = mAlertDialog.getText1();
        titleTextView.setText(title);
        TextView msgTextView = mAlertDialog.getText2();
        msgTextView.setText(msg);
        
        Button cancelButton = new Button(context);
        LinearLayout.LayoutParams cancelbuttonP = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
        cancelbuttonP.weight = 1.5f;
        cancelbuttonP.setMargins(AndroidUtils.dip2px(context, 30), 0, AndroidUtils.dip2px(context, 30), 0);
        cancelButton.setLayoutParams(cancelbuttonP);
        cancelButton.setBackgroundResource(R.drawable.common_button_selector2);
        cancelButton.setTextColor(Color.GRAY);
        cancelButton.setTextSize(15);
        cancelButton.setText(buttonLeft);
        cancelButton.setOnClickListener(onCancelClickListener);
        mAlertDialog.addButton(cancelButton);
        
        Button ensureButton = new Button(context);
        LinearLayout.LayoutParams ensurebuttonP = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
        ensurebuttonP.weight = 1.5f;
        ensurebuttonP.setMargins(AndroidUtils.dip2px(context, 30), 0, AndroidUtils.dip2px(context, 30), 0);
        ensureButton.setLayoutParams(ensurebuttonP);
        ensureButton.setBackgroundResource(R.drawable.common_button_selector);
        ensureButton.setTextColor(Color.WHITE);
        ensureButton.setTextSize(15);
        ensureButton.setText(buttonRigth);
        // As in the other listener overloads, the returned dialog also stays in the static field
        // until the next such call.
        ensureButton.setOnClickListener(onEnsureClickListener);
        mAlertDialog.addButton(ensureButton);
        mAlertDialog.show();
        return mAlertDialog;
    }
    
}
