/*
 * Wraps a single Toast, built once in the constructor from a custom black layout. Repeated show
 * calls reuse the same Toast and only swap the text in its inflated message view.
 */
package net.ralrivel.pinaster.function.study.fragment.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import net.ralrivel.pinaster.R;

public class PromptToast
{
    
    private Toast mToast;
    private Context context;
    private TextView msgText;
    
    public PromptToast(Context context)
    {
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.common_black_toast, null);
        msgText = (TextView)layout.findViewById(R.id.common_info_text);
        mToast = new Toast(context);
        // Offsets are in pixels from the center: 5 to the right and 200 downward.
        mToast.setGravity(Gravity.CENTER, 5, 200);
        mToast.setDuration(Toast.LENGTH_SHORT);
        mToast.setView(layout);
    }
    
    public void show(String msg)
    {
        msgText.setText(msg);
        mToast.show();
    }
}
