/*
 * Shows a subject's exercise question bank as an expandable tree and opens the answering screen
 * when a leaf is tapped. Each resume reads the subject from the arguments and posts a request. The
 * reply comes back through handleMessage. processData then builds the QuestionEntity/TreeNode
 * hierarchy on a worker thread and posts initView and initTreeView back to the UI thread. Tapping
 * a leaf records the node and entity in fields. If no user is logged in, the login screen is
 * opened first, and onActivityResult reuses those fields to continue to WorkDoActivity.
 */
package net.ralrivel.wepass.function.study.fragment.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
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

import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.lib.widget.treeview.model.TreeNode;
import net.ralrivel.lib.widget.treeview.view.AndroidTreeView;
import net.ralrivel.lib.widget.treeview.view.TreeViewDivider;
import net.ralrivel.wepass.AppContext;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.WepassApplication;
import net.ralrivel.wepass.base.BaseFragment;
import net.ralrivel.wepass.base.IActivityHandleMessage;
import net.ralrivel.wepass.dictionary.EnterTypeEnum;
import net.ralrivel.wepass.dictionary.PageCommitTypeEnum;
import net.ralrivel.wepass.dictionary.TestTypeEnum;
import net.ralrivel.wepass.entity.QuestionEntity;
import net.ralrivel.wepass.entity.QuestionPO;
import net.ralrivel.wepass.entity.SubjectEnitiy;
import net.ralrivel.wepass.function.study.fragment.activity.MyTestDetailActivity;
import net.ralrivel.wepass.function.study.fragment.constant.ConstantOfCorrelationStudy;
import net.ralrivel.wepass.function.work.activity.WorkDoActivity;
import net.ralrivel.wepass.function.work.widget.EnterExamDialog;
import net.ralrivel.wepass.manager.ActivityManager;
import net.ralrivel.wepass.manager.UserManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;

public class ExerciseTestFragment extends BaseFragment implements AndroidTreeView.OnTreeViewAction,
        TreeNode.TreeNodeClickListener, IActivityHandleMessage {

    /**
     * Top of the parsed hierarchy; its TreeNode is the tree root handed to AndroidTreeView, and
     * its child count is used to recognise the last top-level node.
     */
    private QuestionEntity mRootQuestionEntity;
    private FrameLayout mLayoutContent;
    /**
     * Set by onClick before any navigation, so it is still available when onActivityResult resumes
     * the flow after login.
     */
    private TreeNode mOnClickNode;
    private View mRootView;
    private QuestionEntity mCurrentQuestionEntity;
    /**
     * Flat list of every entity from the response; parseData rebuilds parent/child links from it
     * by matching ids.
     */
    private List<QuestionEntity> listData;
    /**
     * Typed reference to the host activity, used for view holders, the UI-thread post and the
     * answering-screen intent.
     */
    private MyTestDetailActivity activity;
    private LinearLayout noDataLayout;
    private SubjectEnitiy mSubjectEntity; //科目类型

    private EnterExamDialog enterExamDialog;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the fragment to be hosted by MyTestDetailActivity; any other host
        // throws ClassCastException here.
        this.activity = (MyTestDetailActivity) activity;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read on every resume rather than once, so returning from the answering screen refreshes
        // the tree with current answer counts.
        mSubjectEntity = (SubjectEnitiy) getArguments().get("subject");
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_exercise_test, container, false);
        noDataLayout = (LinearLayout) mRootView.findViewById(R.id.no_data_layout);
        return mRootView;
    }

    /**
     * 请求数据
     */
    private void initData() {
        // Sends the subject id in the shared parameter map and shows a loading dialog on the
        // current activity. The reply reaches handleMessage through the activity's handler, and
        // the type token lets the response be delivered as the QuestionPO that processData casts
        // msg.obj to.
        Map<String, String> map = RequestParamsUtil.getParamsMapper();
        map.put("subjectId", mSubjectEntity.getId());
        LoadingProgressDialog.showLoadingProgressDialog(ActivityManager.getInstance().getCurrentActivity());
        WepassHttpUtil.sendAsyncPostRequest(Urls.EDUCATION_QUESTION, map,
                ((MyTestDetailActivity) mActivity).getActivityHandler(this), 0, new TypeToken<QuestionPO>() {
                });
    }

    @Override
    public void handleMessage(Message msg, Activity activity) {
        // The dialog is dismissed first so that every outcome, including a system error that
        // returns early, leaves no spinner behind.
        LoadingProgressDialog.cancelLoadingDialog();
        if (mActivity.isSysErrorAndShowDialog(msg.arg2)) {
            return;
        }
        // arg2 carries the request status: -1 shows the no-network view with a tap-to-retry, 0
        // means success, and any other value shows the empty-data layout.
        if (msg.arg2 == -1) {
            showNoNetworkLayout().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initData();
                }
            });
        } else if (msg.arg2 == 0) {
            processData(msg);
        } else {
            noDataLayout.setVisibility(View.VISIBLE);
        }
    }

    private void processData(Message msg) {
        QuestionPO questionPO = (QuestionPO) msg.obj;
        final List<QuestionEntity> dataList = questionPO.getDataList();
        // A null or empty list ends here with the empty layout and no tree rebuild, so a tree from
        // an earlier load is left as it was.
        if (dataList == null || dataList.isEmpty()) {
            noDataLayout.setVisibility(View.VISIBLE);
            LoadingProgressDialog.cancelLoadingDialog();
        } else {
            noDataLayout.setVisibility(View.GONE);
            // Tree building can walk the list many times (see parseData), so it runs off the UI
            // thread. Only the finished result is touched on the UI thread, after the synchronized
            // block has completed.
            AppContext.getInstance().executeThread(new Runnable() {
                @Override
                public void run() {
                    // Locking on the fragment keeps two overlapping loads, for example from quick
                    // resumes, from interleaving their writes to listData and mRootQuestionEntity.
                    synchronized (ExerciseTestFragment.this) {
                        listData = dataList;
                        QuestionEntity rootEntity = getRootQuestionEntity(listData);
                        TreeNode treeNode = TreeNode.root();
                        // The root entity is given the bare TreeNode root before parsing, because
                        // parseData attaches each child's node to its parent entity's TreeNode.
                        rootEntity.setTreeNode(treeNode);
                        parseData(rootEntity);
                        mRootQuestionEntity = rootEntity;
                    }
                    // View work must happen on the main thread, so the content lookup, tree
                    // creation and dialog dismissal are posted back to it.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            initView();
                            initTreeView();
                            LoadingProgressDialog.cancelLoadingDialog();
                        }
                    });
                }
            });
        }
    }

    private void initView() {
        mLayoutContent = (FrameLayout) mRootView.findViewById(R.id.content_Layout);
    }

    /**
     * Returns the first entry whose parentId equals the fixed constant; a null parentId on an
     * entry before the match throws here.
     */
    private QuestionEntity getRootQuestionEntity(List<QuestionEntity> list) {
        for (int i = 0, length = list.size(); i < length; i++) {
            QuestionEntity questionEntity = list.get(i);
            if (questionEntity.getParentId().equals("11111111-1111-1111-1111-11111111111")) {
                return questionEntity;
            }
        }
        // If no entry matches, a synthetic root is made whose id is the subject id, so entries
        // whose parentId is the subject id become the top level.
        QuestionEntity entity = new QuestionEntity();
        entity.setId(mSubjectEntity.getId());
        return entity;
    }

    /**
     * Recursive depth-first build. For the given parent, each call scans the whole list and picks
     * children by parentId, so the total cost grows with the list size times the number of
     * parents. The length of a child's code sets its level. Length 6 gives a ProfileHolder group,
     * length 9 a SelectableHeaderHolder branch, and length 12 a clickable SelectableItemHolder
     * leaf. Children with any other length are added to the parent's child list but get no tree
     * node and are not descended into.
     */
    private void parseData(QuestionEntity pairRoot) {
        for (int i = 0, length = listData.size(); i < length; i++) {
            QuestionEntity childQuestionEntity = listData.get(i);
            if (pairRoot.getId().equals(childQuestionEntity.getParentId())) {
                pairRoot.getChildList().add(childQuestionEntity);
                TreeNode treeNode;
                childQuestionEntity.setParentName(childQuestionEntity.getName());
                // Example: a leaf with a 12-character code sits under a 9-character branch, which
                // sits under a 6-character group; only group and branch nodes recurse further.
                if (childQuestionEntity.getCode().length() == 6) { //你已练的地方倒数第三层的名字
                    treeNode = new TreeNode(childQuestionEntity).setViewHolder(new ProfileHolder(activity));
                    // "leafName" and "branchName" are the same keys gotoWorkDoActivity sends as
                    // extras for the grandparent and parent of a tapped leaf. A group or branch
                    // whose name matches the stored value opens expanded, and the value is then
                    // cleared so the expansion is restored only once.
                    if (TextUtils.equals(childQuestionEntity.getName(),
                            AppContext.getInstance().getPreference().getString("leafName", ""))) {
                        treeNode.setExpanded(true);
                        AppContext.getInstance().getPreference().save("leafName", "");
                    }
                    // Group nodes are marked not selectable, while branch and leaf nodes keep the
                    // library default.
                    treeNode.setSelectable(false);
                    childQuestionEntity.setTreeNode(treeNode);
                    pairRoot.getTreeNode().addChild(treeNode);
                    parseData(childQuestionEntity);
                } else if (childQuestionEntity.getCode().length() == 9) {
                    treeNode = new TreeNode(childQuestionEntity).setViewHolder(new SelectableHeaderHolder(activity));
                    if (TextUtils.equals(childQuestionEntity.getName(),
                            AppContext.getInstance().getPreference().getString("branchName", ""))) {
                        treeNode.setExpanded(true);
                        AppContext.getInstance().getPreference().save("branchName", "");
                    }
                    childQuestionEntity.setTreeNode(treeNode);
                    pairRoot.getTreeNode().addChild(treeNode);
                    parseData(childQuestionEntity);
                } else if (childQuestionEntity.getCode().length() == 12) {
                    treeNode = new TreeNode(childQuestionEntity).setViewHolder(new SelectableItemHolder(activity));
                    childQuestionEntity.setTreeNode(treeNode);
                    pairRoot.getTreeNode().addChild(treeNode);
                    // Only leaves get this fragment as click listener, so onClick always receives
                    // a leaf's QuestionEntity.
                    treeNode.setClickListener(this);
                }
            }
        }
    }

    @Override
    public void onClick(TreeNode node, Object value) {
        this.mOnClickNode = node;
        mCurrentQuestionEntity = (QuestionEntity) value;
        if (UserManager.getInstance().getCurrentUser() == null) {
            //没有登录跳至登录页面登录
            mActivity.toastShow(getResources().getString(R.string.do_test_need_login));
            // The delay gives the login toast time to show before the login screen is opened; the
            // result returns through onActivityResult with WORK_DO_LOGIN.
            new Handler().postDelayed(() -> startActivityForResult(activity, ConstantOfCorrelationStudy.WORK_DO_LOGIN), 1500);
        } else {
            gotoWorkDoActivity();
        }
    }


    private void initTreeView() {
        // processData always assigns a TreeNode before posting this method, so the else branch
        // applies only if that node is missing.
        if (mRootQuestionEntity.getTreeNode() != null) {
            AndroidTreeView treeView = new AndroidTreeView(mActivity, mRootQuestionEntity.getTreeNode());
            treeView.setDefaultAnimation(true);
            treeView.setOnTreeViewAction(this);
            // Clearing the container first means a reload replaces the old tree instead of
            // stacking a second one under it.
            mLayoutContent.removeAllViews();
            ViewGroup root = (ViewGroup) treeView.getView();
            // The animation is set on the tree's first child, the group that actually holds the
            // node rows, so each row fades in over 300 ms.
            ViewGroup container = (ViewGroup) root.getChildAt(0);

            AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
            alphaAnimation.setDuration(300);

            LayoutAnimationController layoutAnimationController = new LayoutAnimationController(alphaAnimation);
            layoutAnimationController.setOrder(LayoutAnimationController.ORDER_NORMAL);
            container.setLayoutAnimation(new LayoutAnimationController(alphaAnimation));

            mLayoutContent.addView(root, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            showNoDataLayout(Html.fromHtml("此地区的题库资源暂未上线，请随时关注我们。<br>如有疑问可咨询" +
                    "<font color='#DB3030'>官方QQ群：123456789</font>"));
        }
    }

    @Override
    public void onExpandAction(View view, TreeNode node) {
        // Only the group node whose id equals the number of root children, which ProfileHolder
        // treats as the last top-level group, is adjusted. When expanded, its vertical divider
        // runs the full measured height of the node view from the top, so the line continues down
        // past the icon into the children.
        if (node.getViewHolder() instanceof ProfileHolder &&
                node.getId() == mRootQuestionEntity.getChildList().size()) {
            View divider = node.getViewHolder().getCurrentNodeView();
            TreeViewDivider lineDivider = (TreeViewDivider) divider.findViewById(R.id.divider);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) lineDivider.getLayoutParams();
            layoutParams.height = divider.getMeasuredHeight();
            layoutParams.setMargins(layoutParams.leftMargin, 0, 0, 0);
            lineDivider.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onCollapseAction(View view, TreeNode node) {
        // When the last group collapses, the divider is cut off at the icon. With a node height of
        // 120 px and an icon bottom of 40 px, the line becomes 80 px tall with a 40 px bottom
        // margin, so it starts at the top and ends at the icon.
        if (node.getViewHolder() instanceof ProfileHolder &&
                node.getId() == mRootQuestionEntity.getChildList().size()) {
            View divider = node.getViewHolder().getCurrentNodeView();
            TreeViewDivider lineDivider = (TreeViewDivider) divider.findViewById(R.id.divider);
            ImageView ivIcon = (ImageView) divider.findViewById(R.id.icon);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) lineDivider.getLayoutParams();
            layoutParams.height = divider.getMeasuredHeight() - ivIcon.getBottom();
            layoutParams.setMargins(layoutParams.leftMargin, 0, 0, ivIcon.getBottom());
            lineDivider.setLayoutParams(layoutParams);
        }
    }

    private String getNodeParentName(TreeNode node) {
        // Returns null when the node has no parent or the parent is the tree's root, which has no value.
        return node.getParent() != null && node.getParent().getValue() != null ? ((QuestionEntity) node.getParent().getValue()).getName() : null;
    }

    /**
     * 打开题目作答界面
     */
    private void gotoWorkDoActivity() {
        Intent workDoIntent = new Intent(activity, WorkDoActivity.class);
        workDoIntent.putExtra("subjectId", mSubjectEntity.getId());
        workDoIntent.putExtra("subjectName", mSubjectEntity.getName());
        workDoIntent.putExtra("paperId", mCurrentQuestionEntity.getQuestionId());
        workDoIntent.putExtra("paperName", mCurrentQuestionEntity.getName());
        // Given a leaf, "branchName" is its parent's name and "leafName" its grandparent's,
        // matching the preference keys parseData checks when rebuilding the tree.
        workDoIntent.putExtra("branchName", getNodeParentName(mOnClickNode));
        workDoIntent.putExtra("leafName", getNodeParentName(mOnClickNode.getParent()));
        workDoIntent.putExtra("questionCount", mCurrentQuestionEntity.getQuestionNum());
        workDoIntent.putExtra("testType", TestTypeEnum.ExerciseTest.getValue());

        workDoIntent.putExtra("enterType", EnterTypeEnum.FreeQuestionBank.getValue());
        workDoIntent.putExtra("pageCommitType", PageCommitTypeEnum.ByQuestion.getValue());
        // The answering screen is opened for a result with request code 30100; this fragment's
        // onActivityResult only handles the login code, so the tree is refreshed by onResume
        // instead.
        startActivityForResult(workDoIntent, 30100);
    }

    /**
     * 已答题数 / 题目总数
     *
     * @param answerNum   回答个数
     * @param questionNum 问题个数
     * @return 已答题数与题目总数的HTML文本
     */
    private String genAnswerQuestionNumString(int answerNum, int questionNum) {
        // Example: (3, 10) gives a red 3, a light grey " / " and a dark 10, which Html.fromHtml
        // turns into the leaf's progress label.
        String html =
                "<font color=\"#DB3030\">" +
                        answerNum +
                        "</font>" +
                        "<font color=\"#cccccc\"> / </font>" +
                        "<font color=#666666>" +
                        questionNum +
                        "</font>";
        return html;
    }

    /**
     * View holder for a top-level group node. It inflates the profile layout and sizes its
     * vertical divider once, on the first pre-draw. mView keeps the last view created so
     * onExpandAction and onCollapseAction can reach that divider.
     */
    private class ProfileHolder extends TreeNode.BaseNodeViewHolder<QuestionEntity> { //你已练过的地方倒数第三层的名字
        private View mView;

        public ProfileHolder(Context context) {
            super(context);
        }

        @Override
        public View getCurrentNodeView() {
            return mView;
        }

        @Override
        public View createNodeView(TreeNode node, QuestionEntity value) {
            final View convertView = LayoutInflater.from(context).inflate(R.layout.layout_profile_node, null, false);
            final TreeViewDivider divider = (TreeViewDivider) convertView.findViewById(R.id.divider);
            final ImageView ivIcon = (ImageView) convertView.findViewById(R.id.icon);
            TextView tvValue = (TextView) convertView.findViewById(R.id.node_value);
            tvValue.setText(value.getName());

            convertView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // The listener removes itself first so the sizing runs once per view, and the
                    // hasMeasured flag also stops a second sizing if the divider was already
                    // measured.
                    convertView.getViewTreeObserver().removeOnPreDrawListener(this);
                    if (!divider.hasMeasured) {
                        int paddingTop = 0;
                        int height;

                        // The first group's line starts at the icon's bottom (top margin = icon
                        // bottom) and the last group's line ends at the icon's top. Middle groups
                        // span their full height, so consecutive groups draw one continuous line.
                        // Example: with height 120 and an icon spanning 20–40, the first gets a 80
                        // px line starting at 40, and the last a 100 px line from the top.
                        if (node.getId() == 1) {    //第1个ProfileHolder
                            paddingTop = ivIcon.getBottom();
                            height = convertView.getMeasuredHeight() - paddingTop;
                        } else if (node.getId() == mRootQuestionEntity.getChildList().size()) {
                            //最后的一个ProfileHolder
                            height = convertView.getMeasuredHeight() - ivIcon.getTop();
                        } else {
                            //中间的ProfileHolder
                            height = convertView.getMeasuredHeight();
                        }

                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(divider.getMeasuredWidth(),
                                height);

                        // The divider is set 62 dp-resource units from the left so it lines up
                        // with the node icons; the same margin is used by all three holders.
                        layoutParams.setMargins((int) WepassApplication.getInstance().getResources()
                                .getDimension(R.dimen.length_62), paddingTop, 0, 0);
                        divider.setLayoutParams(layoutParams);
                        divider.hasMeasured = true;
                    }
                    return true;
                }
            });
            mView = convertView;
            return convertView;
        }

        @Override
        public int getContainerStyle() {
            return R.style.TreeNodeStyleCustom;
        }

        @Override
        public void toggle(boolean active) {
        }
    }

    /**
     * 叶子结点ViewHolder
     */
    public class SelectableItemHolder extends TreeNode.BaseNodeViewHolder<QuestionEntity> {
        private TextView tvValue;
        private TextView tvNum;
        private TreeViewDivider divider;

        public SelectableItemHolder(Context context) {
            super(context);
        }

        @Override
        public View createNodeView(TreeNode node, QuestionEntity value) {
            final View convertView = LayoutInflater.from(context).inflate(R.layout.layout_selectable_item, null, false);
            tvValue = (TextView) convertView.findViewById(R.id.node_value);
            tvValue.setText(value.getName());
            divider = (TreeViewDivider) convertView.findViewById(R.id.divider);

            Integer levelType = value.getLevelType();
            // levelType 1 fills all three medals, 2 fills two and 3 fills one; a null or any other
            // value leaves the images from the layout unchanged.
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
            tvNum.setText(Html.fromHtml(genAnswerQuestionNumString(value.getAnswerNum(), value.getQuestionNum())));
            /**代码绘制TreeViewDivider分割线长度*/
            convertView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    convertView.getViewTreeObserver().removeOnPreDrawListener(this);
                    // The divider spans the whole measured row height with no top offset, so leaf
                    // lines join the lines of the rows above and below.
                    if (!divider.hasMeasured) {
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(divider.getMeasuredWidth(),
                                convertView.getMeasuredHeight());
                        layoutParams.setMargins((int) WepassApplication.getInstance().getResources()
                                .getDimension(R.dimen.length_62), 0, 0, 0);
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

    /**
     * 选择树ViewHolder
     */
    public class SelectableHeaderHolder extends TreeNode.BaseNodeViewHolder<QuestionEntity> {
        private TextView tvValue;
        private TreeViewDivider divider;

        public SelectableHeaderHolder(Context context) {
            super(context);
        }

        @Override
        public View createNodeView(TreeNode node, QuestionEntity value) {
            final View convertView = LayoutInflater.from(context).inflate(R.layout.layout_selectable_header, null, false);
            divider = (TreeViewDivider) convertView.findViewById(R.id.divider);
            tvValue = (TextView) convertView.findViewById(R.id.node_value);
            tvValue.setText(value.getName());
            /**代码绘制TreeViewDivider分割线长度*/
            convertView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    convertView.getViewTreeObserver().removeOnPreDrawListener(this);
                    if (!divider.hasMeasured) {
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(divider.getMeasuredWidth(),
                                convertView.getMeasuredHeight());
                        layoutParams.setMargins((int) WepassApplication.getInstance().getResources()
                                .getDimension(R.dimen.length_62), 0, 0, 0);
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

        @Override
        public void toggle(boolean active) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Continues a leaf tap that was interrupted for login. Only a successful login result
        // resumes, using the node and entity stored by onClick; any other result leaves the user
        // on the tree.
        if (requestCode == ConstantOfCorrelationStudy.WORK_DO_LOGIN && resultCode == ConstantOfCorrelationStudy.RESULT_LOGIN_CODE) {
            gotoWorkDoActivity();
        }
    }
}
