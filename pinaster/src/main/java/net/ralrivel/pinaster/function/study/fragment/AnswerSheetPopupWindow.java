/*
 * Shows an answer sheet as a full-width popup over an Activity. The constructor inflates the
 * layout, wires the submit and up buttons, and then calls initData. initData adds one section per
 * question type, in ascending key order, and each section holds a grid of numbered buttons fed by
 * AnswerSheetAdapter. Tapping a number sends that question's index to OnChildClickListener and
 * closes the popup, while submit is passed to OnSubmitClickListener. showPopupWindow dims the host
 * window and the overridden dismiss restores it, so the two share the Activity window's alpha.
 */
package net.ralrivel.pinaster.function.study.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import net.ralrivel.lib.widget.GridViewForScrollView;
import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.dictionary.QuestionTypeEnum;
import net.ralrivel.pinaster.entity.PaperOptionEntity;
import net.ralrivel.pinaster.entity.PaperQuestionEntity;

public class AnswerSheetPopupWindow extends PopupWindow implements View.OnClickListener {

    /**
     * Host Activity; its Window's alpha is changed on show and reset on dismiss, and it also
     * supplies the adapters' context and colors.
     */
    private Activity mContext;
    private ScrollView mScrollView;
    private View conentView;
    private LayoutInflater inflater;

    private Button mSubmitBtn;
    private ImageButton mUpBtn;

    /**
     * Container that initData fills with one inflated section per map entry.
     */
    private LinearLayout mQuestiontypes;
    /**
     * Question lists keyed by question type; the key picks the section label and whether buttons
     * show answered state.
     */
    private Map<Integer, List<PaperQuestionEntity>> mPaperQuestionMap;

    private OnSubmitClickListener mOnSubmitClickListener;
    private OnChildClickListener mOnChildClickListener;
    /**
     * Builds everything at once, so the map must hold its final data before construction; later
     * changes to it are not shown.
     */
    public AnswerSheetPopupWindow(Activity context, Map<Integer, List<PaperQuestionEntity>> paperQuestionMap) {

        this.mContext = context;
        this.mPaperQuestionMap = paperQuestionMap;
        // 取得主界面View
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.dialog_answer_sheet_popupwindow, null);
        mQuestiontypes = (LinearLayout) conentView.findViewById(R.id.questiontypes);

        mSubmitBtn = (Button) conentView.findViewById(R.id.submit_btn);
        mSubmitBtn.setOnClickListener(this);
        mUpBtn = (ImageButton) conentView.findViewById(R.id.up_btn);
        mUpBtn.setOnClickListener(this);

        this.setContentView(conentView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点
        this.setFocusable(true);
        // 设置popupwindow外可点击
        this.setOutsideTouchable(true);
        // 刷新状态
        this.update();
        // 实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(0);
        // 点back键和其他地方使其消失,设置了这个才能触发OnDismisslistener ，设置其他控件变化等操作
        this.setBackgroundDrawable(dw);
        // Runs last, after inflater and mQuestiontypes are assigned, because initData uses both.
        initData();
    }

    public void setOnSubmitClickListener(OnSubmitClickListener onSubmitClickListener){
        this.mOnSubmitClickListener = onSubmitClickListener;
    }

    public void setOnChildClickListener(OnChildClickListener onChildClickListener) {
        this.mOnChildClickListener = onChildClickListener;
    }
    public interface OnSubmitClickListener {
        public void onClick();
    }

    public interface OnChildClickListener {
        public void onItemClick(int position);
    }

    /**
     * Handles only the popup's own buttons. Submit leaves the popup open and does nothing if no
     * listener is set; up just closes it.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.submit_btn) {
            if (mOnSubmitClickListener != null) {
                mOnSubmitClickListener.onClick();
            }
        }

        if (v.getId() == R.id.up_btn) {
            dismiss();
        }
    }

    /**
     * Grid adapter for one section; it keeps its own list and type, so each section gets a
     * separate instance.
     */
    private class AnswerSheetAdapter extends BaseAdapter implements
            View.OnClickListener {

        private Context sContext;
        private List<PaperQuestionEntity> mPaperQuestionList;
        private int mQuestionType;

        public AnswerSheetAdapter(Context context,
                                  List<PaperQuestionEntity> list, int question_type) {
            this.sContext = context;
            this.mPaperQuestionList = list;
            this.mQuestionType = question_type;
        }

        @Override
        public int getCount() {
            if(mPaperQuestionList == null){
                return 0;
            }
            return mPaperQuestionList.size();
        }

        @Override
        public Object getItem(int position) {
            return mPaperQuestionList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses convertView only when its tag is a ViewHolder; otherwise it inflates a fresh cell
         * and tags it.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            PaperQuestionEntity item = mPaperQuestionList.get(position);
            ViewHolder viewHolder;
            if (convertView == null
                    || (viewHolder = (ViewHolder) convertView.getTag()) == null) {

                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(sContext).inflate(
                        R.layout.answer_sheet_popupwindow_gridview_item, null);
                viewHolder.checkBtn = (Button) convertView
                        .findViewById(R.id.answer_sheet_popupwindow_gridview_item_check_btn);
                convertView.setTag(viewHolder);
            }
            viewHolder = (ViewHolder) convertView.getTag();
            viewHolder.checkBtn.setText(item.getNumber());
            viewHolder.checkBtn.setOnClickListener(this);
            // The list position is stored on the button so the shared onClick below can find the
            // matching entity.
            viewHolder.checkBtn.setTag(position);
            // Only single-choice, multi-choice and judgement types get selected state and the main
            // color when any option is checked; other types show plain numbers.
            if (mQuestionType == QuestionTypeEnum.SingleSelection.getValue()
                    || mQuestionType == QuestionTypeEnum.MultiSelection
                    .getValue()
                    || mQuestionType == QuestionTypeEnum.Judgement.getValue()) {
                boolean isAnswer = isAnswer(item.getOptions());
                viewHolder.checkBtn.setSelected(isAnswer);
                if (isAnswer) {
                    viewHolder.checkBtn.setTextColor(mContext.getResources()
                            .getColor(R.color.main_color));
                }
            }

            return convertView;
        }

        /**
         * Maps the tapped position back to the entity and reports entity.getIndex(), not the grid
         * position, falling back to 0 when the entry is null.
         */
        @Override
        public void onClick(View view) {

            PaperQuestionEntity entity = mPaperQuestionList.get((Integer) view
                    .getTag());
            int position = 0;
            if (entity != null) {
                position = entity.getIndex();
            }
            if (mOnChildClickListener != null) {
                mOnChildClickListener.onItemClick(position);
            }
            // This is the outer popup's dismiss, so the window alpha is restored as well.
            dismiss();

        }

        class ViewHolder {
            Button checkBtn;
        }
    }

    /**
     * Sorts the map entries by key so sections appear in ascending type order whatever the map's
     * iteration order; keys 3, 1, 2 become 1, 2, 3.
     */
    private void initData() {

        List<Map.Entry<Integer, List<PaperQuestionEntity>>> infoIds = new ArrayList<Map.Entry<Integer, List<PaperQuestionEntity>>>(
                mPaperQuestionMap.entrySet());
        Collections.sort(infoIds,
                new Comparator<Map.Entry<Integer, List<PaperQuestionEntity>>>() {
                    @Override
                    public int compare(
                            Map.Entry<Integer, List<PaperQuestionEntity>> o1,
                            Map.Entry<Integer, List<PaperQuestionEntity>> o2) {
                        return o1.getKey() - o2.getKey();
                    }
                });
        for (int i = 0; i < infoIds.size(); i++) {

            int questionType = infoIds.get(i).getKey();
            List<PaperQuestionEntity> list = infoIds.get(i).getValue();

            // Inflating with a parent attaches the section and returns the parent, not the new
            // row.
            inflater.inflate(R.layout.answer_sheet_popupwindow_item, mQuestiontypes);

            // The row just attached is therefore the container's last child.
            LinearLayout div = (LinearLayout) mQuestiontypes.getChildAt(mQuestiontypes.getChildCount() - 1);

            TextView questionTypeTxt = (TextView) div.findViewById(R.id.answer_sheet_popupwindow_list_item_question_type);
            // QuestionTypeEnum.parse must recognise every key, or getLabel has nothing to be
            // called on.
            questionTypeTxt.setText(QuestionTypeEnum.parse(questionType).getLabel());

            GridViewForScrollView optionsGridView = (GridViewForScrollView) div.findViewById(R.id.answer_sheet_popupwindow_list_item_options_gridView);
            AnswerSheetAdapter answerSheetAdapter = new AnswerSheetAdapter(mContext, list, questionType);
            optionsGridView.setAdapter(answerSheetAdapter);
        }
    }

    /**
     * True as soon as one option is checked; an empty list gives false.
     */
    public boolean isAnswer(List<PaperOptionEntity> list) {

        for (PaperOptionEntity entity : list) {
            if (entity.isChecked()) {
                return true;
            }
        }
        return false;

    }
    /**
     * Toggles: a second call while the popup is showing closes it instead. Showing sets the
     * Activity window alpha to 0.7 and places the popup at offset 0,0.
     */
    public void showPopupWindow(View parent) {
        if (!this.isShowing()) {
            // 显示时将背景变暗
            WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
            lp.alpha = 0.7f;
            mContext.getWindow().setAttributes(lp);
            this.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
        } else {
            dismiss();
        }
    }

    /**
     * The alpha is reset after super.dismiss, so every path through this method brings the host
     * window back to full opacity.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
        lp.alpha = 1.0f;
        mContext.getWindow().setAttributes(lp);
    }


}
