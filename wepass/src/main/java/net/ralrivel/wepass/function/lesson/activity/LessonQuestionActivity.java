/*
 * Shows a subject's question bank as an expandable chapter tree and opens a practice screen when a
 * leaf chapter is tapped. Each resume reads the subject from the launching intent and posts a
 * request. On success a background thread links the flat entity list into a parent/child tree,
 * sums question counts upward and wraps each entity in a TreeNode whose view holder depends on its
 * code length. The UI thread then rebuilds the layout and puts an AndroidTreeView in the content
 * frame. The nested holders draw each row and size its divider once measured.
 */
package net.ralrivel.wepass.function.lesson.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.ralrivel.lib.entity.BaseEntity;
import net.ralrivel.lib.widget.PullToRefreshView;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.lib.widget.tabindicator.TabIndicatorView;
import net.ralrivel.lib.widget.treeview.model.TreeNode;
import net.ralrivel.lib.widget.treeview.view.AndroidTreeView;
import net.ralrivel.lib.widget.treeview.view.TreeViewDivider;
import net.ralrivel.wepass.AppContext;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.WepassApplication;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.dictionary.EnterTypeEnum;
import net.ralrivel.wepass.dictionary.TestTypeEnum;
import net.ralrivel.wepass.entity.QuestionEntity;
import net.ralrivel.wepass.entity.QuestionPO;
import net.ralrivel.wepass.function.work.activity.WorkDoActivity;
import net.ralrivel.wepass.function.work.adapter.WorkExaminationPaperAdapter;
import net.ralrivel.wepass.manager.ActivityManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;

/**
 * Acts as its own listener for pull-to-refresh, tab, tree expand/collapse, header-button and leaf
 * clicks, so all these callbacks share the fields below.
 */
public class LessonQuestionActivity extends MainframeActivity implements
        PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener,
        TabIndicatorView.OnIndicateChangeListener, AndroidTreeView.OnTreeViewAction, View.OnClickListener,
        TreeNode.TreeNodeClickListener {
    private PullToRefreshView mPullToRefreshView;
    private ListView mListview;
    private WorkExaminationPaperAdapter adapter;
    private List<BaseEntity> list;
    private LinearLayout mLayoutHeaderRightButton;
    private String subjectId;
    private String subjectName;
    /**
     * Read from the launching intent with a default of 0 and only forwarded unchanged to the
     * practice screen.
     */
    private int pageCommitType;

    private FrameLayout mLayoutContent;
    private AndroidTreeView tView;
    /**
     * Written by the background thread inside the synchronized block, then read on the UI thread
     * to build the tree view and to identify the last top-level row.
     */
    private QuestionEntity mRootQuestionEntity;
    /**
     * Flat list from the response; constructTree scans all of it for each node's children.
     */
    private List<QuestionEntity> listData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only builds the header and content frame; data loading is left to onResume so it runs on
        // every return to this screen.
        initView();
    }

    /**
     * Called again after data arrives, so it resets the content view and replaces the header's
     * right button; the tree is added afterwards by initTreeView.
     */
    public void initView() {
        mBtnHeaderLeftDefaultButton.setVisibility(View.GONE);
        mLayoutHeaderRightButton = (LinearLayout) View.inflate(this, R.layout.common_header_right_layout, null);
        ImageView iv_icon = (ImageView) mLayoutHeaderRightButton.findViewById(R.id.iv_icon);
        iv_icon.setImageResource(R.mipmap.lesson_chapter);
        // The right header button finishes the activity through onClick(View), which compares view
        // ids.
        mLayoutHeaderRightButton.setOnClickListener(this);
        setHeaderRightButtonLayout(mLayoutHeaderRightButton);

        setContentView(R.layout.lesson_question_activity);
        // The pull-to-refresh and list views are taken from this separately inflated layout, not
        // from the content view set above.
        View headerView = View.inflate(this, R.layout.work_examination_paper_layout, null);
        // 设置头部的刷新事件
        mPullToRefreshView = (PullToRefreshView) headerView.findViewById(R.id.pullRefreshView);
        mPullToRefreshView.setOnHeaderRefreshListener(this);

        // 设置底部的刷新事件
        mPullToRefreshView.setOnFooterRefreshListener(this);

        // 获取ListView对象
        mListview = (ListView) headerView.findViewById(R.id.listview);

        // Host frame whose contents the tree view or the no-network layout replace wholesale.
        mLayoutContent = (FrameLayout) findViewById(R.id.layout_content);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the tree from a fresh response on every return to the screen.
        initData();
    }

    /**
     * 初始化数据
     */
    public void initData() {
        showLoadingLayout(R.string.loading);
        Intent intent = getIntent();
        // Extras are reread on each load, so the subject, title and pageCommitType follow the
        // current intent.
        pageCommitType = intent.getIntExtra("pageCommitType", 0);
        subjectId = intent.getStringExtra("subjectId");
        subjectName = intent.getStringExtra("subjectName");
        setHeaderTitle(subjectName);

        Map<String, String> paramsMapper = RequestParamsUtil.getParamsMapper();
        paramsMapper.put("subjectId", subjectId);
        // The Handler is created here on the UI thread, so handleMessage runs there; msg.arg2
        // carries the result code and msg.obj the parsed QuestionPO.
        WepassHttpUtil.sendAsyncPostRequest(Urls.EDUCATION_QUESTION, paramsMapper, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // System errors are handled by the base class and stop processing; -1 means no
                // network, 0 success, and any other code shows the same no-data message as an
                // empty list.
                if (isSysErrorAndShowDialog(msg.arg2)) {
                    return;
                }
                if (msg.arg2 == -1) {
                    showNoNetworkLayout().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Retry reruns the whole load, including the loading layout.
                            initData();
                        }
                    });
                } else if (msg.arg2 == 0) {
                    QuestionPO questionPo = (QuestionPO) msg.obj;
                    final List<QuestionEntity> dataList = questionPo.getDataList();
                    if (dataList != null && !dataList.isEmpty()) {
                        // The recursive tree build runs off the UI thread; the lock on the
                        // activity stops two overlapping loads from interleaving their writes to
                        // listData and mRootQuestionEntity.
                        AppContext.getInstance().executeThread(new Runnable() {
                            @Override
                            public void run() {
                                synchronized (LessonQuestionActivity.this) {
                                    listData = dataList;
                                    // 获取根节点课程
                                    QuestionEntity rootQuestionEntity = getRootQuestionEntity(listData);
                                    // The root gets the library's root TreeNode because parseData
                                    // attaches every child node to its parent entity's TreeNode.
                                    rootQuestionEntity.setTreeNode(TreeNode.root());
                                    // 构建树
                                    constructTree(rootQuestionEntity);
                                    // 标记节点题目数量
                                    markQuestionCount(rootQuestionEntity);
                                    // 数组转换为树
                                    parseData(rootQuestionEntity);
                                    mRootQuestionEntity = rootQuestionEntity;
                                }
                                // Posted through the current activity; initView runs before
                                // initTreeView so the content frame is fresh when the tree view is
                                // added.
                                ActivityManager.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        cancelLoadingLayout();
                                        initView();
                                        initTreeView();
                                    }
                                });
                            }
                        });
                    } else {
                        showNoDataLayout(Html.fromHtml("此地区的题库资源暂未上线，请随时关注我们。<br>如有疑问可咨询<font color='#DB3030'>官方QQ群：123456789</font>"));
                    }
                } else {
                    showNoDataLayout(Html.fromHtml("此地区的题库资源暂未上线，请随时关注我们。<br>如有疑问可咨询<font color='#DB3030'>官方QQ群：123456789</font>"));
                }

            }
        }, 0, new TypeToken<QuestionPO>() {
        });
    }

    /**
     * @description 获取根节点课程
     *
     * @param listData 当前所拥有课程集合
     * @return 根节点课程
     */
    public QuestionEntity getRootQuestionEntity(List<QuestionEntity> listData) {
        // Returns the first entity whose parent id equals the fixed constant; with no match the
        // loop runs out and the last element is returned, and an empty list gives null, which
        // initData avoids by checking for a non-empty list first.
        int size = listData.size();
        QuestionEntity rootQuestionEntity = null;
        for (int i = 0; i < size; i++) {
            rootQuestionEntity = listData.get(i);
            if (rootQuestionEntity.getParentId().equals("11111111-1111-1111-1111-11111111111")) {
                break;
            }
        }
        return rootQuestionEntity;
    }

    /**
     * @description 构建树
     *
     * @param rootQuestionEntity 根节点课程
     */
    private void constructTree(QuestionEntity rootQuestionEntity) {
        QuestionEntity tempQuestionEntity = null;
        // For each node the whole list is scanned for entities naming it as parent, and each match
        // is expanded depth first before the scan continues, so n entities cost about n full
        // scans.
        for (int i = 0; i < listData.size(); i++) {
            tempQuestionEntity = listData.get(i);
            if (rootQuestionEntity.getId().equals(tempQuestionEntity.getParentId())) {
                rootQuestionEntity.getChildList().add(tempQuestionEntity);
                constructTree(tempQuestionEntity);
            }
        }
    }

    /**
     * @description 标记每个节点的题目数量
     *
     * @param rootQuestionEntity 根节点课程
     */
    private void markQuestionCount(QuestionEntity rootQuestionEntity) {
        // Leaves keep the count from the response; an inner node's count is replaced by the sum of
        // its children's once they are done, e.g. leaves of 3 and 5 make their branch 8, and two
        // such branches make their trunk 16.
        if (rootQuestionEntity.getChildList() == null || rootQuestionEntity.getChildList().size() == 0) {
            return;
        }
        int questionCount = 0;
        for (QuestionEntity child : rootQuestionEntity.getChildList()) {
            markQuestionCount(child);
            questionCount += child.getQuestionNum();
        }
        rootQuestionEntity.setQuestionNum(questionCount);
    }

    /**
     * @description 删除题目数量为0的节点
     *
     * @param rootQuestionEntity 根节点课程
     */
    private void removeChildNode(QuestionEntity rootQuestionEntity) {
        if (rootQuestionEntity.getChildList() == null || rootQuestionEntity.getChildList().size() == 0) {
            return;
        }
        QuestionEntity child = null;
        // The iterator's remove lets the child list shrink during the walk; a zero-count child is
        // dropped with its whole subtree, and only kept children are descended into.
        Iterator<QuestionEntity> ite = rootQuestionEntity.getChildList().iterator();
        while (ite.hasNext()) {
            child = ite.next();
            if (child.getQuestionNum() == 0) {
                ite.remove();
            } else {
                removeChildNode(child);
            }
        }
    }

    /**
     * 将课程数据转换为树节点
     */
    private void parseData(QuestionEntity questionEntity) {
        if (questionEntity.getChildList() == null || questionEntity.getChildList().size() == 0) {
            return;
        }
        TreeNode treeNode = null;
        QuestionEntity child = null;
        for (int i = 0; i < questionEntity.getChildList().size(); i++) {
            child = questionEntity.getChildList().get(i);
            // Code length picks the level: 6 makes a non-selectable trunk row, 9 a branch row and
            // 12 a clickable leaf; any other length is skipped along with its descendants. E.g. a
            // 9-character code gets a SelectableHeaderHolder and is recursed into.
            int length = child.getCode().length();
            // 节点是树干时
            if (length == 6) {
                // 构造节点
                treeNode = new TreeNode(child).setViewHolder(new ProfileHolder(this));
                // A trunk whose name matches the stored leafName preference starts expanded and
                // the preference is cleared, so it reopens once; onClick sends a leaf's
                // grandparent name under that same key.
                if (TextUtils.equals(child.getName(), AppContext.getInstance().getPreference()
                        .getString("leafName", ""))) {
                    treeNode.setExpanded(true);
                    AppContext.getInstance().getPreference().save("leafName", "");
                }
                treeNode.setSelectable(false);
                child.setTreeNode(treeNode);
                // 为父亲添加节点
                questionEntity.getTreeNode().addChild(treeNode);
                parseData(child);
            }
            // 节点是树枝时
            else if (length == 9) {
                // 构造节点
                treeNode = new TreeNode(child).setViewHolder(new SelectableHeaderHolder(this));
                // Same once-only expansion for branches, matched against branchName, the key under
                // which onClick sends a leaf's parent name.
                if (TextUtils.equals(child.getName(), AppContext.getInstance().getPreference()
                        .getString("branchName", ""))) {
                    treeNode.setExpanded(true);
                    AppContext.getInstance().getPreference().save("branchName", "");
                }
                child.setTreeNode(treeNode);
                // 为父亲添加节点
                questionEntity.getTreeNode().addChild(treeNode);
                parseData(child);
            }
            // 节点是树叶
            else if (length == 12) {
                // 构造节点
                treeNode =
                        new TreeNode(child).setViewHolder(new SelectableItemHolder(this));
                child.setTreeNode(treeNode);
                // 为父亲添加节点
                questionEntity.getTreeNode().addChild(treeNode);
                // Only leaves get the click listener, so onClick(TreeNode, Object) is reached only
                // for 12-character codes.
                treeNode.setClickListener(this);
            }
        }
    }

    /**
     * 初始化 树
     */
    private void initTreeView() {
        // Needs mRootQuestionEntity, which is set before this is posted to the UI thread.
        tView = new AndroidTreeView(this, mRootQuestionEntity.getTreeNode());
        tView.setDefaultAnimation(true);
        tView.setOnTreeViewAction(this);

        // Clearing first drops any no-network layout or earlier tree before the new one is added.
        mLayoutContent.removeAllViews();
        mLayoutContent.addView(tView.getView(),
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

    }

    @Override
    public void onFooterRefresh(final PullToRefreshView view) {
        // Loads nothing; the footer indicator is dismissed after 1000 ms.
        mPullToRefreshView.postDelayed(new Runnable() {
            public void run() {
                mPullToRefreshView.onFooterRefreshComplete();
            }
        }, 1000);
    }

    @Override
    public void onHeaderRefresh(final PullToRefreshView view) {
        // The header pull completes at once without reloading.
        mPullToRefreshView.onHeaderRefreshComplete();
    }

    /**
     * 指示器改变
     */
    @Override
    public void onTabChanged(int index) {
    }

    @Override
    public void onExpandAction(View view, TreeNode node) {
        // Applies only to the trunk row whose id equals the root's child count, the row
        // ProfileHolder treats as last; expanded, its divider spans the full measured row height
        // with no top or bottom margin.
        if (node.getViewHolder() instanceof ProfileHolder && node.getId() == mRootQuestionEntity.getChildList().size()) {
            View customView = node.getViewHolder().getCurrentNodeView();
        TreeViewDivider divider = (TreeViewDivider) customView.findViewById(R.id.divider);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) divider.getLayoutParams();
        params.height = customView.getMeasuredHeight();
        params.setMargins(params.leftMargin, 0, 0, 0);
        divider.setLayoutParams(params);
        }
    }

    @Override
    public void onCollapseAction(View view, TreeNode node) {
        if (node.getViewHolder() instanceof ProfileHolder && node.getId() == mRootQuestionEntity.getChildList().size()) {
            View customView = node.getViewHolder().getCurrentNodeView();
            TreeViewDivider divider = (TreeViewDivider) customView.findViewById(R.id.divider);
            ImageView iconView = (ImageView) customView.findViewById(R.id.icon);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) divider.getLayoutParams();
            // Collapsed, the divider is shortened by the icon's bottom and gets that much bottom
            // margin, e.g. a 120 px row with the icon ending at 40 gets an 80 px divider and a 40
            // px bottom margin.
            params.height = customView.getMeasuredHeight() - iconView.getBottom();
            params.setMargins(params.leftMargin, 0, 0, iconView.getBottom());
            divider.setLayoutParams(params);
        }
    }

    @Override
    public void onClick(View v) {
        // Matches by id, so only the header right button closes the screen.
        if (mLayoutHeaderRightButton.getId() == v.getId()) {
            finish();
        }
    }

    @Override
    public void onClick(TreeNode node, Object value) {
        QuestionEntity questionEntity = (QuestionEntity) value;
        // A leaf with no questions shows a toast instead of opening the practice screen.
        if (questionEntity.getQuestionNum() == 0) {
            Toast.makeText(WepassApplication.getInstance(), "亲,目前没有可供练习的题目。", Toast.LENGTH_SHORT).show();
            return;
        }
        // Extras carry the leaf's question id as paperId, its name and count, and the parent and
        // grandparent names.
        Intent intent = new Intent(ActivityManager.getInstance().getCurrentActivity(), WorkDoActivity.class);
        intent.putExtra("subjectId", subjectId);
        intent.putExtra("subjectName", subjectName);
        // 试卷ID paperId
        intent.putExtra("paperId", questionEntity.getQuestionId());
        // 试卷名称
        intent.putExtra("paperName", questionEntity.getName());
        // 获取父节点的名字
        intent.putExtra("branchName", getNodeParentName(node));
        // 获取父节点的父节点的名字
        intent.putExtra("leafName", getNodeParentName(node.getParent()));
        // 获取题目数量
        intent.putExtra("questionCount", questionEntity.getQuestionNum());
        // Fixed to exercise mode and the question-bank entry type; pageCommitType is passed
        // through as received.
        intent.putExtra("testType", TestTypeEnum.ExerciseTest.getValue());
        intent.putExtra("enterType", EnterTypeEnum.MatingQuestionBank.getValue());
        intent.putExtra("pageCommitType", pageCommitType);
        startActivity(intent);
    }
    
    private String getNodeParentName(TreeNode node) {
        // Returns null for a node without a parent or whose parent is the root, which has no value.
        return node.getParent() != null && node.getParent().getValue() != null ? ((QuestionEntity)node.getParent().getValue()).getName() : null;
    }

    /**
     * 取消loading层
     */
    public void cancelLoadingLayout() {
        // Only dismisses the shared loading dialog; layouts are left as they are.
        LoadingProgressDialog.cancelLoadingDialog();
    }

    /**
     * 显示无网络的布局
     */
    @Override
    public View showNoNetworkLayout() {
        // Replaces the content frame with the no-network layout and returns its refresh text so
        // the caller can attach a retry.
        LoadingProgressDialog.cancelLoadingDialog();
        mLayoutContent.removeAllViews();
        View mLayoutNoNetworkLayout = View.inflate(this, R.layout.common_layout_no_network, null);
        TextView mTvRefresh = (TextView) mLayoutNoNetworkLayout.findViewById(R.id.tv_refresh);
        mLayoutContent.addView(mLayoutNoNetworkLayout);
        return mTvRefresh;
    }

    /**
     * Row holder for 6-character trunk nodes; keeps the last created view so the expand and
     * collapse callbacks can reach its divider and icon.
     */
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
        public View createNodeView(final TreeNode node, QuestionEntity value) {
            final View view = LayoutInflater.from(context).inflate(R.layout.layout_profile_node, null, false);
            final TreeViewDivider divider = (TreeViewDivider) view.findViewById(R.id.divider);
            final ImageView icon = (ImageView) view.findViewById(R.id.icon);
            TextView tvValue = (TextView) view.findViewById(R.id.node_value);
            tvValue.setText(value.getName());
            // Sizes are known only at the first pre-draw, so the divider is laid out there; the
            // listener removes itself to run once and returns true so drawing goes on.
            view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    view.getViewTreeObserver().removeOnPreDrawListener(this);
                    if (divider.hasMeasured == false) {
                        int height = 0;
                        int marginBottom = 0;
                        int marginTop = 0;
                        // The value named marginBottom goes to the top margin and marginTop to the
                        // bottom one: the first row's divider starts at the icon's bottom and the
                        // last row's ends that far above the bottom. E.g. row 120, icon bottom 40
                        // gives the first row an 80 divider with a 40 top margin; middle rows span
                        // the full height.
                        if (node.getId() == 1) {
                            marginBottom = icon.getBottom();
                            height = view.getMeasuredHeight() - marginBottom;
                        } else if (node.getId() == mRootQuestionEntity.getChildList().size()) {
                            marginTop = icon.getBottom();
                            height = view.getMeasuredHeight() - marginTop;
                        } else {
                            height = view.getMeasuredHeight();
                        }
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(divider.getMeasuredWidth(),
                                height);
                        params.setMargins((int)WepassApplication.getInstance().getResources().getDimension(R.dimen.length_62), marginBottom, 0, marginTop);
                        divider.setLayoutParams(params);
                        divider.hasMeasured = true;
                    }
                    return true;
                }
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
     * Row holder for 12-character leaf nodes, showing the name, medals from levelType and
     * answered/total counts.
     */
    public class SelectableItemHolder extends TreeNode.BaseNodeViewHolder<QuestionEntity> {
        private TextView tvValue;
        private TextView tvNum;
        private LinearLayout layoutMoney;
        private TreeViewDivider divider;

        public SelectableItemHolder(Context context) {
            super(context);
        }

        @Override
        public View createNodeView(TreeNode node, QuestionEntity value) {
            final View view =
                    LayoutInflater.from(context).inflate(R.layout.layout_selectable_item, null, false);

            tvValue = (TextView) view.findViewById(R.id.node_value);
            tvValue.setText(value.getName());
            divider = (TreeViewDivider) view.findViewById(R.id.divider);

            Integer levelType = value.getLevelType();
            if (levelType != null) {
                ImageView icon1 = (ImageView) view.findViewById(R.id.important_medal1);
                ImageView icon2 = (ImageView) view.findViewById(R.id.important_medal2);
                ImageView icon3 = (ImageView) view.findViewById(R.id.important_medal3);
                // 三个奖牌全亮
                if (levelType == 1) {
                    icon1.setImageResource(R.mipmap.medal_high);
                    icon2.setImageResource(R.mipmap.medal_high);
                    icon3.setImageResource(R.mipmap.medal_high);
                }
                // 两个奖牌亮
                else if (levelType == 2) {
                    icon1.setImageResource(R.mipmap.medal_high);
                    icon2.setImageResource(R.mipmap.medal_high);
                }
                // 一个奖牌亮
                else if (levelType == 3) {
                    icon1.setImageResource(R.mipmap.medal_high);
                }
            }
            tvNum = (TextView) view.findViewById(R.id.tv_num);
            // Answered count in the highlight colour over the total, e.g. answerNum 3 and
            // questionNum 10 show as 3/10.
            tvNum.setText(Html.fromHtml("<font color=\"#DB3030\">" + value.getAnswerNum() + "</font>/" + value.getQuestionNum()));
            view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    view.getViewTreeObserver().removeOnPreDrawListener(this);
                    // The divider spans the full measured row height with the shared left inset,
                    // applied at the first pre-draw as in ProfileHolder.
                    if(divider.hasMeasured == false)
                    {
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(divider.getMeasuredWidth(),
                                view.getMeasuredHeight());
                        params.setMargins((int)WepassApplication.getInstance().getResources().getDimension(R.dimen.length_62), 0, 0, 0);
                        divider.setLayoutParams(params);
                    }
                    return true;
                }
            });

            return view;
        }

        @Override
        public void toggleSelectionMode(boolean editModeEnabled) {
        }
    }

    /**
     * Row holder for 9-character branch nodes: a name and a full-height divider sized the same way
     * as the leaf rows.
     */
    public class SelectableHeaderHolder extends TreeNode.BaseNodeViewHolder<QuestionEntity> {
        private TextView tvValue;
        private TreeViewDivider divider;

        public SelectableHeaderHolder(Context context) {
            super(context);
        }

        @Override
        public View createNodeView(TreeNode node, QuestionEntity value) {
            final View view =
                    LayoutInflater.from(context).inflate(R.layout.layout_selectable_header, null, false);
            divider = (TreeViewDivider) view.findViewById(R.id.divider);
            tvValue = (TextView) view.findViewById(R.id.node_value);
            tvValue.setText(value.getName());
            view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    view.getViewTreeObserver().removeOnPreDrawListener(this);
                    if(divider.hasMeasured == false)
                    {
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(divider.getMeasuredWidth(),
                                view.getMeasuredHeight());
                        params.setMargins((int)WepassApplication.getInstance().getResources().getDimension(R.dimen.length_62), 0, 0, 0);
                        divider.setLayoutParams(params);
                    }
                    return true;
                }
            });

            return view;
        }

        @Override
        public void toggleSelectionMode(boolean editModeEnabled) {
        }

        @Override
        public void toggle(boolean active) {
        }
    }

}
