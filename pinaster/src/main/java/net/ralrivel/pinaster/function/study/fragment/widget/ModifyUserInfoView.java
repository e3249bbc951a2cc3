/*
 * An editable info row inflated from one layout into this LinearLayout: a left label, a middle
 * text and a right edit field, all found once in the constructor. Callers fill and style each part
 * through setters and read the three values back as strings. setMidTextViewtOrEditTextIsShow shows
 * the middle text or the edit field, and setTextViewToNull turns the row into a bare left-aligned
 * input.
 */
package net.ralrivel.pinaster.function.study.fragment.widget;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.ralrivel.pinaster.R;

/**
 * 自定义编辑信息Cell
 *
 */
public class ModifyUserInfoView extends LinearLayout {
    private TextView leftTextView;
    private TextView midTextView;
    private EditText rightEditText;
    private View mRootView;
 
     public ModifyUserInfoView(Context context) {
        // Passes null attributes, so rows built in code and rows built from XML share one inflate
        // path.
        this(context,null);
    }
     
    public ModifyUserInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.fragment_study_modify_user_info_view,this,true);
        leftTextView    	= (TextView)findViewById(R.id.modify_user_info_view_fragment_left_textview);
        midTextView  	= (TextView)findViewById(R.id.modify_user_info_view_fragment_middle_textview);
        rightEditText  	= (EditText) findViewById(R.id.modify_user_info_view_fragment_right_edittext);
    }
    /*
     * 设置左侧textview的text
     */
    public void setLeftTextViewText(String text){
    	leftTextView.setText(text);
    }
    /*
     * 设置左侧textview的textSize
     */
    public void setLeftTextViewTextSize(float size){
    	// setTextSize(float) takes the value in scaled pixels, so 14 means 14sp.
    	leftTextView.setTextSize(size);
    }
    /*
     * 设置中间textview的text
     */
    public void setMidTextViewText(String text){
    	midTextView.setText(text);
    }
    /*
     * 设置中间textview的textColor
     */
    public void setMidTextViewTextColor(int color){
    	midTextView.setTextColor(color);
    }
    /*
     *  设置中间textview的textSize
     */
    public void setMidTextViewTextSize(float size){
    	midTextView.setTextSize(size);
    }
    /*
     * 设置右侧Edittext的Text
     */
    public void setRightEditTextText(String text){
    	rightEditText.setText(text);
    }
    /*
     * 右侧的Edittext clearFocus
     */
    public void setRightEditClearFocus() {
    	rightEditText.clearFocus();
    }
    
    // 获取text值
    public String getLeftTextViewText(){
    	return leftTextView.getText().toString();
    }
    public String getMidTextViewText(){
    	return midTextView.getText().toString();
    }
    public String getRightEditTextText(){
    	return rightEditText.getText().toString();
    }
    // 隐藏textview的时候重新设置rightEditText方向
    public void setTextViewToNull() {
		// Both labels become GONE, so the edit field takes the whole row and its text sits at the
		// left edge.
		leftTextView.setVisibility(View.GONE);
		midTextView.setVisibility(View.GONE);
		rightEditText.setGravity(Gravity.LEFT);
	}
    public void setRightEditTextEnable() {
    	// Only disables the field; no method here enables it again.
    	rightEditText.setEnabled(false);
	}
    public void setRightEditTextClear() {
    	// Clears the text, and the hint shows again.
    	rightEditText.setText("");
    }
	public void setMidTextViewtOrEditTextIsShow(boolean isTextView) {
    	// True shows the middle text and removes the edit field from layout; false does the
    	// reverse. After a call exactly one of the two is visible.
    	if(isTextView){
    		midTextView.setVisibility(View.VISIBLE);
    		rightEditText.setVisibility(View.GONE);
    	}else{
    		midTextView.setVisibility(View.GONE);
    		rightEditText.setVisibility(View.VISIBLE);
    	}
    }
	public void setMidTextViewOnClick(View.OnClickListener listener) {
		// Once the middle text is GONE it cannot be tapped, so this listener fires only while the
		// text variant is shown.
		midTextView.setOnClickListener(listener);
	}
	public void setRightEditTextAddTextChangedListener(TextWatcher listener) {
		// Adds rather than replaces, so repeated calls stack watchers that all fire on each edit.
		rightEditText.addTextChangedListener(listener);
	}
	public void setRightEditTextHintText(String hintString) {
		rightEditText.setHint(hintString);
	}
	/*
     *  设置右侧Edittext的textSize
     */
    public void setRightEditTextTextSize(float size){
    	rightEditText.setTextSize(size);
    }
	public void setRightEditTextTextColor(int color) {
		rightEditText.setTextColor(color);
	}
	public void setRightEditTextTextColorHint(int color) {
		rightEditText.setHintTextColor(color);		
	}
}
