/*
 * Loads one subject's question bank from the server each time the screen resumes, builds it into a
 * collapsible three-level tree, and opens the exercise screen for the leaf the user taps.
 * handleMessage receives the async POST result. processData then links the flat entity list into
 * TreeNodes on a worker thread under a lock. Back on the UI thread it inflates the layout once and
 * attaches a fresh AndroidTreeView. The length of an entity's code picks its level and view
 * holder, and only 12-character leaves react to clicks. A leaf click needs a logged-in user;
 * otherwise login runs first and onActivityResult resumes the jump.
 */
package net.ralrivel.wepass.function.subject.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.LayoutAnimationController;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Map;

import net.ralrivel.lib.utils.ScreenUtils;
import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.lib.widget.treeview.model.TreeNode;
import net.ralrivel.lib.widget.treeview.view.AndroidTreeView;
import net.ralrivel.lib.widget.treeview.view.TreeViewDivider;
import net.ralrivel.wepass.AppContext;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.WepassApplication;
import net.ralrivel.wepass.base.IActivityHandleMessage;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.dictionary.EnterTypeEnum;
import net.ralrivel.wepass.dictionary.PageCommitTypeEnum;
import net.ralrivel.wepass.dictionary.TestTypeEnum;
import net.ralrivel.wepass.entity.QuestionEntity;
import net.ralrivel.wepass.entity.QuestionPO;
import net.ralrivel.wepass.entity.SubjectEnitiy;
import net.ralrivel.wepass.function.main.activity.MainActivity;
import net.ralrivel.wepass.function.study.fragment.constant.ConstantOfCorrelationStudy;
import net.ralrivel.wepass.function.work.activity.WorkDoActivity;
import net.ralrivel.wepass.manager.UserManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;

/**
 * 自由刷题的听课程的列表
 */
public class SubjectTreeActivity extends MainframeActivity implements AndroidTreeView.OnTreeViewAction, TreeNode.TreeNodeClickListener, View.OnClickListener, IActivityHandleMessage {
    /**
     * Null until the first successful load; initView uses it as a once-only guard, so later
     * reloads keep the same content view and only replace the tree inside mLayoutContent.
     */
    private View mRootView;
    private FrameLayout mLayoutContent;
    private AndroidTreeView tView;
    /**
     * Flat list from the latest response, assigned on the worker thread inside the synchronized
     * block; parseData scans all of it for every parent it visits.
     */
    private List<QuestionEntity> listData;
    private String subject_id;
    /**
     * Empty when the activity was started without a subject entity, which makes initView show the
     * default mipmap instead of a remote cover.
     */
    private String coverPicUrl;

    /**
     * The last tapped leaf node and its entity are kept in fields so they survive the login
     * round-trip and gotoWorkDoActivity can use them from onActivityResult.
     */
    private TreeNode mOnClickNode;
    private QuestionEntity mCurrentQuestionEntity;
    private SubjectEnitiy mSubjectEntity;
    private String name;

    /**
     * Rebuilt on every load; its child count is compared with node ids by onExpandAction,
     * onCollapseAction and ProfileHolder to recognise the last top-level row.
     */
    private QuestionEntity mRootQuestionEntity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Two launch forms are accepted: a serializable "subject" extra, or separate id and name
        // strings. A null entity here also makes the back key open MainActivity in onKeyDown.
        mSubjectEntity = (SubjectEnitiy) getIntent().getSerializableExtra("subject");
        if (mSubjectEntity == null) {
            subject_id = getIntent().getStringExtra("xg_subjectid");
            name = getIntent().getStringExtra("xg_subject_name");
            coverPicUrl = "";
        } else {
            subject_id = mSubjectEntity.getId();
            name = mSubjectEntity.getName();
            coverPicUrl = mSubjectEntity.getCoverPictureUrl();
        }

        setHeaderTitle(name);
        mBtnHeaderLeftDefaultLayout.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate means the request is sent again, and the tree
        // rebuilt, every time the screen comes back into view, for example after returning from
        // WorkDoActivity.
        initData();
    }

    private void initData() {
        Map<String, String> paramMap = RequestParamsUtil.getParamsMapper();
        paramMap.put("subjectId", subject_id);
        LoadingProgressDialog.showLoadingProgressDialog(this);
        // The response is delivered to handleMessage through the activity handler, with msg.obj
        // deserialized as QuestionPO per the TypeToken; the loading dialog shown above is
        // cancelled in processData once the tree is attached.
        WepassHttpUtil.sendAsyncPostRequest(Urls.EDUCATION_QUESTION, paramMap, getActivityHandler(this), 0,
                new TypeToken<QuestionPO>() {
                });
    }

    @Override
    public void handleMessage(Message msg, Activity mActivity) {
        // msg.arg2 carries the request status: system errors are handled first and stop here, -1
        // means a network failure with a retry layout, 0 means success, and any other value shows
        // the no-data message.
        if (isSysErrorAndShowDialog(msg.arg2)) {
            return;
        }
        if (msg.arg2 == -1) {
            // 异常，断网，出错
            showNoNetworkLayout().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retrying repeats the whole request, including showing the loading dialog
                    // again.
                    initData();
                }
            });
        } else if (msg.arg2 == 0) {
            // 请求成功,
            processData(msg);
        } else {
            // 请求异常
            showNoDataLayout(Html.fromHtml("此地区的题库资源暂未上线，请随时关注我们。<br>" +
                    "如有疑问可咨询<font color='#DB3030'>官方QQ群：123456789</font>"));
        }
    }

    private void processData(Message msg) {
        // 请求成功
        QuestionPO questionPO = (QuestionPO) msg.obj;
        final List<QuestionEntity> dataList = questionPO.getDataList();
        // A null or empty list shows the same no-data message as a failed status rather than an
        // empty tree.
        if (dataList != null && !dataList.isEmpty()) {
            // parseData scans the full list once per visited node, so building runs off the UI
            // thread; the lock keeps two overlapping builds from interleaving their writes to
            // listData and the root entity.
            AppContext.getInstance().executeThread(() -> {
                synchronized (this) {
                    listData = dataList;
                    mRootQuestionEntity = getRootQuestionEntity(listData);
                    // parseData attaches each child to entity.getTreeNode(), so the root must
                    // receive a fresh TreeNode before the recursion starts.
                    mRootQuestionEntity.setTreeNode(TreeNode.root());
                    parseData(mRootQuestionEntity);
                }
                // View work must return to the UI thread; initView runs first because initTreeView
                // adds the tree to mLayoutContent, which initView looks up.
                this.runOnUiThread(() -> {
                    initView();
                    initTreeView();
                    LoadingProgressDialog.cancelLoadingDialog();
                });
            });

        } else {
            showNoDataLayout(Html.fromHtml("此地区的题库资源暂未上线，请随时关注我们。<br>" +
                    "如有疑问可咨询<font color='#DB3030'>官方QQ群：123456789</font>"));
        }
    }

    /**
     * 初始化View
     */
    private void initView() {
        if (mRootView != null) {
            return;
        }
        mRootView = View.inflate(this, R.layout.activity_subject_tree, null);
        setContentView(mRootView);

        ImageView iv_image = findViewById(R.id.iv_image);
        mLayoutContent = findViewById(R.id.layout_content);

        int screenWidth = ScreenUtils.getScreenWidth(this);

        // A remote cover is resized to the screen width by 328 pixels and centre-cropped, with the
        // same mipmap used as placeholder and error image; without a URL that mipmap is loaded
        // directly.
        if (StringUtil.isNotEmpty(coverPicUrl)) {
            Picasso.with(WepassApplication.getContext())
                    .load(coverPicUrl).placeholder(R.mipmap.flat_question)
                    .resize(screenWidth, 328)
                    .centerCrop()
                    .error(R.mipmap.flat_question)
                    .into(iv_image);
        } else {
            Picasso.with(WepassApplication.getContext()).load(R.mipmap.flat_question).into(iv_image);
        }

    }

    /**
     * 遍历找出根节点
     */
    private QuestionEntity getRootQuestionEntity(List<QuestionEntity> listData) {
        // Returns the first entity whose parent id equals the fixed constant, so list order
        // decides when several match. With no match, a synthetic root carrying the subject id is
        // used, so entries whose parent id is the subject id become the top level.
        for (int i = 0, len = listData.size(); i < len; i++) {
            QuestionEntity entity = listData.get(i);
            if (entity.getParentId().equals("11111111-1111-1111-1111-11111111111")) {
                return entity;
            }
        }
        // 未找到时以科目作为根节点
        QuestionEntity rootEntity = new QuestionEntity();
        rootEntity.setId(subject_id);
        return rootEntity;
    }

    /**
     * 对数据进行分类整理
     * 1.递归查出子，建立关系
     */
    private void parseData(QuestionEntity entity) {
        // Depth-first: each matching child is linked and recursed into before the scan continues,
        // so siblings keep list order. Every match joins the parent's child list, but only codes
        // of length 6, 9 or 12 get a TreeNode; other lengths are neither shown nor recursed. Each
        // call scans the whole list, so n entities cost about n squared comparisons.
        for (int i = 0; i < listData.size(); i++) {
            QuestionEntity chdEntity = listData.get(i);
            if (entity.getId().equals(chdEntity.getParentId())) {
                entity.getChildList().add(chdEntity);
                if (chdEntity.getCode().length() == 6) {
                    TreeNode node = new TreeNode(chdEntity).setViewHolder(new ProfileHolder(this));

                    //展开上次记录的节点
                    if (TextUtils.equals(chdEntity.getName(), AppContext.getInstance().getPreference().getString("leafName", ""))) {
                        node.setExpanded(true);
                        AppContext.getInstance().getPreference().save("leafName", "");
                    }

                    // Top-level rows are not selectable; they only expand and collapse.
                    node.setSelectable(false);
                    chdEntity.setTreeNode(node);

                    entity.getTreeNode().addChild(node);
                    // 继续递归
                    parseData(chdEntity);
                } else if (chdEntity.getCode().length() == 9) {
                    TreeNode node = new TreeNode(chdEntity).setViewHolder(new SelectableHeaderHolder(this));
                    //展开上次记录的节点
                    if (TextUtils.equals(chdEntity.getName(), AppContext.getInstance().getPreference().getString("branchName", ""))) {
                        node.setExpanded(true);
                        AppContext.getInstance().getPreference().save("branchName", "");
                    }
                    chdEntity.setTreeNode(node);
                    // The entity's own name is stored as its parent name; the header and profile
                    // holders repeat this when they create the row view.
                    chdEntity.setParentName(chdEntity.getName());

                    entity.getTreeNode().addChild(node);
                    // 继续递归
                    parseData(chdEntity);
                } else if (chdEntity.getCode().length() == 12) {
                    // Leaves are not recursed into, so entries below a 12-character code never
                    // appear, and only leaves get the click listener that routes to
                    // onClick(TreeNode, Object).
                    TreeNode node = new TreeNode(chdEntity).setViewHolder(new SelectableItemHolder(this));
                    chdEntity.setTreeNode(node);
                    entity.getTreeNode().addChild(node);
                    node.setClickListener(this);
                }
            }
        }
    }

    private void initTreeView() {
        // If nothing linked under the root, the no-data message is shown instead of an empty tree.
        if (!mRootQuestionEntity.getChildList().isEmpty()) {
            tView = new AndroidTreeView(this, mRootQuestionEntity.getTreeNode());
            tView.setDefaultAnimation(true);
            tView.setOnTreeViewAction(this);

            //刷新页面时，注意防止多次添加View
            mLayoutContent.removeAllViews();
            ViewGroup treeView = (ViewGroup) tView.getView();
            // The tree view's first child is the row container; it gets a 300 ms fade-in layout
            // animation, so rows fade in on every rebuild.
            ViewGroup vg = (ViewGroup) treeView.getChildAt(0);

            AlphaAnimation anim = new AlphaAnimation(0.0F, 1.0F);
            anim.setDuration(300);
            LayoutAnimationController lac = new LayoutAnimationController(anim);
            lac.setOrder(LayoutAnimationController.ORDER_NORMAL);

            vg.setLayoutAnimation(new LayoutAnimationController(anim));

            mLayoutContent.addView(treeView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        } else {
            showNoDataLayout(Html.fromHtml("此地区的题库资源暂未上线，请随时关注我们。<br>如有疑问可咨询<font color='#DB3030'>官方QQ群：123456789</font>"));
        }
    }

    @Override
    public void onExpandAction(View view, TreeNode node) {
        // Only the last top-level row is adjusted, taken as the one whose node id equals the
        // root's child count, the same id convention ProfileHolder uses. On expand its divider
        // spans the whole measured row with no vertical margin, so a 120 px row gets a 120 px line
        // that continues down into the children.
        if (node.getViewHolder() instanceof ProfileHolder) {
            if (node.getId() == mRootQuestionEntity.getChildList().size()) { // 最后一个目录处理
                TreeViewDivider divider = (TreeViewDivider) node.getViewHolder().getCurrentNodeView().findViewById(R.id.divider);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) divider.getLayoutParams();
                int currentNodeItemHeight = node.getViewHolder().getCurrentNodeView().getMeasuredHeight();
                int dividerMarginLeft = layoutParams.leftMargin;
                layoutParams.height = currentNodeItemHeight;
                layoutParams.setMargins(dividerMarginLeft, 0, 0, 0);
                divider.setLayoutParams(layoutParams);
            }
        }
    }

    @Override
    public void onCollapseAction(View view, TreeNode node) {
        // On collapse the last top-level divider is cut back to end at the icon: for a 120 px row
        // with the icon's bottom at 70 px the divider becomes 50 px high with a 70 px bottom
        // margin.
        if (node.getViewHolder() instanceof ProfileHolder) {
            if (node.getId() == mRootQuestionEntity.getChildList().size()) { // 最后一个目录处理
                TreeViewDivider divider = (TreeViewDivider) node.getViewHolder().getCurrentNodeView().findViewById(R.id.divider);
                ImageView imageView = (ImageView) node.getViewHolder().getCurrentNodeView().findViewById(R.id.icon);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) divider.getLayoutParams();
                int currentNodeHeight = node.getViewHolder().getCurrentNodeView().getMeasuredHeight();
                int marginBottom = imageView.getBottom();
                int dividerMarginLeft = layoutParams.leftMargin;
                layoutParams.height = currentNodeHeight - marginBottom;
                layoutParams.setMargins(dividerMarginLeft, 0, 0, marginBottom);
                divider.setLayoutParams(layoutParams);
            }

        }
    }

    // 给次节点处理
    public class SelectableItemHolder extends TreeNode.BaseNodeViewHolder<QuestionEntity> {
        private TextView tvValue;
        private TreeViewDivider divider;
        private TextView tvNum;
        private LinearLayout layoutMoney;

        public SelectableItemHolder(Context context) {
            super(context);
        }

        @Override
        public View createNodeView(final TreeNode node, QuestionEntity value) {
            final View convertView = LayoutInflater.from(context).inflate(R.layout.layout_selectable_item, null, false);
            tvValue = (TextView) convertView.findViewById(R.id.node_value);
            tvValue.setText(value.getName());
            divider = (TreeViewDivider) convertView.findViewById(R.id.divider);
            // Level type 1 fills three medals, 2 fills two and 3 fills one; null or any other
            // value leaves the layout's default images.
            final Integer levelType = value.getLevelType();

            if (levelType != null) {
                ImageView medal1 = (ImageView) convertView.findViewById(R.id.important_medal1);
                ImageView medal2 = (ImageView) convertView.findViewById(R.id.important_medal2);
                ImageView medal3 = (ImageView) convertView.findViewById(R.id.important_medal3);
                if (levelType == 1) {
                    medal1.setImageResource(R.mipmap.medal_high);
                    medal2.setImageResource(R.mipmap.medal_high);
                    medal3.setImageResource(R.mipmap.medal_high);
                } else if (levelType == 2) {
                    medal1.setImageResource(R.mipmap.medal_high);
                    medal2.setImageResource(R.mipmap.medal_high);
                } else if (levelType == 3) {
                    medal1.setImageResource(R.mipmap.medal_high);
                }
            }

            tvNum = (TextView) convertView.findViewById(R.id.tv_num);
            // Html.fromHtml turns the generated markup into coloured spans for the count line.
            tvNum.setText(Html.fromHtml(genAnswerQuestionNumString(value.getAnswerNum(), value.getQuestionNum())));


            // Sizing waits for pre-draw because the row's measured height is zero until layout has
            // run. The listener removes itself on its first call, and the hasMeasured flag also
            // skips dividers already sized.
            convertView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    convertView.getViewTreeObserver().removeOnPreDrawListener(this);
                    if (!divider.hasMeasured) {
                        int height = convertView.getMeasuredHeight();
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(divider.getMeasuredWidth(), height);
                        // The same length_62 left margin is used by all three holders, so dividers
                        // line up in one column at every level.
                        layoutParams.setMargins((int) (WepassApplication.getInstance().getResources().getDimension(R.dimen.length_62)), 0, 0, 0);
                        divider.setLayoutParams(layoutParams);
                        divider.hasMeasured = true;
                    }
                    return true;
                }
            });
            return convertView;
        }

        @Override
        public void toggleSelectionMode(boolean editModeEnabled) {
        }
    }

    // 给中间节点处理
    public class SelectableHeaderHolder extends TreeNode.BaseNodeViewHolder<QuestionEntity> {
        private TextView tvValue;
        private TreeViewDivider divider;

        public SelectableHeaderHolder(Context context) {
            super(context);
        }

        @Override
        public View createNodeView(final TreeNode node, QuestionEntity value) {
            final View convertView = LayoutInflater.from(context).inflate(R.layout.layout_selectable_header, null, false);
            value.setParentName(value.getName());

            divider = (TreeViewDivider) convertView.findViewById(R.id.divider);
            tvValue = (TextView) convertView.findViewById(R.id.node_value);
            tvValue.setText(value.getName());

            // This listener stays registered and runs on every pre-draw; the hasMeasured flag
            // limits the sizing work to the first pass.
            convertView.getViewTreeObserver().addOnPreDrawListener(() -> {
                if (!divider.hasMeasured) {
                    int height = convertView.getMeasuredHeight();
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(divider.getMeasuredWidth(), height);
                    layoutParams.setMargins((int) (WepassApplication.getInstance().getResources().getDimension(R.dimen.length_62)), 0, 0, 0);
                    divider.setLayoutParams(layoutParams);
                    divider.hasMeasured = true;
                }
                return true;
            });
            return convertView;
        }

        @Override
        public void toggle(boolean active) {
        }

        @Override
        public void toggleSelectionMode(boolean editModeEnabled) {
        }
    }

    // 给根头和尾巴节点处理
    private class ProfileHolder extends TreeNode.BaseNodeViewHolder<QuestionEntity> {
        private View mView;

        public ProfileHolder(Context context) {
            super(context);
        }

        @Override
        public View getCurrentNodeView() {
            return mView;
        }

        @Override
        public View createNodeView(final TreeNode node, QuestionEntity profile) {
            // 处理当前目录

            final View view = LayoutInflater.from(context).inflate(R.layout.layout_profile_node, null, false);

            final TreeViewDivider divider = (TreeViewDivider) view.findViewById(R.id.divider);
            final ImageView imageView = (ImageView) view.findViewById(R.id.icon);
            final TextView tvName = (TextView) view.findViewById(R.id.node_value);
            profile.setParentName(profile.getName());
            tvName.setText(profile.getName());

            view.getViewTreeObserver().addOnPreDrawListener(() -> {
                if (!divider.hasMeasured) {
                    int height;
                    int marginTop = 0;
                    // The first row's divider starts below the icon, the last one stops at the
                    // icon's top, and others span the full row. For a 120 px row with the icon
                    // between 30 and 70 px: first gets top margin 70 and height 50, last gets
                    // height 90, middle rows 120. A single top-level row takes the first-row
                    // branch.
                    if (node.getId() == 1) {
                        marginTop = imageView.getBottom();
                        height = view.getMeasuredHeight() - imageView.getBottom();
                    } else {
                        if (node.getId() == mRootQuestionEntity.getChildList().size()) {
                            height = view.getMeasuredHeight() - imageView.getTop();
                        } else {
                            height = view.getMeasuredHeight();
                        }
                    }
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(divider.getMeasuredWidth(), height);
                    layoutParams.setMargins((int) (WepassApplication.getInstance().getResources().getDimension(R.dimen.length_62)), marginTop, 0, 0);
                    divider.setLayoutParams(layoutParams);
                    // Each holder sets the flag once its divider is sized, so it sizes it once.
                    divider.hasMeasured = true;
                }
                return true;
            });
            mView = view;
            return view;
        }

        @Override
        public void toggle(boolean active) {
        }

        @Override
        public int getContainerStyle() {
            return R.style.TreeNodeStyleCustom;
        }
    }

    /**
     * 获取父节点的名称
     */
    private String getNodeParentName(TreeNode treeNode) {
        // Returns null for a node with no parent or whose parent has no value.
        return treeNode.getParent() != null && treeNode.getParent().getValue() != null ? ((QuestionEntity) treeNode.getParent().getValue()).getName() : null;
    }

    @Override
    public void onClick(TreeNode treeNode, Object value) {
        // Stored before the login check so the same leaf can be opened after a successful login.
        mOnClickNode = treeNode;//标志test定位
        mCurrentQuestionEntity = (QuestionEntity) value;

        //做题需要登录
        if (UserManager.getInstance().getCurrentUser() != null) {
            gotoWorkDoActivity();
        } else { //未登录
            toastShow(getResources().getString(R.string.do_test_need_login));
            // The 1.5 second delay lets the toast show before the login screen opens; the
            // WORK_DO_LOGIN request code is what onActivityResult checks to resume.
            new Handler().postDelayed(() -> startActivityForResult(this, ConstantOfCorrelationStudy.WORK_DO_LOGIN), 1500);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The header button only finishes; unlike the hardware back key it never opens
        // MainActivity.
        if (v.getId() == mBtnHeaderLeftDefaultLayout.getId()) {
            finish();
        }
    }

    /**
     * 跳转到做试卷activity
     */
    private void gotoWorkDoActivity() {
        // A leaf with zero questions shows a toast and does not navigate.
        if (mCurrentQuestionEntity.getQuestionNum() == 0) {
            Toast.makeText(SubjectTreeActivity.this, R.string.no_question_left, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(SubjectTreeActivity.this, WorkDoActivity.class);
        intent.putExtra("subjectId", subject_id);
        intent.putExtra("paperId", mCurrentQuestionEntity.getQuestionId());
        intent.putExtra("paperName", mCurrentQuestionEntity.getName());
        // branchName comes from the tapped leaf's parent (the middle level) and leafName from its
        // grandparent (the top level), both null when that ancestor or its value is missing.
        intent.putExtra("branchName", getNodeParentName(mOnClickNode));
        intent.putExtra("leafName", getNodeParentName(mOnClickNode.getParent()));
        intent.putExtra("questionCount", mCurrentQuestionEntity.getQuestionNum());
        // Fixed enum values tell WorkDoActivity this is an exercise, entered from the free
        // question bank and committed question by question.
        intent.putExtra("testType", TestTypeEnum.ExerciseTest.getValue());
        intent.putExtra("enterType", EnterTypeEnum.FreeQuestionBank.getValue());
        intent.putExtra("pageCommitType", PageCommitTypeEnum.ByQuestion.getValue());
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //登陆成功后调转到做试卷页面
        if (requestCode == ConstantOfCorrelationStudy.WORK_DO_LOGIN && resultCode == ConstantOfCorrelationStudy.RESULT_LOGIN_CODE) {
            gotoWorkDoActivity();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed; when the screen was started from id and name extras
        // rather than a subject entity, MainActivity is started before this activity finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //未传入科目信息时跳转到首页
            if (mSubjectEntity == null) {
                Intent backIntent = new Intent(this, MainActivity.class);
                startActivity(backIntent);
            }
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 生成显示文字
     */
    private String genAnswerQuestionNumString(int answerNum, int questionNum) {
        // Builds markup for Html.fromHtml: answerNum 3 and questionNum 20 give a red "3", a light
        // grey " / " and a dark grey "20".
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("<font color=");
        stringBuilder.append('"' + "#DB3030" + '"');
        stringBuilder.append(">");
        stringBuilder.append(answerNum);
        stringBuilder.append("</font>");

        stringBuilder.append("<font color=");
        stringBuilder.append('"' + "#cccccc" + '"');
        stringBuilder.append(">");
        stringBuilder.append(" / ");
        stringBuilder.append("</font>");

        stringBuilder.append("<font color=#666666>");
        stringBuilder.append(questionNum);
        stringBuilder.append("</font>");

        return stringBuilder.toString();
    }
}
