/*
 * Renders one choice question from a serialized PaperQuestionEntity. newInstance stores the entity
 * and font size in the arguments, and onCreateView reads them back, renders the HTML stem and, for
 * subject types 1 and 2, builds one row per option. Each row is tagged with its option index.
 * onClick uses that index to flip the isChecked flag on the entity's options and recolour the
 * letter box, so answers are kept in the entity rather than in the views. setTextSize can restyle
 * the stem and options later, but only after onCreateView has assigned the views.
 */
package net.ralrivel.wepass.function.work.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.lib.WepassConstant;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.dictionary.QuestionTypeEnum;
import net.ralrivel.wepass.entity.PaperOptionEntity;
import net.ralrivel.wepass.entity.PaperQuestionEntity;
import net.ralrivel.wepass.function.work.utils.URLImageParser;

import org.apache.commons.lang.StringUtils;

public class ChoiceQuestionFragment extends WorkDoBaseFragment implements View.OnClickListener {

    private LayoutInflater mInflater;
    private View           mRootView;
    private LinearLayout   divOptions;
    private Integer        mSubjectType;
    private Activity       activity;
    private TextView       workDoChoiceSubject;
    private PaperQuestionEntity subjectEntity;

    @Override
    public void setTextSize(float size) {
        workDoChoiceSubject.setTextSize(size);
        for (int i = 0; i < divOptions.getChildCount(); i++) {
            View inlayout = divOptions.getChildAt(i);
            TextView detail = (TextView) inlayout
                    .findViewById(R.id.work_do_option_list_item_tv_text);
            detail.setTextSize(size);
        }
    }

    /**
     * 功能说明 创建一个fragment
     * @param subjectEntity 题库实体
     * @param textSize 文字大小
     * @return ChoiceQuestionFragment
     */
    static public ChoiceQuestionFragment newInstance(PaperQuestionEntity subjectEntity, float textSize) {
    	// The keys "subjectEntity" and "fontSize" are the ones onCreateView reads back.
    	ChoiceQuestionFragment fragment = new ChoiceQuestionFragment();
        Bundle args = new Bundle();
        args.putSerializable("subjectEntity", subjectEntity);
        args.putFloat("fontSize", textSize);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container,
                                          Bundle savedInstanceState) {
        // With no container no view is built, and the view fields stay null.
        if (container == null) {
            return null;
        }

        // A second call returns the view already built, without reading the arguments again or
        // rebuilding option rows.
        if (mRootView != null) {
            return mRootView;
        }

        mInflater = inflater;

        // The view is inflated with a null parent, so the container plays no part in its layout
        // parameters here.
        mRootView = inflater.inflate(R.layout.work_choice_question_fragment, null);

        workDoChoiceSubject = (TextView) mRootView.findViewById(R.id.work_do_choice_subject);
        divOptions = (LinearLayout) mRootView.findViewById(R.id.choice_options_list);

        // 获取数据
        subjectEntity = (PaperQuestionEntity) getArguments().getSerializable("subjectEntity");;
        float fontSize = getArguments().getFloat("fontSize");

        // 当前题库的类型
        mSubjectType = subjectEntity.getSubjectType();

        // 对字体大小赋值
        workDoChoiceSubject.setTextSize(fontSize);

        // 对题干赋值
        if (!StringUtils.isEmpty(subjectEntity.getName())) {
        	// Only the paragraph tags are stripped before HTML rendering, so "<p>2+2=?</p>"
        	// becomes "2+2=?". URLImageParser is the image getter for any img tags in the stem.
        	String subjectText = subjectEntity.getName().replace("<p>", "").replace("</p>", "").trim();

            workDoChoiceSubject.setTextSize(fontSize);
            workDoChoiceSubject.setText(Html.fromHtml(subjectText, new URLImageParser(
                    workDoChoiceSubject), null));
        } else {
            // An empty or missing stem hides the text view instead of leaving a blank line.
            workDoChoiceSubject.setVisibility(View.GONE);
        }

        // The switch unboxes the subject type, so it must not be null. Types 1 and 2 share the
        // same option rendering, and every other type gets no option list.
        switch (mSubjectType) {

            case 1:
                // 选择的类型
        		setChoiceSubject(fontSize);
                break;

            case 2:
                // 选择的类型
        		setChoiceSubject(fontSize);
                break;

            default:
            	setOtherSubject();
                break;
        }

        return mRootView;
    }

    /**
     * 功能说明：填充选择题的选项
     * @param fontSize 选项文字大小
     */
    private void setChoiceSubject(float fontSize){
    	// Rows are reused when their count equals the option count; otherwise all rows are dropped
    	// and one row is inflated per option. For example, 4 options and 0 rows inflate 4 rows,
    	// while 4 options and 4 rows keep the existing views.
    	List<PaperOptionEntity> options = subjectEntity.getOptions();
    	int rowCount = divOptions.getChildCount();
    	int optionCount = options.size();
    	
    	divOptions.setVisibility(View.VISIBLE);
    	if (rowCount == 0 || optionCount != rowCount) {
    		divOptions.removeAllViews();
			for (int i = 0; i < options.size(); i++) {
				LinearLayout inlayout = (LinearLayout) mInflater.inflate(R.layout.work_do_option_list_item, null);
                divOptions.addView(inlayout);
			}
		}
    	
    	for (int i = 0; i < optionCount; i++) {
    		LinearLayout inlayout = (LinearLayout) divOptions.getChildAt(i);
    		// Child 0 is the letter box and child 1 the option text, in the order of the option
    		// list item layout.
    		TextView chkv = (TextView) inlayout.getChildAt(0);
    		TextView detail = (TextView) inlayout.getChildAt(1);
    		
    		//选择框
    		chkv.setText(WepassConstant.OPTIONLETTER[i]);
            if (options.get(i).isChecked()) {
                chkv.setBackgroundResource(R.drawable.work_do_option_selected);
                chkv.setTextColor(getResources().getColor(R.color.color_white));

                // If an option is already checked, the container is disabled, and onClick returns
                // early for a disabled parent, so an answered question no longer reacts to taps.
                divOptions.setEnabled(false);
            } else {
                chkv.setBackgroundResource(R.drawable.work_do_option_unselected);

                chkv.setTextColor(getResources().getColor(R.color.black));
            }
            
            //设置选项内容
            CharSequence optionText = Html.fromHtml(options.get(i).getName(), new URLImageParser(detail), null);

			detail.setTextSize(fontSize);
			detail.setText(optionText);
            
            // The index tag is how onClick finds which option in subjectEntity this row stands
            // for.
            inlayout.setOnClickListener(this); //选项点击
            inlayout.setTag(i);
        }
    }

    /**
     * Clears and hides the option area for types that have no selectable options.
     */
    private void setOtherSubject() {
        divOptions.removeAllViews();
        divOptions.setVisibility(View.GONE);
    }

    /**
     * 选择选项
     *
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        // The tag is the option index set in setChoiceSubject.
        int i = (Integer) v.getTag();
        LinearLayout parent = (LinearLayout) v.getParent();
        if (!parent.isEnabled()) {
            return;
        }
        LinearLayout inlayout = (LinearLayout) v;
        PaperOptionEntity option = subjectEntity.getOptions().get(i);
        // The state is captured before the single-selection reset. Tapping the option already
        // chosen therefore clears it in the reset, and the toggle below sets it to false, so the
        // option ends up deselected.
        boolean isChecked = option.isChecked();
        // For single selection, the flag and letter box of every option are reset first, so at
        // most one option stays checked. Other types toggle only the tapped option.
        if (mSubjectType.intValue() == QuestionTypeEnum.SingleSelection.getValue()) { //单选题
            List<PaperOptionEntity> resultList = subjectEntity.getOptions(); //选项内容列表

            for (int j = 0; j < resultList.size(); j++) { //清除前面选择的内容
                LinearLayout optionLayout = (LinearLayout) parent.getChildAt(j);
                
                TextView chkv = (TextView) optionLayout.getChildAt(0);
                
                chkv.setBackgroundResource(R.drawable.work_do_option_unselected);
                chkv.setTextColor(getResources().getColor(R.color.common_text_color_black_dark));
                resultList.get(j).setChecked(false);
                
                chkv.setBackgroundResource(R.drawable.work_do_option_unselected);
                chkv.setTextColor(getResources().getColor(R.color.common_text_color_black_dark));
            }
        }

        //选中状态的反向
        option.setChecked(!isChecked);

        //选择框的改变
        TextView chkv = (TextView) inlayout.getChildAt(0);

        // The letter box follows the new flag: white text on the selected background, or dark text
        // on the unselected one.
        if (option.isChecked()) {
            chkv.setBackgroundResource(R.drawable.work_do_option_selected);
            chkv.setTextColor(Color.WHITE);
        } else {
            chkv.setBackgroundResource(R.drawable.work_do_option_unselected);
            chkv.setTextColor(getResources().getColor(R.color.common_text_color_black_dark));
        }
    }

    // ////////////////////////////////////////////////////////////////////////////Holder
    public static class OptionViewHolder {
        public TextView   tvOptionCheck;
        public TextView   tvOptionText;
        /**
         * The position handed to SubjectOptionAdapter, which getView copies into each holder.
         */
        public int        parentPosition;
    }

    // /////////////////////////////////////////////////////////////////////////////Adapter

    private class SubjectOptionAdapter extends BaseAdapter {
        /**
         * Set at construction or through setListData, and copied into every holder by getView.
         */
        private int                sParentPosition;
        /**
         * Taken from the fragment's subjectEntity only at construction or in setListData, so a
         * later change to that field is not seen until setListData runs again.
         */
        private PaperQuestionEntity sEntity;

        public SubjectOptionAdapter(int parentPosition) {
            sParentPosition = parentPosition;
            sEntity = subjectEntity;
        }

        @Override
        public int getCount() {
        	return sEntity.getOptions().size();
        }

        @Override
        public Object getItem(int postion) {
        	return sEntity.getOptions().get(postion);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public void setListData(int parentPosition) {
            this.sParentPosition = parentPosition;
            sEntity = subjectEntity;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
        	PaperOptionEntity option = sEntity.getOptions().get(position);
            OptionViewHolder holder;
            // A recycled view is reused only if it carries an OptionViewHolder tag; otherwise a
            // new option row is inflated and tagged.
            if (convertView == null || convertView.getTag() == null) {
                convertView = mInflater.inflate(R.layout.work_do_option_list_item, null);
                holder = new OptionViewHolder();

                holder.tvOptionCheck = (TextView) convertView.findViewById(R.id.work_do_option_list_item_tv_check);
                holder.tvOptionText = (TextView) convertView.findViewById(R.id.work_do_option_list_item_tv_text);
                convertView.setTag(holder);

            } else {
                holder = (OptionViewHolder) convertView.getTag();
            }

            holder.parentPosition = sParentPosition;

            holder.tvOptionText.setText(Html.fromHtml(option.getName()));
            
            // Tags the text view with this option's index.
            holder.tvOptionText.setTag(position);

            // A checked option gets white text on the selected background, and an unchecked one a
            // fixed text colour on the unselected background.
            if (option.isChecked()) {
                holder.tvOptionCheck.setBackgroundResource(R.drawable.work_do_option_selected);
                holder.tvOptionCheck.setTextColor(Color.parseColor("#FFFFFF"));
            } else {
                holder.tvOptionCheck.setBackgroundResource(R.drawable.work_do_option_unselected);
                holder.tvOptionCheck.setTextColor(Color.parseColor("#FF8247"));
            }

            return convertView;
        }
    }
}
