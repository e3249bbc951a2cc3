/*
 * Shows a dialog-style screen for choosing standard or high definition. Both option layouts start
 * hidden, and clicks on them reach an empty handler, so touching the screen is what closes it.
 */
package net.ralrivel.pinaster.function.lesson.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import net.ralrivel.pinaster.R;

/**标清高清选择对话框
 */
public class SelectStandardHighDefinitionActity extends Activity implements View.OnClickListener {
	
	public static final int RESULT_SUCCESS = 500;
	
	public static final int RESULT_FAILED = 600;
	
	private LinearLayout standardLayout = null;
	
	private LinearLayout highLayout = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_standard_high_definition_dialog);
		initView();
	}

	private void initView() {
		standardLayout = (LinearLayout) findViewById(R.id.standard_layout);
		highLayout = (LinearLayout) findViewById(R.id.high_layout);
		
		standardLayout.setVisibility(View.GONE);
		highLayout.setVisibility(View.GONE);
		
		standardLayout.setOnClickListener(this);
		highLayout.setOnClickListener(this);
	}

	/**
	 * Receives touches that no child view consumed, so a tap on the visible screen finishes the
	 * activity.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}

	@Override
	public void onClick(View v) {
	}
}
