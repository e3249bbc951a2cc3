/*
 * Builds a dialog anchored at the bottom from one layout, with an optional content area and up to
 * two buttons, set up by chained calls. builder() must run first, because every setter touches the
 * views and the Dialog it creates. The setters only record which parts are wanted; show() then
 * calls setLayout to reveal them before showing the dialog. Each button dismisses the dialog after
 * its listener runs.
 */
package net.ralrivel.pinaster.function.study.fragment.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import net.ralrivel.pinaster.R;

public class MyAlertDialog {
	private Context context;
    private Dialog dialog;
    private LinearLayout lLayout_bg;
    private LinearLayout dialog_Group;
    private Button btn_pos;
    private Button btn_neg;
    private Display display;
    /**
     * The setters write these flags, and setLayout reads them once to decide what becomes visible.
     */
    private boolean showLayout = false;
    private boolean showPosBtn = false;
    private boolean showNegBtn = false;
    private Window window;
    
    public MyAlertDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public MyAlertDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(
                R.layout.listentobjectives_time_alertdialog, null);
        // 获取自定义Dialog布局中的控件
        lLayout_bg = (LinearLayout) view.findViewById(R.id.lLayout_bg);
        dialog_Group = (LinearLayout) view.findViewById(R.id.dialog_Group);
        // The content group and both buttons start GONE and stay hidden unless a setter flags them
        // before show.
        dialog_Group.setVisibility(View.GONE);
        btn_neg = (Button) view.findViewById(R.id.btn_neg);
        btn_neg.setVisibility(View.GONE);
        btn_pos = (Button) view.findViewById(R.id.btn_pos);
        btn_pos.setVisibility(View.GONE);

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        window = dialog.getWindow();
        dialog.setContentView(view);


		// 调整dialog 的宽高
        lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams(
                (display.getWidth()), ViewGroup.LayoutParams.WRAP_CONTENT));

        return this;
    }
    
    public MyAlertDialog setView(View v) {
    	showLayout = true;
    	
    	// A null view clears the flag even if an earlier call added content, so the group stays
    	// hidden. A non-null view is appended, so repeated calls stack views.
    	if (null == v) {
             showLayout = false;
         } else {
        	 dialog_Group.addView(v, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
         }
    	
    	return this;
    }

    public MyAlertDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public MyAlertDialog setPositiveButton(String text,
            final View.OnClickListener listener) {
    	showPosBtn = true;
        // An empty label falls back to a default. Only the empty string matches; any other text is
        // shown as given.
        if ("".equals(text)) {
            btn_pos.setText("完成");
        } else {
            btn_pos.setText(text);
        }

        btn_pos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// The listener runs before dismiss and is called without a null check, so callers
            	// must pass one.
            	listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    public MyAlertDialog setNegativeButton(String text,
            final View.OnClickListener listener) {
    	
    	showNegBtn = true;
        if ("".equals(text)) {
            btn_neg.setText("取消");
        } else {
            btn_neg.setText(text);
        }

        btn_neg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }    
    
    private void setLayout() {
    	if (showLayout) {
    		dialog_Group.setVisibility(View.VISIBLE);
    	}
    	
        // When no button was requested, a default positive button is shown, and its click only
        // dismisses the dialog.
        if (!showPosBtn && !showNegBtn) {
        	btn_pos.setText("完成");
        	btn_pos.setVisibility(View.VISIBLE);
            btn_pos.setBackgroundResource(R.drawable.study_common_white_selecter);
            btn_pos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }

        // Each flagged button gets the same white selector background, and unflagged ones stay
        // GONE from builder.
        if (showPosBtn && showNegBtn) {
            btn_pos.setVisibility(View.VISIBLE);
            btn_pos.setBackgroundResource(R.drawable.study_common_white_selecter);
            btn_neg.setVisibility(View.VISIBLE);
            btn_neg.setBackgroundResource(R.drawable.study_common_white_selecter);
        }

        if (showPosBtn && !showNegBtn) {
            btn_pos.setVisibility(View.VISIBLE);
            btn_pos.setBackgroundResource(R.drawable.study_common_white_selecter);
            
        }

        if (!showPosBtn && showNegBtn) {
            btn_neg.setVisibility(View.VISIBLE);
            btn_neg.setBackgroundResource(R.drawable.study_common_white_selecter);
        }
        
    }

    public void show() {
        // setLayout must run before dialog.show, so the chosen parts are visible when the window
        // appears. The gravity is set on the window afterwards to dock it at the bottom.
        setLayout();
        dialog.show();
        window.setGravity(Gravity.BOTTOM);
    }
}
