/*
 * Lets the user pick a birthday from a wheel date picker and returns it to the calling activity.
 * Tapping the birthday row opens a dialog whose picker starts at a fixed date. Its confirm button
 * copies the chosen time into the title view. The header save button sends that text back as the
 * extra "MODIFY_BIRTHDAY" with RESULT_OK and closes the activity.
 */
package net.ralrivel.pinaster.function.study.fragment.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.base.MainframeActivity;
import net.ralrivel.pinaster.function.study.fragment.Utils.JudgeDate;
import net.ralrivel.pinaster.function.study.fragment.Utils.ScreenInfo;
import net.ralrivel.pinaster.function.study.fragment.widget.ModifyUserInfoView;
import net.ralrivel.pinaster.function.study.fragment.widget.MyAlertDialog;
import net.ralrivel.pinaster.function.study.fragment.widget.WheelMain;

/**
 * 修改生日
 * 
 */
public class ModifyUserBirthdayActivity extends MainframeActivity {

	/**
	 * 保存修改结果
	 */
	private LinearLayout mLayoutHeaderRightButton;
	private ModifyUserInfoView mModifyTitleEditText;

	private LinearLayout modifyUserBirthdayLinearLayout;
	private WheelMain wheelMain;

	/**
	 * The pattern must match the one given to JudgeDate.isDate, so that a string accepted there
	 * also parses here.
	 */
	DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		// Back finishes without calling setResult, so the caller gets Android's default
		// RESULT_CANCELED and no date.
		mBtnHeaderLeftDefaultButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ModifyUserBirthdayActivity.this.finish();
			}
		});

	}

	private void initView() {
		setContentView(R.layout.activity_modify_user_birthday);
		mModifyTitleEditText = (ModifyUserInfoView) findViewById(R.id.title_modifyuserinfoview);
		modifyUserBirthdayLinearLayout = (LinearLayout) findViewById(R.id.modify_user_birthday_LinearLayout);
		modifyUserBirthdayLinearLayout.setOnClickListener(this);

		// 初始化右上角的保存信息按钮
		mLayoutHeaderRightButton = (LinearLayout) View.inflate(this,
				R.layout.common_header_right_layout, null);
		mLayoutHeaderRightButton.setOnClickListener(this);
		setHeaderRightButtonLayout(mLayoutHeaderRightButton);

		TextView tvText = (TextView) mLayoutHeaderRightButton
				.findViewById(R.id.tv_text);
		ImageView ivIcon = (ImageView) mLayoutHeaderRightButton
				.findViewById(R.id.iv_icon);
		tvText.setText("保存");
		ivIcon.setVisibility(View.INVISIBLE);
		mTvHeaderTitle.setText(R.string.title_birthday);
		getIntent();
		mModifyTitleEditText.setLeftTextViewText("日期");
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == mLayoutHeaderRightButton.getId()) {
			Intent intent = new Intent();
			// Sends whatever text the view holds at that moment, as last set by the dialog's
			// confirm button.
			intent.putExtra("MODIFY_BIRTHDAY", mModifyTitleEditText.getRightEditTextText());
			setResult(RESULT_OK, intent);
			finish();
		}

		if (v.getId() == R.id.modify_user_birthday_LinearLayout) {
			setBirthday();

		}
	}

	/**
	 * 设置年月日
	 */
	private void setBirthday() {
		View timePickerView = LayoutInflater.from(this).inflate(
				R.layout.listenobjectives_timepicker, null);
		ScreenInfo screenInfo = new ScreenInfo(this);
		// A new picker replaces the field on every dialog open, and the confirm callback reads the
		// field, so it always reads the picker that is on screen.
		wheelMain = new WheelMain(timePickerView);
		wheelMain.screenheight = screenInfo.getHeight();
		// The picker always starts from this date, not from the current text; if the check or the
		// parse fails, the calendar keeps the current date.
		String time = "2015-10-12";
		Calendar calendar = Calendar.getInstance();
		if (JudgeDate.isDate(time, "yyyy-MM-dd")) {
			try {
				calendar.setTime(dateFormat.parse(time));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		int year = calendar.get(Calendar.YEAR);
		// Calendar months start at zero, so "2015-10-12" gives year 2015, month 9, day 12, and
		// they are passed on in that form.
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DATE);
		wheelMain.initDateTimePicker(year, month, day);

		MyAlertDialog daydialog = new MyAlertDialog(this);
		daydialog.builder()
				.setView(timePickerView)
				.setNegativeButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
		daydialog.setPositiveButton("完成", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mModifyTitleEditText
						.setRightEditTextText(wheelMain.getTime());

			}
		});
		daydialog.show();
	}

}
