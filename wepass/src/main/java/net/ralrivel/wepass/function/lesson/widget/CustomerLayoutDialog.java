/*
 * Wraps an AlertDialog whose window shows a caller-supplied layout, exposing up to two text views
 * and two buttons found by fixed ids. The constructor already displays the dialog; show and
 * dismiss then toggle it, and callers attach click handling through the button getters.
 */
package net.ralrivel.wepass.function.lesson.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import net.ralrivel.wepass.R;

public class CustomerLayoutDialog {
	private AlertDialog mAlertDialog;
	private Context mContext;
	private TextView textView1;
	private TextView textView2;
	private Button button1;
	private Button button2;
	
	public CustomerLayoutDialog(Context mContext,int contentView) {
		this.mContext=mContext;
		mAlertDialog = new AlertDialog.Builder(mContext).create();
		// The dialog is shown before setContentView so the supplied layout replaces the one
		// AlertDialog installs while showing.
		mAlertDialog.show();
		Window window = mAlertDialog.getWindow();
		window.setContentView(contentView);
		
		window.setGravity(Gravity.CENTER);
		window.setBackgroundDrawableResource(android.R.color.transparent); 
		
		// Each id is optional: when the layout lacks it the field stays null, the matching setter
		// does nothing and the getter returns null.
		if(window.findViewById(R.id.text1)!=null){
			textView1 = (TextView) window.findViewById(R.id.text1);
		}
		if(window.findViewById(R.id.text2)!=null){
			textView2 = (TextView) window.findViewById(R.id.text2);
		}
		if(window.findViewById(R.id.button1)!=null){
			button1 = (Button) window.findViewById(R.id.button1);
		}
		if(window.findViewById(R.id.button2)!=null){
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
	public void setText1(String  text){
		if (null!=textView1){
			textView1.setText(text);
		}
		
	}
	public TextView getTextView1(){
		return textView1;
	}
	public void setTex2(String text){
		if (null!=textView2){
			textView2.setText(text);
		}
	}
	public TextView getTextView2(){
		return textView2;
	}
	public void setButton1Text(String text){
		if (null!=button1){
			button1.setText(text);
		}
	}
	public void setButton2Text(String text){
		if (null!=button2){
			button2.setText(text);
		}
	}
	public void dismiss() {
		mAlertDialog.dismiss();
	}
	
}
