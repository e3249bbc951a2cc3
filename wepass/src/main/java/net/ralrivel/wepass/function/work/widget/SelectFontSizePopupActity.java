/*
 * Popup activity offering three text sizes: 22, 19 and 16. It highlights the size passed in
 * through the fontSize extra. On a tap it returns the choice in a result intent with
 * RESULT_SUCCESS and saves it in preferences under work_do_text_size.
 */
package net.ralrivel.wepass.function.work.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import net.ralrivel.wepass.AppContext;
import net.ralrivel.wepass.R;

/**
 * 选择字体大小
 *
 */
public class SelectFontSizePopupActity extends Activity implements
        View.OnClickListener {

	/**
	 * Custom result codes, used in place of Activity.RESULT_OK.
	 */
	public static final int RESULT_SUCCESS = 300;
	public static final int RESULT_FAILED = 400;
	private LinearLayout layout01, layout02, layout03;

	private float mFontSize;

	@Override
	public void finish() {
		super.finish();
		// Runs after super.finish, so every exit path, including a touch outside the options,
		// plays the scale animation.
		overridePendingTransition(R.anim.scale_in, R.anim.scale_out);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Defaults to 19 when the caller passes no fontSize extra.
		mFontSize = getIntent().getFloatExtra("fontSize", 19);
		setContentView(R.layout.select_font_size_dialog);
		initView();
	}

	private void initView() {
		layout01 = (LinearLayout) findViewById(R.id.llayout01);
		layout02 = (LinearLayout) findViewById(R.id.llayout02);
		layout03 = (LinearLayout) findViewById(R.id.llayout03);

		// Exact float comparison: any size other than 22, 19 or 16 leaves nothing highlighted.
		if (mFontSize == 22) {
			layout01.setBackgroundResource(R.drawable.font_first_bg_checked);
		} else if (mFontSize == 19) {
			layout02.setBackgroundColor(Color.parseColor("#229ae6"));
		} else if (mFontSize == 16) {
			layout03.setBackgroundColor(Color.parseColor("#229ae6"));
		}
		
		layout01.setOnClickListener(this);
		layout02.setOnClickListener(this);
		layout03.setOnClickListener(this);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch that no child consumes closes the popup without setting a result.
		finish();
		return true;
	}
	
	@Override
	public void onClick(View v) {
		// The listener is set only on the three layouts, so one branch always assigns a size
		// before the save.
		float fontSize = 0;
		if (v.getId() == layout01.getId()) {
			fontSize = 22f;
			Intent intent = new Intent();
			intent.putExtra("fontSize", 22f);
			setResult(RESULT_SUCCESS, intent);
			finish();
		} else if (v.getId() == layout02.getId()) {
			fontSize = 19f;
			Intent intent = new Intent();
			intent.putExtra("fontSize", 19f);
			setResult(RESULT_SUCCESS, intent);
			finish();
		} else if (v.getId() == layout03.getId()) {
			fontSize = 16f;
			Intent intent = new Intent();
			intent.putExtra("fontSize", 16f);
			setResult(RESULT_SUCCESS, intent);
			finish();
		}
		// finish() does not end this method, so the preference is still written after the result
		// is set.
		AppContext.getInstance().getPreference().save("work_do_text_size", fontSize);
	}

}
