/*
 * Shows one subject's chapter tree so the user can pick lesson videos to cache. initData posts the
 * subject and user id to the chapter-list endpoint; on success a worker thread rebuilds the tree
 * through refreshTreeData (load this subject's cache rows, find the root, link children by parent
 * id, decide which nodes can be picked), then the UI thread renders it with initTreeView. Three
 * view holders, chosen by code length, keep Chapter.isChecked and TreeNode selection in step and
 * call setSelectCount, which shares mSelectState, mSelectCount and mItemCount with the select-all
 * button. The cache button hands checked leaves to CacheManager and rebuilds the tree, and
 * choosing another definition reloads everything.
 */
package net.ralrivel.pinaster.function.lesson.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.lib.network.http.HttpMessage;
import net.ralrivel.lib.network.http.HttpResponseCallback;
import net.ralrivel.lib.utils.NetWorkUtils;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.lib.widget.treeview.model.TreeNode;
import net.ralrivel.lib.widget.treeview.view.AndroidTreeView;
import net.ralrivel.pinaster.AppContext;
import net.ralrivel.pinaster.PinasterApplication;
import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.base.MainframeActivity;
import net.ralrivel.pinaster.common.LessonUrls;
import net.ralrivel.pinaster.db.dao.CacheDao;
import net.ralrivel.pinaster.dictionary.StandardHighTypeEnum;
import net.ralrivel.pinaster.dictionary.ToggleButtonTypeEnum;
import net.ralrivel.pinaster.entity.CacheEntity;
import net.ralrivel.pinaster.function.lesson.entity.Chapter;
import net.ralrivel.pinaster.function.lesson.entity.ChapterList;
import net.ralrivel.pinaster.manager.ActivityManager;
import net.ralrivel.pinaster.manager.CacheManager;
import net.ralrivel.pinaster.network.http.PinasterHttpUtil;

/**
 * 课堂答疑缓存界面
 */
public class LessonQuestionCacheActivity extends MainframeActivity implements AndroidTreeView.OnTreeViewAction, View.OnClickListener{
    /** 当前类的日志输出标识符*/
    public static final String TAG = "LessonQuestionCache";
    /** 选择状态 - 一般选择状态*/
    public static final int SELECT_NORMAL = 0;
    /** 选择状态 - 全选 */
    public static final int SELECT_ALL = 1;
    /** 选择状态 - 取消全选*/
	public static final int SELECT_DESELECT = 2;
    /** 标清高清选择界面跳转 标识码*/
    public static final int REQUEST_STANDARD_HIGH = 1;
    /** 课程ID*/
    private String subjectId;
    /** 课程名称*/
    private String subjectName;
	/** 学段ID*/
	private String termId;
	/** 学段名称*/
	private String termName;
    /** 标准高清类型*/
    private int standardHighType = 1;
    /** 视频目录树对象*/
    private AndroidTreeView tView;
    /** 视频目录树展示布局*/
    private FrameLayout mLayoutContent;
    /** 章节数据列表*/
    private List<Chapter> mListData;
    /** 目录树根节点对象*/
    private Chapter mRootChapter;
    /** 主标题栏右侧布局视图*/
    private LinearLayout mLayoutHeaderRightButton;
    /** 标准高清文本描述标签*/
    private TextView standardHighTv;
    /** 全选按钮*/
    private Button mBtnSelectAll;
    /** 确认缓存按钮*/
    private Button mBtnCache;
    /** 选择状态*/
    private int mSelectState;
    /** 选择条目数量*/
    private int mSelectCount;
    /** 有效条目数量*/
    private int mItemCount;
    /** 同步缓存数据类对象*/
    private CacheDao mCacheDao;
    /** 章节数据对象*/
    private ChapterList mChapterList;
    /** 缓存容器*/
    private Map<String,CacheEntity> mCachedMap;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before initData because refreshTreeData, reached from its callback, reads the
        // cache table through this DAO.
        mCacheDao = new CacheDao(this);
        // Views are bound before the request starts, since the success callback writes into
        // mLayoutContent and the buttons.
        initView();
        initData();
    }
    
    /**
     * 初始化视图
     */
    public void initView() {
        mBtnHeaderLeftDefaultButton.setOnClickListener(this);
        setHeaderTitle(getString(R.string.title_cache));
        mLayoutHeaderRightButton = (LinearLayout) View.inflate(this, R.layout.lesson_question_cache_header_right_layout, null);
        mLayoutHeaderRightButton.setOnClickListener(this);
        setHeaderRightButtonLayout(mLayoutHeaderRightButton);
        standardHighTv = (TextView)mLayoutHeaderRightButton.findViewById(R.id.standard_high_tv);
        setContentView(R.layout.lesson_question_cache_activity);
        mLayoutContent = (FrameLayout) findViewById(R.id.layout_content);
        mBtnSelectAll = (Button) findViewById(R.id.all_selected_lesson_question_btn);
        mBtnSelectAll.setOnClickListener(this);
        mBtnCache = (Button) findViewById(R.id.confirm_cache_lesson_question_btn);
        mBtnCache.setOnClickListener(this);
    }
    
    /**
     * 初始化数据
     */
    public void  initData() {
        //建立视图和数据服务器的联系
        Intent intent = getIntent();
        // Also re-run when a new definition is chosen, so the extras are read again from the same
        // launching intent.
        subjectId = intent.getStringExtra("subjectId");//微课程Id
        subjectName = intent.getStringExtra("subjectName");//微课程名字
		termId = intent.getStringExtra("termId");
		termName = intent.getStringExtra("termName");
        
        //初始化请求参数
        Map<String,String> params = new HashMap<String, String>();
        params.put("subjectId", subjectId);
        params.put("userId", userManager.getCurrentUserId());
        // Every path of the callback below cancels this dialog, whether the list is empty, the
        // request fails or the tree is built.
        LoadingProgressDialog.showLoadingProgressDialog(this);
        
        //访问服务器，返回数据，生成章节树结构
        try {
            PinasterHttpUtil.sendAsyncPostRequest(LessonUrls.LESSON_CHAPTER_LIST,
                    params, new HttpResponseCallback() {
                        @Override
                        public void onSuccess(String requestUrl, Map<String, String> params, 
                                HttpMessage httpMessage, Object data) {
                            // The response body is turned into a ChapterList because
                            // ChapterList.class is passed as the last argument of the request.
                            mChapterList = ((ChapterList) data);
                            mListData = mChapterList.getDataList();
                            
                            //章节树的处理
                            if ((mListData != null) && (mListData.size() > 0)) {
                                //子线程中生成树，UI线程种生成树观图
                                AppContext.getInstance().executeThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        //生成章节列表
                                        refreshTreeData();
                                        
                                        // The tree view is posted through the activity that
                                        // ActivityManager reports as current, not through this
                                        // instance directly.
                                        ActivityManager.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                LoadingProgressDialog.cancelLoadingDialog();
                                                initTreeView();
                                            }
                                        });
                                    }
                                });
                            } else {
                                LoadingProgressDialog.cancelLoadingDialog();
                            }
                        }
                        
                        @Override
                        public void onFailure(String requestUrl, HttpMessage httpMessage) {
                            LoadingProgressDialog.cancelLoadingDialog();
                            Log.e(TAG, "onFailure:" + httpMessage.toString());
                        }
                    }, ChapterList.class);
            
        } catch (Exception e) {
            Log.e(TAG, "ex:" + e.getMessage());
            e.printStackTrace();
        }
    }
    
    /**
     * 根据章节数据获取所代表的根节点
     * @param listData 所有章节数据列表
     * @return 根节点对象
     */
    public Chapter getRootQuestionEntity(List<Chapter> listData) {
        // Scans in order and stops at the first entry whose parent id equals the fixed value
        // below; if none matches the last entry is returned, and an empty list gives null.
        Chapter rootEntity = null;
        
        int len = listData.size();
        for (int i = 0; i < len ;i++) {
            rootEntity = listData.get(i);
            if (rootEntity.getParentId().equals("11111111-1111-1111-1111-11111111111")) {
                break;
            }
        }
        
        return rootEntity;
    }
    
    /** 注意：将数据有机的链接起来的功能函数 - 从子节点类型知道他父节点的类型*/
    private void parseData(Chapter parentEntity) {
        // Each call scans the whole flat list for children of parentEntity, so work grows with the
        // square of the entry count. Example: root id R; an entry with parent R and a 6-char code
        // gets a ProfileHolder and is searched for its own children, a 9-char child below it gets
        // a SelectableHeaderHolder and is searched again, and a 12-char child is attached as a
        // leaf. Entries with any other code length are skipped together with everything under
        // them.
        for (int i = 0; i < mListData.size(); i++) {
            final Chapter entity = mListData.get(i);
            if (parentEntity.getId().equals(entity.getParentId())) {
                if (entity.getCode().length() == 6) {//父节点 - 6
                    // The node is stored on the entity so that child lookups, markEnable and the
                    // click handlers can reach it from the Chapter.
                    final TreeNode node = new TreeNode(entity).setViewHolder(new ProfileHolder(LessonQuestionCacheActivity.this));
                    //将Node的数据附加到Entity上
                    entity.setTreeNode(node);
                    //父节点的视图设置
                    parentEntity.getTreeNode().addChild(node);
                    //同时对子节点进行配置
                    parseData(entity);
                } else if (entity.getCode().length() == 9) { //子节点1 - 9
                    final TreeNode node = new TreeNode(entity).setViewHolder(new SelectableHeaderHolder(LessonQuestionCacheActivity.this));
                    //将Node的数据附加到Entity上
                    entity.setTreeNode(node);
                    parentEntity.getTreeNode().addChild(node);
                    parseData(entity);
                } else if (entity.getCode().length() == 12) { //子节点2 - 12
                    final TreeNode node = new TreeNode(entity).setViewHolder(new SelectableItemHolder(LessonQuestionCacheActivity.this));
                    //将Node的数据附加到Entity上
                    entity.setTreeNode(node);
                    parentEntity.getTreeNode().addChild(node);
                }
            }
        }
    }
    
    /**
     * 标记是否允许操作的Enable字段
     * @param parentEntity 父节点
     */
    private void markEnable(Chapter parentEntity) {
        // A node with a null or empty child list is a leaf; only leaves decide enablement on their
        // own, while inner nodes take it from their children.
        if ((parentEntity.getTreeNode().getChildren() == null) 
                || (parentEntity.getTreeNode().getChildren().size() == 0)) {//叶子节点
            boolean enable = false;
            
            boolean hasVideo = false;
            //视频是否存在
            if ((standardHighType == StandardHighTypeEnum.StandardDefinition.getValue())
                    && (parentEntity.getBqurl() != null) && (parentEntity.getBqurl().trim().length() > 0)) {
                hasVideo = true;
            } else if ((standardHighType == StandardHighTypeEnum.HighDefinition.getValue())
                    && (parentEntity.getHqurl() != null) && (parentEntity.getHqurl().trim().length() > 0)) {
                hasVideo = true;
            }
            parentEntity.setHasVideo(hasVideo);
            
            //视频是否已经缓存过
            boolean cached = false;//没有缓存过
            boolean caching = false;//不在缓存状态
            // A cache row in state 4 marks the video as cached (shown with a check icon), and any
            // other state means it is still caching; both disable the leaf.
            CacheEntity cacheEntity = mCachedMap.get(parentEntity.getId());
            if (cacheEntity != null) {
                if (cacheEntity.getState() == 4) {//注意视频缓存完成状态值
                    cached = true;
                } else {
                    caching = true;
                }
            }
            parentEntity.setCached(cached);
            
            // Example: a leaf with a URL for the chosen definition and no cache row is enabled and
            // raises mItemCount by one; the same leaf with a row in state 4 is disabled and marked
            // cached; with a row in any other state it is disabled but not marked cached.
            if (hasVideo && !cached && !caching) {
                enable = true;
                mItemCount += 1;
            } else {
                enable = false;
            }
            parentEntity.setEnable(enable);
        } else {
            boolean enable = false;
            // Children are marked first, so their flags are final before being ORed; an inner node
            // is enabled when at least one descendant leaf is.
            for (TreeNode node : parentEntity.getTreeNode().getChildren()) {
                markEnable((Chapter)node.getValue());
                enable |= ((Chapter)node.getValue()).isEnable();
            }
            parentEntity.setEnable(enable);
        }
    }
    
    /**
     * 根据最新的章节数据刷新树，其中又包括了缓存数据
     */
    private void refreshTreeData() {
        // Reset here because markEnable only adds to it; without this a rebuild would count leaves
        // twice.
        mItemCount = 0;
        //获取当前课程下的缓存条目列表
        mCachedMap = mCacheDao.findCache(new String[] { "subject_id" }, new String[] { subjectId }, "asc");
        
        //获取根节点
        mRootChapter = getRootQuestionEntity(mListData);
        // A fresh root on every rebuild, so nodes from an earlier build are not reused; parseData
        // then attaches new child nodes to it.
        mRootChapter.setTreeNode(TreeNode.root());
        
        //根据节点类型，通过父节点获取相关子节点
        parseData(mRootChapter);
        
        //根据缓存条目的情况，确定所有TreeNode的Enable属性值
        markEnable(mRootChapter);
    }
    
    /**
     * 生成目录并显示其视图效果为树状结构
     */
    private void initTreeView() {
        // Runs on the UI thread after refreshTreeData, building a new view from the current root
        // and replacing whatever the content layout held.
        tView = new AndroidTreeView(this, mRootChapter.getTreeNode());
        tView.setDefaultAnimation(true);
        tView.setOnTreeViewAction(this);
        // Turning on selection mode is what makes each holder's toggleSelectionMode run and set
        // its checkbox from the node state.
        tView.setSelectionModeEnabled(true);
        
        mLayoutContent.removeAllViews();
        mLayoutContent.addView(tView.getView(), new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }
    
    @Override
    public void onExpandAction(View view, TreeNode node) {
    }
    
    @Override
    public void onCollapseAction(View view, TreeNode node) {
    }
    
    /**
     * 点击观察者
     * @param view 点击的对象
     */
    @Override
    public void onClick(View view) {
        if (mBtnHeaderLeftDefaultButton.getId() == view.getId()) {//返回
            finish();
        } else if (mLayoutHeaderRightButton.getId() == view.getId()) {//选择标准高清
            Intent it = new Intent(LessonQuestionCacheActivity.this, SelectStandardHighDefinitionActity.class);
            startActivityForResult(it, REQUEST_STANDARD_HIGH);
        } else if (mBtnSelectAll.getId() == view.getId()) {//全选操作
            // Flips between SELECT_NORMAL and SELECT_ALL; the entity loops then mark only enabled
            // chapters at every level, so disabled ones stay unchecked and out of the cache run.
            if (mSelectState == SELECT_NORMAL) {
                mSelectState = SELECT_ALL;
                tView.selectAll(true);
                mBtnSelectAll.setText(R.string.all_deselectd);
                
                //修改所有Entity的状态，便于决策
                int len = mListData.size();
                for (int i = 0; i < len; i++) {
                    Chapter entity = mListData.get(i);
                    if (!entity.isEnable()) {
                        continue;
                    }
                    entity.setIsChecked(true);
                    if (entity.getTreeNode() != null) {
                        entity.getTreeNode().setSelected(true);
                    }
                }
            } else if (mSelectState == SELECT_ALL){
                mSelectState = SELECT_NORMAL;
                tView.deselectAll();
                mBtnSelectAll.setText(R.string.all_selected);
                
                //修改所有Entity的状态，便于决策
                int len = mListData.size();
                for (int i = 0; i < len; i++) {
                    Chapter entity = mListData.get(i);
                    if (!entity.isEnable()) {
                        continue;
                    }
                    entity.setIsChecked(false);
                    if (entity.getTreeNode() != null) {
                        entity.getTreeNode().setSelected(false);
                    }
                }
            }
            // Recounts from the entity flags, which can move the state back; for example, with no
            // pickable leaves mItemCount is 0, so the state returns to SELECT_NORMAL.
            setSelectCount();
        } else if (mBtnCache.getId() == view.getId()) {//确认缓存
            // The preference defaults to false, so caching needs Wi-Fi unless the user allowed
            // cellular downloads.
            boolean cacheValidWithCellular = AppContext.getInstance().getPreference().getBoolean(ToggleButtonTypeEnum.CacheValidNotWifi.getExt(), false);
            if (cacheValidWithCellular || NetWorkUtils.checkWifiNetWork(LessonQuestionCacheActivity.this)) {
                LoadingProgressDialog.showLoadingProgressDialog(LessonQuestionCacheActivity.this);
                // Queuing runs on a worker thread; all UI updates below are posted back with
                // runOnUiThread.
                appContext.executeThread(new Runnable() {
                    @Override
                    public void run() {
                        boolean addedIn = false;
                        
                        // 缓存选择的视频，只处理叶子节点
                        for (int i = 0; i < mListData.size(); i++) {
                            Chapter entity = mListData.get(i);
                            //只处理逻辑选中的叶子节点Entity数据
                            if ((entity.getTreeNode() == null) || (entity.getTreeNode().getChildren() != null && !entity.getTreeNode().getChildren().isEmpty())) {
                                continue;
                            }
                            
                            if (!entity.isChecked()) {
                                continue;
                            }
                            
                            try {
                                // Each checked leaf is handed over with the term, subject, whole
                                // chapter list and chosen definition.
                                CacheManager.getInstance().processVideo(termId, termName, subjectId, subjectName, 
                                        mChapterList, entity, standardHighType);
                                addedIn = true;
                                // Cleared only after a successful hand-off, so a leaf whose call
                                // threw stays checked and is counted again by setSelectCount.
                                entity.setIsChecked(false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        
                        if (addedIn) {
                            // The rebuild re-reads the cache table, so the videos just queued now
                            // have cache rows and come back disabled, which also lowers
                            // mItemCount.
                            refreshTreeData();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    LoadingProgressDialog.cancelLoadingDialog();
                                    Toast.makeText(PinasterApplication.getInstance(), "视频已加入到下载列表中", Toast.LENGTH_SHORT).show();
                                    // The rebuilt tree is shown first so setSelectCount counts
                                    // against the new entities and item total.
                                    initTreeView();
                                    setSelectCount();
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    LoadingProgressDialog.cancelLoadingDialog();
                                    Toast.makeText(PinasterApplication.getInstance(), "请选择要缓存的视频", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                });
            } else {
                toastShow(getResources().getString(R.string.setting_download_with_cellular_not_permit));
            }
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            case REQUEST_STANDARD_HIGH: {
                switch(resultCode) {
                    case SelectStandardHighDefinitionActity.RESULT_SUCCESS: {
                        // Falls back to high definition if the extra is absent; the label is taken
                        // from the same enum.
                        standardHighType = intent.getIntExtra("standardHighType", StandardHighTypeEnum.HighDefinition.getValue());
                        standardHighTv.setText(StandardHighTypeEnum.parse(standardHighType).getLabel());
                        // Selection is reset before reloading because the new definition changes
                        // which leaves have a video and so which can be picked.
                        mSelectState = SELECT_NORMAL;
                        mBtnSelectAll.setText(R.string.all_selected);
                        // Reloads the chapter list from the server and rebuilds the tree with the
                        // new definition.
                        initData();
                        break;
                    }
                    default: {
                        break;
                    }
                }
                break;
            }
            default: {
                break;
            }
        }
    }
    
    /**
     * 刷新选择条目数量
     */
    @SuppressWarnings("unchecked")
    private void setSelectCount() {
        mSelectCount = 0;
        
        // Only 12-character codes (the leaves) are counted, so checked chapter and section rows do
        // not add to the number on the cache button.
        int len = mListData.size();
        for (int i = 0; i < len; i++) {
            Chapter entity = mListData.get(i);
            if (entity.getCode().length() != 12) {
                continue;
            }
             
            if (entity.isChecked()) {
                mSelectCount += 1;
            }
        }
        
        if (mSelectCount == 0) {
            mBtnCache.setText(R.string.confirm_cache);
        } else {
            mBtnCache.setText(getResources().getString(R.string.confirm_cache) + "（" + mSelectCount + "）");
        }
        // Example: with mItemCount 3, two checked leaves give SELECT_NORMAL and the select-all
        // label, three give SELECT_ALL and the deselect label. If the count ever exceeds
        // mItemCount neither branch runs and the state and label stay as they were.
        if (mSelectCount == mItemCount && mItemCount > 0) {
            mSelectState = SELECT_ALL;
            mBtnSelectAll.setText(R.string.all_deselectd);
        } else if (mSelectCount <= mItemCount) {
            mSelectState = SELECT_NORMAL;
            mBtnSelectAll.setText(R.string.all_selected);
        }
    }
    
    /**
     * Profile Node
     */
    private class ProfileHolder extends TreeNode.BaseNodeViewHolder<Chapter> {
        /**
         * Row for a node with a 6-character code, the level just under the root; it is filled by
         * createNodeView and returned by getCurrentNodeView.
         */
        private View mView;
    	private TextView tvValue;
        private CheckBox nodeSelector;
        
        public ProfileHolder(Context context) {
            super(context);
        }

        @Override
        public View getCurrentNodeView() {
            // Null until createNodeView has run for this holder.
            return mView;
        }
        
        @Override
        public View createNodeView(final TreeNode node, final Chapter chapter) {
            mView = View.inflate(context, R.layout.lesson_question_layout_profile_node, null);
            tvValue = (TextView) mView.findViewById(R.id.node_value);
            tvValue.setText(chapter.getName());
            nodeSelector = (CheckBox) mView.findViewById(R.id.node_selector);
            // A disabled chapter's checkbox cannot be toggled; the click handler also returns
            // early for it.
            nodeSelector.setEnabled(chapter.isEnable());
            nodeSelector.setOnClickListener(new View.OnClickListener() {
                @SuppressWarnings("unchecked")
                @Override
                public void onClick(View v) {
                    if (!chapter.isEnable()) {
                        return;
                    }
                    /** 逻辑传递*/
                    chapter.setIsChecked(!chapter.isChecked());
                    node.setSelected(chapter.isChecked());
                    nodeSelector.setChecked(chapter.isChecked());
                    for (final TreeNode n  : node.getChildren()) {//1级子节点
                        Chapter entity = (Chapter) n.getValue();
                        if (!entity.isEnable()) {
                            continue;
                        }
                        getTreeView().selectNode(n, chapter.isChecked());// 选中当前节点，由于当前的父节点传递，是的所有的叶子节点得到传递
                        ((Chapter) n.getValue()).setIsChecked(chapter.isChecked());
                        for (TreeNode subNode : n.getChildren()) {//2级子节点
                            Chapter subEntity = (Chapter) subNode.getValue();
                            if (!subEntity.isEnable()) {
                                continue;
                            }
                            getTreeView().selectNode(subNode, chapter.isChecked());// 选中当前节点，由于当前的父节点传递，是的所有的叶子节点得到传递
                            ((Chapter) subNode.getValue()).setIsChecked(chapter.isChecked());
                        }
                    }
                    // Recomputed from the entity flags changed above, which also updates the
                    // select-all button.
                    setSelectCount();//刷新选择数量
                }
            });
            return mView;
        }

        @Override
        public void toggle(boolean active) {
        }

        @Override
        public int getContainerStyle() {
            return R.style.TreeNodeStyleCustom;
        }
        
        @Override
        public void toggleSelectionMode(boolean editModeEnabled) {
            super.toggleSelectionMode(editModeEnabled);
            // Disabled checkboxes are left untouched; enabled ones follow the shared mSelectState,
            // and only in the normal case do they read the node's own selection.
            if (nodeSelector.isEnabled()) {
                if (mSelectState == SELECT_ALL) {//全选
                    nodeSelector.setChecked(true);
                } else if (mSelectState == SELECT_DESELECT) {//全部取消选择
                    nodeSelector.setChecked(false);
                } else {//一般情况
                    nodeSelector.setChecked(mNode.isSelected());
                    // Reached only when the state was not SELECT_ALL or SELECT_DESELECT, so the
                    // shared state ends up as SELECT_NORMAL.
                    mSelectState = SELECT_NORMAL;
                }
            }
        }
        
    }
    
    public class SelectableHeaderHolder extends TreeNode.BaseNodeViewHolder<Chapter> {
        /**
         * Row for a node with a 9-character code, between a chapter row and its leaf videos.
         */
        private View sView;
        private TextView sTvValue;
        private CheckBox sNodeSelector;
        
        public SelectableHeaderHolder(Context context) {
            super(context);
        }
        
        @Override
        public View createNodeView(final TreeNode node, final Chapter chapter) {
            sView = View.inflate(context, R.layout.lesson_question_layout_selectable_header, null);
            sTvValue = (TextView) sView.findViewById(R.id.node_value);
            sTvValue.setText(chapter.getName());
            sNodeSelector = (CheckBox) sView.findViewById(R.id.node_selector);
            // Disabled chapters get a checkbox that cannot be toggled, matching the early return
            // in the click handler.
            sNodeSelector.setEnabled(chapter.isEnable());
            sNodeSelector.setOnClickListener(new View.OnClickListener() {
                @SuppressWarnings("unchecked")
                @Override
                public void onClick(View v) {
                    if (!chapter.isEnable()) {
                        return;
                    }
                    //逻辑传递
                    chapter.setIsChecked(!chapter.isChecked());
                    // Toggles this node, then copies the result to each enabled leaf under it in
                    // both the tree view and the entities.
                    node.setSelected(chapter.isChecked());
                    for (TreeNode n : node.getChildren()) {
                        Chapter entity = (Chapter)n.getValue();
                        if (!entity.isEnable()) {
                            continue;
                        }
                        //1.获取所有的子节点
                        //2.选择当前节点的所有子节点
                        getTreeView().selectNode(n, chapter.isChecked());
                        //3.修改子节点的属性值
                        ((Chapter) n.getValue()).setIsChecked(chapter.isChecked());
                    }
                    
                    //4.父级通知，判断自己是否是属于全选状态或者非全选状态
                    boolean isChecked = true;
                    // The parent counts as fully checked only when every sibling node reports
                    // selected, whether or not its chapter is enabled.
                    for (TreeNode n : node.getParent().getChildren()) {
                        if (!n.isSelected()) {
                            isChecked = false;
                            break;
                        }
                    }
                    //5.若是全选，设置父节点状态为选中状态
                    //6.若不是全选，设置父节点状态为非选中状态
                    getTreeView().selectNode(node.getParent(), isChecked);
                    Chapter parentEntity = (Chapter) node.getParent().getValue();
                    parentEntity.setIsChecked(isChecked);
                    setSelectCount();
                }
            });
            return sView;
        }
        
        @Override
        public void toggle(boolean active) {
            super.toggle(active);
        }
        
        @Override
        public void toggleSelectionMode(boolean editModeEnabled) {
            super.toggleSelectionMode(editModeEnabled);
            // Enabled checkboxes mirror the node's selection when the tree switches selection
            // mode.
            if (sNodeSelector.isEnabled()) {
                sNodeSelector.setChecked(mNode.isSelected());
            }
        }
        
    }
    
    /**
     * Row for a leaf video (12-character code), showing its duration and a mark when the video is
     * already cached.
     */
    public class SelectableItemHolder extends TreeNode.BaseNodeViewHolder<Chapter> {
        private View mView;
        private TextView videoLengthText;
        private TextView tvValue;
        private CheckBox nodeSelector;
        private ImageView ivVideoDownloadCheck;
        
        public SelectableItemHolder(Context context) {
            super(context);
        }
        
        @Override
        public View createNodeView(final TreeNode node, final Chapter chapter) {
            mView = View.inflate(LessonQuestionCacheActivity.this, R.layout.lesson_question_layout_selectable_item, null);
            tvValue = (TextView) mView.findViewById(R.id.node_value);
            tvValue.setText(chapter.getName());
            videoLengthText = (TextView) mView.findViewById(R.id.video_length);// 视频时长
            // The duration label is passed through String.valueOf, so a null label shows as the
            // text "null".
            videoLengthText.setText(String.valueOf(chapter.getDurationLabel()));
            nodeSelector = (CheckBox) mView.findViewById(R.id.node_selector);
            nodeSelector.setEnabled(chapter.isEnable());
            nodeSelector.setOnClickListener(new View.OnClickListener() {
                @SuppressWarnings("unchecked")
                @Override
                public void onClick(View v) {
                    // Disabled leaves (no URL for the chosen definition, or already cached or
                    // caching) ignore clicks.
                    if (!chapter.isEnable()) {
                        //有效性控制
                        return;
                    }
                    //逻辑改变
                    //1.修改当前节点属性值
                    chapter.setIsChecked(!chapter.isChecked());
                    //2.设置TreeNode的选择属性值
                    node.setSelected(chapter.isChecked());
                    
                    //=======向上传递=================
                    //3.判断当前节点子节点是否全部选中，若选中，设置父节点选中状态
                    //4.判断当前节点子节点是否全部选中，若选中，设置父节点父节点选中状态
                    //获取父节点的子节点 && 判断父节点的子节点全部选中了？
                    boolean isAllChecked = true;
                    // Disabled siblings are ignored here. Example: sibling A enabled and selected,
                    // sibling B disabled and unselected, so the section is marked checked.
                    for (TreeNode n : node.getParent().getChildren()) {
                        Chapter entity = (Chapter) n.getValue();
                        if(!n.isSelected() && entity.isEnable()){//这里需要单独的处理
                            isAllChecked = false;
                            break;
                        }
                    }
                    // The parent is set either way, so unchecking one leaf also unchecks its
                    // section.
                    getTreeView().selectNode(node.getParent(), isAllChecked);
                    Chapter parentEntity = (Chapter) node.getParent().getValue();
                    parentEntity.setIsChecked(isAllChecked);
                    
                    //父父节点的选中处理
                    boolean isGrandparentAllChecked = true;
                    // Unlike the check above, every node at the section level must be selected,
                    // enabled or not, for the chapter row to be checked.
                    for (TreeNode n : node.getParent().getParent().getChildren()) {//这里需要单独的处理
                        if (!n.isSelected()) {
                            isGrandparentAllChecked = false;
                            break;
                        }
                    }
                    getTreeView().selectNode(node.getParent().getParent(), isGrandparentAllChecked);
                    Chapter grandparentEntity = (Chapter) node.getParent().getParent().getValue();
                    grandparentEntity.setIsChecked(isGrandparentAllChecked);
                    //刷新行数
                    setSelectCount();
                }
            });

            ivVideoDownloadCheck = (ImageView) mView.findViewById(R.id.video_download_check);// 视频缓存标识
            // The mark follows the cached flag from markEnable, which is set only for cache rows
            // in state 4.
            if (chapter.isCached()) {
                ivVideoDownloadCheck.setVisibility(View.VISIBLE);
            } else {
                ivVideoDownloadCheck.setVisibility(View.GONE);
            }
            return mView;
        }
        
        @Override
        public void toggle(boolean active) {
            super.toggle(active);
        }
        
        @Override
        public void toggleSelectionMode(boolean editModeEnabled) { //该方法有重磅因素，它也初始化界面上的部分东西
            super.toggleSelectionMode(editModeEnabled);
            if (nodeSelector.isEnabled()) {
                // Runs for each leaf when the tree enters selection mode, so checkbox state comes
                // from the TreeNode's selection flag rather than the entity.
                nodeSelector.setChecked(mNode.isSelected());//TreeNode渲染决定的，它会将整个所有的节点重新设置一遍
            }
        }
        
    }
}
