/*
 * Shows a subject's chapters as a checkable tree and queues the checked videos for download. The
 * subject comes in the launch intent. initData posts its id, and on success refreshTreeData builds
 * TreeNodes from the flat chapter list on a worker thread, then initTreeView shows them on the UI
 * thread. markEnable decides per leaf whether it can be checked, from the chosen definition's
 * video URL, the subject's cache records and purchase or free status, and counts those leaves. The
 * three holder classes keep Chapter.isChecked and TreeNode selection in step up and down the tree,
 * and setSelectCount then updates the two bottom buttons. The cache button hands each checked leaf
 * to CacheManager and rebuilds the tree, as does a new definition returned from the picker screen.
 */
package net.ralrivel.wepass.function.lesson.activity;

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

import java.util.List;
import java.util.Map;

import net.ralrivel.lib.network.http.HttpMessage;
import net.ralrivel.lib.network.http.HttpResponseCallback;
import net.ralrivel.lib.utils.NetWorkUtils;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.lib.widget.treeview.model.TreeNode;
import net.ralrivel.lib.widget.treeview.view.AndroidTreeView;
import net.ralrivel.wepass.AppContext;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.WepassApplication;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.db.dao.CacheDao;
import net.ralrivel.wepass.dictionary.StandardHighTypeEnum;
import net.ralrivel.wepass.dictionary.ToggleButtonTypeEnum;
import net.ralrivel.wepass.entity.CacheEntity;
import net.ralrivel.wepass.entity.RecommendNetworkList;
import net.ralrivel.wepass.function.lesson.entity.Chapter;
import net.ralrivel.wepass.function.lesson.entity.ChapterList;
import net.ralrivel.wepass.manager.ActivityManager;
import net.ralrivel.wepass.manager.CacheManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;

/**
 * 视频下载课时/章/节多级列表结构界面
 */
public class LessonQuestionCacheActivity extends MainframeActivity implements AndroidTreeView.OnTreeViewAction, View.OnClickListener  {
    
    
    /**
     * 日志标签
     */
    public static final String TAG = "LessonQuestionCache";

    /**
     * Values of mSelectState. SELECT_ALL makes the next select-all press deselect everything;
     * SELECT_NORMAL makes it select. SELECT_DESELECT is only read in
     * ProfileHolder.toggleSelectionMode.
     */
    public static final int SELECT_NORMAL = 0;
    public static final int SELECT_ALL = 1;
    public static final int SELECT_DESELECT = 2;
    private int mSelectState;
    /**
     * Number of checked entries whose code is 12 characters long, as last counted by
     * setSelectCount.
     */
    private int mSelectCount;
    private FrameLayout mLayoutContent;
    private LinearLayout mLayoutHeaderRightButton;
    
    private Button mBtnSelectAll;
    private Button mBtnCache;
    
    private AndroidTreeView tView;
    
    private CacheDao mCacheDao;
    
    private Chapter mRootChapter;
    private ChapterList mChapterList;
    /**
     * Flat chapter list from the server. The tree is built over these same objects, so their flags
     * and TreeNode links are what every handler reads and writes.
     */
    private List<Chapter> mListData;
    /**
     * Cache records of the current subject, keyed by chapter id, reloaded on each refreshTreeData.
     */
    private Map<String, CacheEntity> mCachedMap;
    /**
     * Number of enabled leaves found by the last markEnable pass; zero disables both bottom
     * buttons.
     */
    private int mItemCount;
    
    private TextView standardHighTv;    

    /**
     * 标准清晰切换请求ID
     */
    public static final int REQUEST_STANDARD_HIGH =1;
    
    /**
     * Definition that markEnable uses to pick which URL counts as a video. It starts at 1 and is
     * replaced by the value returned from the picker screen.
     */
    private int standardHighType = 1;
    
    /**
     * 课程列表对象
     */
    private RecommendNetworkList recommendNetworkList;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The DAO must exist before initData, because refreshTreeData queries it for cache
        // records.
        mCacheDao=new CacheDao(this);
        initView();
        initData();
    }
    
    /**
     * 初始化视图元素
     */
    public void initView() {
        mBtnHeaderLeftDefaultButton.setOnClickListener(this);
        // 设置页面标题
        setHeaderTitle(getString(R.string.title_cache));
        // Tapping this header layout opens the definition picker through onClick; its text view
        // shows the current definition label.
        mLayoutHeaderRightButton = (LinearLayout) View.inflate(this, R.layout.lesson_question_cache_header_right_layout, null);
        mLayoutHeaderRightButton.setOnClickListener(this);
        setHeaderRightButtonLayout(mLayoutHeaderRightButton);
        standardHighTv = (TextView) mLayoutHeaderRightButton.findViewById(R.id.standard_high_tv);       
        // 设置视图
        setContentView(R.layout.lesson_question_cache_activity);
        mLayoutContent = (FrameLayout) findViewById(R.id.layout_content);
        mBtnSelectAll = (Button)findViewById(R.id.all_selected_lesson_question_btn);
        mBtnSelectAll.setOnClickListener(this);
        mBtnCache = (Button)findViewById(R.id.confirm_cache_lesson_question_btn);
        mBtnCache.setOnClickListener(this);
        
    }

    /**
     * 初始化数据
     */
    public void initData() {
    	// Without the subject extra nothing is requested, so no tree is built and tView stays
    	// null.
    	recommendNetworkList=(RecommendNetworkList) getIntent().getSerializableExtra("recommendNetworkList");
    	if(recommendNetworkList==null){
    		return;
    	}
        // 准备传递的数据
        Map<String, String> tmpParamsMapper = RequestParamsUtil.getParamsMapper(); // 获取全局默认传递的数据集合
        tmpParamsMapper.put("subjectId", recommendNetworkList.getId());
        // 显示加载进度对话框
        LoadingProgressDialog.showLoadingProgressDialog(this);
        try {
        	 // 发送异步请求
        	WepassHttpUtil.sendAsyncPostRequest(Urls.LESSON_CHAPTER_LIST, tmpParamsMapper, new HttpResponseCallback() {
                @Override
                public void onSuccess(String url, Map<String, String> headers, HttpMessage hm, Object res) {
                	// When isSysErrorAndShowDialog reports an error for the response code, only
                	// the loading dialog is closed.
                	if (isSysErrorAndShowDialog(hm.code)) {//系统异常 或 网络异常不处理
                		LoadingProgressDialog.cancelLoadingDialog();
                		return;
                	}
					mChapterList = (ChapterList) res;
					mListData = mChapterList.getDataList();
                    if (mListData != null && mListData.size() > 0) {
                    	// The tree is built off the UI thread. The view work is then posted back
                    	// through the current activity's runOnUiThread, after refreshTreeData has
                    	// finished.
                    	AppContext.getInstance().executeThread(new Runnable() {
							@Override
							public void run() {
								refreshTreeData();
								ActivityManager.getInstance().getCurrentActivity()
								    .runOnUiThread(new Runnable() {
									@Override
									public void run() {
										LoadingProgressDialog.cancelLoadingDialog();
										initTreeView();
										// With no enabled leaf, both buttons are disabled and
										// greyed here, because setSelectCount has not run yet
										// after loading.
										if(mItemCount==0){
											mBtnSelectAll.setEnabled(false);
											mBtnSelectAll.setBackgroundResource(R.drawable.common_bg_stroke_gray);
											mBtnSelectAll.setTextColor(getResources().getColor(R.color.white));
											mBtnCache.setEnabled(false);
											mBtnCache.setBackgroundResource(R.drawable.common_bg_stroke_gray);
										}
									} 
								});
							}
						});
                        
                    } else {
                    	// A null or empty list only closes the dialog, and no tree is built.
                    	LoadingProgressDialog.cancelLoadingDialog();
                    }
                }

                @Override
                public void onFailure(String url, HttpMessage hm) {
                	LoadingProgressDialog.cancelLoadingDialog();
                    Log.e(TAG, "onFailure:" + hm.toString());
                }
            }, ChapterList.class);
        } catch (Exception ex) {
        	
            Log.e(TAG, "ex:" + ex.getMessage());
            ex.printStackTrace();
        }
        
    }
    
    /**
     * 返回根题录实体
     * 
     * @return 第一个根题录实体
     */
    public Chapter getRootQuestionEntity(List<Chapter> list) {
        // Returns the first entry whose parent id equals the fixed literal. If none matches, the
        // loop ends on the last entry and returns that, and an empty list yields null. The list
        // itself must not be null.
        Chapter obj = null;
        int cnt = list.size();
        for (int i = 0; i < cnt; i++) {
            obj = list.get(i);
            if (obj.getParentId().equals("11111111-1111-1111-1111-11111111111")) {
                return obj;
            }
        }

        return obj; 
    }
    
    /**
     * Recursively attaches the children of parentChapter, scanning the whole list on each call.
     * The code length picks the holder: 6 characters get ProfileHolder, 9 get
     * SelectableHeaderHolder, and 12 get SelectableItemHolder, whose node is not descended into.
     * Entries of any other length are skipped together with everything below them. parentChapter
     * must already carry a TreeNode.
     */
    private void parseData(Chapter parentChapter) {

        for (int i = 0; i < mListData.size(); i++) {
            Chapter questionEntity = mListData.get(i);
            if (parentChapter.getId().equals(questionEntity.getParentId())) {
            	if (questionEntity.getCode().length()==6) {
                	TreeNode treeNode = new TreeNode(questionEntity).setViewHolder(new ProfileHolder(
                            LessonQuestionCacheActivity.this));
                	
                	// Storing the node on the chapter lets later passes go from a Chapter to its
                	// TreeNode, and back through getValue.
                	questionEntity.setTreeNode(treeNode);
                	parentChapter.getTreeNode().addChild(treeNode);
                	parseData(questionEntity);
                }else if(questionEntity.getCode().length()==9){
                	
                	TreeNode treeNode = new TreeNode(questionEntity).setViewHolder(new SelectableHeaderHolder(
                            LessonQuestionCacheActivity.this));
                	
                	questionEntity.setTreeNode(treeNode);
					parentChapter.getTreeNode().addChild(treeNode);
					parseData(questionEntity);
                }else if(questionEntity.getCode().length()==12){
                	
                	TreeNode treeNode = new TreeNode(questionEntity).setViewHolder(new SelectableItemHolder(
                            LessonQuestionCacheActivity.this));
                	questionEntity.setTreeNode(treeNode);
                	parentChapter.getTreeNode().addChild(treeNode);
                }
            }
        }
    }
    
    /**
     * 标记条目状态（是否可操作）
     * @param questionEntity
     */
    private void markEnable(Chapter questionEntity){
    	// Any node without children counts as a leaf here, whatever its code length, so a
    	// childless chapter or section is also counted in mItemCount.
    	if(questionEntity.getTreeNode().getChildren()==null || questionEntity.getTreeNode().getChildren().size()==0){
    		// 标记是否有视频
        	boolean hasVideo=(standardHighType==StandardHighTypeEnum.StandardDefinition.getValue() && questionEntity.getBqurl()!=null && questionEntity.getBqurl().trim().length()>0)||
        					(standardHighType==StandardHighTypeEnum.HighDefinition.getValue() && questionEntity.getHqurl()!=null && questionEntity.getHqurl().trim().length()>0);
        	// Only the URL that matches standardHighType counts. For example, with the
        	// standard-definition value, an entry with a blank bqurl and a set hqurl gets hasVideo
        	// false.
        	questionEntity.setHasVideo(hasVideo);
        	
        	// 标记是否已经缓存
        	boolean cached=false;
        	CacheEntity cacheEntity=mCachedMap.get(questionEntity.getId());
        	// A record in state 4 counts as cached. A record in any other state marks the leaf as
        	// in progress (loadingState), and both block checking.
        	if(cacheEntity!=null && cacheEntity.getState()==4){
        		cached=true;
        	}
        	questionEntity.setCached(cached);
        	
        	boolean loadingState=false;
        	if(cacheEntity!=null && cacheEntity.getState()!=4){
        		loadingState=true;
        	}
        	
        	// Download is allowed when the subject has been bought or the entry's loginFree flag
        	// is 1.
        	boolean isPermitDownload = mChapterList.isHasBuy() || 1 == questionEntity.getLoginFree() ? true : false;
        	
        	// 标记是否可操作
        	if(hasVideo && !cached && !loadingState && isPermitDownload){
        		questionEntity.setEnable(true);
        		// Only leaves that pass all four tests are counted, and setSelectCount compares
        		// this total against the checked count.
        		mItemCount++;
        	}else{
        		questionEntity.setEnable(false);
        	}
			
			return;
    	}
    	
    	boolean enable = false;
    	// A parent is enabled when at least one child is. The |= runs after the recursive call, so
    	// markEnable still reaches every child instead of stopping at the first enabled one.
    	for(TreeNode node:questionEntity.getTreeNode().getChildren()){
    		markEnable((Chapter) node.getValue());
    		enable |= ((Chapter) node.getValue()).isEnable();
    	}
    	
    	questionEntity.setEnable(enable);
    }
    
    /**
     * 刷新树数据
     */
    private void refreshTreeData(){
    	// The counter is reset first because markEnable only adds to it; without the reset, each
    	// rebuild would raise the total.
    	mItemCount=0;
    	mCachedMap=mCacheDao.findCache(new String[]{"subject_id"},new String[]{recommendNetworkList.getId()},"asc");
    	mRootChapter = getRootQuestionEntity(mListData);
        // The root gets a fresh node on each call, so a rebuild discards the previous TreeNodes
        // and their selection. Chapter.isChecked values are kept.
        mRootChapter.setTreeNode(TreeNode.root());
        parseData(mRootChapter);
        markEnable(mRootChapter);
    }
    
    /**
     * 初始化树形结构视图
     */
    private void initTreeView(){

        // A new tree view is made on each call and replaces whatever the content frame held, so
        // calling it after refreshTreeData shows the rebuilt tree.
        tView = new AndroidTreeView(this, mRootChapter.getTreeNode()); // 树形结构视图实例化
        
        // 设置默认动画
        tView.setDefaultAnimation(true);
        tView.setOnTreeViewAction(this);
        
        // 设置选择模式
        tView.setSelectionModeEnabled(true);
        
        mLayoutContent.removeAllViews();
        mLayoutContent.addView(tView.getView(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
    }
    
    /**
     * 设置选中个数
     */
    private void setSelectCount(){
    	// Counts only entries with 12-character codes, while mItemCount counts every enabled leaf.
    	// For example, with 5 enabled leaves and 5 checked, the state becomes SELECT_ALL and the
    	// button offers deselect; with 3 checked it goes back to SELECT_NORMAL.
    	int selectedCount=0;
    	for(Chapter questionEntity:mListData){
    		if(questionEntity.getCode().length()==12 && questionEntity.isChecked()){
    			selectedCount++;
    		}
    	}
    	mSelectCount=selectedCount;
    	
    	if(mSelectCount==0){
    		mBtnCache.setText(R.string.confirm_cache);
    	}else{
    		// For example, with 3 checked the label is the confirm-cache text followed by （3）.
    		mBtnCache.setText(getResources().getString(R.string.confirm_cache)+"（"+mSelectCount+"）");
    	}
    	
    	// With no enabled leaf, both buttons are greyed and disabled, whatever is checked.
    	if(mItemCount==0){
    		mSelectState=SELECT_NORMAL;
    		mBtnSelectAll.setText(R.string.all_selected);
			mBtnSelectAll.setEnabled(false);
			mBtnSelectAll.setTextColor(getResources().getColor(R.color.white));
			mBtnSelectAll.setBackgroundResource(R.drawable.common_bg_stroke_gray);
			mBtnCache.setEnabled(false);
			mBtnCache.setBackgroundResource(R.drawable.common_bg_stroke_gray);
    	}else if(mSelectCount==mItemCount){
    		mSelectState=SELECT_ALL;
        	mBtnSelectAll.setText(R.string.all_deselectd);
    	}else if(mSelectCount<mItemCount){
    		mSelectState=SELECT_NORMAL;
        	mBtnSelectAll.setText(R.string.all_selected);
    	}
    }
    
    @Override
    public void onExpandAction(View parent, TreeNode treeNode) {
    }
    
    @Override
    public void onCollapseAction(View parent, TreeNode treeNode) {
    }
    
    /**
     * 树形视图具体条目类ProfileHolder
     */
    private class ProfileHolder extends TreeNode.BaseNodeViewHolder<Chapter> {
        /**
         * Holder for nodes with 6-character codes. Its checkbox cascades down two levels.
         */
        private TextView tvValue;
        private CheckBox nodeSelector;
        private View mView;

        public ProfileHolder(Context context) {
            super(context);
        }

        @Override
        public View getCurrentNodeView() {
            return mView;
        }
        
        @Override
        public View createNodeView(final TreeNode node, final Chapter chapter) {
        	mView = View.inflate(context, R.layout.lesson_question_layout_profile_node, null);

            tvValue = (TextView) mView.findViewById(R.id.node_value);
            tvValue.setText(chapter.getName());
            nodeSelector = (CheckBox) mView.findViewById(R.id.node_selector);
            nodeSelector.setEnabled(chapter.isEnable());
            nodeSelector.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Taps on an entry that markEnable disabled change nothing.
					if(!chapter.isEnable()){
						return;
					}
					chapter.setIsChecked(!chapter.isChecked());
                    node.setSelected(chapter.isChecked());
                    ProfileHolder.this.nodeSelector.setChecked(chapter.isChecked());
	            	// Pushes the new state to enabled children and their enabled children through
	            	// the tree view, and mirrors it into each Chapter. Disabled descendants keep
	            	// their state.
	            	for(TreeNode node1:node.getChildren()){
                		if(((Chapter)node1.getValue()).isEnable()){
                			getTreeView().selectNode(node1, chapter.isChecked());
                			((Chapter)node1.getValue()).setIsChecked(chapter.isChecked());
                			for(TreeNode node2:node1.getChildren()){
                				if(((Chapter)node2.getValue()).isEnable()){
                					getTreeView().selectNode(node2, chapter.isChecked());
                        			((Chapter)node2.getValue()).setIsChecked(chapter.isChecked());
                				}
                        	}
                		}
                	}
                    
                    // Recounts so the button labels and mSelectState follow the new selection.
                    setSelectCount();
				}
			});
            
            
            return mView;
        }

        @Override
        public void toggle(boolean active) {

        }

        @Override
        public void toggleSelectionMode(boolean editModeEnabled) {
            super.toggleSelectionMode(editModeEnabled);
            // In selection mode, SELECT_ALL forces the box on and SELECT_DESELECT forces it off.
            // Any other state mirrors the node's selection and resets the state to SELECT_NORMAL.
            if (nodeSelector.isEnabled()){
				if (mSelectState == SELECT_ALL) {
					nodeSelector.setChecked(true);
				} else if (mSelectState == SELECT_DESELECT) {
					nodeSelector.setChecked(false);
				} else {
					nodeSelector.setChecked(mNode.isSelected());
					mSelectState = SELECT_NORMAL;
				}
            }
            
        }
        
        @Override
        public int getContainerStyle() {
            return R.style.TreeNodeStyleCustom;
        }

    }

    /**
     * 树形视图具体条目类SelectableHeaderHolder
     *
     */
    public class SelectableHeaderHolder extends TreeNode.BaseNodeViewHolder<Chapter> {
        /**
         * Holder for nodes with 9-character codes. It cascades down one level and updates its
         * parent.
         */
        private TextView sTvValue;
        private CheckBox sNodeSelector;
        private View sView;

        public SelectableHeaderHolder(Context context) {
            super(context);
        }
        
        @Override
        public View createNodeView(final TreeNode node, final Chapter chapter) {
            // 将布局文件转换为View
        	sView = View.inflate(context, R.layout.lesson_question_layout_selectable_header, null);
            // 取得相关控件
            sTvValue = (TextView) sView.findViewById(R.id.node_value);
            sTvValue.setText(chapter.getName());
            // 复选框
            sNodeSelector = (CheckBox) sView.findViewById(R.id.node_selector);
            sNodeSelector.setEnabled(chapter.isEnable());
            // 设置“点击事件”
            sNodeSelector.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	if(!chapter.isEnable()){
						return;
					}
                	chapter.setIsChecked(!chapter.isChecked());
                    node.setSelected(chapter.isChecked());
    				// Pushes the new state to enabled children only, in both the tree view and
    				// their Chapter flags.
    				for(TreeNode node1:node.getChildren()){
                		if(((Chapter)node1.getValue()).isEnable()){
                			getTreeView().selectNode(node1, chapter.isChecked());
                			((Chapter)node1.getValue()).setIsChecked(chapter.isChecked());
                		}
                	}
    				// The parent is selected only when every sibling node is selected, disabled
    				// ones included. For example, if sibling A is selected and sibling B is
    				// disabled and unselected, the parent ends up deselected.
    				boolean isAllChecked=true;
    				for(TreeNode treeNode:node.getParent().getChildren()){
    					if(!treeNode.isSelected()){
    						isAllChecked=false;
    						break;
    					}
    				}
                	// The parent's Chapter flag is set to match, so the select-all loop and
                	// setSelectCount see the same state.
                	getTreeView().selectNode(node.getParent(), isAllChecked);
                	((Chapter)node.getParent().getValue()).setIsChecked(isAllChecked);
                    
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
            if (sNodeSelector.isEnabled()) {
                // Mirrors the node's current selection, but only when the box is enabled.
                sNodeSelector.setChecked(mNode.isSelected());
            }

        }
    }
    
    /**
     * 树形视图具体条目类SelectableItemHolder
     */
    public class SelectableItemHolder extends TreeNode.BaseNodeViewHolder<Chapter> {
        /**
         * Holder for leaves with 12-character codes. It shows the duration and a cached icon, and
         * updates its parent and grandparent.
         */
        private TextView tvValue;
        private CheckBox nodeSelector;
        private View mView;
        private TextView videoLengthText;
        private ImageView ivVideoDownloadCheck;

        public SelectableItemHolder(Context context) {
            super(context);
        }
        
        @Override
        public View createNodeView(final TreeNode node, final Chapter chapter) {
        	mView = View.inflate(LessonQuestionCacheActivity.this, R.layout.lesson_question_layout_selectable_item, null);
            tvValue = (TextView) mView.findViewById(R.id.node_value);
            tvValue.setText(chapter.getName());
            videoLengthText = (TextView) mView.findViewById(R.id.video_length);
            // Concatenating with an empty string turns the label into text.
            videoLengthText.setText(chapter.getDurationLabel() + "");
            nodeSelector = (CheckBox) mView.findViewById(R.id.node_selector);
            nodeSelector.setEnabled(chapter.isEnable());
            nodeSelector.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!chapter.isEnable()){
						return;
					}
					chapter.setIsChecked(!chapter.isChecked());
                    node.setSelected(chapter.isChecked());
                    
                    // The parent is selected when all enabled siblings are selected, and disabled
                    // siblings are ignored. For example, with leaves X and Y enabled and Z
                    // disabled, checking X and Y selects the parent.
                    boolean isAllChecked=true;
    				for(TreeNode treeNode:node.getParent().getChildren()){
    					if(!treeNode.isSelected() && ((Chapter)treeNode.getValue()).isEnable()){
    						isAllChecked=false;
    						break;
    					}
    				}
                	getTreeView().selectNode(node.getParent(), isAllChecked);
                	((Chapter)node.getParent().getValue()).setIsChecked(isAllChecked);
                	
                	// The grandparent check counts every child of the grandparent, whatever its
                	// enable state. It needs the leaf to sit two levels below another node, as the
                	// 6/9/12 structure builds it.
                	isAllChecked=true;
                	for(TreeNode treeNode:node.getParent().getParent().getChildren()){
    					if(!treeNode.isSelected()){
    						isAllChecked=false;
    						break;
    					}
    				}
                	getTreeView().selectNode(node.getParent().getParent(), isAllChecked);
                	((Chapter)node.getParent().getParent().getValue()).setIsChecked(isAllChecked);
                    
                    setSelectCount();
				}
			});
            // The icon shows only for leaves that markEnable flagged as cached, that is, with a
            // state-4 record.
            ivVideoDownloadCheck = (ImageView) mView.findViewById(R.id.video_download_check);
            if(chapter.isCached()){
            	ivVideoDownloadCheck.setVisibility(View.VISIBLE);
            }else{
            	ivVideoDownloadCheck.setVisibility(View.GONE);
            }
            
            return mView;
        }

        @Override
        public void toggle(boolean active) {
            super.toggle(active);
        }

        @Override
        public void toggleSelectionMode(boolean editModeEnabled) {
            super.toggleSelectionMode(editModeEnabled);
            if (nodeSelector.isEnabled()){
            	nodeSelector.setChecked(mNode.isSelected());
            }
            
        }
    }

	@Override
	public void onClick(View v) {
		// Dispatches by view id among the back button, the header picker, select-all and cache.
		if(mBtnHeaderLeftDefaultButton.getId()==v.getId()){
			finish();
		}else if(mLayoutHeaderRightButton.getId()==v.getId()){
			// The chosen definition comes back in onActivityResult under REQUEST_STANDARD_HIGH.
			startActivityForResult(new Intent(this, SelectStandardHighDefinitionActity.class), REQUEST_STANDARD_HIGH);
			return;
		}else if(mBtnSelectAll.getId()==v.getId()){
			// Select-all flips between the two states. The tree view changes all its nodes, then
			// only enabled entries get their Chapter flag and TreeNode set, so disabled entries
			// keep isChecked unchanged.
			if (mSelectState == SELECT_NORMAL) {
				mSelectState = SELECT_ALL;
				tView.selectAll(true);
				mBtnSelectAll.setText(R.string.all_deselectd);
				int cnt = mListData.size();
				for (int i = 0; i < cnt; i++) {
					Chapter questionEntity = mListData.get(i);
					if(questionEntity.isEnable()){
						questionEntity.setIsChecked(true);
						if(questionEntity.getTreeNode()!=null){
							questionEntity.getTreeNode().setSelected(true);
						}
					}
				}
			} else if (mSelectState == SELECT_ALL) {
				mSelectState = SELECT_NORMAL;
				tView.deselectAll();
				mBtnSelectAll.setText(R.string.all_selected);
				int cnt = mListData.size();
				for (int i = 0; i < cnt; i++) {
					Chapter questionEntity = mListData.get(i);
					if(questionEntity.isEnable()){
						questionEntity.setIsChecked(false);
						if(questionEntity.getTreeNode()!=null){
							questionEntity.getTreeNode().setSelected(false);
						}
					}
				}
			}
			
			setSelectCount();
		}else if(mBtnCache.getId()==v.getId()){
			// 2g、3g、4g非wifi环境，默认无离线设置提示出来
			boolean netWorkCache = AppContext.getInstance().getPreference().getBoolean(ToggleButtonTypeEnum.CacheValidNotWifi.getExt(), false);
			// Queuing goes ahead on Wi-Fi, or when that preference is on; otherwise only a toast
			// is shown.
			if(netWorkCache || NetWorkUtils.checkWifiNetWork(LessonQuestionCacheActivity.this)){
				LoadingProgressDialog.showLoadingProgressDialog(LessonQuestionCacheActivity.this);
				appContext.executeThread(new Runnable() {
					@Override
					public void run() {
						boolean isTaskAdd=false;
						for (int i = 0; i < mListData.size(); i++) {
							Chapter questionEntity = mListData.get(i);
							// Only checked leaves, meaning nodes without children, are handed to
							// CacheManager. A failing processVideo leaves the entry checked and
							// does not set isTaskAdd.
							if(questionEntity.getTreeNode()!=null && (questionEntity.getTreeNode().getChildren()==null || questionEntity.getTreeNode().getChildren().isEmpty())){
								if (questionEntity.isChecked()) {
									try {
										CacheManager.getInstance().processVideo(recommendNetworkList, mChapterList, questionEntity, standardHighType);
										isTaskAdd=true;
										questionEntity.setIsChecked(false);
										isTaskAdd=true;
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
						}
						// The tree is rebuilt only when at least one video was queued. Re-reading
						// the cache records recomputes each leaf's flags before the view is
						// replaced.
						if(isTaskAdd){
					    	refreshTreeData();
							// The dialog, toast and tree view are touched on the UI thread, after
							// the worker has finished the rebuild.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									LoadingProgressDialog.cancelLoadingDialog();
									Toast.makeText(WepassApplication.getInstance(), "视频已加入到下载列表中", Toast.LENGTH_SHORT).show();
                                    initTreeView();
									setSelectCount();
								}
							});
							
						}else{
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									LoadingProgressDialog.cancelLoadingDialog();
									Toast.makeText(WepassApplication.getInstance(), "请选择要缓存的视频", Toast.LENGTH_SHORT).show();
								}
							});
						}
					}
				});
			}else{
                toastShow(new String[]{getResources().getString(R.string.setting_download_with_cellular_not_permit)});
            }
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==REQUEST_STANDARD_HIGH && resultCode==SelectStandardHighDefinitionActity.RESULT_SUCCESS){
			// If the extra is missing, the high-definition value is used.
			standardHighType = data.getIntExtra("standardHighType", StandardHighTypeEnum.HighDefinition.getValue());
			standardHighTv.setText(StandardHighTypeEnum.parse(standardHighType).getLabel());
			// Recomputes the item flags for the chosen definition and clears earlier selections.
			if(mListData != null && mListData.size() > 0){
				for(Chapter chapter:mListData){
					chapter.setIsChecked(false);
				}
				refreshTreeData();
				initTreeView();
				setSelectCount();
			}
		}
	}
}
