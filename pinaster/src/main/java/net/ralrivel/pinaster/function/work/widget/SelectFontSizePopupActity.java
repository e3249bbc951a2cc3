/*
 * Runs as a popup-style Activity that lets the user pick one of three font sizes and reports the
 * choice back to the Activity that started it for a result. Each option layout maps to a fixed
 * size. That size is returned as a float "fontSize" extra under RESULT_SUCCESS and also stored
 * under the "work_do_text_size" preference key, so it persists. Touching outside the options
 * closes the popup without a result.
 */
package net.ralrivel.pinaster.function.work.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.utils.PreferenceService;

public class SelectFontSizePopupActity extends Activity implements OnClickListener {
    public static final int RESULT_SUCCESS = 300;
    public static final int RESULT_FAILED = 400;
    private LinearLayout layout01, layout02, layout03;
    private PreferenceService mPreferenceService;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_font_size_dialog);
        initView();
    }
    private void initView() {
        layout01 = (LinearLayout) findViewById(R.id.llayout01);
        layout02 = (LinearLayout) findViewById(R.id.llayout02);
        layout03 = (LinearLayout) findViewById(R.id.llayout03);
        layout01.setOnClickListener(this);
        layout02.setOnClickListener(this);
        layout03.setOnClickListener(this);
        mPreferenceService = new PreferenceService(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event){
        // Reached for touches that no child view consumed; finishing without setResult gives the
        // caller RESULT_CANCELED.
        this.finish();
        return true;
    }
    @Override
    public void onClick(View v) {
        // Example: tapping llayout02 sets 19, returns it and saves 19. If no branch matches,
        // nothing is returned and 0 is saved.
        float textSize = 0;
        if (v.getId() == layout01.getId()) {
            textSize = 22;
            Intent intent = new Intent();
            intent.putExtra("fontSize", textSize);
            setResult(RESULT_SUCCESS, intent);
            // finish() only schedules closing, so the preference save below still runs after each
            // branch.
            finish();
        } else if (v.getId() == layout02.getId()) {
            textSize = 19;
            Intent intent = new Intent();
            intent.putExtra("fontSize", textSize);
            setResult(RESULT_SUCCESS, intent);
            finish();
        } else if (v.getId() == layout03.getId()) {
            textSize = 16;
            Intent intent = new Intent();
            intent.putExtra("fontSize", textSize);
            setResult(RESULT_SUCCESS, intent);
            finish();
        }
        // 保存字体大小到参数里
        mPreferenceService.save("work_do_text_size", textSize);
    }
}
