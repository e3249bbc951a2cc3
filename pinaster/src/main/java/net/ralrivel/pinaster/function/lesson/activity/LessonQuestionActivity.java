/*
 * Shows a subject's question-bank outline as an expandable tree and opens practice for a chosen
 * leaf. On each resume, initData posts subjectId, plus userId when one is set, to the
 * education.question request. Its handler shows a no-network or no-data layout, or on success
 * builds the tree on a worker thread. That worker finds the root entity, links children by
 * parentId, rolls question counts up from the leaves, and wraps each entity in a TreeNode whose
 * view holder depends on code length. Back on the UI thread an AndroidTreeView fills
 * mLayoutContent, and tapping a leaf that has questions starts WorkDoActivity.
 */
package net.ralrivel.pinaster.function.lesson.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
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

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.ralrivel.lib.entity.BaseEntity;
import net.ralrivel.lib.utils.AndroidUtils;
import net.ralrivel.lib.widget.PullToRefreshView;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.lib.widget.tabindicator.TabIndicatorView;
import net.ralrivel.lib.widget.treeview.model.TreeNode;
import net.ralrivel.lib.widget.treeview.view.AndroidTreeView;
import net.ralrivel.lib.widget.treeview.view.TreeViewDivider;
import net.ralrivel.pinaster.AppContext;
import net.ralrivel.pinaster.PinasterApplication;
import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.base.MainframeActivity;
import net.ralrivel.pinaster.dictionary.EnterTypeEnum;
import net.ralrivel.pinaster.dictionary.TestTypeEnum;
import net.ralrivel.pinaster.entity.QuestionEntity;
import net.ralrivel.pinaster.entity.QuestionPO;
import net.ralrivel.pinaster.function.work.activity.WorkDoActivity;
import net.ralrivel.pinaster.function.work.adapter.WorkExaminationPaperAdapter;
import net.ralrivel.pinaster.manager.ActivityManager;
import net.ralrivel.pinaster.manager.UserManager;
import net.ralrivel.pinaster.network.http.PinasterHttpUtil;

/**
 * Acts as its own listener for pull-to-refresh, tab changes, tree expand and collapse, header
 * clicks and leaf clicks; the tab callback does nothing.
 */
public class LessonQuestionActivity extends MainframeActivity implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener,
        TabIndicatorView.OnIndicateChangeListener, AndroidTreeView.OnTreeViewAction, View.OnClickListener, TreeNode.TreeNodeClickListener {

    private PullToRefreshView                mPullToRefreshView;
    private ListView                         mListview;
    private WorkExaminationPaperAdapter      adapter;
    private List<BaseEntity>                 list;
    private LinearLayout                     mLayoutHeaderRightButton;
    private FrameLayout                      mLayoutContent;
    private AndroidTreeView                  tView;
    /**
     * Root of the built question tree; its TreeNode is TreeNode.root(), and its child count is the
     * last-node id that the divider code compares node ids against.
     */
    private QuestionEntity                   mRootQuestionEntity;
    /**
     * Flat list from the last successful response; constructTree scans all of it for every node,
     * so building costs roughly the square of the list size.
     */
    private List<QuestionEntity>             listData;
    /**
     * Read from the launching intent in initData and forwarded unchanged to WorkDoActivity
     * together with subjectName.
     */
    private String                           subjectId;
    private String                           subjectName;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs once here so the header buttons and mLayoutContent exist before initData's handler
        // may swap the content; it runs again after the tree is built.
        initView();
    }

    /**
     *
     * @Title: initView
     * @Description: View初始化
     *
     */
    public void initView() {
        /*
		* 标题栏左侧返回按钮
		*/
        mBtnHeaderLeftDefaultButton.setOnClickListener(this);

        /*
		* 标题栏右侧按钮
		*/
        mLayoutHeaderRightButton = (LinearLayout) View.inflate(this, R.layout.lesson_question_header_right_layout,
                null);
        mLayoutHeaderRightButton.setOnClickListener(this);
        setHeaderRightButtonLayout(mLayoutHeaderRightButton);
        // setContentView comes after the header setup, and mLayoutContent is looked up only after
        // it, so each call of initView rebinds the field to the newly set layout.
        setContentView(R.layout.lesson_question_activity);
        View examinationPager = View.inflate(this, R.layout.work_examination_paper_layout, null);
        mPullToRefreshView = (PullToRefreshView) examinationPager.findViewById(R.id.pullRefreshView);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);
        mListview = (ListView) examinationPager.findViewById(R.id.listview);
        mLayoutContent = (FrameLayout) findViewById(R.id.layout_content);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading in onResume means the tree, including answered/total counts, is fetched and
        // rebuilt every time the screen returns to the foreground, such as after WorkDoActivity
        // closes.
        initData();
    }

    /**
     *
     * @Title: initData
     * @Description: 初始化数据异步加载试卷型练习
     *
     */
    public void initData() {
        showLoadingLayout(R.string.loading);
        // Intent extras are reread on every load, so subjectId and subjectName always reflect the
        // launching intent.
        Intent intent = getIntent();
        subjectId = intent.getStringExtra("subjectId");
        subjectName = intent.getStringExtra("subjectName");
        this.setHeaderTitle(subjectName);
        Map<String, String> params = new HashMap<String, String>();
        params.put("subjectId", subjectId);
        // A null current user id leaves userId out of the parameters instead of putting a null
        // value in the map.
        if(UserManager.getInstance().getCurrentUserId() != null){
            params.put("userId", UserManager.getInstance().getCurrentUserId());
        }
        
        PinasterHttpUtil.sendAsyncPostRequest("education.question", params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // arg2 selects the outcome: -1 shows the retry layout, any other nonzero value
                // shows the profession tip, and 0 reads the QuestionPO from obj.
                if (msg.arg2 == -1) {
                    // showNoNetworkLayout returns its refresh text view, so tapping it reruns
                    // initData as a retry.
                    View view = showNoNetworkLayout();
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            initData();
                        }
                    });
                } else if (msg.arg2 != 0) {
                    showNoDataLayout(getResources().getDrawable(R.mipmap.all_exam_no_data),
                            Html.fromHtml(PinasterApplication.getInstance().getResources()
                                    .getString(R.string.dialog_profession_tip)
                                  + "<font color=\"#FF7B3C\">"
                                  + getResources().getString(R.string.dialog_province_tip_tel)
                                  + "</font>"));
                } else {
                    // On arg2 of 0, obj holds the response parsed with the QuestionPO TypeToken
                    // passed below.
                    QuestionPO po = (QuestionPO) msg.obj;
                    listData = po.getDataList();
                    // A null or empty list shows the not-open-subject tip rather than an empty
                    // tree.
                    if(listData==null || listData.isEmpty()){
                        showNoDataLayout(getResources().getDrawable(R.mipmap.all_exam_no_data),
                                Html.fromHtml(getResources()
                                        .getString(R.string.not_open_subject)
                                      + "<font color=\"#FF7B3C\">"
                                      + getResources().getString(R.string.dialog_province_tip_tel)
                                      + "</font>"));
                    }else{
                        //在子线程
                        AppContext.getInstance().executeThread(new Runnable() {
                            
                            @Override
                            public void run() {
                                // The steps must run in this order: root first, then child links,
                                // then counts summed over filled child lists, then TreeNodes built
                                // from the finished tree.
                                mRootQuestionEntity = getRootQuestionEntity(listData);
                                // The root entity gets the library root node so parseData can
                                // attach first-level nodes to it.
                                mRootQuestionEntity.setTreeNode(TreeNode.root());
                                constructTree(mRootQuestionEntity);
                                markQuestionCount(mRootQuestionEntity);
                                parseData(mRootQuestionEntity);
                                // The UI work is posted through ActivityManager's current activity
                                // so that it runs on the main thread, not on this worker.
                                ActivityManager.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
                                    
                                    @Override
                                    public void run() {
                                        //初始化界面
                                        cancelLoadingLayout();
                                        // initView runs again to reset the content layout before
                                        // the tree view is added to it.
                                        initView();
                                        initTreeView();
                                    }
                                });
                            }
                        });
                    }
                }
            }
        }, 0, new TypeToken<QuestionPO>() {
        });
    }

    /**
     * 找到自己的根节点
     * @Title: getRootQuestionEntity
     * @param listData
     * @return QuestionEntity
     */
    public QuestionEntity getRootQuestionEntity(List<QuestionEntity> listData){
        // Returns the first entity whose parentId equals the fixed id string; if none matches, the
        // loop ends on the last entity, which is returned, and an empty list returns null.
        QuestionEntity questionEntity = null;
        for (int i = 0, len = listData.size(); i < len; i++) {
            questionEntity = listData.get(i);
            if(questionEntity.getParentId().equals("11111111-1111-1111-1111-11111111111")){
                break;
            }
        }
        return questionEntity;
    }
    
    /**
     * 递归构建问题树
     * @Title: constructTree
     * @param parentEntity
     * @return void
     */
    private void constructTree(QuestionEntity parentEntity){
    	// Each entity whose parentId equals this node's id is appended and expanded depth-first,
    	// so children keep list order; e.g. list [A, B(parent A), C(parent A)] gives A the
    	// children B then C.
    	for(int i=0;i<listData.size();i++){
    		QuestionEntity entity = listData.get(i);
    		if(parentEntity.getId().equals(entity.getParentId())){
    			parentEntity.getChildList().add(entity);
    			constructTree(entity);
    		}
    	}
    }
    
    /**
     * 为树中每一个节点标记问题的数量。叶子节点保留自身的问题数量；
     * 若不是最底层，则该节点的问题数量应该等于它的子节点的问题总数之和
     * @Title: markQuestionCount
     * @param questionEntity
     * @return void
     */
    private void markQuestionCount(QuestionEntity questionEntity){
    	// Leaves keep the questionNum sent by the server; only inner nodes are overwritten below.
    	if(questionEntity.getChildList()==null || questionEntity.getChildList().size()==0){//已经是叶子节点了
    		return;
    	}
    	int questionCount = 0;
    	// Each child is summed after its own recursive call, so an inner child adds its rolled-up
    	// total: children of 3 and 5 give 8, and a parent of that node and a leaf of 2 gets 10.
    	for(QuestionEntity child : questionEntity.getChildList()){
    		markQuestionCount(child);
    		questionCount = questionCount + child.getQuestionNum();
    	}
    	questionEntity.setQuestionNum(questionCount);
    }
    
    /**
     * 清除不含任何下级问题的节点
     * @Title: removeChildNode
     * @param questionEntity
     * @return void
     */
    private void removeChildNode(QuestionEntity questionEntity){
    	if(questionEntity.getChildList()==null || questionEntity.getChildList().size()==0){//已经是叶子节点了
    		return;
    	}
    	Iterator<QuestionEntity> itor = questionEntity.getChildList().iterator();
    	while(itor.hasNext()){
    		QuestionEntity child = itor.next();
    		if(child.getQuestionNum()==0){
        		itor.remove();
    		}else{
    			removeChildNode(child);
    		}
    	}
    }
    
    /**
     * 递归解析数据
     * @Title: parseData
     * @param parentEntity
     * @return void
     */
    private void parseData(QuestionEntity parentEntity){
    	if(parentEntity.getChildList()==null || parentEntity.getChildList().size()==0){//没有下级节点了，返回。
    		return;
    	}
    	for(QuestionEntity entity : parentEntity.getChildList()){
    		//科目
    		if(entity.getCode().length()==6){
                TreeNode treeNode = new TreeNode(entity).setViewHolder(new ProfileHolder(this));
                treeNode.setSelectable(false);//该层节点不可选中
                entity.setTreeNode(treeNode);
                parentEntity.getTreeNode().addChild(treeNode);
                // Recursion comes after attaching, because children add themselves to
                // entity.getTreeNode(), which must already be set.
                parseData(entity);
            }
    		//知识点
            else if((entity.getCode().length())==9){
            	TreeNode treeNode = new TreeNode(entity).setViewHolder(new SelectableHeaderHolder(this));
                entity.setTreeNode(treeNode);
                parentEntity.getTreeNode().addChild(treeNode);
                parseData(entity);
            }
            //题目
            else if((entity.getCode().length())==12){
            	// Twelve-character entities end the recursion, so children of theirs get no nodes,
            	// and the listener set below makes them the only nodes that reach
            	// onClick(TreeNode, Object).
            	TreeNode treeNode = new TreeNode(entity).setViewHolder(new SelectableItemHolder(this));
            	entity.setTreeNode(treeNode);
            	parentEntity.getTreeNode().addChild(treeNode);
            	treeNode.setClickListener(this);//为每个叶子节点设置点击监听器
            }
    	}
    }
    
    /**
     * @Title: initTreeView
     * @Description: 初始化知识点树型控件
     *
     */
    private void initTreeView(){
        // Needs parseData to have filled the root node; the tree replaces whatever mLayoutContent
        // held, such as a no-network layout, and fills it in both directions.
        tView = new AndroidTreeView(this, mRootQuestionEntity.getTreeNode());
        tView.setDefaultAnimation(true);
        tView.setOnTreeViewAction(this);
        mLayoutContent.removeAllViews();
        mLayoutContent.addView(tView.getView(), new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }
    

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // No data is loaded on pull; the footer indicator simply closes after 1000 ms, while the
        // header one closes at once.
        mPullToRefreshView.postDelayed(new Runnable() {
            
            @Override
            public void run() {
                mPullToRefreshView.onFooterRefreshComplete();
            }
        }, 1000);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        mPullToRefreshView.onHeaderRefreshComplete();
    }

    @Override
    public void onTabChanged(int position) {
    }

    /**
     * 实现展开树节点的动作
     */
    @Override
    public void onExpandAction(View v, TreeNode node) {
        // Only the subject node whose id equals the root's child count is adjusted, the case
        // ProfileHolder treats as last; with 3 subjects that is id 3. Expanded, its divider spans
        // the full measured height with no top or bottom margin.
        if (node.getViewHolder() instanceof ProfileHolder) {
            if (node.getId() == mRootQuestionEntity.getChildList().size()) {
                View convertView = node.getViewHolder().getCurrentNodeView();
                TreeViewDivider divider = (TreeViewDivider) convertView.findViewById(R.id.divider);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) divider.getLayoutParams();
                lp.height = convertView.getMeasuredHeight();
                lp.setMargins(lp.leftMargin, 0, 0, 0);
                divider.setLayoutParams(lp);
            }
        }
    }

    /**
     * 实现树节点收起的动作
     */
    @Override
    public void onCollapseAction(View v, TreeNode node) {
        // The reverse of expanding: the bottom margin becomes the icon's bottom and the height
        // shrinks by that amount; e.g. measured 120 and icon bottom 40 give an 80 px divider with
        // a 40 px bottom margin.
        if (node.getViewHolder() instanceof ProfileHolder) {
            if (node.getId() == mRootQuestionEntity.getChildList().size()) {
                View convertView = node.getViewHolder().getCurrentNodeView();
                TreeViewDivider divider = (TreeViewDivider) convertView.findViewById(R.id.divider);
                ImageView iconView = (ImageView) convertView.findViewById(R.id.icon);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) divider.getLayoutParams();
                lp.height = convertView.getMeasuredHeight() - iconView.getBottom();
                lp.setMargins(lp.leftMargin, 0, 0, iconView.getBottom());
                divider.setLayoutParams(lp);
            }
        }
    }

    /**
     * 页面点击事件回调函数
     * @param v
     */
    @Override
    public void onClick(View v) {
        // The default back button and the custom right header layout both close the screen.
        if (mBtnHeaderLeftDefaultButton.getId() == v.getId()) {
            finish();
        } else if (mLayoutHeaderRightButton.getId() == v.getId()) {
            finish();
        }
    }

    @Override
    public void onClick(TreeNode node, Object value) {
    	// Only question leaves reach here, so value is a QuestionEntity; a count of zero shows a
    	// toast instead of opening an empty practice.
    	QuestionEntity entity = (QuestionEntity)value;
    	if(entity.getQuestionNum()==0){
    		Toast.makeText(PinasterApplication.getInstance(), "亲,目前没有可供练习的题目。", Toast.LENGTH_SHORT).show();
    	}else{
	    	// Built from ActivityManager's current activity; paperId carries the leaf's questionId
	    	// and questionCount its rolled count, with test and enter types fixed to ExerciseTest
	    	// and MatingQuestionBank values.
	    	Intent it = new Intent(ActivityManager.getInstance().getCurrentActivity(), WorkDoActivity.class);
            it.putExtra("subjectId", subjectId);
            it.putExtra("subjectName", subjectName);
            it.putExtra("paperId", entity.getQuestionId());
            it.putExtra("paperName", entity.getName());
            it.putExtra("questionCount", entity.getQuestionNum());
	    	it.putExtra("testType", TestTypeEnum.ExerciseTest.getValue());
	    	it.putExtra("enterType", EnterTypeEnum.MatingQuestionBank.getValue());
            startActivity(it);
    	}
    }
    
    /**
     * Draws subject rows: the name and a vertical divider whose extent depends on the node id;
     * parseData makes a new holder per node, so mView is that one node's view.
     */
    private class ProfileHolder extends TreeNode.BaseNodeViewHolder<QuestionEntity> {

        private View mView;

        public ProfileHolder(Context context) {
            super(context);
        }

        @Override
        public View getCurrentNodeView() {
            // Returns the view from the latest createNodeView call, or null before one; the expand
            // and collapse callbacks read the divider and icon from it.
            return mView;
        }

        @Override
        public View createNodeView(final TreeNode node, QuestionEntity value) {
            final View convertView = LayoutInflater.from(context).inflate(R.layout.layout_profile_node, null, false);
            final TreeViewDivider divider = (TreeViewDivider) convertView.findViewById(R.id.divider);
            final ImageView iconView = (ImageView) convertView.findViewById(R.id.icon);

            TextView tvValue = (TextView) convertView.findViewById(R.id.node_value);
            tvValue.setText(value.getName());
            

            // Divider sizing needs measured sizes, so it waits for the first pre-draw, when
            // convertView and the icon have been measured and laid out.
            ViewTreeObserver vto = convertView.getViewTreeObserver();
            vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // The listener removes itself first, so each row runs it at most once.
                    convertView.getViewTreeObserver().removeOnPreDrawListener(this);
                    // hasMeasured makes the divider layout run only once per divider. Returning
                    // true lets the frame draw.
                    if (!divider.hasMeasured) {
                        int marginTop = 0;
                        int marginBottom = 0;
                        int height = 0;
                        // Id 1 takes the first branch, the root child count the second, any other
                        // the full height; with one subject both match 1 and the first wins. E.g.
                        // measured 120, icon bottom 40: id 1 gets top margin 40, height 80.
                        if (node.getId() == 1) {
                            marginTop = iconView.getBottom();
                            height = convertView.getMeasuredHeight() - iconView.getBottom();
                        } else if (node.getId() == mRootQuestionEntity.getChildList().size()) {
                            marginBottom = iconView.getBottom();
                            height = convertView.getMeasuredHeight() - iconView.getBottom();
                        } else {
                            height = convertView.getMeasuredHeight();
                        }
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(divider.getMeasuredWidth(),
                                height);
                        // The left margin comes from a dimension resource, which getDimension
                        // gives in pixels and the cast truncates to int.
                        int marginLeft = (int) PinasterApplication.getInstance().getResources()
                                .getDimension(R.dimen.treeview_left_line_margin_left);
                        lp.setMargins(marginLeft, marginTop,
                                0, marginBottom);
                        divider.setLayoutParams(lp);
                        divider.hasMeasured = true;
                    }
                    return true;
                }
            });
            
            mView = convertView;
            return convertView;
        }

        @Override
        public void toggle(boolean active) {

        }

        @Override
        public int getContainerStyle() {
            // Container style applied by the tree library to this holder's node container.
            return R.style.TreeNodeStyleCustom;
        }
    }
    
    /**
     * Draws question leaves; unlike ProfileHolder its divider always spans the full row height
     * whatever the node's position.
     */
    public class SelectableItemHolder extends TreeNode.BaseNodeViewHolder<QuestionEntity> {
        private TextView tvValue;
        private TextView tvNum;
        private TreeViewDivider divider;
        private LinearLayout layoutMoney;
        
        public SelectableItemHolder(Context context) {
            super(context);
        }

        @Override
        public View createNodeView(TreeNode node, QuestionEntity value) {
            final View convertView = LayoutInflater.from(context).inflate(R.layout.layout_selectable_item, null, false);
            tvValue = (TextView) convertView.findViewById(R.id.node_value);
            tvValue.setText(value.getName());
            divider = (TreeViewDivider) convertView.findViewById(R.id.divider);
            tvNum = (TextView) convertView.findViewById(R.id.tv_num);
            // Shows answered over total, e.g. answerNum 2 and questionNum 10 display as 2/10 with
            // the 2 in the highlight color; questionNum here is the server's leaf value.
            tvNum.setText(Html.fromHtml("<font color=\"#FF7B3C\">" + value.getAnswerNum() + "</font>" + "/"
                    + value.getQuestionNum()));
            
            //do for line
            ViewTreeObserver vto = convertView.getViewTreeObserver();
            vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    convertView.getViewTreeObserver().removeOnPreDrawListener(this);
                    if (!divider.hasMeasured) {
                        // The divider is 1 dp converted to pixels wide and as tall as the row, at
                        // the same left margin as subject dividers.
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(AndroidUtils.dip2px(LessonQuestionActivity.this, 1),
                                convertView.getMeasuredHeight());
                        int marginLeft = (int) PinasterApplication.getInstance().getResources()
                                .getDimension(R.dimen.treeview_left_line_margin_left);
                        lp.setMargins(marginLeft, 0,
                                0, 0);
                        divider.setLayoutParams(lp);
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
     * Draws knowledge-point rows with the same full-height 1 dp divider as the leaf holder but no
     * count label; its toggle hooks do nothing.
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
            //do for line
            ViewTreeObserver vto = convertView.getViewTreeObserver();
            vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    convertView.getViewTreeObserver().removeOnPreDrawListener(this);
                    if (!divider.hasMeasured) {
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(AndroidUtils.dip2px(LessonQuestionActivity.this, 1),
                                convertView.getMeasuredHeight());
                        int marginLeft = (int) PinasterApplication.getInstance().getResources()
                                .getDimension(R.dimen.treeview_left_line_margin_left);
                        lp.setMargins(marginLeft, 0,
                                0, 0);
                        divider.setLayoutParams(lp);
                        divider.hasMeasured = true;
                    }
                    return true;
                }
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
    
    /**
     * 取消加载进度框
     */
    public void cancelLoadingLayout() {
        // Dismisses the loading dialog through LoadingProgressDialog's static call; it runs on the
        // UI thread once the tree is ready.
        LoadingProgressDialog.cancelLoadingDialog();
    }

    /**
     * 当网络异常时显示的页面
     * 
     * @return 刷新按钮
     */
    @Override
    protected View showNoNetworkLayout() {
        // Places the message inside mLayoutContent, replacing any tree, and returns only the
        // refresh text view, which initData turns into the retry target.
        LoadingProgressDialog.cancelLoadingDialog();
        mLayoutContent.removeAllViews();
        View view = View.inflate(this, R.layout.common_layout_no_network, null);
        TextView tvRefresh = (TextView) view.findViewById(R.id.tv_refresh);
        mLayoutContent.addView(view);
        return tvRefresh;
    }
}
