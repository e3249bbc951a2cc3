/*
 * Shows an answer sheet for a finished paper, with one section per question type and a grid of
 * numbered buttons in each, coloured by whether each answer was right. onCreate gets the inflater,
 * then calls initView, which sets up the header and content layout, and then initData, which fills
 * the section container. initData reads a map from question type code to question list out of
 * XclSingleton's shared map under "examMap", sorts its entries by type code and adds one section
 * per entry. Tapping a question button sends that question's index back to the caller under
 * "index" and closes the screen.
 */
package net.ralrivel.pinaster.function.work.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.base.MainframeActivity;
import net.ralrivel.pinaster.dictionary.QuestionTypeEnum;
import net.ralrivel.pinaster.entity.PaperEntity;

/**
 * 所有试题的答题卡界面
 */
public class WorkDoErrorAndAllParseAnswerSheetActivity extends MainframeActivity implements View.OnClickListener {
    /*布局填充器*/
    private LayoutInflater inflater;
    /*左边button*/
    private LinearLayout mLayoutHeaderLeftButton;
    /*题目列表*/
    private Map<Integer, List<PaperEntity>> mExamMap;
    /**
     * Holds one inflated section per question type, added in ascending type-code order, so
     * initView must find it before initData runs.
     */
    private LinearLayout mDivSubjects;

    /*返回index数据成功标识*/
    public static final int RESULT_SUCCESS = 100;
    /*返回index数据失败标识*/
    public static final int RESULT_FAILED = 200;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The inflater is fetched before initData, which uses it to add every section.
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initView();
        initData();

    }

    /***********************************************
     *
     * 函数功能描述：
     *
     * 初始化view
     *
     *
     **********************************************/
    private void initView(){
        // The header views belong to MainframeActivity and are styled here before setContentView
        // sets the body layout.
        mLayoutHeaderRootView.setBackgroundColor(getResources().getColor(R.color.main_color));

        mLayoutHeaderLeftButton = (LinearLayout) View.inflate(this, R.layout.work_do_header_left_layout, null);
        mLayoutHeaderLeftButton.setOnClickListener(this);
        setHeaderLeftButtonLayout(mLayoutHeaderLeftButton);

        setHeaderTitle(getString(R.string.parse_answer_sheet));
        mTvHeaderTitle.setTextColor(getResources().getColor(R.color.white));

        setContentView(R.layout.work_do_error_and_all_parse_answer_sheet_activity);

        mDivSubjects = (LinearLayout) findViewById(R.id.work_do_error_and_all_parse_answer_sheet_div_subjects);

    }

    /***********************************************
     *
     * 函数功能描述：
     *
     * 事件点击
     *
     *
     **********************************************/
    @Override
    public void onClick(View v) {

        // Only the custom left header layout closes the screen; because setResult is never called
        // on this path, the caller gets the default canceled result and no index.
        if (v.getId() == mLayoutHeaderLeftButton.getId()) {
            this.finish();
        }

    }

    private void initData() {

        // If there is no "examMap" entry, mExamMap is null and the entrySet call on the next line
        // throws.
        mExamMap = (HashMap<Integer, List<PaperEntity>>) XclSingleton.getInstance().mMap.get("examMap");
        List<Map.Entry<Integer, List<PaperEntity>>> typeEntries = new ArrayList<Map.Entry<Integer, List<PaperEntity>>>(mExamMap.entrySet());
        Collections.sort(typeEntries, 
            new Comparator<Map.Entry<Integer, List<PaperEntity>>>() {   
                public int compare(Map.Entry<Integer, List<PaperEntity>> o1, Map.Entry<Integer, List<PaperEntity>> o2) {      
                    // Sorts by ascending type code; for example, keys 3 and 1 give 3 - 1 = 2, so
                    // type 1 is placed first.
                    return (o1.getKey() - o2.getKey());  
            }
        }); 

        for (int i = 0; i < typeEntries.size(); ++i) {

            int subjectType = typeEntries.get(i).getKey();
            List<PaperEntity>list = typeEntries.get(i).getValue();
            // Inflating with a root attaches the new section to mDivSubjects, so the section just
            // added is always the last child.
            inflater.inflate(R.layout.work_do_answer_sheet_item, mDivSubjects);
            RelativeLayout div =(RelativeLayout) mDivSubjects.getChildAt(mDivSubjects.getChildCount() - 1);
            TextView tvSubject = (TextView)div.findViewById(R.id.work_do_answer_sheet_item_tv_subjecttype);
            // The section heading is the label of the question type parsed from the map key.
            tvSubject.setText(QuestionTypeEnum.parse(subjectType).getLabel());	

            GridView gvSubjects = (GridView) div.findViewById(R.id.work_do_answer_sheet_item_gv_subjects);

            WorkDoErrorAndAllParseAnswerSheetAdapter adapter = new WorkDoErrorAndAllParseAnswerSheetAdapter(this, list, subjectType);
            gvSubjects.setAdapter(adapter);



        }

    }

    /**
     * Feeds one question list to a grid and also acts as the click listener for every button in
     * it, so a tap can close the screen with a result.
     */
    private class WorkDoErrorAndAllParseAnswerSheetAdapter extends BaseAdapter implements View.OnClickListener{

        private Context sContext;
        private List<PaperEntity> sList;
        private int sSubjectType;
        /*布局中按钮的默认字号(px)*/
        private float sDefaultTextSize;

        public WorkDoErrorAndAllParseAnswerSheetAdapter(Context context,List<PaperEntity> list, int subjectType) {
            sContext = context;
            sList = list;
            sSubjectType = subjectType;

        }

        @Override
        public int getCount() {

            return sList.size();
        }

        @Override
        public Object getItem(int position) {

            return sList.get(position);
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {


            if(convertView == null){
                convertView = LayoutInflater.from(sContext).inflate(R.layout.work_do_answer_sheet_grid_item, null);
                // The default size is read in pixels, and only from a freshly inflated button,
                // because a recycled button may still carry the smaller size set for a longer
                // number.
                sDefaultTextSize = ((Button)convertView.findViewById(R.id.work_do_answer_sheet_grid_item_btn)).getTextSize();
            }

            Button btn = (Button)convertView.findViewById(R.id.work_do_answer_sheet_grid_item_btn);

            String num = sList.get(position).getNumber();
            btn.setText(num);
            //题号较长时缩小字号
            // For example, "100" gets size 9 and "1000" gets size 7. Other lengths get the
            // layout's default size.
            if(num.length() == 3){
                btn.setTextSize(9);
            } else if(num.length() == 4){
                btn.setTextSize(7);
            } else {
                // Sizes are restored in pixel units because getTextSize reports pixels; without
                // this, a recycled button would keep the size it had for a 3- or 4-character
                // number.
                btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, sDefaultTextSize);
            }

            // The position is stored as the tag so the shared onClick can find which question was
            // tapped.
            btn.setTag(position);
            PaperEntity paperEntity = sList.get(position);
            // Right answers get the right-answer background and every other question gets the
            // error background; the text colour is the same in both branches.
            if(paperEntity.isRight()){
                btn.setBackgroundResource(R.drawable.work_do_option_right);
                btn.setTextColor(Color.parseColor("#FFFFFF"));
            } else {
                btn.setBackgroundResource(R.drawable.work_do_option_error);
                btn.setTextColor(Color.parseColor("#FFFFFF"));
            }

            btn.setOnClickListener(this);
            return convertView;
        }

        @Override
        public void onClick(View v) {
            PaperEntity entity = sList.get((Integer)v.getTag());
            // A null entry falls back to index 0 rather than failing.
            int index = entity != null ? entity.getIndex() : 0;

            Intent intent = new Intent();
            intent.putExtra("index", index);

            // The caller reads the question index from the "index" extra when the result code is
            // RESULT_SUCCESS.
            setResult(RESULT_SUCCESS, intent);
            finish();
        }
    }

}
