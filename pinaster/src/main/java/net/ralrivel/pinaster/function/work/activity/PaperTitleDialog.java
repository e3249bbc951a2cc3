/*
 * Shows a paper title in a dialog styled with R.style.Dialog and inflated from
 * paper_title_name_dialog. Callers set the title on a Builder and then call create, which returns
 * the dialog without showing it.
 */
package net.ralrivel.pinaster.function.work.activity;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import net.ralrivel.pinaster.R;

/**
 * 卷子标题展示框
 */
public class PaperTitleDialog extends Dialog {

    public PaperTitleDialog(Context context) {
        super(context);
    }

    public PaperTitleDialog(Context context, int theme) {
        super(context, theme);
    }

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
		 * The title is read here, once, so setting it on the Builder after create does not change
		 * the dialog; a title that was never set is null.
		 */
		public PaperTitleDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
           
            PaperTitleDialog dialog = new PaperTitleDialog(context, R.style.Dialog );
            View layout = inflater.inflate(R.layout.paper_title_name_dialog, null);
            dialog.setContentView(layout);
            
            TextView paperTitleNameTv = (TextView) layout.findViewById(R.id.paper_title_name_tv);
            paperTitleNameTv.setText(getPaperTitleName());
            
            return dialog;
        }
    }
}
