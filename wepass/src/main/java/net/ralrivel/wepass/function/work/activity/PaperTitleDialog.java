/*
 * Shows a paper title in a dialog styled with R.style.Dialog. Callers go through the nested
 * Builder: they set the title first and then call create. create inflates the title layout, makes
 * it the dialog's content and puts the stored title into its text view. create returns the dialog
 * without showing it, so the caller must still call show.
 */
package net.ralrivel.wepass.function.work.activity;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import net.ralrivel.wepass.R;

/**
 * 显示试卷标题的弹出框
 *
 */
public class PaperTitleDialog extends Dialog {

	public PaperTitleDialog(Context context) {
		super(context);
	}
	
	public PaperTitleDialog(Context context, int theme) {
		super(context, theme);
	}
	
	/* when we create a instance of PaperTitleDialog,please use this
	 * PaperTitleDialog.Builder to create.
	 */
	public static class Builder {
		private Context context;
		
		private CharSequence paperTitleName;
		
		public Builder(Context context) {
        	this.context = context;
        }
        
        public CharSequence getPaperTitleName() {
			return paperTitleName;
		}

		public void setPaperTitleName(CharSequence paperTitleName) {
			this.paperTitleName = paperTitleName;
		}
        
		/**
		 * The title is read only at this point, so changing it on the builder later does not
		 * update a dialog that was already created.
		 */
		public PaperTitleDialog create(){
			LayoutInflater inflater = (LayoutInflater)context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			//instantiation the PaperTitleDialog with defined style
            final PaperTitleDialog dialog = new PaperTitleDialog(context,R.style.Dialog);
            View layout = inflater.inflate(R.layout.paper_title_name_dialog, null);
            dialog.setContentView(layout);
            TextView content = ((TextView)layout.findViewById(R.id.paper_title_name_tv));
            content.setText(getPaperTitleName());
			return dialog;
		}
	}
}
