/*
 * Shows a question bank as a collapsible tree and opens the practice screen when a leaf is tapped.
 * Every load runs through initData, which is called from onActivityCreated, from the no-network
 * retry tap and from the finish broadcast. initData posts a request, builds the tree off the UI
 * thread with parseData, then calls initView and initTreeView on the UI thread. The three node
 * holders size vertical divider lines on their first pre-draw. The expand and collapse callbacks
 * resize the divider of the last first-level node. A guest may be offered registration when the
 * cached count is a multiple of 50.
 */
package net.ralrivel.pinaster.function.work.fragment;

import android.app.Activity;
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
import android.view.ViewGroup;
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
import net.ralrivel.lib.widget.NewAsyncImageLoader;
import net.ralrivel.lib.widget.RoundedImageView;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.lib.widget.treeview.model.TreeNode;
import net.ralrivel.lib.widget.treeview.view.AndroidTreeView;
import net.ralrivel.lib.widget.treeview.view.TreeViewDivider;
import net.ralrivel.pinaster.AppContext;
import net.ralrivel.pinaster.PinasterApplication;
import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.base.BaseFragment;
import net.ralrivel.pinaster.dictionary.EnterTypeEnum;
import net.ralrivel.pinaster.dictionary.RegeditTypeEnum;
import net.ralrivel.pinaster.dictionary.TestTypeEnum;
import net.ralrivel.pinaster.entity.ProfessionLevelEntity;
import net.ralrivel.pinaster.entity.QuestionEntity;
import net.ralrivel.pinaster.entity.QuestionPO;
import net.ralrivel.pinaster.entity.User;
import net.ralrivel.pinaster.function.study.fragment.activity.RegisterActivity;
import net.ralrivel.pinaster.function.study.fragment.constant.ConstractOfFragmentStudy;
import net.ralrivel.pinaster.function.work.activity.WorkDoActivity;
import net.ralrivel.pinaster.function.work.widget.EnterExamDialog;
import net.ralrivel.pinaster.manager.ActivityManager;
import net.ralrivel.pinaster.manager.CacheDataManager;
import net.ralrivel.pinaster.manager.UserManager;
import net.ralrivel.pinaster.network.http.PinasterHttpUtil;
import net.ralrivel.pinaster.utils.PreferenceService;

/**
 * The fragment is the tree's expand/collapse listener and also the click listener of every leaf
 * node, so both kinds of callback arrive here.
 */
public class FreeWorkFragment extends BaseFragment implements AndroidTreeView.OnTreeViewAction, TreeNode.TreeNodeClickListener {
	/**
	 * These fields are filled from the host activity's intent extras in initData. The names feed
	 * the header texts, and subjectId and subjectName are passed on to WorkDoActivity.
	 */
	private String subjectId;
	private String subjectName;
	private String levelId;
	private String levalName;
	private String professionId;
	private String professionName;
	/**
	 * Holds the flat list from the latest response; parseData scans all of it once for every tree
	 * entry to find that entry's children.
	 */
	private List<QuestionEntity> listData;
	/**
	 * This is the entry chosen by getRootQuestionEntity, with its tree node replaced by
	 * TreeNode.root(). Its child count is the value that the expand, collapse and ProfileHolder
	 * code compare node ids against.
	 */
	private QuestionEntity mRootQuestionEntity;
	private Intent idIntent;
	private View mRootView;
	private TextView mTvSubjectName;
	private AndroidTreeView tView;
	private FrameLayout mLayoutContent;
	private EnterExamDialog enterExamDialog ;
	private boolean hasjumptoLisobj ;
	private RoundedImageView professionLevelImage;
	private TextView mTvProfessionLevelName ;
	private PreferenceService mPreference;
	
	/**
	 * It is registered once on the application context in onCreateView and unregistered in
	 * onDestroy, so it lives as long as the fragment rather than its view.
	 */
	private WorkDoFinishReciver mWorkDoFinishReciver;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With no container there is nothing to attach to, so neither the view nor the receiver is
		// set up.
		if(container == null){
			return null;
		}
		// The root view is inflated once and kept when the view is re-created. It reaches the base
		// class only later, through setContentView in initView, after the data has loaded.
		if(mRootView == null){
			mPreference =   AppContext.getInstance().getPreference();
			mRootView = View.inflate(mActivity, R.layout.fragment_work, null);
			professionLevelImage = (RoundedImageView) mRootView.findViewById(R.id.iv_image);
			mTvProfessionLevelName = (TextView) mRootView.findViewById(R.id.tv_profession_level_name);
			mLayoutContent = (FrameLayout) mRootView.findViewById(R.id.layout_content);
			mTvSubjectName = (TextView) mRootView.findViewById(R.id.tv_subject_name);
		}
		
		if(mWorkDoFinishReciver == null){
			mWorkDoFinishReciver = new WorkDoFinishReciver();
			IntentFilter filterDynamic= new IntentFilter();
			filterDynamic.addAction("broadcast.work.do.finish.action");
			PinasterApplication.getInstance().registerReceiver(mWorkDoFinishReciver, filterDynamic);
		}
		
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	/**
	 * Runs on the UI thread after a successful load. The header image is loaded only when the
	 * cached profession level has a non-empty photo URL, with default_icon shown as the
	 * placeholder.
	 */
	private void initView(){
		mTvSubjectName.setText(subjectName);
		mTvProfessionLevelName.setText(professionName+"-"+levalName);
		ProfessionLevelEntity professionLevelEntity = CacheDataManager.getInstance().getCurrentProfessionLevel();
		if(professionLevelEntity!=null&&!StringUtil.isEmpty(professionLevelEntity.getPhopoUrl())){
			NewAsyncImageLoader.getInstance().loadDrawable(PinasterApplication.getInstance(), professionLevelEntity.getPhopoUrl(), professionLevelImage, getResources().getDrawable(R.mipmap.default_icon), null);
		}
		setContentView(mRootView);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Loading starts here because initData reads the intent of mActivity, which is set by now.
		initData();
	}
	
	@Override
	public void onResume(){
		super.onResume();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters from the same application context that was used for registration in
		// onCreateView.
		if(mWorkDoFinishReciver != null){
			PinasterApplication.getInstance().unregisterReceiver(mWorkDoFinishReciver);
		}
	}
	
	/**
	 * Each call re-reads the intent, shows the loading dialog and rebuilds the whole tree from a
	 * fresh response. Nothing is kept from an earlier load.
	 */
	public void initData(){
		idIntent = mActivity.getIntent();
		// Without an intent no request is sent and the loading dialog is never shown.
		if(idIntent==null)return;
		subjectId=idIntent.getStringExtra("subjectId");
		subjectName=idIntent.getStringExtra("subjectName");
		levelId=idIntent.getStringExtra("levelId");
		levalName=idIntent.getStringExtra("levalName");
		professionId=idIntent.getStringExtra("professionId");
		professionName=idIntent.getStringExtra("professionName");
		LoadingProgressDialog.showLoadingProgressDialog(mActivity);
		Map<String, String> params = new HashMap<String, String>();
		// A subject cached in CacheDataManager takes priority over the intent's subjectId, and if
		// neither exists the request has no subjectId. userId is added only when a user is logged
		// in.
		if(CacheDataManager.getInstance().getCurrentSubject()!=null){
			params.put("subjectId", CacheDataManager.getInstance().getCurrentSubject().getSubjectId());
		}else if(subjectId!=null){
			params.put("subjectId", subjectId);
		}
		User mUser = UserManager.getInstance().getCurrentUser(); 
		if(mUser!=null){
			params.put("userId",mUser.getId());
		}
		PinasterHttpUtil.sendAsyncPostRequest("education.question", params, new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(msg.arg2 == -1){//未连接网络
					View noNetworkView = showNoNetworkLayout();
					// Tapping the no-network layout runs initData again from the start, including
					// the intent read and the loading dialog.
					noNetworkView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							initData();
						}
					});
				}else if(msg.arg2 != 0){//服务器返回的错误
					 // A server error and an empty list both lead to the same no-data layout: an
					 // image and a tip with a highlighted phone string.
					 showNoDataLayout(getResources().getDrawable(R.mipmap.all_exam_no_data), Html.fromHtml(PinasterApplication.getInstance().getResources().getString(R.string.dialog_profession_tip)+"<font color=\"#FF7B3C\">"+PinasterApplication.getInstance().getResources().getString(R.string.dialog_province_tip_tel)+"</font>"));
				}else{//获取数据成功
					QuestionPO po = (QuestionPO) msg.obj;
					listData = po.getDataList();
					if(listData == null || listData.isEmpty()){
						 showNoDataLayout(getResources().getDrawable(R.mipmap.all_exam_no_data), Html.fromHtml(PinasterApplication.getInstance().getResources().getString(R.string.dialog_profession_tip)+"<font color=\"#FF7B3C\">"+PinasterApplication.getInstance().getResources().getString(R.string.dialog_province_tip_tel)+"</font>"));
						return;
					}
					// The recursive tree build runs off the UI thread. The view work is then
					// posted to the UI thread of the activity that ActivityManager reports as
					// current.
					AppContext.getInstance().executeThread(new Runnable() {
						public void run() {
							mRootQuestionEntity = getRootQuestionEntity(listData);
							// The chosen entry's node becomes the invisible tree root, so its
							// direct children appear as the first level.
							mRootQuestionEntity.setTreeNode(TreeNode.root());
							parseData(mRootQuestionEntity);
							
							ActivityManager.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									initView();
									initTreeView();
									cancelLoadingLayout();
									String num ="";
									if(CacheDataManager.getInstance().getCurrentProfessionLevel()!=null){
										num = CacheDataManager.getInstance().getCurrentProfessionLevel().getNum();
									}
									int enterExamNum = 0;
									// num is the cached profession level's count as text; a
									// missing or empty value counts as zero.
									if(StringUtil.isNotEmpty(num)){
										enterExamNum = Integer.parseInt(num);
									}
									// For example, num "150" gives 150, and 150 % 50 == 0, so a
									// guest sees the dialog; "120" leaves a remainder of 20 and
									// shows nothing.
									if(UserManager.getInstance().getCurrentUser() == null && enterExamNum>0 && enterExamNum%50 == 0){//未登录,用户测试人数超过50后每50个提示一次提示
										showEnterExamDialog(enterExamNum);
									}
								}
							});
							
						}
					});
					
				}
			}
		},0, new TypeToken<QuestionPO>(){});
	}
	
	/**
	 * 查找父ID为固定根标识的节点，找不到时返回列表最后一项
	 */
	private QuestionEntity getRootQuestionEntity(List<QuestionEntity> list){
		// The caller only gets here with a non-empty list, so entity is never left null.
		// getParentId must not be null for any entry that is checked before a match.
		QuestionEntity entity = null;
		int count = list.size();
		for (int i = 0; i < count; i++) {
			entity = list.get(i);
			if(entity.getParentId().equals("11111111-1111-1111-1111-11111111111")){
				break;
			}
		}
		return entity;
	}
	
	/**
	 * 转换数据
	 * @param parentEntity
	 */
	private void parseData(QuestionEntity parentEntity){
		// Builds the tree depth-first. For each parent it scans the whole list, and every entry
		// whose parentId equals the parent's id joins the child list before its code length is
		// checked. Entries with other code lengths therefore count as children but get no tree
		// node. Lengths 6 and 9 recurse, and length 12 becomes a leaf with this fragment as its
		// click listener.
		for (int i = 0; i < listData.size(); i++) {
			QuestionEntity entity = listData.get(i);
			if(parentEntity.getId().equals(entity.getParentId())){
				parentEntity.getChildList().add(entity);
				if(entity.getCode().length() == 6){ //是一级目录
					TreeNode node = new TreeNode(entity).setViewHolder(new ProfileHolder(mActivity)); 
					// First-level nodes cannot be selected; they only expand and collapse.
					node.setSelectable(false);
					entity.setTreeNode(node);
					parentEntity.getTreeNode().addChild(node);
					parseData(entity);
				}else if(entity.getCode().length() ==9){//是二级目录
					TreeNode node = new TreeNode(entity).setViewHolder(new SelectableHeaderHolder(mActivity));
					entity.setTreeNode(node);
					parentEntity.getTreeNode().addChild(node);
					parseData(entity);
				}else if(entity.getCode().length() ==12){//是叶子
					TreeNode node = new TreeNode(entity).setViewHolder(new SelectableItemHolder(mActivity));
					entity.setTreeNode(node);
					parentEntity.getTreeNode().addChild(node);
					node.setClickListener(this);
				}
			}
		}
	}
	
	/**
	 * 初始化treeView
	 */
	private void initTreeView(){
		// With no entry under the root, the no-data layout is shown instead of an empty tree.
		if(!mRootQuestionEntity.getChildList().isEmpty()){
			// The new tree replaces any earlier content, so a reload from the broadcast swaps in a
			// fresh tree instead of adding a second one.
			tView = new AndroidTreeView(mActivity, mRootQuestionEntity.getTreeNode());
			tView.setDefaultAnimation(true);
			tView.setOnTreeViewAction(this);
			mLayoutContent.removeAllViews();
			mLayoutContent.addView(tView.getView(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		}else{
			 showNoDataLayout(getResources().getDrawable(R.mipmap.all_exam_no_data), Html.fromHtml(PinasterApplication.getInstance().getResources().getString(R.string.dialog_profession_tip)+"<font color=\"#FF7B3C\">"+PinasterApplication.getInstance().getResources().getString(R.string.dialog_province_tip_tel)+"</font>"));
		}
	}
	
	/**
	 * 展开节点
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void onExpandAction(View v, TreeNode node) {
		//第一级节点展开时对公装上最后一个间距线进行调整
		if(node.getViewHolder() instanceof  ProfileHolder){
			// Only the first-level node whose id equals the number of root children is adjusted.
			// On expand its divider runs the node's full measured height from the top, which
			// replaces the shorter line used while it is collapsed.
			if(node.getId() == mRootQuestionEntity.getChildList().size()){
				View convertView = ((ProfileHolder)node.getViewHolder()).getCurrentNodeView();
				TreeViewDivider divider = (TreeViewDivider) convertView.findViewById(R.id.divider);
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) divider.getLayoutParams();
				lp.height = convertView.getMeasuredHeight();
				lp.setMargins(lp.leftMargin, 0, 0, 0);	//从上到下开始绘制
				divider.setLayoutParams(lp);			//下、左不需要设置 ，因为我们给divider设置了固定的左侧位置
			}
		}
	}
	
	/**
	 * 收起节点
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void onCollapseAction(View v, TreeNode node){
		//第一级节点收起时对公装上最后一个间距线进行调整
		if(node.getViewHolder() instanceof  ProfileHolder){
			// Collapsed, the line ends at the icon. For example, a measured height of 120 and an
			// icon bottom of 40 give an 80-pixel line with a 40-pixel bottom margin, the same as
			// ProfileHolder sets on first draw.
			if(node.getId() == mRootQuestionEntity.getChildList().size()){
				//由于在第一级节点展开时对divider的高和布局进行了设置,因此节点再收起时，需要在原先的基础上重新计算divider的高和布局。
				View convertView = ((ProfileHolder)node.getViewHolder()).getCurrentNodeView();
				TreeViewDivider divider = (TreeViewDivider) convertView.findViewById(R.id.divider);
				ImageView iconView = (ImageView) convertView.findViewById(R.id.icon);
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) divider.getLayoutParams();
				lp.height = convertView.getMeasuredHeight() - iconView.getBottom(); //节点处于收缩状态，因此要-图片高度
				lp.setMargins(lp.leftMargin, 0, 0, iconView.getBottom());	//从上到下开始绘制
				divider.setLayoutParams(lp);								//下、左不需要设置 ，因为我们给divider设置了固定的左侧位置
			}
		}
	}
	
	/**
	 * 节点点击事件回调  此方法用于进入答题页面
	 */
	@SuppressWarnings("unused")
	@Override
	public void onClick(TreeNode node, Object value) {
		String num ="";
		if(CacheDataManager.getInstance().getCurrentProfessionLevel()!=null){
			num = CacheDataManager.getInstance().getCurrentProfessionLevel().getNum();
		}
		int enterExamNum = 0;
		if(StringUtil.isNotEmpty(num)){
			enterExamNum = Integer.parseInt(num);
		}
		// Only leaf nodes carry this listener, so value is the QuestionEntity that parseData built
		// the leaf from.
		QuestionEntity entity = (QuestionEntity)value;
		gotoWorkDoActivity(entity);
	}
	
	/** 
	 * 进入答题页面
	 * @param entity
	 */
	private void gotoWorkDoActivity(QuestionEntity entity){
		// An entry with zero questions only shows a toast. Otherwise the practice screen opens in
		// exercise mode for the free bank, with the entry's questionId sent as paperId.
		if(entity.getQuestionNum() == 0){
			Toast.makeText(PinasterApplication.getInstance(), "亲,目前没有可供练习的题目。", Toast.LENGTH_SHORT).show();
		}else{
			Intent it = new Intent(mActivity,WorkDoActivity.class);
			it.putExtra("subjectId", subjectId);
			it.putExtra("subjectName", subjectName);
			it.putExtra("paperId", entity.getQuestionId());
			it.putExtra("paperName", entity.getName());
			it.putExtra("questionCount", entity.getQuestionNum());
			it.putExtra("testType", TestTypeEnum.ExerciseTest.getValue()); //练习
			it.putExtra("enterType", EnterTypeEnum.FreeQuestionBank.getValue()); //免费题库
			// 30100 is the request code; onActivityResult takes no action on any result.
			startActivityForResult(it, 30100);
		}
	}
	
	private void showEnterExamDialog(int enterExamNum){
		// The dialog and its button listeners are built once and then reused; both text lines are
		// rewritten on every call.
		if(enterExamDialog  == null){
			enterExamDialog = new EnterExamDialog(mActivity);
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
					Intent intent = new Intent(mActivity, RegisterActivity.class);
					// The registration source is saved to preferences before RegisterActivity is
					// started.
					mPreference.save("source",  RegeditTypeEnum.SEVEN_APP.getValue());
					startActivityForResult(intent, ConstractOfFragmentStudy.REQUET_REGISTER_CODE);
				}
			});
		}else{
			enterExamDialog.show();
		}
		
		// The wait shown is (int)(20 + random * 20), which gives 20 to 39 seconds; a random value
		// of 0.5 gives 30.
		enterExamDialog.getText1().setText("本题前面还有"+enterExamNum+"位游客用户等待做题，你大概需要等待"+(int)(20+Math.random()*20)+"秒");
		enterExamDialog.getText2().setText("点击注册一秒钟成为会员，从此做题不再等待。");
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(UserManager.getInstance().getCurrentUser()==null){
		}
	}
	
	//树形结构 更多考试的item样式
	public class SelectableHeaderHolder extends TreeNode.BaseNodeViewHolder<QuestionEntity> {
        /**
         * These views belong to the most recently created node; parseData builds a new holder for
         * every node.
         */
        private TextView tvValue;
        private TreeViewDivider divider;
        //在最初创建环境时，添加每个node节点的View展示样式
        public SelectableHeaderHolder(Context context) {
            super(context);
        }
        
        @Override
        public View createNodeView(TreeNode node, QuestionEntity entity) {
        	final  View convertView = LayoutInflater.from(context).inflate(R.layout.layout_selectable_header, null, false);
        	  divider = (TreeViewDivider) convertView.findViewById(R.id.divider);
            tvValue = (TextView) convertView.findViewById(R.id.node_value);
            // A name is shown as its first three characters, a space, then the rest. Beyond 18
            // characters, the text from index 18 onward moves to a new line indented by eight
            // tabs. A 25-character name gives 3 characters, a space and 15 characters on line one
            // and 7 on line two. Names need at least three characters for substring(0, 3).
            if(entity.getName().length()==18){
	            tvValue.setText(entity.getName().substring(0, 3)+" "+entity.getName().substring(3,18));
            }else if(entity.getName().length()>18){
            	tvValue.setText(entity.getName().substring(0, 3)+" "+entity.getName().substring(3,18)+"\n\t\t\t\t\t\t\t\t"+entity.getName().substring(18));
            }else{
            	tvValue.setText(entity.getName().substring(0, 3)+" "+entity.getName().substring(3));
            }
           
            
            ViewTreeObserver vto = convertView.getViewTreeObserver(); 
        	// On the first pre-draw the node view is measured, so the divider is set to 1 dp wide,
        	// the node's full height and the configured left margin. hasMeasured limits this to
        	// one pass, and returning true lets drawing continue.
        	vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener(){

        		@Override
        		public boolean onPreDraw() {
        			if(!divider.hasMeasured){
        				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(AndroidUtils.dip2px(mActivity, 1), convertView.getMeasuredHeight());
        				int marginLeft = (int) PinasterApplication.getInstance().getResources().getDimension(R.dimen.treeview_left_line_margin_left);
        				lp.setMargins(marginLeft, 0, 0, 0);	//从上到下开始绘制
        				divider.setLayoutParams(lp);		//下、左不需要设置 ，因为我们给divider设置了固定的左侧位置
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
    
	//树形结构 考试项item样式
	public class SelectableItemHolder extends TreeNode.BaseNodeViewHolder<QuestionEntity> {
        private TextView tvValue;
        private TreeViewDivider divider;
        private TextView tvNum;
        private LinearLayout layoutMoney;
        //在最初创建环境时，添加每个node节点的View展示样式
        public SelectableItemHolder(Context context) {
            super(context);
        }

        @Override
        public View createNodeView(TreeNode node, QuestionEntity entity) {
        	final View convertView = LayoutInflater.from(context).inflate(R.layout.layout_selectable_item, null, false);
            tvValue = (TextView) convertView.findViewById(R.id.node_value);
            // Splits the name the same way as SelectableHeaderHolder, but the overflow line is
            // indented by five tabs instead of eight.
            if(entity.getName().length()==18){
	            tvValue.setText(entity.getName().substring(0, 3)+" "+entity.getName().substring(3,18));
            }else if(entity.getName().length()>18){
            	tvValue.setText(entity.getName().substring(0, 3)+" "+entity.getName().substring(3,18)+"\n\t\t\t\t\t"+entity.getName().substring(18));
            }else{
            	tvValue.setText(entity.getName().substring(0, 3)+" "+entity.getName().substring(3));
            }
            divider = (TreeViewDivider) convertView.findViewById(R.id.divider);
            tvNum = (TextView) convertView.findViewById(R.id.tv_num);
            // Shows answered over total, with the answered count in a highlight color; 3 answered
            // out of 10 reads "3/10".
            tvNum.setText(Html.fromHtml("<font color=\"#FF7B3C\">"+entity.getAnswerNum()+"</font>"+"/"+entity.getQuestionNum()));
           
            ViewTreeObserver vto = convertView.getViewTreeObserver(); 
            // Sizes the divider once, the same way as SelectableHeaderHolder.
            vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener(){

        		@Override
        		public boolean onPreDraw() {
        			if(!divider.hasMeasured){
        				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(AndroidUtils.dip2px(mActivity, 1), convertView.getMeasuredHeight());
        				int marginLeft = (int) PinasterApplication.getInstance().getResources().getDimension(R.dimen.treeview_left_line_margin_left);
        				lp.setMargins(marginLeft, 0, 0, 0);	//从上到下开始绘制
        				divider.setLayoutParams(lp);		//下、左不需要设置 ，因为我们给divider设置了固定的左侧位置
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
	
	//树形结构 头布局 
	@SuppressWarnings("unused")
	private class ProfileHolder extends TreeNode.BaseNodeViewHolder<QuestionEntity> {
        private Context context;
        /**
         * Holds the last view built by createNodeView; onExpandAction and onCollapseAction read it
         * through getCurrentNodeView to resize its divider.
         */
        private View mView;

        public ProfileHolder(Context context) {
            super(context);
            this.context = context;
        }
        
        //用于扩展和收缩时获取节点当前的布局来动态调整divider的样式。
        @Override
        public View getCurrentNodeView(){
        	return mView;
        }
        
        @Override
        public View createNodeView(TreeNode node, QuestionEntity entity) {
        	 final View convertView = LayoutInflater.from(context).inflate(R.layout.layout_profile_node, null, false);
             TreeViewDivider divider = (TreeViewDivider) convertView.findViewById(R.id.divider);
             ImageView iconView = (ImageView) convertView.findViewById(R.id.icon);
             TextView tvValue = (TextView) convertView.findViewById(R.id.node_value);
             tvValue.setText(entity.getName());
             
             ViewTreeObserver vto = convertView.getViewTreeObserver(); 
             vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener(){

            	@Override
             	public boolean onPreDraw() {
             		// The vertical line joins the first-level nodes. The node with id 1 starts
             		// below its icon, the node whose id equals the root child count ends above its
             		// icon, and all others span their full height. With a height of 120 and an
             		// icon bottom of 40, id 1 gets a top margin of 40 and a height of 80.
             		if(!divider.hasMeasured){
             			int marginTop = 0;
             			int marginBottom = 0;
             			int height;
             			if(node.getId() == 1){
             				marginTop = iconView.getBottom();  //需要预留出Icon图标的高度
             				height = convertView.getMeasuredHeight() - marginTop; //因为居上，所以要-图片高度
             			}else if(node.getId() == mRootQuestionEntity.getChildList().size()){
             				marginBottom = iconView.getBottom(); //需要预留出Icon图标的高度
             				height = convertView.getMeasuredHeight() - marginBottom; //因为居下，所以要-图片高度
             			}else{
             				height = convertView.getMeasuredHeight();
             			}
             			// Keeps the divider's own measured width rather than the fixed 1 dp used
             			// by the other two holders.
             			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(divider.getMeasuredWidth(), height);
             			int marginLeft = (int) PinasterApplication.getInstance().getResources().getDimension(R.dimen.treeview_left_line_margin_left);
             			lp.setMargins(marginLeft, marginTop, 0, marginBottom);	//从上到下开始绘制
             			divider.setLayoutParams(lp);	//下、左不需要设置，因为我们给divider设置了固定的左侧位置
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
	
	private class WorkDoFinishReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any broadcast with the finish action reloads the whole tree, so the leaf counts are
			// rebuilt from a fresh response.
			if("broadcast.work.do.finish.action".equals(intent.getAction())){
				initData();
			}
		}
		
	}
	
}
