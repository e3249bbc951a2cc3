/*
 * Shows short text prompts in one toast built from the common_black_toast layout. The constructor
 * inflates the layout, keeps its text view, and sets gravity, duration and view on a single Toast.
 * show and showSuccess do the same work: each puts the given text into that view and shows the
 * same Toast again. The constructor must finish before either is called.
 */
package net.ralrivel.lib.widget.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import net.ralrivel.lib.R;

/**
 * 大黑色toast提示
 *
 */
public class PromptToast {

    private Context context;
    private Toast mToast;
    private TextView msgText;

    public PromptToast(Context context) {
        super();
        this.context = context;
        // LayoutInflater是用来找layout文件夹下的xml布局文件,并且实例化
        LayoutInflater inflater = LayoutInflater.from(context);
        // 把common_black_toast布局文件找出来
        View toastRoot = inflater.inflate(R.layout.common_black_toast, null);
        // 通过LayoutInflater实例化之后可以用里面的findviewById
        msgText = (TextView) toastRoot.findViewById(R.id.common_info_text);
        // Gravity.CENTER with offsets 5 and 200 puts the toast 5 pixels right of and 200 pixels
        // below the screen centre.
        mToast = new Toast(context);
        // 设置Toast显示位置
        mToast.setGravity(Gravity.CENTER, 5, 200);
        // 设置时长
        mToast.setDuration(Toast.LENGTH_SHORT);
        //设置 view
        mToast.setView(toastRoot);
    }

    /**
     * 传输数据给toast显示
     */
    public void show(String msgTemplate) {
        msgText.setText(msgTemplate);
        mToast.show();
    }


    /**
     * 显示成功信息
     *
     * @param msgTemplate
     */
    public void showSuccess(String msgTemplate) {
        msgText.setText(msgTemplate);
        mToast.show();
    }

}
