/*
 * Displays the user's learning objective settings (area, profession, level, subject, study date,
 * time range and exam period) as rows, and turns a tap on a row into a request code sent to the
 * hosting LearningObjectivesActivity. Data comes from a JSON list in preferences when there is no
 * current user, or from an asynchronous GET when there is one. Both paths end in initView, which
 * groups the entries by type and fills each row's value and hint views. onCreateView hands the
 * host a listener so the host can later call UpdateListenObjectives to refresh from the cache or
 * the server. The host must be a LearningObjectivesActivity, since both onCreateView and
 * setNextpager cast to it.
 */
package net.ralrivel.wepass.function.study.fragment.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.lib.utils.GsonUtils;
import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.wepass.AppContext;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.base.BaseFragment;
import net.ralrivel.wepass.dictionary.LearningObjectiveTypeEnum;
import net.ralrivel.wepass.function.study.fragment.activity.LearningObjectivesActivity;
import net.ralrivel.wepass.function.study.fragment.constant.ConstantOfCorrelationStudy;
import net.ralrivel.wepass.function.study.fragment.entity.LearningObjective;
import net.ralrivel.wepass.function.study.fragment.entity.LearningObjectiveData;
import net.ralrivel.wepass.function.study.fragment.listener.IsUpdateListenObjectListener;
import net.ralrivel.wepass.manager.CacheDataManager;
import net.ralrivel.wepass.manager.UserManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;

/**
 * 功能：  意向管理
 */
public class LearningObjectiveManagementFragment extends BaseFragment implements View.OnClickListener{

    /**
     * 进入条件修改按钮
     */
    private ImageView localeImageView, professionImageView, degreeImageView, subjectImageView, examImageView, isExamImageView,dayTimeImageView,hourTimeImageView;
    /**
     * 地区
     */
    private TextView localeTextView;
    /**
     * 专业
     */
    private TextView professionTextView;
    /**
     * 学历
     */
    private TextView degreeTextView;
    /**
     * 课程
     */
    private TextView subTextView;
    /**
     * 是否参加过自测
     */
    private TextView isExamTextView;
    /**
     * 考期、日期、时段
     */
    private TextView examTextView,dayTimeTextView,hourTimeTextView;

    /**
     * 选择地区提示
     */
    private TextView localeInstructionTextView;

    /**
     * 选择专业提示
     */
    private TextView professionInstructionTextView;
    /**
     * 选择学历提示
     */
    private TextView degreeInstructionTextView;
    /**
     * 选择课程提示
     */
    private TextView subInstructionTextView;
    /**
     * 是否参加过自测提示
     */
    private TextView isExamInstructionTextView;
    /**
     * 考期、日期、时段提示
     */
    private TextView examInstructionTextView,dayTimeInstructionTextView,hourTimeInstructionTextView;

    /**
     * Set in onAttach so onCreateView can register the update listener on the host; the cast there
     * fails with ClassCastException if the host is any other activity type.
     */
    private Activity activity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    /**
     * The inflated tree is kept so that a second onCreateView call reuses the same views, and the
     * view fields assigned below keep pointing at what is on screen.
     */
    private View mRootView;//缓存Fragment的view

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        // With no container nothing is inflated and the fields stay null, so initView must not run
        // before a real view creation.
        if (container == null){
            return  null;
        }
        // The early return skips looking up views again, registering click listeners again and
        // registering the update listener on the host.
        if(mRootView != null){
            return mRootView;
        }
        //初始化View
        mRootView = inflater.inflate(R.layout.listenobjectives_mycourse_main, null);


        // 地区
        localeImageView = (ImageView) mRootView.findViewById(R.id.listenobjecetives_main_locale);
        // 专业
        professionImageView = (ImageView) mRootView.findViewById(R.id.listenobjecetives_main_profession);
        // 学历
        degreeImageView = (ImageView) mRootView.findViewById(R.id.listenobjecetives_main_degree);
        // 课程
        subjectImageView = (ImageView) mRootView.findViewById(R.id.listenobjecetives_main_subject);
        //日期
        dayTimeImageView = (ImageView) mRootView.findViewById(R.id.listenobjecetives_main_daytime);
        //时段
        hourTimeImageView = (ImageView) mRootView.findViewById(R.id.listenobjecetives_main_hourtime);
        // 是否报考
        examImageView = (ImageView) mRootView.findViewById(R.id.listenobjecetives_main_exam);
        // 是否参加自测
        isExamImageView = (ImageView) mRootView.findViewById(R.id.listenobjecetives_main_is_exam);
        // 地区
        localeTextView = (TextView) mRootView.findViewById(R.id.listenobjecetives_main_locale_textview);
        // 专业
        professionTextView = (TextView) mRootView.findViewById(R.id.listenobjecetives_main_profession_textview);
        // 学历
        degreeTextView = (TextView) mRootView.findViewById(R.id.listenobjecetives_main_degree_textview);
        // 课程
        subTextView = (TextView) mRootView.findViewById(R.id.listenobjecetives_main_subject_textview);
        //日期
        dayTimeTextView = (TextView) mRootView.findViewById(R.id.listenobjecetives_main_daytime_textview);
        //时段
        hourTimeTextView = (TextView) mRootView.findViewById(R.id.listenobjecetives_main_hourtime_textview);
        // 是否报考
        examTextView = (TextView) mRootView.findViewById(R.id.listenobjecetives_main_exam_textview);
        // 是否参加自测
        isExamTextView = (TextView) mRootView.findViewById(R.id.listenobjecetives_main_is_exam_textview);

//        提示
        // 地区
        localeInstructionTextView = (TextView) mRootView.findViewById(R.id.listenobjecetives_main_locale_instruction_textview);
        // 专业
        professionInstructionTextView = (TextView) mRootView.findViewById(R.id.listenobjecetives_main_profession_instruction_textview);
        // 学历
        degreeInstructionTextView = (TextView) mRootView.findViewById(R.id.listenobjecetives_main_degree_instruction_textview);
        // 课程
        subInstructionTextView = (TextView) mRootView.findViewById(R.id.listenobjecetives_main_subject_instruction_textview);
        //日期
        dayTimeInstructionTextView = (TextView) mRootView.findViewById(R.id.listenobjecetives_main_daytime_instruction_textview);
        //时段
        hourTimeInstructionTextView = (TextView) mRootView.findViewById(R.id.listenobjecetives_main_hourtime_instruction_textview);
        // 是否报考
        examInstructionTextView = (TextView) mRootView.findViewById(R.id.listenobjecetives_main_exam_instruction_textview);
        // 是否参加自测
        isExamInstructionTextView = (TextView) mRootView.findViewById(R.id.listenobjecetives_main_is_exam_instruction_textview);


        // Both the icon and its enclosing row layout send clicks here, and onClick maps either id
        // of a pair to the same page position.
        localeImageView.setOnClickListener(this);
        professionImageView.setOnClickListener(this);
        degreeImageView.setOnClickListener(this);
        subjectImageView.setOnClickListener(this);
        dayTimeImageView.setOnClickListener(this);
        hourTimeImageView.setOnClickListener(this);
        examImageView.setOnClickListener(this);
        isExamImageView.setOnClickListener(this);

        mRootView.findViewById(R.id.listenobjecetives_main_locale_layout).setOnClickListener(this);
        mRootView.findViewById(R.id.listenobjecetives_main_profession_layout).setOnClickListener(this);
        mRootView.findViewById(R.id.listenobjecetives_main_degree_layout).setOnClickListener(this);
        mRootView.findViewById(R.id.listenobjecetives_main_subject_layout).setOnClickListener(this);
        mRootView.findViewById(R.id.listenobjecetives_main_date_layout).setOnClickListener(this);
        mRootView.findViewById(R.id.listenobjecetives_main_hourtime_layout).setOnClickListener(this);
        //gone掉是否报考入口
        mRootView.findViewById(R.id.listenobjecetives_main_exam_layout).setVisibility(View.GONE);
        mRootView.findViewById(R.id.listenobjecetives_main_is_exam_layout).setVisibility(View.GONE);


        ((LearningObjectivesActivity) activity).setIsUpdateListenObjectListener(mIsUpdateListenObjectListener);
        // The cached root view is not returned here; it is shown later through setContentView in
        // initView.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * 监听是否更改
     */
    private IsUpdateListenObjectListener mIsUpdateListenObjectListener = new IsUpdateListenObjectListener() {

        @Override
        public void UpdateListenObjectives() {

            // For a visitor, an empty cached list is treated like null: initView(null) only shows
            // the root and leaves each row with whatever text it had.
            if(UserManager.getInstance().getCurrentUser()==null) {
                List<LearningObjectiveData> learningObjectiveDatas = CacheDataManager.getInstance().getLearningObjectiveDatas();
                if (learningObjectiveDatas == null || learningObjectiveDatas.size() == 0) {
                    initView(null);
                } else {
                    cancelLoadingLayout();
                    initView(learningObjectiveDatas);
                }
            }else{
                // A logged-in user always gets a fresh server fetch, which also refreshes the
                // cache.
                initData();
            }
        }

    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A visitor's objectives come from the "VISITOR_LEARNING_OBJECTIVES" preference; an empty
        // string leaves the list null.
        if(UserManager.getInstance().getCurrentUser()==null){
            List<LearningObjectiveData> learningObjectiveDatas = null;
            String objectivesJson = AppContext.getInstance().getPreference().getString("VISITOR_LEARNING_OBJECTIVES", "");
            if (StringUtil.isNotEmpty(objectivesJson)) {
                learningObjectiveDatas = GsonUtils.fromJson(objectivesJson, new TypeToken<List<LearningObjectiveData>>() {
                });
            }
            // The result is cached even when null, so UpdateListenObjectives later starts from the
            // same state this screen was first drawn with.
            CacheDataManager.getInstance().setLearningObjectiveDatas(learningObjectiveDatas);
            initView(learningObjectiveDatas);
        }else{
            initData();
        }
    }

    /**
     * Fills every row from a list of typed objective groups; null means no data, so only the root
     * view is shown and no row is touched.
     */
    public void initView(List<LearningObjectiveData> objectives){
        if (objectives == null) {
            setContentView(mRootView);
            return;
        }

        // Groups are keyed by type; if two groups share a type, the later one replaces the
        // earlier. A type missing from the list yields null below, which each display method
        // treats as empty.
        Map<Integer,List<LearningObjective>> objectiveDataStringMap=new HashMap<Integer, List<LearningObjective>>();
        for (LearningObjectiveData data:objectives){
            objectiveDataStringMap.put(data.getType(),data.getContent());
        }

//        学历
        learningObjectiveDisplay2(objectiveDataStringMap.get(LearningObjectiveTypeEnum.Level.getValue()),degreeInstructionTextView,degreeTextView);

//        专业
        learningObjectiveDisplay(objectiveDataStringMap.get(LearningObjectiveTypeEnum.Profession.getValue()),professionInstructionTextView,professionTextView);

//        课程
        learningObjectiveDisplay(objectiveDataStringMap.get(LearningObjectiveTypeEnum.Subject.getValue()),subInstructionTextView,subTextView);


//        地区
        learningObjectiveDisplay2(objectiveDataStringMap.get(LearningObjectiveTypeEnum.Area.getValue()),localeInstructionTextView,localeTextView);

//        日期
        learningObjectiveDisplay2(objectiveDataStringMap.get(LearningObjectiveTypeEnum.StudyTime.getValue()),dayTimeInstructionTextView,dayTimeTextView);
//        时段
        learningObjectiveDisplay2(objectiveDataStringMap.get(LearningObjectiveTypeEnum.StudyTimeRange.getValue()),hourTimeInstructionTextView,hourTimeTextView);


//        考期

        String nameStr=null;
        // The exam period uses only the first entry's name, read as milliseconds since the epoch.
        // An empty list, or an empty first name, shows the hint and clears the text.
        List<LearningObjective> learningObjectiveList=objectiveDataStringMap.get(LearningObjectiveTypeEnum.SelfStudyExaminationTime.getValue());
        if(learningObjectiveList!=null && learningObjectiveList.size()>0){
            if(StringUtil.isNotEmpty(learningObjectiveList.get(0).getName())){
                nameStr=learningObjectiveList.get(0).getName();
            }
        }
        if (StringUtil.isEmpty(nameStr)){
            examInstructionTextView.setVisibility(View.VISIBLE);
            examTextView.setText("");
        }else{
            try {
                // If the name is not a number, the exception is caught, examTextView keeps its
                // previous text, and the hint is still made invisible below.
                Date date = new Date(Long.parseLong(nameStr));
                // The pattern gives year and month from the default time zone, followed by the
                // literal text 考期.
                SimpleDateFormat sf=new SimpleDateFormat("yyyy年MM月考期");
                examTextView.setText(sf.format(date));
            }catch (Exception e){}
            examInstructionTextView.setVisibility(View.INVISIBLE);

        }

//        是否参加自测
        learningObjectiveDisplay2(objectiveDataStringMap.get(LearningObjectiveTypeEnum.hadEverTakenSelfExamination.getValue()),isExamInstructionTextView,isExamTextView);


        // Called last, so the content view is shown only after every row has been filled.
        setContentView(mRootView);
    }

    /**
     * Joins the non-empty names with "/" and shows the hint only when nothing was joined. For
     * example, names "A", "", "B" give "A/B/" and then "A/B" after the trim. A null list, an empty
     * list or all-empty names leave the value empty and the hint visible; INVISIBLE keeps the
     * hint's space in the layout.
     */
    private void learningObjectiveDisplay2(List<LearningObjective> list,TextView instructionTextView,TextView valueTextView){
        StringBuffer stringBuffer=new StringBuffer();

        if(list!=null && list.size()>0){
            for (LearningObjective learningObjective:list){
                if(StringUtil.isNotEmpty(learningObjective.getName())){
                    stringBuffer.append(learningObjective.getName());
                    stringBuffer.append("/");
                }
            }
            // Drops the trailing "/"; the length check matters because deleteCharAt(-1) on an
            // empty buffer would throw.
            if (stringBuffer.length()>0){
                stringBuffer.deleteCharAt(stringBuffer.length()-1);
            }
        }

        String joinedNames = stringBuffer.toString();

        if (StringUtil.isEmpty(joinedNames)) {
            instructionTextView.setVisibility(View.VISIBLE);
        }else{
            instructionTextView.setVisibility(View.INVISIBLE);
        }
        valueTextView.setText(joinedNames);

    }

    /**
     * Same join as learningObjectiveDisplay2, but the hint stays visible and reports how many
     * names were shown. For example, names "A", "B", "" give count 2, the hint "共2个" in main_color
     * and the value "A/B". With count 0 the hint shows the grey "not checked" string and the value
     * is empty.
     */
    private void learningObjectiveDisplay(List<LearningObjective> list,TextView instructionTextView,TextView valueTextView){
        StringBuffer stringBuffer=new StringBuffer();
        int count=0;
        if(list!=null && list.size()>0){
            for (LearningObjective learningObjective:list){
                if(StringUtil.isNotEmpty(learningObjective.getName())){
                    stringBuffer.append(learningObjective.getName());
                    stringBuffer.append("/");
                    count++;
                }
            }
            if (stringBuffer.length()>0){
                stringBuffer.deleteCharAt(stringBuffer.length()-1);
            }
        }
        if (count == 0) {
            instructionTextView.setTextColor(getResources().getColor(R.color.common_text_color_999));
            instructionTextView.setText(getResources().getString(R.string.listenobjectives_main_nochecked));
        }else{
            instructionTextView.setTextColor(getResources().getColor(R.color.main_color));
            instructionTextView.setText("共"+count+"个");
        }
        valueTextView.setText(stringBuffer.toString());

    }

    /**
     * Writes directly to the profession row. When list2 has items, it pairs every list2 name with
     * every list1 name as "list2-list1", with list2 in the outer loop. For example, list1 {X, Y}
     * and list2 {P} give "P-X/P-Y" and count 2. When list2 is null or empty, it lists list1's
     * names alone. When list1 is empty, list2 is ignored and the count is 0.
     */
    private void displayProfession(List<LearningObjective> list1,List<LearningObjective> list2){
        StringBuffer stringBuffer=new StringBuffer();
        int count=0;
        if(list1!=null && list1.size()>0){
            if(list2!=null&&list2.size()!=0){
                for (LearningObjective learningObjective2:list2){
                    for (LearningObjective learningObjective1:list1){
                        // A pair is counted only when both names are non-empty, so the count can
                        // be lower than list1 size times list2 size.
                        if(StringUtil.isNotEmpty(learningObjective2.getName()) && StringUtil.isNotEmpty(learningObjective1.getName())){
                            stringBuffer.append(learningObjective2.getName());
                            stringBuffer.append("-");
                            stringBuffer.append(learningObjective1.getName());
                            stringBuffer.append("/");
                            count++;
                        }
                    }
                }
            }else{
                for (LearningObjective learningObjective:list1){
                    if(StringUtil.isNotEmpty(learningObjective.getName())){
                        stringBuffer.append(learningObjective.getName());
                        stringBuffer.append("/");
                        count++;
                    }
                }
            }
        }
        // Unlike the other two display methods, the trim check sits outside the list1 test, but it
        // still guards against deleting from an empty buffer.
        if (stringBuffer.length()>0){
            stringBuffer.deleteCharAt(stringBuffer.length()-1);
        }
        professionTextView.setText(stringBuffer.toString());

        if (count == 0) {
            professionInstructionTextView.setTextColor(getResources().getColor(R.color.common_text_color_999));
            professionInstructionTextView.setText(getResources().getString(R.string.listenobjectives_main_nochecked));
        }else{
            professionInstructionTextView.setTextColor(getResources().getColor(R.color.main_color));
            professionInstructionTextView.setText("共"+count+"个");
        }
    }

    /**
     * Maps each icon id and its row layout id to a page position from 1 to 8 for setNextpager; any
     * other id is ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.listenobjecetives_main_locale:
            case R.id.listenobjecetives_main_locale_layout:
                setNextpager(1);
                break;
            case R.id.listenobjecetives_main_profession:
            case R.id.listenobjecetives_main_profession_layout:
                setNextpager(2);
                break;
            case R.id.listenobjecetives_main_degree:
            case R.id.listenobjecetives_main_degree_layout:
                setNextpager(3);
                break;

            case R.id.listenobjecetives_main_subject:
            case R.id.listenobjecetives_main_subject_layout:
                setNextpager(4);
                break;

            case R.id.listenobjecetives_main_daytime:
            case R.id.listenobjecetives_main_date_layout:
                setNextpager(5);
                break;

            case R.id.listenobjecetives_main_hourtime:
            case R.id.listenobjecetives_main_hourtime_layout:
                setNextpager(6);
                break;

            case R.id.listenobjecetives_main_exam:
            case R.id.listenobjecetives_main_exam_layout:
                setNextpager(7);
                break;
            case R.id.listenobjecetives_main_is_exam:
            case R.id.listenobjecetives_main_is_exam_layout:
                setNextpager(8);
                break;
        }
    }
    /**
     * Turns a position into the request code the host's fragmentCallback expects, always passing
     * "0" as the second argument; a position outside 1 to 8 sends nothing. It uses getActivity(),
     * so it must only run while the fragment is attached.
     */
    public void setNextpager(int position){

        switch (position){
            case 1:
                ((LearningObjectivesActivity)getActivity()).fragmentCallback(ConstantOfCorrelationStudy.REQUET_LOCALE_CODE,"0");
                break;
            case 2:
                ((LearningObjectivesActivity)getActivity()).fragmentCallback(ConstantOfCorrelationStudy.REQUET_PROFRESSION_CODE,"0");
                break;
            case 3:
                ((LearningObjectivesActivity)getActivity()).fragmentCallback(ConstantOfCorrelationStudy.REQUET_DEGREE_CODE,"0");
                break;
            case 4:
                ((LearningObjectivesActivity)getActivity()).fragmentCallback(ConstantOfCorrelationStudy.REQUET_SUBJECT_CODE,"0");
                break;
            case 5:
                ((LearningObjectivesActivity)getActivity()).fragmentCallback(ConstantOfCorrelationStudy.REQUET_DATTIME_CODE,"0");
                break;
            case 6:
                ((LearningObjectivesActivity)getActivity()).fragmentCallback(ConstantOfCorrelationStudy.REQUET_HOURTIME_CODE,"0");
                break;
            case 7:
                ((LearningObjectivesActivity)getActivity()).fragmentCallback(ConstantOfCorrelationStudy.REQUET_EXAM_CODE,"0");
                break;
            case 8:
                ((LearningObjectivesActivity)getActivity()).fragmentCallback(ConstantOfCorrelationStudy.REQUET_IS_EXAM_CODE,"0");
                break;

        }
    }

    /**
     * Loads a logged-in user's objectives from the server. mActivity must be set before this runs,
     * or it throws IllegalStateException at once.
     */
    public void initData() {
        if (mActivity == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to Activity");
        }
        // The loading layout goes up before the user check, so the visitor branch below has to
        // cancel it straight away.
        showLoadingLayout(R.string.loading);

        if(UserManager.getInstance().getCurrentUser()==null){
            cancelLoadingLayout();
            initView(null);
            return;
        }

        // Handler() binds to the calling thread's Looper, so handleMessage runs on the thread that
        // called initData and may update views directly.
        WepassHttpUtil.sendAsyncGetRequest(
                Urls.GET_INTERSTING_URL,
                RequestParamsUtil.getParamsMapper(),
                new Handler() {
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        //隐藏loading页面
                        cancelLoadingLayout();
                        //系统错误时弹框提示并返回
                        if (mActivity.isSysErrorAndShowDialog(msg.arg2)) {
                            return;
                        }
                        if (msg.arg2 == -1) {
                            //没网的时候，点击按钮重新加载.
                            showNoNetworkLayout().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    initData();
                                }
                            });

                        } else {
                            if (msg.arg2 != 0) {
                                // A non-zero status other than -1 shows the HTML message; the font
                                // tag colors the group hint red.
                                showNoDataLayout(Html.fromHtml("此地区的题库资源暂未上线，请随时关注我们。<br>如有疑问可咨询<font color='#DB3030'>官方QQ群：123456789</font>"));
                            } else {
                                List<LearningObjectiveData> learningObjectives = (List<LearningObjectiveData>) msg.obj;


                                // The screen is filled first, then the list is cached for later
                                // reads through CacheDataManager. A null msg.obj would show only
                                // the root view and cache null.
                                initView(learningObjectives);
                                CacheDataManager.getInstance().setLearningObjectiveDatas(learningObjectives);

                            }

                        }
                    }

                }, 0, new TypeToken<List<LearningObjectiveData>>() {
                });
    }
}
