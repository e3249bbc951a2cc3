/*
 * An editable info row that behaves like ModifyUserInfoView but is inflated from its own _zy
 * layout and bound to _zy ids. It holds a left label, a middle text and a right edit field, found
 * once in the constructor. Setters fill and style each part, and getters return their text as
 * strings. setMidTextViewtOrEditTextIsShow switches between the middle text and the edit field,
 * and setTextViewToNull leaves only a left-aligned input.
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
public class ModifyUserInfoViewZy extends LinearLayout {
    private TextView leftTextView;
    private TextView midTextView;
    private EditText rightEditText;
    private View mRootView;
 
     public ModifyUserInfoViewZy(Context context) {
        // Passes null attributes, so the code-built and XML-built forms go through the same
        // inflate and lookup.
        this(context,null);
    }
     
    public ModifyUserInfoViewZy(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.fragment_study_modify_user_info_view_zy,this,true);
        leftTextView    	= (TextView)findViewById(R.id.modify_user_info_view_fragment_left_textview_zy);
        midTextView  	= (TextView)findViewById(R.id.modify_user_info_view_fragment_middle_textview_zy);
        rightEditText  	= (EditText) findViewById(R.id.modify_user_info_view_fragment_right_edittext_zy);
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
    	// The float size is in scaled pixels, so 16 means 16sp.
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
		// Hiding both labels lets the edit field fill the row, and its text is then aligned to the
		// left.
		leftTextView.setVisibility(View.GONE);
		midTextView.setVisibility(View.GONE);
		rightEditText.setGravity(Gravity.LEFT);
	}
    public void setRightEditTextEnable() {
    	// Always disables the field; there is no method here that re-enables it.
    	rightEditText.setEnabled(false);
	}
    public void setRightEditTextClear() {
    	// Sets empty text, so the hint shows again.
    	rightEditText.setText("");
    }
	public void setMidTextViewtOrEditTextIsShow(boolean isTextView) {
    	// True shows the middle text and sets the edit field to GONE; false does the opposite. The
    	// two are never both visible after this call.
    	if(isTextView){
    		midTextView.setVisibility(View.VISIBLE);
    		rightEditText.setVisibility(View.GONE);
    	}else{
    		midTextView.setVisibility(View.GONE);
    		rightEditText.setVisibility(View.VISIBLE);
    	}
    }
	public void setMidTextViewOnClick(View.OnClickListener listener) {
		// The listener is attached to the middle text only, and a GONE view receives no taps.
		midTextView.setOnClickListener(listener);
	}
	public void setRightEditTextAddTextChangedListener(TextWatcher listener) {
		// Each call adds another watcher, and earlier ones are kept.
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
