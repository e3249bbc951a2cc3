/*
 * Shows the worked solution for a single question, using the question type, the serialized
 * PaperEntity and the paper title taken from the launching intent. initData reads the extras
 * first, and then initView builds the layout and calls genSubject, which needs those values.
 * genSubject renders the question text as HTML with inline images. For single- and
 * multiple-selection types, it also lists every option with its letter and highlights the letters
 * that appear in the solution. A closing block is always added after the options. Tapping the
 * title opens a dialog showing the full paper title, and the header back button closes the screen.
 */
package net.ralrivel.pinaster.function.work.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.ralrivel.lib.PinasterConstant;
import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.base.MainframeActivity;
import net.ralrivel.pinaster.dictionary.QuestionTypeEnum;
import net.ralrivel.pinaster.entity.PaperEntity;
import net.ralrivel.pinaster.entity.PaperOptionEntity;

/**
 * 解析界面
 */

public class WorkDoParseActivity extends MainframeActivity implements View.OnClickListener{
    /**
     * Shows the question text rendered from HTML.
     */
    private TextView mTvSubject;

    /**
     * Receives the option rows and then the closing block, in that order.
     */
    private LinearLayout mDivOptions;


    private LayoutInflater mInflater;


    /**题型*/
    private int mSubjectType;

    /**
     * The question being explained, deserialized from the "entity" extra.
     */
    private PaperEntity entity;
    //标题
    private TextView  exampleParseTitleTv;
    /**
     * The full paper title, shown in the title view and in the dialog opened by tapping it.
     */
    private String mPaperTitle;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // initData must run first because initView sets the title text and genSubject reads the
        // entity and type.
        initData();
        initView();
    }

    private void initView(){

        mBtnHeaderLeftDefaultButton.setOnClickListener(this);

        setHeaderTitle(getString(R.string.subject_parse));

        setContentView(R.layout.work_do_parse);

        mDivOptions = (LinearLayout) findViewById(R.id.work_parse_div_options);

        mTvSubject = (TextView) findViewById(R.id.work_parse_tv_subject);
        exampleParseTitleTv = (TextView)findViewById(R.id.example_parse_title_tv);
        exampleParseTitleTv.setOnClickListener(this);
        exampleParseTitleTv.setText(mPaperTitle);
        genSubject();

    }

    private void initData(){
        // getExtras returns null when the intent has no extras, and this call would then throw; a
        // missing "subjectType" reads as 0.
        mSubjectType = getIntent().getExtras().getInt("subjectType");

        entity = (PaperEntity) getIntent().getExtras().getSerializable("entity");

        mPaperTitle = getIntent().getStringExtra("paperTitle");
    }
    @Override
    public void onClick(View v) {
        if(v.getId() == mBtnHeaderLeftDefaultButton.getId()){
            this.finish();
        }else if(v.getId() == exampleParseTitleTv.getId()){
            // Tapping the title opens a dialog with the full paper title, which can be closed by
            // touching outside it.
            PaperTitleDialog.Builder dialogBuild = new PaperTitleDialog.Builder(WorkDoParseActivity.this);        
            dialogBuild.setPaperTitleName(mPaperTitle);
            PaperTitleDialog dialog = dialogBuild.create();  
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    }

    private void genSubject(){
        StringBuilder sbDoSelected = new StringBuilder();
        // The question name is wrapped in an HTML body so that Html.fromHtml parses its markup,
        // and the application's image getter loads any embedded images.
        mTvSubject.setText(Html.fromHtml("<html><head><body>" + entity.getName()+ "</body></head></html>", appContext.getImgGetter(), null));

        // Only the two selection types get option rows; any other type shows just the question
        // text followed by the closing block.
        if(mSubjectType == QuestionTypeEnum.SingleSelection.getValue() || mSubjectType == QuestionTypeEnum.MultiSelection.getValue()){

            for( int i = 0; i < entity.getOptions().size(); ++i){

                PaperOptionEntity optionEntity = entity.getOptions().get(i);

                LinearLayout div = (LinearLayout)mInflater.inflate(R.layout.work_do_option_list_item, null);
                TextView tvOptionCheck = (TextView)div.findViewById(R.id.work_do_option_list_item_tv_check);
                // Option i gets letter i, so the letters array needs at least as many entries as
                // the question has options.
                tvOptionCheck.setText(PinasterConstant.OPTIONLETTER[i]);
                TextView tvOptionText = (TextView)div.findViewById(R.id.work_do_option_list_item_tv_text);
                tvOptionText.setText(Html.fromHtml("<html><head><body>" + optionEntity.getName()+ "</body></head></html>", appContext.getImgGetter(), null));
                mDivOptions.addView(div);

                // Builds a list of the user's checked letters; for example, A and C give "A,C,"
                // and the step after the loop removes the trailing comma, leaving "A,C".
                if(optionEntity.isChecked()){
                    sbDoSelected.append(PinasterConstant.OPTIONLETTER[i]).append(",");
                }
                
                // The highlight uses a substring test on the solution; for example, the solution
                // "AC" marks the letters A and C as correct, whatever the user chose.
                if(entity.getSolution().contains(PinasterConstant.OPTIONLETTER[i])){
                	tvOptionCheck.setBackgroundResource(R.drawable.work_do_option_right);
                	tvOptionCheck.setTextColor(Color.parseColor("#FFFFFF"));
                }else{
                	tvOptionCheck.setBackgroundResource(R.drawable.work_do_option_unselected);
                	tvOptionCheck.setTextColor(getResources().getColor(R.color.common_text_color));
                }
             
            }
            if(sbDoSelected.length() > 0){
                sbDoSelected.deleteCharAt(sbDoSelected.length() - 1);
            }
        }
        // The closing block is added after the options, so it always ends the container.
        LinearLayout div = (LinearLayout)getLayoutInflater().inflate(R.layout.work_do_parse_over, null);
        mDivOptions.addView(div);
    }


    private void parseIsOk(){
    }

}
