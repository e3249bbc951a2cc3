/*
 * Shows a full-screen answer sheet during an exam: each question type from the supplied map
 * becomes a titled grid of numbered buttons, with answered questions drawn selected. The
 * constructor inflates the layout, sets up the window and fills every section through initData
 * once. showPopupWindow dims the activity to 0.7 alpha and toggles visibility, and the overridden
 * dismiss puts alpha back to 1 on every close. A tapped button passes its question's parent and
 * item indexes to OnChildClickListener and closes the popup; the submit button only calls
 * OnSubmitClickListener.
 */
package net.ralrivel.pinaster.function.study.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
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
 * 考试：显示答题卡弹出框
 *
 */
public class AnswerSheetExamPopupWindow extends PopupWindow implements OnClickListener{

    private View conentView;
    private Activity mContext;
    /**
     * Key is the section title; value is the list of questions in that section, in display order.
     */
    private HashMap<String, List<PaperQuestionEntity>> mPaperQuestionMap;
    private LayoutInflater inflater;
    private LinearLayout mQuestiontypes;
    private ImageButton mUpBtn;
    private FrameLayout popWindowCloseFrameLayout;
    private ScrollView mScrollView;
    private Button mSubmitBtn;
    /**
     * Either listener may be null; callers check before invoking.
     */
    private OnSubmitClickListener mOnSubmitClickListener;
    private OnChildClickListener mOnChildClickListener;
    
    /**
     * paperQuestionMap must be non-null because initData walks it before the constructor returns.
     */
    public AnswerSheetExamPopupWindow(Activity context,HashMap<String, List<PaperQuestionEntity>> paperQuestionMap) {
        mContext = context;
        mPaperQuestionMap = paperQuestionMap;
        // 加载popupWindow的布局文件
        inflater =  (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A null root means the popup's own MATCH_PARENT width and height govern its size.
        conentView = inflater.inflate(R.layout.dialog_answer_sheet_popupwindow, null);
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
        // With focus and outside touches enabled, taps outside or the back key close the window
        // via dismiss, which undims the activity.
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        // Colour 0 is fully transparent, leaving only the layout visible.
        ColorDrawable dw = new ColorDrawable(0);
        setBackgroundDrawable(dw);
        
        // Depends on inflater and mQuestiontypes already being set above.
        initData();
    }
    
    public void setOnSubmitClickListener(OnSubmitClickListener l) {
        mOnSubmitClickListener = l;
    }
    
    public void setOnChildClickListener(OnChildClickListener l) {
        mOnChildClickListener = l;
    }
    
    /**
     * Called from the submit button without closing the popup.
     */
    public interface OnSubmitClickListener {
        public void onClick();
    }
    
    /**
     * Arguments come from the question entity's getParentIndex and getIndex.
     */
    public interface OnChildClickListener {
        public void onItemClick(int parentIndex, int index);
    }
    
    @Override
    public void onClick(View v) {
        // Submit notifies only; up and close both dismiss.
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
        // Sections follow HashMap iteration order, which is not guaranteed to match insertion
        // order.
        Iterator<String> it = mPaperQuestionMap.keySet().iterator();
        while(it.hasNext()){
            String key = it.next();
            List<PaperQuestionEntity> list = mPaperQuestionMap.get(key);
            
            // With a root given, inflate attaches the item and returns mQuestiontypes itself.
            View questionItem = inflater.inflate(R.layout.answer_sheet_popupwindow_item, mQuestiontypes);
            
            // The newest section is the last child: with three keys processed, the third pass
            // reads child index 2.
            LinearLayout div = (LinearLayout)mQuestiontypes.getChildAt(mQuestiontypes.getChildCount()-1);
            TextView questionTypeTxt= (TextView) div.findViewById(R.id.answer_sheet_popupwindow_list_item_question_type);
            questionTypeTxt.setText(key);
            
            GridViewForScrollView  optionsGridView = (GridViewForScrollView) div.findViewById(R.id.answer_sheet_popupwindow_list_item_options_gridView);
            
            // A separate adapter per section; a null list yields zero buttons.
            AnswerSheetAdapter  answerSheetAdapter = new AnswerSheetAdapter(mContext,list);
            optionsGridView.setAdapter(answerSheetAdapter);
        }
    }

    /**
     * True if any option is checked; an empty list gives false and a null list throws.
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
        // Skips showing while the activity is finishing.
        if (!mContext.isFinishing()) {
            // Calling again while visible closes the popup instead of showing it twice.
            if (!this.isShowing()) {
                //此处为popWindow 显示的屏幕透明度
                WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
                // Dims the whole activity window; dismiss restores alpha 1.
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
        // Overridden so every close path, including outside taps and item clicks, resets the
        // activity alpha.
        super.dismiss();
        WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
        lp.alpha = 1f;
        mContext.getWindow().setAttributes(lp);
    }

    /**
     * Binds one section's questions to numbered buttons and handles their clicks.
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
            
            // Null list counts as empty.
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
        }

        @Override
        public View getView(int position, View convertView, ViewGroup arg2) {
            ViewHolder viewHolder = null;
            PaperQuestionEntity item = sPaperQuestionList.get(position);
            // Recycled views keep their holder in the tag; otherwise a new item view is inflated
            // and tagged.
            if (convertView != null && (viewHolder = (ViewHolder) convertView.getTag()) != null) {
                viewHolder = (ViewHolder) convertView.getTag();
            } else {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(sContext).inflate(R.layout.answer_sheet_popupwindow_gridview_item,
                		null);
                viewHolder.checkBtn = (Button)convertView.findViewById(R.id.answer_sheet_popupwindow_gridview_item_check_btn);
                convertView.setTag(viewHolder);
            }
            // Label is the position within this section plus one, so the first button reads "1".
            viewHolder.checkBtn.setText(String.valueOf(position+1));
            viewHolder.checkBtn.setOnClickListener(this);
            // A question counts as answered when at least one of its options is checked; no
            // options means unanswered.
            boolean isChecked = false;
            if(item.getOptions() != null && item.getOptions().size() > 0){
                for (PaperOptionEntity optionEntity : item.getOptions()) {
                    if (optionEntity.isChecked()) {
                        isChecked = true;
                        break;
                    }
                }
            }
            // The selected state lets the button's drawable show an answered look.
            viewHolder.checkBtn.setSelected(isChecked);
            if(isChecked){
                // Answered buttons also get the main colour text.
                viewHolder.checkBtn.setTextColor(mContext.getResources().getColor(R.color.main_color));
            }
            // Lets onClick recover the question from the clicked button.
            viewHolder.checkBtn.setTag(item);
            return convertView;
        }

        @Override
        public void onClick(View view) {
            PaperQuestionEntity item = (PaperQuestionEntity) view.getTag();
            if (mOnChildClickListener != null) {
                mOnChildClickListener.onItemClick(item.getParentIndex(),item.getIndex());
            }
            // Always closes after a tap, with or without a listener.
            dismiss();
        }

    } 
    
}
