/*
 * Presents a standard-or-high definition picker as its own activity and hands the choice back to
 * the caller. A tap on either layout sets RESULT_SUCCESS with the matching StandardHighTypeEnum
 * value under the extra "standardHighType", then finishes. A touch that reaches the activity
 * itself closes it without setting a result.
 */
package net.ralrivel.wepass.function.lesson.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import net.ralrivel.wepass.R;
import net.ralrivel.wepass.dictionary.StandardHighTypeEnum;

public class SelectStandardHighDefinitionActity extends Activity implements View.OnClickListener {

    private LinearLayout standardLayout;
    private LinearLayout highLayout;

    /**
     * 请求返回码 请求成功
     */
    public static final int RESULT_SUCCESS = 500;

    /**
     * 请求返回码 请求失败
     */
    public static final int RESULT_FAILED = 600;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.select_standard_high_definition_dialog);

        initView();
    }

    /**
     * 把控件实例化
     */
    private void initView() {

        standardLayout = (LinearLayout) this.findViewById(R.id.standard_layout);
        highLayout = (LinearLayout) this.findViewById(R.id.high_layout);

        standardLayout.setOnClickListener(this);
        highLayout.setOnClickListener(this);
    }

    /**
     * Receives only touches that no view consumed, such as taps outside both option layouts, and
     * closes the picker.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        this.finish();
        return true;
    }

    @Override
    public void onClick(View view) {

        // Compares against the field views' own ids, so the same click handler serves both
        // layouts.
        if (view.getId() == standardLayout.getId()) {

            Intent data = new Intent();
            data.putExtra("standardHighType", StandardHighTypeEnum.StandardDefinition.getValue());

            // 请求码 请求成功
            setResult(RESULT_SUCCESS, data);

            finish();
        } else if (view.getId() == highLayout.getId()) {

            Intent data = new Intent();
            data.putExtra("standardHighType", StandardHighTypeEnum.HighDefinition.getValue());

            // 请求码 请求成功
            setResult(RESULT_SUCCESS, data);

            finish();

        }

    }

}
