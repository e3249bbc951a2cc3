/*
 * Shows one subject's chapter-practice papers as a collapsible tree and opens the practice screen
 * for the paper the user taps. initData posts the subject id, and the user id when someone is
 * logged in, to the "education.question" request. On a background thread, parseData links the flat
 * reply into QuestionEntity parents and children and builds matching TreeNodes. On the UI thread,
 * initView and initTreeView then inflate the layout and attach the tree. A registered receiver
 * runs the same load again whenever a finished-practice broadcast arrives, so answer counts
 * refresh, and onDestroy unregisters it.
 */
package net.ralrivel.pinaster.function.subject.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.lib.utils.AndroidUtils;
import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.lib.widget.treeview.model.TreeNode;
import net.ralrivel.lib.widget.treeview.view.AndroidTreeView;
import net.ralrivel.lib.widget.treeview.view.TreeViewDivider;
import net.ralrivel.pinaster.AppContext;
import net.ralrivel.pinaster.PinasterApplication;
import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.base.MainframeActivity;
import net.ralrivel.pinaster.dictionary.EnterTypeEnum;
import net.ralrivel.pinaster.dictionary.RegeditTypeEnum;
import net.ralrivel.pinaster.dictionary.TestTypeEnum;
import net.ralrivel.pinaster.entity.QuestionEntity;
import net.ralrivel.pinaster.entity.QuestionPO;
import net.ralrivel.pinaster.entity.SubjectEnitiy;
import net.ralrivel.pinaster.entity.User;
import net.ralrivel.pinaster.function.study.fragment.activity.RegisterActivity;
import net.ralrivel.pinaster.function.study.fragment.constant.ConstractOfFragmentStudy;
import net.ralrivel.pinaster.function.work.activity.WorkDoActivity;
import net.ralrivel.pinaster.function.work.widget.EnterExamDialog;
import net.ralrivel.pinaster.manager.ActivityManager;
import net.ralrivel.pinaster.manager.CacheDataManager;
import net.ralrivel.pinaster.manager.UserManager;
import net.ralrivel.pinaster.network.LruAsyncImageLoader;
import net.ralrivel.pinaster.network.http.PinasterHttpUtil;

/**
 * 无需登陆：章节练习
 * @ClassName: SubjectTreeActivity
 */
public class SubjectTreeActivity extends MainframeActivity implements AndroidTreeView.OnTreeViewAction, TreeNode.TreeNodeClickListener, View.OnClickListener {
    /**
     * Registered in onCreate only while null and cleared in onDestroy, so each activity instance
     * registers and unregisters it exactly once.
     */
    private WorkDoFinishReciver mWorkDoFinishReciver;//做题完成广播接收者
    private SubjectEnitiy mSubjectEntity;
    /**
     * Set on the worker thread in initData and then read from the UI thread by initTreeView, the
     * expand and collapse callbacks, and ProfileHolder's pre-draw listener; its child count
     * decides which top-level node is treated as the last one.
     */
    private QuestionEntity mRootQuestionEntity;//树形结构的根元素
    private FrameLayout mLayoutContent;
    private AndroidTreeView tView;
    private EnterExamDialog enterExamDialog;
    /**
     * The flat list from the latest reply; parseData scans all of it once for every parent it
     * visits.
     */
    private List<QuestionEntity> listData;
    
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The launching intent must carry a SubjectEnitiy under "subject"; setHeaderTitle and
        // every later request read its name and id.
        mSubjectEntity = (SubjectEnitiy)getIntent().getSerializableExtra("subject");
        
        mLayoutHeaderLeftButton.setOnClickListener(this);
        setHeaderTitle(mSubjectEntity.getName());

        // The null check keeps the receiver from being registered twice for one instance;
        // onDestroy is what sets it back to null.
        if(mWorkDoFinishReciver == null)
        {
            mWorkDoFinishReciver = new WorkDoFinishReciver();
    
            IntentFilter filterDynamic = new IntentFilter();
            filterDynamic.addAction("broadcast.work.do.finish.action");
            registerReceiver(mWorkDoFinishReciver, filterDynamic);
        }
		// The content layout is not set here; initView calls setContentView only after the reply
		// has been parsed.
		initData();
    }
    
    @Override
    public void onDestroy(){
    	super.onDestroy();
        if(mWorkDoFinishReciver != null)
        {
            unregisterReceiver(mWorkDoFinishReciver);
            mWorkDoFinishReciver = null;
        }
    }
    
    /**
     * Also runs again from the retry view and from WorkDoFinishReciver, so each reply replaces
     * listData and the root entity and rebuilds the tree from scratch.
     */
    private void initData() {
		LoadingProgressDialog.showLoadingProgressDialog(this);
		Map<String, String> params = new HashMap<String, String>();
        params.put("subjectId", mSubjectEntity.getId());
        User mUser = UserManager.getInstance().getCurrentUser();
        if(mUser != null){
        	params.put("userId", mUser.getId());
        }
        // The handler branches on msg.arg2: -1 means no network, any other nonzero value means no
        // data, and 0 means msg.obj holds a QuestionPO parsed through the TypeToken.
        PinasterHttpUtil.sendAsyncPostRequest("education.question", params, new Handler() {
            public void handleMessage(Message msg) {
               super.handleMessage(msg);
               // The no-network view retries by calling initData again, which shows the loading
               // dialog once more.
               if (msg.arg2 == -1) {
                   View view = showNoNetworkLayout();
                   view.setOnClickListener(new View.OnClickListener() {

                       @Override
                       public void onClick(View v) {
                    	   initData();
                       }
                   });
               } else if (msg.arg2 != 0) {
				   showNoDataLayout(getResources().getDrawable(R.mipmap.all_exam_no_data),
					   Html.fromHtml(PinasterApplication.getInstance().getResources().getString(R.string.dialog_profession_tip) +
						   "<font color=\"#FF7B3C\">" + PinasterApplication.getInstance().getResources().getString(R.string.dialog_province_tip_tel) +"</font>"
				   ));
					   }else{
				        QuestionPO po = (QuestionPO)msg.obj;
						final List<QuestionEntity> dataList = po.getDataList();//拿到当前专业科目，方向科目的章节练习试卷总列表
						if(dataList!=null && !dataList.isEmpty()){
							// Linking and building TreeNodes scans the whole list once for each
							// parent, so this work runs off the main thread through AppContext's
							// executor.
							AppContext.getInstance().executeThread(new Runnable() {

								@Override
								public void run() {

									// The lock on the activity keeps two overlapping reloads, such
									// as a broadcast arriving during a retry, from interleaving
									// their writes to listData and the root entity.
									synchronized (SubjectTreeActivity.this) {
									listData = dataList;
									mRootQuestionEntity = getRootQuestionEntity(listData);

									// A fresh TreeNode.root() is created here, and parseData hangs
									// every built node beneath it, so the root must have its node
									// before parseData runs.
									mRootQuestionEntity.setTreeNode(TreeNode.root());

									parseData(mRootQuestionEntity);
									}

									// UI work is posted through whichever activity ActivityManager
									// reports as current, which is not necessarily this one.
									ActivityManager.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {

										@Override
										public void run() {
											initView();
											initTreeView();

											LoadingProgressDialog.cancelLoadingDialog();
											// The level's num is parsed as an int and must be
											// numeric when present; an empty or absent value
											// leaves it at 0, so the dialog stays hidden.
											int enterExamNum = 0;
											String num = "";
											if(CacheDataManager.getInstance().getCurrentProfessionLevel() != null){
												num = CacheDataManager.getInstance().getCurrentProfessionLevel().getNum();
											}
											if(StringUtil.isNotEmpty(num)){
												enterExamNum = Integer.parseInt(num);
											}
											// The dialog appears only for guests whose level
											// number is a positive multiple of 50: for example,
											// 100 shows it, while 120 or 0 does not.
											if(UserManager.getInstance().getCurrentUser() == null 
													&& enterExamNum > 0 && enterExamNum % 50 == 0){
												showEnterExamDialog(enterExamNum);
											}
										}
									});
								}
							});
						} else{
							showNoDataLayout(getResources().getDrawable(R.mipmap.all_exam_no_data),
								Html.fromHtml(PinasterApplication.getInstance().getResources().getString(R.string.dialog_profession_tip) +
									"<font color=\"#FF7B3C\">" + PinasterApplication.getInstance().getResources().getString(R.string.dialog_province_tip_tel) +"</font>"
							));
						}
               		}
               }
           }, 0, new TypeToken<QuestionPO>() {
        	   });
	}
    
    /**
     * @Description: 初始化界面
     */
    private void initView() {
        // Replaces whatever no-network or no-data layout was showing with the tree screen, and
        // runs again on each reload.
        setContentView(R.layout.activity_subject_tree);
        ImageView ivImage = (ImageView)findViewById(R.id.iv_image);
        mLayoutContent = (FrameLayout)findViewById(R.id.layout_content);
        
        //载入背景图片
        LruAsyncImageLoader.getInstance().loadBitmap(mSubjectEntity.getCoverPictureUrl(),
                ivImage,
                null,
                null);
    }
    
    /**
     * @param list 交给控件展示的数据源
     * @return 树形结构的根元素
     * @Description: 从数据源拿到树形结构的根元素
     */
    private QuestionEntity getRootQuestionEntity(List<QuestionEntity> list){
        // Returns the first entry whose parentId equals the fixed marker string. If no entry
        // matches, the loop runs to the end and the last entry is returned, and an empty list
        // returns null; initData calls this only with a non-empty list.
        QuestionEntity entity = null;
        int count = list.size();
        for (int i = 0; i < count; i++){
            entity = list.get(i);
            if (entity.getParentId().equals("11111111-1111-1111-1111-11111111111")){
                break;
            }
            
        }
        return  entity;
    }
    
    /**
     * @param parentEntity 父元素
     * @return void
     * @Description: 递归填充控件的数据
     */
    private void parseData(QuestionEntity parentEntity){
        // Each call scans the whole list for entries whose parentId equals this parent's id. The
        // code length chooses the level: 6 characters gives a non-selectable ProfileHolder node, 9
        // a SelectableHeaderHolder node, and 12 a clickable SelectableItemHolder leaf. Only the 6
        // and 9 cases recurse into their children.
        for (int j = 0; j < listData.size(); j++){
        	QuestionEntity entity = listData.get(j);
        	if (parentEntity.getId().equals(entity.getParentId())){
        		parentEntity.getChildList().add(entity);	// 把子元素加入父元素的子列表
        		// The entity is already in the parent's child list at this point, so an entry
        		// whose code has another length still counts toward the root's child count but
        		// gets no TreeNode.
        		if (entity.getCode().length() == 6){//根元素，科目
        			TreeNode node = new TreeNode(entity).setViewHolder(new ProfileHolder(this));
        			node.setSelectable(false);
        			entity.setTreeNode(node);
        			parentEntity.getTreeNode().addChild(node);
        			// 如果子节点还有点的话，就去继续找子节点的成员
        			parseData(entity);
        		} else if (entity.getCode().length() == 9){//父节点，单元
        			TreeNode node = new TreeNode(entity).setViewHolder(new SelectableHeaderHolder(this));
        			entity.setTreeNode(node);
        			parentEntity.getTreeNode().addChild(node);
        			
        			// 如果子节点还有点的话，就去继续找子节点的成员
        			parseData(entity);
        		} else if (entity.getCode().length() == 12){//叶子节点，子单元
        			TreeNode node = new TreeNode(entity).setViewHolder(new SelectableItemHolder(this));
        			entity.setTreeNode(node);
        			parentEntity.getTreeNode().addChild(node);
					node.setClickListener(this);//监听CLick事件把点击每一个题去练习
        		}
        	}
        }
    }
    
    /**
     * @return void
     * @Description: 把树形结构的控件布局载入
     */
    private void initTreeView(){
    	// With no entry under the root the tree is not built, and the no-data layout is shown instead.
    	if(!mRootQuestionEntity.getChildList().isEmpty()) {
    		// The tree takes the root TreeNode that parseData filled; mLayoutContent must already
    		// exist, which initView guarantees because it runs first.
    		tView = new AndroidTreeView(this, mRootQuestionEntity.getTreeNode() );
			tView.setDefaultAnimation(true);	//设置缩进动画
			tView.setOnTreeViewAction(this);	//为了改变左边的线段的长度，增加了统计控件展开收缩的监听
			// Clearing first keeps a reload from stacking a second tree view on top of the old
			// one.
			mLayoutContent.removeAllViews();	//Layout复用的时候，先把内容清空再重建
			mLayoutContent.addView(tView.getView(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		} else{
			showNoDataLayout(getResources().getDrawable(R.mipmap.all_exam_no_data),
				Html.fromHtml(PinasterApplication.getInstance().getResources().getString(R.string.dialog_profession_tip) +
					"<font color=\"#FF7B3C\">" + PinasterApplication.getInstance().getResources().getString(R.string.dialog_province_tip_tel) +"</font>"
			));
		}
    }
    
    @Override
    public void onExpandAction(View v, TreeNode node) {
        if (node.getViewHolder() instanceof ProfileHolder){
            // The code treats the top-level node whose id equals the root's child count as the
            // last row. When it expands, its left line spans the full measured height from the
            // top, so the line continues down toward its children.
            if (node.getId() == mRootQuestionEntity.getChildList().size()){
                View convertView = node.getViewHolder().getCurrentNodeView();
                TreeViewDivider divider = (TreeViewDivider) convertView.findViewById(R.id.divider);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) divider.getLayoutParams();
                lp.height = convertView.getMeasuredHeight();
                lp.setMargins(lp.leftMargin, 0, 0, 0);
                divider.setLayoutParams(lp);
            }
        }
    }

    @Override
    public void onCollapseAction(View v, TreeNode node) {
        if (node.getViewHolder() instanceof ProfileHolder){
            if (node.getId() == mRootQuestionEntity.getChildList().size()){//最后一个节点的处理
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
     * Draws a top-level row with its name and a vertical line whose span depends on the row's
     * position among the root's children. The view is kept in mView so the expand and collapse
     * callbacks can resize that same line later.
     */
    private class ProfileHolder extends TreeNode.BaseNodeViewHolder<QuestionEntity> {
        private View mView;
        public ProfileHolder(Context context) {
            super(context);
        }
        
        @Override
        public View getCurrentNodeView(){
            return mView;
        }
        
        @Override
        public View createNodeView(final TreeNode node, QuestionEntity value) {
            final View convertView = LayoutInflater.from(context).inflate(R.layout.layout_profile_node, null, false);
            final TreeViewDivider divider = (TreeViewDivider) convertView.findViewById(R.id.divider);
            
            final ImageView iconView = (ImageView) convertView.findViewById(R.id.icon);
            
            TextView tvValue = (TextView) convertView.findViewById(R.id.node_value);
            tvValue.setText(value.getName());
            
            // The line's size needs measured heights, which only exist once layout has run, so it
            // is set in a pre-draw listener rather than at inflate time.
            ViewTreeObserver vto = convertView.getViewTreeObserver();
            vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    if(!divider.hasMeasured){// 防止计算完成之后，其他控件填充数据之后，还会不断调用OnPreDraw计算
                        int height = 0;
                        int marginBottom = 0;
                        int marginTop = 0;
                        // Row id 1 starts its line at the icon's bottom, the last row ends its
                        // line there, and middle rows span the full height. When there is only one
                        // top-level row, the id-1 branch runs first, so the line starts at the
                        // icon.
                        if (node.getId() == 1){// 第一个节点
                            marginTop = iconView.getBottom();
                            height = convertView.getMeasuredHeight() - marginTop;
                        } else if (node.getId() == mRootQuestionEntity.getChildList().size()){// 最后一个节点
                            marginBottom = iconView.getBottom();
                            height = convertView.getMeasuredHeight() - marginBottom;
                        } else {// 中间节点
                            height = convertView.getMeasuredHeight();
                        }
                        
                        // The line keeps the width it was measured with; only its height and
                        // margins change, and the left margin comes from a dimen resource
                        // converted to pixels.
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(divider.getMeasuredWidth(), height);
                        
                        int marginLeft = (int)PinasterApplication.getInstance().getResources().getDimension(R.dimen.treeview_left_line_margin_left);
                        lp.setMargins(marginLeft, marginTop, 0, marginBottom);
                        divider.setLayoutParams(lp);
                        divider.hasMeasured = true;
                        
                    }
                    // Returning true lets the current draw pass go ahead with the new layout
                    // params.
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
            return R.style.TreeNodeStyleCustom;
        }
    }
    
    /**
     * 最后一级节点视图绑定器
     * @ClassName: SelectableItemHolder
     * @Function: UI to data
     */
    public class SelectableItemHolder extends TreeNode.BaseNodeViewHolder<QuestionEntity> {

        /**
         * Each leaf gets its own holder instance, so these fields refer to that one row's views.
         */
        private TextView tvNum;
        private TreeViewDivider divider;
        private TextView tvValue;
        private LinearLayout layoutMoney;
        
        public SelectableItemHolder(Context context) {
            super(context);
        }

        @Override
        public View createNodeView(final TreeNode node, QuestionEntity value) {
            final View convertView = LayoutInflater.from(context).inflate(R.layout.layout_selectable_item, null, false);
            tvValue = (TextView) convertView.findViewById(R.id.node_value);
        	// Names are split after the third character with a space, and anything past 18
        	// characters wraps onto a second line indented by tabs. For example, a 22-character
        	// name shows characters 0–2, a space, characters 3–17, then characters 18–21 on the
        	// next line. Names must have at least 3 characters, or substring throws.
        	if(value.getName().length()==18){
        		tvValue.setText(value.getName().substring(0, 3)+" "+value.getName().substring(3, 18));
        	}else if(value.getName().length()>18){
        		tvValue.setText(value.getName().substring(0, 3)+" "+value.getName().substring(3, 18)+"\n"+"\t\t\t\t\t"+value.getName().substring(18));
        	}else {
        		tvValue.setText(value.getName().substring(0, 3)+" "+value.getName().substring(3));
        	}
            divider = (TreeViewDivider) convertView.findViewById(R.id.divider);
            
            tvNum = (TextView)convertView.findViewById(R.id.tv_num);
            // Shows the answered count in orange over the total, for example "3/20"; these counts
            // change after a reload, which happens when the finished-practice broadcast arrives.
            tvNum.setText(Html.fromHtml("<font color=\"#FF7B3C\">" + value.getAnswerNum() + "</font>/" + value.getQuestionNum()));
            
            ViewTreeObserver vto = convertView.getViewTreeObserver();
            
            vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // This check runs on every pre-draw, so the guard is the only thing keeping
                    // the params from being reset on each frame.
                    if(!divider.hasMeasured){
                        // The line is sized once, 1dp wide and as tall as the row.
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(AndroidUtils.dip2px(SubjectTreeActivity.this, 1), convertView.getMeasuredHeight());
                        int marginLeft = (int)PinasterApplication.getInstance().getResources().getDimension(R.dimen.treeview_left_line_margin_left);// 获取dimen文件中的dp,sp,px
                        lp.setMargins(marginLeft, 0, 0, 0);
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
     *  第二级节点视图绑定器
     * @ClassName: SelectableHeaderHolder
     * @Function: UI to data
     */
    public class SelectableHeaderHolder extends TreeNode.BaseNodeViewHolder<QuestionEntity> {

        private TreeViewDivider divider;
        private TextView tvValue;
        public SelectableHeaderHolder(Context context) {
            super(context);
        }

        @Override
        public View createNodeView(final TreeNode node, QuestionEntity value) {
            final View convertView = LayoutInflater.from(context).inflate(R.layout.layout_selectable_header, null, false);
            
            divider = (TreeViewDivider) convertView.findViewById(R.id.divider);
            
            tvValue = (TextView) convertView.findViewById(R.id.node_value);
            // Second-level rows use the same split as leaves, but the wrapped part is indented by
            // eight tabs instead of five.
            if(value.getName().length()==18){
        		tvValue.setText(value.getName().substring(0, 3)+" "+value.getName().substring(3, 18));
        	}else if(value.getName().length()>18){
        		tvValue.setText(value.getName().substring(0, 3)+" "+value.getName().substring(3, 18)+"\n"+"\t\t\t\t\t\t\t\t"+value.getName().substring(18));
        	}else {
        		tvValue.setText(value.getName().substring(0, 3)+" "+value.getName().substring(3));
        	}
            
            ViewTreeObserver vto = convertView.getViewTreeObserver();
            
            vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Header rows get a plain full-height 1dp line at the shared left margin, with
                    // none of the first or last trimming used for top-level rows.
                    if(!divider.hasMeasured){
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(AndroidUtils.dip2px(SubjectTreeActivity.this, 1), convertView.getMeasuredHeight());
                        int marginLeft = (int)PinasterApplication.getInstance().getResources().getDimension(R.dimen.treeview_left_line_margin_left);
                        lp.setMargins(marginLeft, 0, 0, 0);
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

        @Override
        public void toggle(boolean active) {
        }
    }
    
    /**
     * 节点点击事件：进入做题界面
     */
    @Override
    public void onClick(TreeNode node, Object value) {
    	// Only leaf nodes register this listener in parseData, so value is always a QuestionEntity
    	// from the leaf level.
    	String num = "";
    	if(CacheDataManager.getInstance().getCurrentProfessionLevel() != null){
			num = CacheDataManager.getInstance().getCurrentProfessionLevel().getNum();
		}
    	int n = 0;
    	if(StringUtil.isNotEmpty(num)){
			 n = Integer.parseInt(num);
		}
		QuestionEntity mQuestion = (QuestionEntity)value;
		gotoWorkDoActivity(mQuestion);
    }
    
    @Override
	public void onClick(View view) {
		super.onClick(view);
		// Closes the screen when the header's left button is tapped; super.onClick runs first for
		// any handling the base activity does.
		if(view.getId() == mLayoutHeaderLeftButton.getId()) {//返回
			finish();
		} 
		
	}

    
    private void gotoWorkDoActivity(QuestionEntity questionEntity){
    	// A paper with no questions only shows a short toast and does not open the practice
    	// screen.
    	if (questionEntity.getQuestionNum() == 0) {// 如果总题目数为0，亲，目前没有题目
            Toast.makeText(PinasterApplication.getInstance(), "亲,目前没有可供练习的题目。", Toast.LENGTH_SHORT).show();
        } else{
            // WorkDoActivity receives the subject, the paper id and name, its question count, and
            // the exercise test type with the free question bank entry type. When it finishes it
            // sends the broadcast that reloads this list.
            Intent it = new Intent(this, WorkDoActivity.class);
            it.putExtra("subjectId", mSubjectEntity.getId());
            it.putExtra("subjectName", mSubjectEntity.getName());
            it.putExtra("paperId", questionEntity.getQuestionId());
            it.putExtra("paperName", questionEntity.getName());
            it.putExtra("questionCount", questionEntity.getQuestionNum());
            it.putExtra("testType", TestTypeEnum.ExerciseTest.getValue());
            it.putExtra("enterType", EnterTypeEnum.FreeQuestionBank.getValue());
            it.putExtra("subject", mSubjectEntity);
            startActivityForResult(it, 30100);
        }
    }
    
    /**
     * The dialog is created once and reused; its cancel button only dismisses it, and the register
     * button dismisses it and opens registration.
     */
    private void showEnterExamDialog(final int n){
    	if(enterExamDialog==null){
    		enterExamDialog = new EnterExamDialog(SubjectTreeActivity.this);
    		enterExamDialog.getButtonCancel().setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View view) {
    				enterExamDialog.dismiss();
    			}
    		});
    		
			enterExamDialog.getButtonRegedit().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					enterExamDialog.dismiss();
					Intent intent = new Intent(SubjectTreeActivity.this, RegisterActivity.class);
					// The "source" preference is stored before RegisterActivity starts, so the
					// register screen can read which entry point it came from.
					preference.save("source", RegeditTypeEnum.SEVEN_APP.getValue());
					startActivityForResult(intent, ConstractOfFragmentStudy.REQUET_REGISTER_CODE);
				}
			});
    		
		} else{
			enterExamDialog.show();
		}
    	
    	// n is the guest's level number, and the wait shown is a random whole number from 20 to 39
    	// seconds: Math.random() gives a value in [0,1), scaled by 20, shifted by 20, and
    	// truncated by the int cast.
    	enterExamDialog.getText1().setText("本题前面还有" + n + "位游客用户等待做题，你大概需要等待" + (int)(Math.random()*20+20) + "秒");
        enterExamDialog.getText2().setText("点击注册一秒钟成为会员，从此做题不再等待。");
        
    }
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if(UserManager.getInstance().getCurrentUser() == null){
		}
	}
	
	/**
	 * Registered for "broadcast.work.do.finish.action" in onCreate, and used only while the
	 * activity is alive.
	 */
	private class WorkDoFinishReciver extends BroadcastReceiver 
	{
		/**
		 * Runs on the main thread, so initData's loading dialog and request start just as they do
		 * from onCreate.
		 */
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			//做完一套题回来刷新数据
			initData();
		}
       
		
	}
}
