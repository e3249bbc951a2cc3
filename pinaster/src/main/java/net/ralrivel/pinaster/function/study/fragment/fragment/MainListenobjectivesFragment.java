/*
 * Shows the user's saved listening objectives in seven rows (locale, profession, degree, subject,
 * day time, hour time, exam), and passes taps on those rows to the host activity so it can open
 * the matching second-level page. When no user is signed in, the data comes from CacheDataManager.
 * When a user is signed in, it comes from an asynchronous GET keyed by the user id. Either way the
 * data ends in initView, which fills the labels and then calls setContentView with the one cached
 * root view. The root view and its widgets are built once and kept in fields, so later refreshes
 * only rewrite text, color and visibility. The host must be a ListenobjetiviesActivity: it
 * receives the update listener in onCreateView and is cast in every navigation call.
 */
package net.ralrivel.pinaster.function.study.fragment.fragment;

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

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.pinaster.PinasterApplication;
import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.Urls;
import net.ralrivel.pinaster.base.BaseFragment;
import net.ralrivel.pinaster.function.study.fragment.activity.ListenobjetiviesActivity;
import net.ralrivel.pinaster.function.study.fragment.constant.ConstractOfFragmentStudy;
import net.ralrivel.pinaster.function.study.fragment.entity.ListenObjectData;
import net.ralrivel.pinaster.function.study.fragment.entity.ListenObjectJsonData;
import net.ralrivel.pinaster.function.study.fragment.islistener.IsUpdateListenObjectListener;
import net.ralrivel.pinaster.manager.CacheDataManager;
import net.ralrivel.pinaster.manager.UserManager;
import net.ralrivel.pinaster.network.http.PinasterHttpUtil;

/**
 * initView writes to the widget fields below, so it needs the first onCreateView that gets a
 * non-null container to have run and set them.
 */
public class MainListenobjectivesFragment extends BaseFragment implements View.OnClickListener {
    /**
     *控件
     */
    private ImageView localeImageView;
    /**
     * Each row has an icon plus an enclosing layout, and onClick maps both to the same
     * setNextpager position.
     */
    private ImageView professionImageView;
    private ImageView degreeImageView;
    private ImageView subjectImageView;
    private ImageView dayTimeImageView;
    private ImageView hourTimeImageView;
    private ImageView examImageView;
    /**
     * Value labels: each holds the decoded names chosen for its row, or is cleared when the row
     * has none.
     */
    private TextView localeTextView;
    private TextView professionTextView;
    private TextView degreeTextView;
    private TextView subTextView;
    private TextView dayTimeTextView;
    private TextView hourTimeTextView;
    private TextView examTextView;
    /**
     * Instruction labels: the profession and subject rows show a count or a not-checked hint here,
     * while the other rows only make this label visible when they have no value.
     */
    private TextView localeInstructionTextView;
    private TextView professionInstructionTextView;
    private TextView degreeInstructionTextView;
    private TextView subInstructionTextView;
    private TextView dayTimeInstructionTextView;
    private TextView hourTimeInstructionTextView;
    private TextView examInstructionTextView;
    /**
     * Host activity saved in onAttach; the network reply handler reads a string resource through
     * it.
     */
    private Activity activity;
    /**
     * Root view kept across onCreateView calls, so a rebuilt view hierarchy reuses the same
     * widgets and the listeners already set on them.
     */
    private android.view.View mRootView;
    private String TAG = "==MainListenobjectivesFragment==";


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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mContentView = null;
        // With no container nothing is inflated, so the widget fields stay as they were.
        if (container == null) {
            return null;
        }
        // Second and later calls return the cached root itself and skip the base class; its
        // widgets keep whatever initView last wrote to them.
        if (mRootView != null) {

            mContentView =  mRootView;
        } else {
            // Inflated without a parent; initView later passes this root to setContentView.
            mRootView = inflater.inflate(R.layout.listenobjectives_mycourse_main, null);
            localeImageView = (ImageView)mRootView.findViewById(R.id.listenobjecetives_main_locale);
            professionImageView = (ImageView)mRootView.findViewById(R.id.listenobjecetives_main_profession);
            degreeImageView = (ImageView)mRootView.findViewById(R.id.listenobjecetives_main_degree);
            subjectImageView  = (ImageView)mRootView.findViewById(R.id.listenobjecetives_main_subject);
            dayTimeImageView = (ImageView)mRootView.findViewById(R.id.listenobjecetives_main_daytime);
            hourTimeImageView = (ImageView)mRootView.findViewById(R.id.listenobjecetives_main_hourtime);
            examImageView = (ImageView)mRootView.findViewById(R.id.listenobjecetives_main_exam);
            localeTextView = (TextView)mRootView.findViewById(R.id.listenobjecetives_main_locale_textview);
            professionTextView  = (TextView)mRootView.findViewById(R.id.listenobjecetives_main_profession_textview);
            degreeTextView  = (TextView)mRootView.findViewById(R.id.listenobjecetives_main_degree_textview);
            subTextView = (TextView)mRootView.findViewById(R.id.listenobjecetives_main_subject_textview);
            dayTimeTextView = (TextView)mRootView.findViewById(R.id.listenobjecetives_main_daytime_textview);
            hourTimeTextView = (TextView)mRootView.findViewById(R.id.listenobjecetives_main_hourtime_textview);
            examTextView = (TextView)mRootView.findViewById(R.id.listenobjecetives_main_exam_textview);
            localeInstructionTextView = (TextView)mRootView.findViewById(R.id.listenobjecetives_main_locale_instruction_textview);
            professionInstructionTextView  = (TextView)mRootView.findViewById(R.id.listenobjecetives_main_profession_instruction_textview);
            degreeInstructionTextView  = (TextView)mRootView.findViewById(R.id.listenobjecetives_main_degree_instruction_textview);
            subInstructionTextView = (TextView)mRootView.findViewById(R.id.listenobjecetives_main_subject_instruction_textview);
            dayTimeInstructionTextView = (TextView)mRootView.findViewById(R.id.listenobjecetives_main_daytime_instruction_textview);
            hourTimeInstructionTextView = (TextView)mRootView.findViewById(R.id.listenobjecetives_main_hourtime_instruction_textview);
            examInstructionTextView= (TextView)mRootView.findViewById(R.id.listenobjecetives_main_exam_instruction_textview);
            localeImageView.setOnClickListener(this);
            professionImageView.setOnClickListener(this);
            degreeImageView.setOnClickListener(this);
            subjectImageView.setOnClickListener(this);
            dayTimeImageView.setOnClickListener(this);
            hourTimeImageView.setOnClickListener(this);
            examImageView.setOnClickListener(this);
            // The outer row layouts share the same listener, so a tap anywhere on a row navigates,
            // not only a tap on its icon. The day-time row's layout id is date_layout, not
            // daytime.
            mRootView.findViewById(R.id.listenobjecetives_main_locale_layout).setOnClickListener(this);
            mRootView.findViewById(R.id.listenobjecetives_main_profession_layout).setOnClickListener(this);
            mRootView.findViewById(R.id.listenobjecetives_main_degree_layout).setOnClickListener(this);
            mRootView.findViewById(R.id.listenobjecetives_main_subject_layout).setOnClickListener(this);
            mRootView.findViewById(R.id.listenobjecetives_main_date_layout).setOnClickListener(this);
            mRootView.findViewById(R.id.listenobjecetives_main_hourtime_layout).setOnClickListener(this);
            mRootView.findViewById(R.id.listenobjecetives_main_exam_layout).setOnClickListener(this);
            ((ListenobjetiviesActivity) activity).setIsUpdateListenObjectListener(mIsUpdateListenObjectListener);//接口
            // On first creation the view returned comes from the base class, not mRootView; the
            // root reaches the screen later through setContentView in initView.
            mContentView = super.onCreateView(inflater, container, savedInstanceState);
       }

        return mContentView;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Signed-out users see cached objectives; signed-in users start a server fetch through
        // initData.
        if ( UserManager.getInstance().getCurrentUser() == null) {
            List<ListenObjectData>  interstDatas =CacheDataManager.getInstance().getListenObjectDatas();
            // An empty cached list is treated like no data: initView(null) only shows the root and
            // touches no label.
            if (interstDatas != null && interstDatas.size() != 0) {
                initView(interstDatas);
            }else{
                initView(null);

            }
        }else {
            initData();
        }
    }

    /**
     * 做更新操作的接口回调
     */

    private IsUpdateListenObjectListener mIsUpdateListenObjectListener = new IsUpdateListenObjectListener() {

        // Invoked through the host activity, which got this object in onCreateView; it repeats the
        // signed-in check made in onActivityCreated.
        @Override
        public void UpdateListenObjectives() {
            if (UserManager.getInstance().getCurrentUser() == null) {
                List<ListenObjectData> interstDatas =CacheDataManager.getInstance().getListenObjectDatas();
                if (interstDatas != null && interstDatas.size() != 0) {
                    // Only this non-empty cache path dismisses the loading layout before
                    // redrawing; the empty path leaves it as it is.
                    cancelLoadingLayout();
                    initView(interstDatas);
                }else{

                    initView(null);
                }
            }else{
                initData();
            }
        }
    };

    /**
     * 初始化界面
     * @param interstDatas
     */
    public void initView(List<ListenObjectData> interstDatas){
        // Each entry's type picks a row: 1 profession, 3 degree, 4 subject, 5 locale, 6 day time,
        // 7 hour time, 8 exam; any other type is ignored. The three counters and buffers are
        // declared outside the loop, so two entries of the same type append to one joined string
        // and one running count.
        StringBuffer  jobTagBuffer = new StringBuffer();
        int  job  = 0;
        StringBuffer  classify = new StringBuffer();
        int classifyTag = 0;
        StringBuffer  subject  = new StringBuffer();
        int subjectTag = 0 ;
        // With no data, no label is touched, so every widget keeps the values written by an
        // earlier call.
        if(interstDatas == null){

            //无数据
            setContentView(mRootView);

        }else{
            for (ListenObjectData interstData : interstDatas) {
                switch (interstData.getType()) {
                    case 1://行业
                        if(interstData.getContent() != null){
                            for (ListenObjectJsonData profession : interstData.getContent()) {
                                        // Names are URL-decoded as UTF-8 and joined with slashes.
                                        // For example, names "A%20B" and "C+D" give "A B/C D" and
                                        // leave job at 2. A null name is appended as the text
                                        // null, because StringBuffer.append writes a null String
                                        // that way.
                                        job++;
                                        if(job == 1){
                                            String professionName = null;
                                            try {
                                                professionName = profession.getName() != null?URLDecoder.decode(profession.getName(),"UTF-8"):null;
                                            } catch (UnsupportedEncodingException e) {
                                                e.printStackTrace();
                                            }
                                            jobTagBuffer.append(professionName);
                                        }else{
                                            String professionName = null;
                                            try {
                                                professionName = profession.getName() != null?URLDecoder.decode(profession.getName(),"UTF-8"):null;
                                            } catch (UnsupportedEncodingException e) {
                                                e.printStackTrace();
                                            }
                                            jobTagBuffer.append( "/" + professionName);
                                        }

                            }
                            // The count label is set only for one to five names. Zero shows the
                            // not-checked string in the deep-gray color. With six or more names no
                            // case matches, and the label keeps its earlier text and color.
                            switch (job){
                                case 0:
                                    professionInstructionTextView.setTextColor(getResources().getColor(R.color.text_listenobjectives_study_deepgray));
                                    professionInstructionTextView.setText(getResources().getString(R.string.listenobjectives_main_nochecked));
                                    break;
                                case 1:
                                    professionInstructionTextView.setTextColor(getResources().getColor(R.color.text_listenobjectives_study_orange));
                                    professionInstructionTextView.setText("\u51711个");
                                    break;
                                case 2:
                                    professionInstructionTextView.setTextColor(getResources().getColor(R.color.text_listenobjectives_study_orange));
                                    professionInstructionTextView.setText("\u51712个");
                                    break;
                                case 3:
                                    professionInstructionTextView.setTextColor(getResources().getColor(R.color.text_listenobjectives_study_orange));
                                    professionInstructionTextView.setText("\u51713个");
                                    break;
                                case 4:
                                    professionInstructionTextView.setTextColor(getResources().getColor(R.color.text_listenobjectives_study_orange));
                                    professionInstructionTextView.setText("\u51714个");
                                    break;
                                case 5:
                                    professionInstructionTextView.setTextColor(getResources().getColor(R.color.text_listenobjectives_study_orange));
                                    professionInstructionTextView.setText("\u51715个");
                                    break;
                            }

                            // Written even when content is empty, which sets the label to an empty
                            // string.
                            professionTextView.setText(jobTagBuffer.toString());
                        }
                        break;
                    case 3://类型
                        if(interstData.getContent() !=null){
                            // The degree row has no count label. Its instruction shows only when
                            // the list is empty, and its names are joined with slashes like the
                            // profession row.
                            if( interstData.getContent().size() == 0){

                                degreeInstructionTextView.setVisibility(android.view.View.VISIBLE);
                            }else{
                                degreeInstructionTextView.setVisibility(android.view.View.INVISIBLE);
                            }
                            for (ListenObjectJsonData degree : interstData.getContent()) {
                                classifyTag++;
                                if(classifyTag == 1){
                                    String  classifyTags = null;
                                    try {
                                        classifyTags = degree.getName() != null? URLDecoder.decode(degree.getName(),"UTF-8"):null;
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }
                                    classify.append( classifyTags);
                                }else{
                                    String  classifyTags = null;
                                    try {
                                        classifyTags = degree.getName() != null? URLDecoder.decode(degree.getName(), "UTF-8"):null;
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }
                                    classify.append( "/" + classifyTags);
                                }

                            }
                            degreeTextView.setText(classify.toString());
                        }
                        break;
                    case 4://专业
                        if(interstData.getContent() !=null){
                            for (ListenObjectJsonData subInfo : interstData.getContent()) {
                                subjectTag++;
                                if(subjectTag == 1){
                                    String subjects = null;
                                    try {
                                        subjects = subInfo.getName() != null?URLDecoder.decode(subInfo.getName(),"UTF-8"):null;
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }
                                    subject.append(subjects);
                                }else{
                                    String subjects = null;
                                    try {
                                        subjects = subInfo.getName() != null?URLDecoder.decode(subInfo.getName(),"UTF-8"):null;
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }
                                    subject.append("/" + subjects);
                                }

                            }
                            // Same count labels as the profession row, driven by subjectTag.
                            switch (subjectTag){
                                case 0:
                                    subInstructionTextView.setTextColor(getResources().getColor(R.color.text_listenobjectives_study_deepgray));
                                    subInstructionTextView.setText(getResources().getString(R.string.listenobjectives_main_nochecked));
                                    break;
                                case 1:
                                    subInstructionTextView.setTextColor(getResources().getColor(R.color.text_listenobjectives_study_orange));
                                    subInstructionTextView.setText("\u51711个");
                                    break;
                                case 2:
                                    subInstructionTextView.setTextColor(getResources().getColor(R.color.text_listenobjectives_study_orange));
                                    subInstructionTextView.setText("\u51712个");
                                    break;
                                case 3:
                                    subInstructionTextView.setTextColor(getResources().getColor(R.color.text_listenobjectives_study_orange));
                                    subInstructionTextView.setText("\u51713个");
                                    break;
                                case 4:
                                    subInstructionTextView.setTextColor(getResources().getColor(R.color.text_listenobjectives_study_orange));
                                    subInstructionTextView.setText("\u51714个");
                                    break;
                                case 5:
                                    subInstructionTextView.setTextColor(getResources().getColor(R.color.text_listenobjectives_study_orange));
                                    subInstructionTextView.setText("\u51715个");
                                    break;
                            }
                            subTextView.setText(subject.toString());
                        }
                        break;
                    case 5://省份
                        if(interstData.getContent() !=null){
                            // The hint is hidden first and shown again when the list is empty or
                            // its last name is null; locales then stays null, and setText(null)
                            // clears the label.
                            localeInstructionTextView.setVisibility(android.view.View.INVISIBLE);
                            String locales = null;
                            try {
                                // Single-value rows use only the last element. For example, names
                                // ["X","Y"] display Y; earlier elements are ignored.
                                if(interstData.getContent().size() > 0 && interstData.getContent().get(interstData.getContent() .size() - 1).getName() != null  ){
                                    locales = interstData.getContent().get(interstData.getContent() .size() - 1).getName() != null? URLDecoder.decode(interstData.getContent().get(interstData.getContent() .size() - 1).getName(),"UTF-8"):null;
                                }else{
                                    localeInstructionTextView.setVisibility(android.view.View.VISIBLE);
                                }
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            localeTextView.setText(locales);

                        }
                        break;
                    case 6://日期
                        if(interstData.getContent() !=null){
                            // Same last-element and hint rule as the locale row.
                            dayTimeInstructionTextView.setVisibility(android.view.View.INVISIBLE);
                            String times = null;
                            try {
                                if(interstData.getContent().size() > 0 && interstData.getContent().get(interstData.getContent() .size() - 1).getName() != null ){
                                    times = interstData.getContent().get(interstData.getContent() .size() - 1).getName() != null? URLDecoder.decode(interstData.getContent().get(interstData.getContent() .size() - 1).getName(),"UTF-8"):null;
                                }else{
                                    dayTimeInstructionTextView.setVisibility(android.view.View.VISIBLE);
                                }
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            dayTimeTextView.setText(times);

                        }
                        break;
                    case 7://课时
                        if(interstData.getContent() !=null){
                            // Same last-element and hint rule as the locale row.
                            hourTimeInstructionTextView.setVisibility(android.view.View.INVISIBLE);
                            String times = null;
                            try {
                                if(interstData.getContent().size() > 0  && interstData.getContent().get(interstData.getContent() .size() - 1).getName() != null  ){
                                    times = interstData.getContent().get(interstData.getContent() .size() - 1).getName() != null? URLDecoder.decode(interstData.getContent().get(interstData.getContent() .size() - 1).getName(),"UTF-8"):null;
                                }else{
                                    hourTimeInstructionTextView.setVisibility(android.view.View.VISIBLE);
                                }
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            hourTimeTextView.setText(times);

                        }
                        break;
                    case 8://考试
                        if(interstData.getContent() !=null){
                            // Same last-element and hint rule as the locale row.
                            examInstructionTextView.setVisibility(android.view.View.INVISIBLE);
                            String times = null;
                            try {
                                if(interstData.getContent().size() > 0  && interstData.getContent().get(interstData.getContent() .size() - 1).getName() != null  ){
                                    times = interstData.getContent().get(interstData.getContent() .size() - 1).getName() != null? URLDecoder.decode(interstData.getContent().get(interstData.getContent() .size() - 1).getName(),"UTF-8"):null;
                                }else{
                                    examInstructionTextView.setVisibility(android.view.View.VISIBLE);
                                }
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            examTextView.setText(times);

                        }
                        break;
                }

            }
            // Called once after every entry has been applied, so the root is shown with all rows
            // filled.
            setContentView(mRootView);
        }
    }
    @Override
    public void onClick(View v) {
        // Icon ids and row-layout ids map to the same position. Positions 1 to 7 (locale,
        // profession, degree, subject, day time, hour time, exam) are numbered separately from the
        // data types used in initView.
        switch (v.getId()){
            case R.id.listenobjecetives_main_locale_layout:
                setNextpager(1);
                break;
            case R.id.listenobjecetives_main_locale://地区
                setNextpager(1);
                break;
            case R.id.listenobjecetives_main_degree_layout:
                setNextpager(3);
                break;
            case R.id.listenobjecetives_main_degree://类型
                setNextpager(3);
                break;
            case R.id.listenobjecetives_main_profession_layout:
                setNextpager(2);
                break;
            case R.id.listenobjecetives_main_profession://行业
                setNextpager(2);
                break;
            case R.id.listenobjecetives_main_subject_layout:
                setNextpager(4);
                break;
            case R.id.listenobjecetives_main_subject://专业
                setNextpager(4);
                break;
            case R.id.listenobjecetives_main_date_layout:
                setNextpager(5);
                break;
            case R.id.listenobjecetives_main_daytime://日期
                setNextpager(5);
                break;
            case R.id.listenobjecetives_main_hourtime_layout:
                setNextpager(6);
                break;
            case R.id.listenobjecetives_main_hourtime://课时
                setNextpager(6);
                break;
            case R.id.listenobjecetives_main_exam_layout:
                setNextpager(7);
                break;
            case R.id.listenobjecetives_main_exam://考试
                setNextpager(7);
                break;
            default:
                break;
        }
    }

    /**
     * 跳转到二级界面
     */
    public void setNextpager (int  position){
        //调用Activity中的切换函数
        switch (position){
            // Each position sends one request code from ConstractOfFragmentStudy, with the fixed
            // argument "0", to the host's fragmentCallback; positions outside 1 to 7 do nothing.
            // Here getActivity() is cast, whereas onCreateView casts the field saved in onAttach.
            case 1: //地区
                ((ListenobjetiviesActivity) getActivity()).fragmentCallback(ConstractOfFragmentStudy.REQUET_LOCALE_CODE,"0");
                break;
            case 2: //行业
                ((ListenobjetiviesActivity) getActivity()).fragmentCallback(ConstractOfFragmentStudy.REQUET_PROFRESSION_CODE,"0");
                break;
            case 3://类型
                ((ListenobjetiviesActivity) getActivity()).fragmentCallback(ConstractOfFragmentStudy.REQUET_DEGREE_CODE,"0");
                break;
            case 4://专业
                ((ListenobjetiviesActivity) getActivity()).fragmentCallback(ConstractOfFragmentStudy.REQUET_SUBJECT_CODE,"0");
                break;
            case 5://日期
                ((ListenobjetiviesActivity) getActivity()).fragmentCallback(ConstractOfFragmentStudy.REQUET_DATTIME_CODE,"0");
                break;
            case 6://课时
                ((ListenobjetiviesActivity) getActivity()).fragmentCallback(ConstractOfFragmentStudy.REQUET_HOURTIME_CODE,"0");
                break;
            case 7://考试
                ((ListenobjetiviesActivity) getActivity()).fragmentCallback(ConstractOfFragmentStudy.REQUET_EXAM_CODE,"0");
                break;
        }
    }
    /**
     * 用户已登陆时从服务器拿数据
     */

    public void initData() {
            // mActivity comes from BaseFragment; a detached fragment fails here at once, before
            // any loading layout or request.
            if(this.mActivity == null){
                throw new IllegalStateException("Fragment " + this + " not attached to Activity");
            }

            // The loading layout stays until the signed-out branch below or a reply handler
            // removes or replaces it.
            showLoadingLayout(R.string.loading);
            // Checked again here because initData is also reached from the update callback and
            // from the no-network retry tap.
            if( UserManager.getInstance().getCurrentUser() == null){
                List<ListenObjectData> interstDatas =null;
                cancelLoadingLayout();
                initView(interstDatas);
            }else {
                Map<String, String> params = new HashMap<String, String>();
                // The only request parameter is the current user's id.
                params.put("userId", UserManager.getInstance().getCurrentUser().getId());
                // new Handler() binds to the looper of the calling thread, so handleMessage runs
                // on that thread. The type token names List<ListenObjectData>, the type msg.obj is
                // cast to on success.
                PinasterHttpUtil.sendAsyncGetRequest(Urls.GET_INTERSTING_URL, params, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        // A reply that comes after the user has left the screen is dropped.
                        if (!isAdded()) {
                            return;
                        }
                        // arg2 carries the outcome. -1 shows the no-network layout, and a tap on
                        // it restarts initData. Any other nonzero value shows the no-data image
                        // and an HTML tip whose second string is wrapped in a font color. 0 means
                        // success.
                        if (msg.arg2 == -1) {
                            View showView = showNoNetworkLayout();
                            showView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    initData();
                                }
                            });
                        } else if (msg.arg2 != 0) {
                            showNoDataLayout(getResources().getDrawable(R.mipmap.all_exam_no_data), Html.fromHtml(
                                    PinasterApplication.getInstance().getResources().getString(R.string.dialog_profession_tip) + "<font color=\"#FF7B3C\">" + activity.getResources().getString(R.string.dialog_province_tip_tel) + "</font>"));
                        } else {
                            // Both branches do the same thing: a null list reaches initView(null),
                            // which only shows the root view after the loading layout is
                            // cancelled.
                            List<ListenObjectData> interstDatas = (List<ListenObjectData>) msg.obj;
                            if (interstDatas != null) {
                                cancelLoadingLayout();
                                initView(interstDatas);
                            } else {
                                cancelLoadingLayout();
                                initView(interstDatas);
                            }
                        }
                    }
                }, 0, new TypeToken<List<ListenObjectData>>() {
                });

            }
        }
}
