/*
 * Shows a full-screen answer-sheet popup for reviewing a finished exam, with one titled grid of
 * numbered buttons per question type taken from the map passed to the constructor. The constructor
 * inflates and configures the window and then builds every section through initData, so the
 * content is fixed once construction ends. showPopupWindow dims the host activity to 0.7 alpha
 * before showing, and the overridden dismiss restores full alpha whenever the window closes.
 * Tapping a question button reports its parent and item indexes to OnChildClickListener and closes
 * the popup, while the submit button only notifies OnSubmitClickListener.
 */
package net.ralrivel.pinaster.function.study.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import net.ralrivel.lib.widget.GridViewForScrollView;
import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.entity.PaperOptionEntity;
import net.ralrivel.pinaster.entity.PaperQuestionEntity;

/** 
 * 解析查看：显示答题卡弹出框
 *
 */
public class AnswerSheetExamParsePopupWindow extends PopupWindow implements OnClickListener{

    private View conentView;
    private Activity mContext;
    /**
     * Key is the question-type label shown as a section title; value is the questions listed under
     * it.
     */
    private HashMap<String, List<PaperQuestionEntity>> mPaperQuestionMap;
    private LayoutInflater inflater;
    private LinearLayout mQuestiontypes;
    private ImageButton mUpBtn;
    private FrameLayout popWindowCloseFrameLayout;
    private ScrollView mScrollView;
    private Button mSubmitBtn;
    /**
     * Both callbacks may stay null; each use checks for null before calling.
     */
    private OnSubmitClickListener mOnSubmitClickListener;
    private OnChildClickListener mOnChildClickListener;
    
    /**
     * The map must be non-null, because initData iterates it at the end of construction.
     */
    public AnswerSheetExamParsePopupWindow(Activity context,HashMap<String, List<PaperQuestionEntity>> paperQuestionMap) {
        mContext = context;
        mPaperQuestionMap = paperQuestionMap;
        // 加载popupWindow的布局文件
        inflater =  (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null root, so the layout's own root parameters are dropped and the
        // popup's MATCH_PARENT size decides the window size.
        conentView = inflater.inflate(R.layout.dialog_answer_sheet_parse_popupwindow, null);
        mQuestiontypes = (LinearLayout) conentView.findViewById(R.id.questiontypes);
        popWindowCloseFrameLayout = (FrameLayout) conentView.findViewById(R.id.work_do_answer_sheet_popwindow_close);
        popWindowCloseFrameLayout.setOnClickListener(this);
        mSubmitBtn = (Button) conentView.findViewById(R.id.submit_btn);
        mSubmitBtn.setOnClickListener(this);
        mUpBtn = (ImageButton) conentView.findViewById(R.id.up_btn);
        mUpBtn.setOnClickListener(this);
        int h = context.getWindowManager().getDefaultDisplay().getHeight();
        int w = context.getWindowManager().getDefaultDisplay().getWidth();
        setContentView(conentView);
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.MATCH_PARENT);
        // Focusable plus outside-touchable lets taps outside and the back key close the popup
        // through dismiss, which also restores the dimmed activity.
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        // Fully transparent background (colour 0), so only the inflated layout is drawn.
        ColorDrawable dw = new ColorDrawable(0);
        setBackgroundDrawable(dw);
        
        // Must run after the inflater and mQuestiontypes are assigned, since it inflates sections
        // into that container.
        initData();
    }
    
    public void setOnSubmitClickListener(OnSubmitClickListener l) {
        mOnSubmitClickListener = l;
    }
    
    public void setOnChildClickListener(OnChildClickListener l) {
        mOnChildClickListener = l;
    }
    
    /**
     * Fired by the submit button; the popup stays open, so the receiver decides whether to close
     * it.
     */
    public interface OnSubmitClickListener {
        public void onClick();
    }
    
    /**
     * Receives the question's own parentIndex and index, not its grid position.
     */
    public interface OnChildClickListener {
        public void onItemClick(int parentIndex, int index);
    }
    
    @Override
    public void onClick(View v) {
        // The three ids are checked independently; only the up and close views dismiss.
        if (v.getId() == R.id.submit_btn) {
            if (mOnSubmitClickListener != null) {
                mOnSubmitClickListener.onClick();
            }
        }
        if (v.getId() == R.id.up_btn) {
            dismiss();
        }
        if (v.getId() == R.id.work_do_answer_sheet_popwindow_close) {
            dismiss();
        }
    }

    /**
     * 刷新
     */
    private void initData() {
        // HashMap iteration order is unspecified, so section order need not match the order
        // entries were put into the map.
        Iterator<String> it = mPaperQuestionMap.keySet().iterator();
        while(it.hasNext()){
            String key = it.next();
            List<PaperQuestionEntity> list = mPaperQuestionMap.get(key);
            
            // Inflating with a root attaches the item and returns the root container, not the new
            // item.
            View questionItem = inflater.inflate(R.layout.answer_sheet_popupwindow_item, mQuestiontypes);
            
            // The just-attached item is the container's last child, e.g. after the second key
            // there are two children and index 1 is taken.
            LinearLayout div = (LinearLayout)mQuestiontypes.getChildAt(mQuestiontypes.getChildCount()-1);
            TextView questionTypeTxt= (TextView) div.findViewById(R.id.answer_sheet_popupwindow_list_item_question_type);
            questionTypeTxt.setText(key);
            
            GridViewForScrollView  optionsGridView = (GridViewForScrollView) div.findViewById(R.id.answer_sheet_popupwindow_list_item_options_gridView);
            
            // Each section gets its own adapter over that key's list; a null list shows an empty
            // grid.
            AnswerSheetAdapter  answerSheetAdapter = new AnswerSheetAdapter(mContext,list);
            optionsGridView.setAdapter(answerSheetAdapter);
        }
    }

    /**
     * Returns true as soon as one option is checked, false for an empty list; a null list throws.
     */
    public boolean isAnswer(List<PaperOptionEntity> list){
        for (PaperOptionEntity optionEntity : list) {
            if (optionEntity.isChecked()) {
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * 显示popupWindow.
     * 
     * @param parent
     */
    public void showPopupWindow(View parent) {
        // Does nothing while the activity is finishing, so no window is attached to a closing
        // activity.
        if (!mContext.isFinishing()) {
            // Acts as a toggle: a second call while showing closes the popup instead.
            if (!this.isShowing()) {
                //此处为popWindow 显示的屏幕透明度
                WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
                // Dims the activity window behind the popup; dismiss sets it back to 1.
                lp.alpha = 0.7f;
                mContext.getWindow().setAttributes(lp);
                // 显示PopupWindow
                this.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
            } else {
                this.dismiss();
            }

        }
    }
    
    @Override
    public void dismiss() {
        // Runs for every close path that calls dismiss, so the activity alpha is always reset to 1
        // afterwards.
        super.dismiss();
        WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
        lp.alpha = 1f;
        mContext.getWindow().setAttributes(lp);
    }

    /**
     * Adapter for one question-type grid; it also handles clicks on every button it binds.
     */
    private class AnswerSheetAdapter extends BaseAdapter implements OnClickListener{
        private List<PaperQuestionEntity> sPaperQuestionList;
        private Context sContext;
        public AnswerSheetAdapter(Context context, List<PaperQuestionEntity> list) {
            sContext = context;
            sPaperQuestionList = list;
        }
        
        @Override
        public int getCount() {
            
            // A null list is treated as empty.
            return sPaperQuestionList == null ? 0 : sPaperQuestionList.size();
        }

        @Override
        public Object getItem(int position) {
            return sPaperQuestionList.get(position);
        }

        @Override
        public long getItemId(int position) {
            
            return position;
        }

        class ViewHolder{ 
            Button checkBtn;
            Drawable defaultBg;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup arg2) {
            ViewHolder viewHolder = null;
            PaperQuestionEntity item = sPaperQuestionList.get(position);
            // Reuses the holder from a recycled view; a view without a holder tag is replaced by a
            // fresh inflation.
            if (convertView != null && (viewHolder = (ViewHolder) convertView.getTag()) != null) {
                viewHolder = (ViewHolder) convertView.getTag();
            } else {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(sContext).inflate(R.layout.answer_sheet_parse_popupwindow_gridview_item,
                		null);
                viewHolder.checkBtn = (Button)convertView.findViewById(R.id.answer_sheet_popupwindow_gridview_item_check_btn);
                // Captured only on first inflation, so a recycled button can be reset from the
                // "right" background to its original look.
                viewHolder.defaultBg = viewHolder.checkBtn.getBackground();
                convertView.setTag(viewHolder);
            }
            // Numbering restarts at 1 in each section, e.g. position 0 shows "1".
            viewHolder.checkBtn.setText(String.valueOf(position+1));
            viewHolder.checkBtn.setOnClickListener(this);
            if(item.getOptions() != null && item.getOptions().size() > 0){
                for (PaperOptionEntity optionEntity : item.getOptions()) {
                    if (optionEntity.isChecked()) {
                        break;
                    }
                }
            }
            // Correct answers get the highlight background; otherwise the stored default is put
            // back so recycled views lose a stale highlight.
            if (item.isRight()) {
                viewHolder.checkBtn.setBackgroundResource(R.drawable.work_do_score_true_bg);
            } else {
                viewHolder.checkBtn.setBackgroundDrawable(viewHolder.defaultBg);
            }
            // The click handler reads the question back from this tag.
            viewHolder.checkBtn.setTag(item);
            return convertView;
        }

        @Override
        public void onClick(View view) {
            PaperQuestionEntity item = (PaperQuestionEntity) view.getTag();
            if (mOnChildClickListener != null) {
                mOnChildClickListener.onItemClick(item.getParentIndex(),item.getIndex());
            }
            // Closes the popup whether or not a listener is set.
            dismiss();
        }

    } 
    
}
