/*
 * Lists subjects from the server page by page as tappable tags in a flow layout and keeps the
 * user's choice, at most four, in LearningObjectiveCacheManager. Each resume reloads from page 1
 * through initData, which clears the list, the seen-id set and the layout; the footer text asks
 * for the next page. A successful response drops ids already shown, appends stored subjects not
 * yet shown, and passes the new batch to init. init adds the tags and repaints the selection from
 * CacheDataManager. Each accepted tap updates selectedIdList and rewrites the cached subject list
 * from allSubjectList.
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
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.lib.widget.FlowLayout;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.base.BaseFragment;
import net.ralrivel.wepass.function.study.fragment.entity.LearningObjective;
import net.ralrivel.wepass.function.study.fragment.entity.LearningObjectiveCacheManager;
import net.ralrivel.wepass.function.study.fragment.entity.SubjectData;
import net.ralrivel.wepass.function.study.fragment.entity.SubjectList;
import net.ralrivel.wepass.function.study.fragment.widget.PromptDialog;
import net.ralrivel.wepass.manager.ActivityManager;
import net.ralrivel.wepass.manager.CacheDataManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;

/**
 * 描述：设置学习目标-专业页面 <br/>
 */
public class LearningObjectiveSubjectFragment extends BaseFragment implements View.OnClickListener{

    private View mRootView;
    private FlowLayout mSubjectFlowLayout;
    private TextView moreTextView;
    private Activity activity;
    /**
     * Ids already added to the layout, used to drop duplicates across pages and between server and
     * stored subjects. Only a page 1 load clears it.
     */
    private Set<String> existedSubjectSet = new HashSet<String>();
    /**
     * The page number last requested, or last reported by the server.
     */
    private int  mPageNo = 1;
    private List<SubjectList> allSubjectList = new ArrayList<SubjectList>();//所有的课程记录，每一个得到下一页的课程记录都套公添加到原列表后面
    /**
     * Ids of the highlighted tags; init replaces this list with the stored one after each batch it
     * adds.
     */
    private List<String> selectedIdList = new ArrayList<String>();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Returns null when there is no container to place a view in.
        if(container == null){
            return null;
        }
        // The root and its views are built once per instance. The returned view comes from the
        // base class, and init later hands the root over through setContentView.
        if(mRootView == null){
            mRootView = inflater.inflate(R.layout.listenobjectives_subject,null);

            moreTextView = (TextView) mRootView.findViewById(R.id.subject_listenobjectivesmycourse_footer_text);
            moreTextView.setOnClickListener(this);
            mSubjectFlowLayout = (FlowLayout) mRootView
                    .findViewById(R.id.subject_flowLayout);

        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to the page drops what was loaded and starts again
        // from the first page.
        initData(1);
    }

    @Override
    public void onClick(View v) { // 点击加载更多数据
        switch (v.getId()) {
            case R.id.subject_listenobjectivesmycourse_footer_text: // 加载更多数据

                // The counter is raised before the request; the response then sets it to the page
                // number the server reports.
                mPageNo++;//加载另一页时page加一
                initData(mPageNo);

                break;

            default:
                break;
        }
    }




    /**
     * Adds one tag per subject and stores the subject id as the view's tag, so the click handler
     * and fillSubjectSelected can find it.
     */
    private void init(List<SubjectList> subjectList) {
        for (SubjectList subject : subjectList) {
            TextView tv_flowItem = (TextView) View.inflate(mActivity,
                    R.layout.learning_objectives_flow_item, null);
            ViewGroup.MarginLayoutParams mlp = new ViewGroup.MarginLayoutParams(
                    ViewGroup.MarginLayoutParams.WRAP_CONTENT,
                    ViewGroup.MarginLayoutParams.WRAP_CONTENT);
            // The int cast turns the dimension resources into whole-pixel margins.
            int rightMargin = (int)mActivity.getResources().getDimension(R.dimen.length_30);
            mlp.setMargins(0, (int)mActivity.getResources().getDimension(R.dimen.length_50), rightMargin, 0);
            tv_flowItem.setLayoutParams(mlp);
            tv_flowItem.setText(subject.getName());
            tv_flowItem.setTag(subject.getId());
            tv_flowItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String subjectId = (String) v.getTag();//专业

                    // The loop stops at the child whose tag equals the tapped id, so curTextView
                    // is that subject's own view when the id is in the layout.
                    TextView curTextView = null;
                    int count = mSubjectFlowLayout.getChildCount();
                    for(int i=0;i<count;i++){
                        curTextView = (TextView) mSubjectFlowLayout.getChildAt(i);
                        String curSubjectId = (String) curTextView.getTag();
                        if(curSubjectId.equals(subjectId)){
                            break;
                        }
                    }
                    // Only adding is limited: once four ids are chosen, tapping an unselected tag
                    // shows a prompt and changes nothing, while tapping a chosen tag still removes
                    // it.
                    if(!selectedIdList.contains(subjectId) && selectedIdList.size() >= 4){//是否超过选中的数量
                        PromptDialog.showAlertDialog(activity, R.string.prompt, R.string.select_up_to_4);
                        return;
                    }else {
                        int position = selectedIdList.indexOf(subjectId);
                        // A found position means the tag was selected, so it returns to the
                        // bordered style with main-color text and its id is removed. Otherwise the
                        // tag gets the filled style with white text and its id is added.
                        if(position>=0){
                            v.setBackgroundDrawable(getResources().getDrawable(R.drawable.select_button_border_shape_checked1));
                            curTextView.setTextColor(getResources().getColor(R.color.main_color)); //设置字体颜色
                            selectedIdList.remove(position);
                        }else{
                            v.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_listenobjective_main));
                            curTextView.setTextColor(getResources().getColor(R.color.color_white)); //设置字体颜色
                            selectedIdList.add(subjectId);
                        }
                    }
                    // Runs after every accepted tap, so the cache follows selectedIdList.
                    holdSelectedSubject();
                }
            });
            mSubjectFlowLayout.addView(tv_flowItem);
        }
        //创建上一次选中的专业
        fillSubjectSelected();
        // Called after each batch; BaseFragment decides how the root is shown.
        setContentView(mRootView);
    }

    /**
     * Takes the selection from CacheDataManager and repaints every child, tags from earlier pages
     * included, so a tag shows as selected exactly when its id is in that list.
     */
    private void fillSubjectSelected(){
        int count = mSubjectFlowLayout.getChildCount();
        selectedIdList = CacheDataManager.getInstance().findSubjectIdList();
        for(int i=0;i<count;i++){
            TextView curTextView = (TextView) mSubjectFlowLayout.getChildAt(i);
            String curSubjectId = (String) curTextView.getTag();
            if(selectedIdList.contains(curSubjectId)){
                curTextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_listenobjective_main));
                curTextView.setTextColor(getResources().getColor(R.color.color_white)); //设置字体颜色
            }else{
                curTextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.select_button_border_shape_checked1));
                curTextView.setTextColor(getResources().getColor(R.color.main_color)); //设置字体颜色
            }
        }
    }

    private void holdSelectedSubject() {
        // Walks allSubjectList rather than selectedIdList, so the saved order is the display order
        // and an id with no loaded subject is left out.
        List<LearningObjective> fitleredSubjectList = new ArrayList<LearningObjective>();
        for(int i=0;i<allSubjectList.size();i++){
            SubjectList subjectList = allSubjectList.get(i);
            if(selectedIdList.contains(subjectList.getId())){
                LearningObjective learningObjective = new LearningObjective();
                learningObjective.setId(subjectList.getId());
                learningObjective.setName(subjectList.getName());
                fitleredSubjectList.add(learningObjective);
            }
        }
        LearningObjectiveCacheManager.getInstance().setSubjectDatas(fitleredSubjectList);
    }

    private void initData(final int pageNo) {  // 初始化数据

        // Requests need the host activity for the loading dialog and the error checks, so a
        // detached fragment fails at once.
        if(mActivity == null){
            throw new IllegalStateException("Fragment " + this + " not attached to Activity");
        }
        // Page 1 means a fresh load: the list, the seen-id set and the tags are all cleared so
        // nothing appears twice.
        if(pageNo == 1){//第一次加载所有数据，清空数据
            allSubjectList.clear();
            existedSubjectSet.clear();
            if(mSubjectFlowLayout!=null){
                mSubjectFlowLayout.removeAllViews();
            }
        }
        //显示加载对话框
        LoadingProgressDialog.showLoadingProgressDialog(ActivityManager
                .getInstance().getCurrentActivity());
        Map<String, String> paramsMapper = RequestParamsUtil.getParamsMapper();
        paramsMapper.put("pageNo", String.valueOf(pageNo));
        // Each page asks for 15 subjects; the area, profession and level filters are sent only
        // when a value is stored.
        paramsMapper.put("pageSize", String.valueOf(15));

            String areaId = CacheDataManager.getInstance().findAreaId();
            if (StringUtil.isNotEmpty(areaId)) {
                paramsMapper.put("areaId", CacheDataManager.getInstance()
                        .findAreaId());
            }
            String professionIdStr = CacheDataManager.getInstance().findProfessionIdStr();
            if(StringUtil.isNotEmpty(professionIdStr)){
                paramsMapper.put("professionId", professionIdStr);
            }
            String levelIdStr = CacheDataManager.getInstance().findLevelIdStr();
            if(StringUtil.isNotEmpty(levelIdStr)){
                paramsMapper.put("levelId", levelIdStr);
            }
            WepassHttpUtil.sendAsyncGetRequest(Urls.GET_SUBJECT_URL,
                    paramsMapper, new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            //关闭加载对话框
                            LoadingProgressDialog.cancelLoadingDialog();
                            // 根据handler传过来的消息码进行判断，如果系统错误，给出提示信息
                            if (mActivity.isSysErrorAndShowDialog(msg.arg2)) {
                                return;
                            }
                            // Codes are checked in order: system errors first, then -1 for no
                            // network with a retry view, then any other nonzero code shows the
                            // no-data view, and 0 means success.
                            if (msg.arg2 == -1) {
                                // 没有网络，提示网络连接错误，并设置布局
                                showNoNetworkLayout().setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        // The retry asks again for the page that failed.
                                        initData(pageNo);
                                    }
                                });

                            } else if (msg.arg2 != 0) {
                                // 其它的错误码，提示显示暂无数据
                                showNoData();
                            } else {
                                // 成功获取数据，更新ui
                                SubjectData subjects = (SubjectData) msg.obj;
                                // mPageNo follows the server, so the next "more" uses the page
                                // number the server returned.
                                mPageNo = subjects.getPage().getPageNo();
                                // 判断是否有更多数据，如有则加以显示。若没有则隐藏相应数据
                                if(subjects.getPage().getTotalPage() == subjects.getPage().getPageNo()){// 没有更多数据
                                    // When the current page equals the total page count, for
                                    // example page 2 of 2, the footer hides and no further page
                                    // can be requested.
                                    moreTextView.setVisibility(View.GONE);
                                }else{// 有更多数据
                                    moreTextView.setVisibility(View.VISIBLE);
                                }

                                List<SubjectList> subjectList = subjects.getSubjectList();
                                // An empty server page shows the no-data view, and the stored
                                // subjects below are not added in that case.
                                if (subjectList == null || subjectList.isEmpty()) {
                                    // 此专业层次的教学资源暂未上线，请随时关注我们。
                                    showNoData();
                                } else {

                                    List<SubjectList> subjectListToShow = new ArrayList<SubjectList>();//课程列表中id不重复则显示，否则不显示
                                    //判断返回的课程列表的相关记录是否存在，若不存在则加入现有列表组中
                                    for(SubjectList cList : subjectList){
                                        // Example: if page 2 returns an id already shown on page
                                        // 1, it is skipped and only the new ids become tags.
                                        if(!existedSubjectSet.contains(cList.getId())){//去除重复的课程
                                            subjectListToShow.add(cList);
                                            existedSubjectSet.add(cList.getId());
                                        }
                                    }
                                    //如果有从其他途径获得的专业（第三方专业），并且没有添加进去，则添加上去
                                    List<LearningObjective> othersubjectData = CacheDataManager.getInstance().findSubjectList();
                                    // Stored subjects that are not yet shown are appended to this
                                    // batch, so on page 1 they follow the server's items. Later
                                    // pages skip them because their ids are already in the set.
                                    if(othersubjectData!=null&&othersubjectData.size() > 0) {
                                        for (LearningObjective learningObjective : othersubjectData) {
                                            if (!existedSubjectSet.contains(learningObjective.getId())) {//去除重复的课程
                                                SubjectList storedSubject = new SubjectList();
                                                storedSubject.setId(learningObjective.getId());
                                                storedSubject.setName(learningObjective.getName());
                                                subjectListToShow.add(storedSubject);
                                                existedSubjectSet.add(learningObjective.getId());
                                            }
                                        }
                                    }

                                    //将新的记录加入课程总列表中，加载容器显示新的记录行
                                    allSubjectList.addAll(subjectListToShow);
                                    // allSubjectList gets the same batch that is drawn, so
                                    // holdSelectedSubject can find the name of every tag shown.
                                    init(subjectListToShow);
                                }
                            }

                        }
                    }, 0, SubjectData.class);
        
    }


    /**
     * Html.fromHtml turns the br into a line break and lets the font tag color part of the text.
     */
    private void showNoData() {
        showNoDataLayout(
                Html.fromHtml("此专业层次的教学资源暂未上线，请随时关注我们。<br>" +
                        "如有疑问可咨询<font color='#DB3030'>400-0000-000</font>"));
    }



}
