/*
 * Wraps an AlertDialog whose window shows a caller-supplied layout, keeping whichever of two text
 * views and two buttons that layout defines. The constructor builds and shows the dialog at once,
 * then binds views by fixed ids. Callers then fill in text or attach listeners through the getters
 * and setters, which skip views the layout lacks.
 */
package net.ralrivel.pinaster.function.lesson.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import net.ralrivel.pinaster.R;

public class CustomerLayoutDialog {

	private AlertDialog mAlertDialog;
	private Context mContext;
	private TextView textView1,textView2;
	private Button button1,button2;
	
	/**
	 * The dialog is shown before setContentView because AlertDialog installs its own content when
	 * first shown, which would replace a layout set earlier. The transparent background lets the
	 * layout's own shape show at the window edges.
	 */
	public CustomerLayoutDialog(Context context, int layoutResID) {
		mContext = context;
		mAlertDialog = new AlertDialog.Builder(mContext).create();
		mAlertDialog.show();
		
		Window window = mAlertDialog.getWindow();
		window.setContentView(layoutResID);
		
		window.setGravity(Gravity.CENTER);
		
		window.setBackgroundDrawableResource(android.R.color.transparent);
		
		// Each view is optional, so the getters can return null for a layout without that id.
		if (window.findViewById(R.id.text1) != null) {
			textView1 = (TextView) window.findViewById(R.id.text1);
		}
		
		if (window.findViewById(R.id.text2) != null) {
			textView2 = (TextView) window.findViewById(R.id.text2);	
		}
		
		if (window.findViewById(R.id.button1) != null) {
			button1 = (Button) window.findViewById(R.id.button1);
		}
		
		if (window.findViewById(R.id.button2) != null) {
			button2 = (Button) window.findViewById(R.id.button2);
		}
		
	}
	
	public void show() {
		mAlertDialog.show();
	}
	
	public Button getButton1(){
		return button1;
	}

	public Button getButton2(){
		return button2;
	}
	
	/**
	 * Null-guarded, so text for a view the layout lacks is dropped silently.
	 */
	public void setText1(String text1) {
		if (textView1 != null) {
			textView1.setText(text1);	
		}
	}
	
	public TextView getTextView1(){
		return textView1;
	}

	public void setTex2(String text2) {
		if (textView2 != null) {
			textView2.setText(text2);
		}
	}
	
	public TextView getTextView2(){
		return textView2;
	}
	
	public void setButton1Text(String text){
		if(button1 != null){
			button1.setText(text);
		}
	}
	
	public void setButton2Text(String text){
		if(button2 != null){
			button2.setText(text);
		}
	}
	
	public void dismiss() {
		mAlertDialog.dismiss();
	}
	
}
