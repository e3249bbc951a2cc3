/*
 * Shows the practice tab as a tree of chapters and exercises for the current subject, loaded from
 * the "education.question" request and rebuilt whenever the area, subject or a finished-practice
 * broadcast calls for it. initData decides whether to reload, refreshData fetches the flat list of
 * QuestionEntity records, and a worker thread links them into parent/child lists and TreeNodes
 * through getRootQuestionEntity and parseData. Back on the UI thread, initView and initTreeView
 * put the result on screen. The nested holders draw each tree row and its vertical divider line.
 * onCreateView must run before the first refresh, since refreshing writes to the views it finds.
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
import net.ralrivel.pinaster.entity.SubjectEnitiy;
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
 * 练习fragment tab
 */
public class WorkFragment extends BaseFragment implements AndroidTreeView.OnTreeViewAction, TreeNode.TreeNodeClickListener{
    /**
     * Top of the tree built from listData; its child list also decides which top-level row counts
     * as the last one when dividers are sized.
     */
    private QuestionEntity mRootQuestionEntity;
    private AndroidTreeView tView;
    /**
     * Flat list from the latest successful response, kept in a field because parseData rescans all
     * of it at every level of recursion.
     */
    private List<QuestionEntity> listData; 
    private View mRootView;
    private FrameLayout mLayoutContent; 
    private TextView mTvProfessionLevelName;
    /**
     * Area id and subject used by the last load; initData compares them with the current values to
     * skip reloads that are not needed.
     */
    private String mSelectAreaId;
    private SubjectEnitiy mSelectSubject;
    private RoundedImageView professionLevelImage;
    private EnterExamDialog enterExamDialog;
    private boolean mIsFirst = true;
    private WorkDoFinishReciver mWorkDoFinishReciver;
    private TextView mTvSubjectName;
    private PreferenceService mPreference;
    private boolean hasjumptoLisobj;
    
    /**
     * Reloads the tree when the practice screen broadcasts that a session has finished, so
     * answered counts on the rows are current.
     */
    private class WorkDoFinishReciver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            refreshData();
        }
    }
    
    public WorkFragment(){
        
    }

    /**
     * @see android.app.Fragment#onAttach(android.app.Activity)
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * @see android.app.Fragment#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * @see android.app.Fragment#onCreateView(android.view.LayoutInflater,
     *      android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no parent container there is nothing to attach to, so no view is built and no
        // receiver is registered.
        if (container == null) {
            return null;
        }
        // The root view and its children are inflated once and kept across view recreation, so the
        // fields that initView writes to stay valid.
        if (mRootView == null) {
            mPreference = AppContext.getInstance().getPreference();
            mRootView = View.inflate(mActivity, R.layout.fragment_work, null);
            professionLevelImage = (RoundedImageView)mRootView.findViewById(R.id.iv_image);
            mTvProfessionLevelName = (TextView)mRootView.findViewById(R.id.tv_profession_level_name);
            mLayoutContent = (FrameLayout)mRootView.findViewById(R.id.layout_content);
            mTvSubjectName = (TextView)mRootView.findViewById(R.id.tv_subject_name);
        }
        // Registered on the host activity only once; onDestroy unregisters it and clears the
        // field, which keeps registration and removal paired.
        if (mWorkDoFinishReciver == null) {
            mWorkDoFinishReciver = new WorkDoFinishReciver();
            IntentFilter filterDynamic = new IntentFilter();
            filterDynamic.addAction("broadcast.work.do.finish.action");
            mActivity.registerReceiver(mWorkDoFinishReciver, filterDynamic);
        }
        // The inflated layout is not returned here; initView later hands it to setContentView, and
        // until then the base class's own view is shown.
        return super.onCreateView(inflater, container, savedInstanceState);
    }
    
    /**
     * @see android.app.Fragment#onDestroy()
     * 
     */
    public void onDestroy() {
        super.onDestroy();
        // A null receiver means onCreateView never registered one, for example when it returned
        // early because the container was null.
        if (mWorkDoFinishReciver != null) {
            mActivity.unregisterReceiver(mWorkDoFinishReciver);  
            mWorkDoFinishReciver = null;
        }
    }
    
    /**
     * 初始化部分view
     *
     */
    private void initView(){
    	  // The current subject and profession level must be non-null here, since their getters
    	  // are called without a check.
    	  mTvSubjectName.setText(CacheDataManager.getInstance().getCurrentSubject().getSubjectName());
          mTvProfessionLevelName.setText(CacheDataManager.getInstance().getCurrentProfessionLevel().getProfessionName()
                  + "-" + CacheDataManager.getInstance().getCurrentProfessionLevel().getLevelName());

          // Only the image load checks the level for null, and it is skipped when the photo URL is
          // empty, leaving the layout's default image in place.
          ProfessionLevelEntity professionLevelEntity = CacheDataManager.getInstance().getCurrentProfessionLevel();
          //加载头像
          if(professionLevelEntity!=null&&!StringUtil.isEmpty(professionLevelEntity.getPhopoUrl())){
              NewAsyncImageLoader.getInstance().loadDrawable(PinasterApplication.getInstance(), professionLevelEntity.getPhopoUrl(), professionLevelImage, getResources().getDrawable(R.mipmap.default_icon), null);
          }
    	//展示内容布局
        setContentView(mRootView);
    }

    /**
     * @see android.app.Fragment#onActivityCreated(android.os.Bundle)
     * 
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The first load runs only once the activity exists, because refreshData needs mActivity
        // for the loading dialog and the receiver context.
        super.onActivityCreated(savedInstanceState);
        initData();
    };

    @Override
    public void onResume() {
        super.onResume();
    }
    
    /**
     * 初始化 内容数据
     */
    public void initData() {

        // This guards a call from the host after the fragment has lost its activity.
        if (mActivity == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to Activity");
        }
        // Reads the area id saved in the "common_info" preferences, or the empty string when none
        // has been saved yet.
        String areaId = PinasterApplication.getInstance().getSharedPreferences(
                "common_info", Context.MODE_PRIVATE)
                .getString("AREA_ID", "");

        // On the first call mSelectAreaId is still null, so "".equals(null) is false and a load
        // always happens; later calls reload only when the area differs or the subject changed,
        // with a null current subject matching only a null stored one.
        if (!areaId.equals(mSelectAreaId)
                || (CacheDataManager.getInstance().getCurrentSubject() != null ? !CacheDataManager.getInstance()
                        .getCurrentSubject().equals(mSelectSubject) : mSelectSubject != null)) {
            mSelectAreaId = areaId;
            mSelectSubject = CacheDataManager.getInstance().getCurrentSubject();
            refreshData();
        }

    }

    /**
     * 刷新界面
     */
    private void refreshData() {
        // Clears the old tree and shows the loading dialog before the request, so a reload never
        // leaves stale rows on screen.
        removeAllViews();
        LoadingProgressDialog.showLoadingProgressDialog(mActivity);

        // subjectId and userId are each sent only when a subject is selected or a user is logged
        // in, so a guest request carries no userId.
        Map<String, String> params = new HashMap<String, String>();
        if (CacheDataManager.getInstance().getCurrentSubject() != null) {
            params.put("subjectId", CacheDataManager.getInstance().getCurrentSubject().getSubjectId());
        }
        //判断用户登陆没
        User mUser = UserManager.getInstance().getCurrentUser();
        if(mUser!=null){
            //增加userId
            params.put("userId", mUser.getId());
        }

        // The handler runs on the thread that created it, and arg2 carries the outcome: -1 means
        // no network, any other nonzero value is a failed request, and 0 means msg.obj holds the
        // parsed QuestionPO.
        PinasterHttpUtil.sendAsyncPostRequest("education.question", params,
                new Handler() {
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);

                        // 网络不可用，显示无网络提示
                        if (msg.arg2 == -1) {
                            // Tapping the no-network layout calls refreshData again, which repeats
                            // the whole load from the start.
                            View view = showNoNetworkLayout();
                            view.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // 重新加载数据
                                    refreshData();
                                }
                            });
                        } else if (msg.arg2 != 0) { // 请求非0异常，显示无数据布局
                            // Failed requests and empty results both show the same no-data image,
                            // with the phone tip set in the highlight colour through the font tag.
                            showNoDataLayout(getResources().getDrawable(R.mipmap.all_exam_no_data),
                                    Html.fromHtml(PinasterApplication.getInstance().getResources()
                                            .getString(R.string.dialog_profession_tip) 
                                            + "<font color=\"#FF7B3C\">"
                                            + PinasterApplication.getInstance().getResources()
                                            .getString(R.string.dialog_province_tip_tel) 
                                            + "</font>"));
                        } else {
                            QuestionPO po = (QuestionPO) msg.obj;
                            listData = po.getDataList();
                            if (listData == null || listData.isEmpty()) {
                                showNoDataLayout(getResources().getDrawable(R.mipmap.all_exam_no_data),
                                        Html.fromHtml(PinasterApplication.getInstance().getResources()
                                                .getString(R.string.dialog_profession_tip) 
                                                + "<font color=\"#FF7B3C\">"
                                                + PinasterApplication.getInstance().getResources()
                                                .getString(R.string.dialog_province_tip_tel) 
                                                + "</font>"));
                            } else {
                                // Linking the tree scans the whole list once per node, so it runs
                                // off the UI thread, and only the finished result is handed back
                                // to the views.
                                AppContext.getInstance().executeThread(new Runnable() {
                                    public void run() {
                                        // listData was already checked to be non-empty, so
                                        // getRootQuestionEntity returns a record here and never
                                        // null.
                                        mRootQuestionEntity = getRootQuestionEntity(listData);
                                        mRootQuestionEntity.setTreeNode(TreeNode.root());
                                        parseData(mRootQuestionEntity);
                                        // Posts back through the current foreground activity, not
                                        // mActivity, so the views are only updated if that
                                        // activity is still running.
                                        ActivityManager.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {

                                            @Override
                                            public void run() {
                                            	//加载接下来数据
                                                initView();
                                            	// initView has to run first, because it calls
                                            	// setContentView, which puts mRootView and
                                            	// mLayoutContent in place before the tree is added.
                                            	initTreeView();
                                                //隐藏loading
                                                cancelLoadingLayout();
                                                // A missing level or an empty num leaves
                                                // enterExamNum at 0, and 0 never shows the dialog.
                                                String num = "";
                                                if(CacheDataManager.getInstance().getCurrentProfessionLevel()!=null){
                                                    num = CacheDataManager.getInstance().getCurrentProfessionLevel().getNum();
                                                }
                                                int enterExamNum = 0;
                                                if(StringUtil.isNotEmpty(num)){
                                                	enterExamNum = Integer.parseInt(num);
                                                }
                                                // Only a guest sees the dialog, and only when the
                                                // level's num is a positive multiple of 50: "150"
                                                // shows it, while "120" or "0" do not.
                                                if(UserManager.getInstance().getCurrentUser() == null && enterExamNum > 0 && enterExamNum%50 == 0){
                                                	showEnterExamDialog(enterExamNum);
                                                }
                                            }
                                        });
                                    }
                                });
                            }
                        }
                    }
                }, 0,
                new TypeToken<QuestionPO>() {
                });
    }
    /**
     * 查找根节点
     * 
     * @param list
     * @return
     */
    private QuestionEntity getRootQuestionEntity(final List<QuestionEntity> list) {
        // Returns the first entry whose parent id matches the fixed root marker. If none matches,
        // the loop ends on the last entry and that entry is returned instead; an empty list
        // returns null.
        QuestionEntity entity = null;
        int count = list.size();
        for (int i = 0; i < count; i++) {
            entity = list.get(i);
            if (entity.getParentId().equals("11111111-1111-1111-1111-11111111111"))
                break;
        }
        return entity;
    }

    /**
     * 构造树结构
     * 
     * @param parentEntity
     */
    private void parseData(final QuestionEntity parentEntity) {
        // Recursive depth-first linking: every entry whose parentId equals this entity's id is
        // added to its child list. The length of the entry's code then decides the row type: 6 for
        // a top-level group, 9 for a section and 12 for a clickable exercise.
        for (int i = 0; i < listData.size(); i++) {
            QuestionEntity entity = listData.get(i);
            if (parentEntity.getId().equals(entity.getParentId())) {
                // Each matching child is added to the child list whatever its code length, so
                // entries of other lengths still count in the root's child list but get no
                // TreeNode and are not recursed into.
                parentEntity.getChildList().add(entity);

                if (entity.getCode().length() == 6) {
                    // Top-level rows are not selectable, and they recurse so their sections and
                    // exercises are attached under them.
                    TreeNode node = new TreeNode(entity).setViewHolder(new ProfileHolder(getActivity()));
                    node.setSelectable(false);
                    entity.setTreeNode(node);
                    parentEntity.getTreeNode().addChild(node);
                    parseData(entity);

                } else if (entity.getCode().length() == 9) {
                    // Section rows recurse as well, collecting the 12-character exercises beneath
                    // them.
                    TreeNode node = new TreeNode(entity).setViewHolder(new SelectableHeaderHolder(getActivity()));
                    entity.setTreeNode(node);
                    parentEntity.getTreeNode().addChild(node);
                    parseData(entity);
                } else if (entity.getCode().length() == 12) {
                    // Exercise rows are leaves: there is no recursion, and this fragment is their
                    // click listener, which opens the practice screen.
                    TreeNode node = new TreeNode(entity).setViewHolder(new SelectableItemHolder(getActivity()));
                    entity.setTreeNode(node);
                    parentEntity.getTreeNode().addChild(node);
                    // Only these leaf nodes get a click listener, so tapping a group or section
                    // row never reaches onClick.
                    node.setClickListener(this);
                }
            }
        }
    }

    /**
     * 初始化树
     */
    private void initTreeView() {
        // Without any entry under the root, the no-data layout is shown instead of an empty tree.
        if (!mRootQuestionEntity.getChildList().isEmpty()) {
            // The tree view wraps the root TreeNode that parseData filled in, and it reports
            // expand and collapse events back to this fragment.
            tView = new AndroidTreeView(mActivity, mRootQuestionEntity.getTreeNode());
            tView.setDefaultAnimation(true);
            tView.setOnTreeViewAction(this);
            mLayoutContent.removeAllViews();
            mLayoutContent.addView(tView.getView(),
                    new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT));
        } else {
            showNoDataLayout(getResources().getDrawable(R.mipmap.all_exam_no_data),
                    Html.fromHtml(PinasterApplication.getInstance().getResources()
                            .getString(R.string.dialog_profession_tip) 
                            + "<font color=\"#FF7B3C\">"
                            + PinasterApplication.getInstance().getResources()
                            .getString(R.string.dialog_province_tip_tel) 
                            + "</font>"));
        }
    }

    @Override
    public void onExpandAction(View v, TreeNode node) {
        // Acts only on the top-level row whose id equals the root's child count. When that row
        // opens, its divider is stretched to the row's full measured height with no top offset, so
        // the line continues down past the icon.
        if (node.getViewHolder() instanceof ProfileHolder && node.getId() == mRootQuestionEntity.getChildList().size()) {
            View convertView = node.getViewHolder().getCurrentNodeView();
            TreeViewDivider divider = (TreeViewDivider) convertView.findViewById(R.id.divider);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) divider.getLayoutParams();
            // getMeasuredHeight is taken from the view returned by
            // ProfileHolder.getCurrentNodeView, the last view that holder created.
            lp.height = convertView.getMeasuredHeight();
            lp.setMargins(lp.leftMargin, 0, 0, 0);
            divider.setLayoutParams(lp);
        }
    }

    @Override
    public void onCollapseAction(View v, TreeNode node) {
        // When the same row collapses, the line starts at the top and stops at the icon's bottom
        // edge: for a row 120 px tall with an icon bottom at 40, the height becomes 80 with a
        // bottom margin of 40.
        if (node.getViewHolder() instanceof ProfileHolder && node.getId() == mRootQuestionEntity.getChildList().size()) {
            View convertView = node.getViewHolder().getCurrentNodeView();
            TreeViewDivider divider = (TreeViewDivider) convertView.findViewById(R.id.divider);
            ImageView iconView = (ImageView) convertView.findViewById(R.id.icon);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) divider.getLayoutParams();
            lp.height = convertView.getMeasuredHeight() - iconView.getBottom();
            lp.setMargins(lp.leftMargin, 0, 0, iconView.getBottom());
            divider.setLayoutParams(lp);
        }
    }

    @Override
    public void onClick(TreeNode node, Object value) {
        // The parsed level count is not used here; the click always continues to
        // gotoWorkDoActivity with the tapped entity.
        String num = "";
        if(CacheDataManager.getInstance().getCurrentProfessionLevel()!=null){
            num = CacheDataManager.getInstance().getCurrentProfessionLevel().getNum();
        }
        if(StringUtil.isNotEmpty(num)){
        	Integer.parseInt(num);
        }
        QuestionEntity entity = (QuestionEntity) value;
        gotoWorkDoActivity(entity);
    }
    
    private void gotoWorkDoActivity(QuestionEntity entity){
        // An exercise with no questions shows a toast instead of opening an empty practice
        // session.
        if (entity.getQuestionNum() == 0) {
            Toast.makeText(PinasterApplication.getInstance(), "亲,目前没有可供练习的题目。",
                    Toast.LENGTH_SHORT).show();
        } else {
            // The current subject must be non-null, because its id and name are read without a
            // check; paperId is the entity's question id and questionCount is its question total.
            Intent it = new Intent(mActivity,WorkDoActivity.class);
            it.putExtra("subjectId", CacheDataManager.getInstance().getCurrentSubject().getSubjectId());
            it.putExtra("subjectName", CacheDataManager.getInstance().getCurrentSubject().getSubjectName());
            it.putExtra("paperId", entity.getQuestionId());
            it.putExtra("paperName", entity.getName());
            it.putExtra("questionCount", entity.getQuestionNum());
            it.putExtra("testType", TestTypeEnum.ExerciseTest.getValue());
            it.putExtra("enterType", EnterTypeEnum.FreeQuestionBank.getValue());
            // Request code 30100 identifies this launch in onActivityResult.
            startActivityForResult(it,30100);
        }
    }

    /**
     * Dialog
     */
	private void showEnterExamDialog(int enterExamNum) {
		// The dialog and its two button listeners are created only once; later calls reuse the
		// same instance and call show on it again.
		if(enterExamDialog == null){
			enterExamDialog = new EnterExamDialog(getActivity());	
			enterExamDialog.getButtonCancel().setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View view) {
					enterExamDialog.dismiss();
				}
	        });
			// Before opening registration, the button stores the registration source in
			// preferences, and the register request code identifies the result that comes back.
			enterExamDialog.getButtonRegedit().setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View view) {
					//跳转注册页面
					enterExamDialog.dismiss();
					Intent intent = new Intent(mActivity,RegisterActivity.class);
					mPreference.save("source", RegeditTypeEnum.SEVEN_APP.getValue());	
					startActivityForResult(intent,ConstractOfFragmentStudy.REQUET_REGISTER_CODE);
				}        
	        });
		}else{
			enterExamDialog.show();
		}
		// The wait shown is (int)(Math.random()*20+20), so a whole number from 20 to 39; the count
		// passed in is the level's num, for example 100.
		enterExamDialog.getText1().setText("本题前面还有" + enterExamNum + "位游客用户等待做题，你大概需要等待"+ (int)(Math.random()*20+20) +"秒");
		enterExamDialog.getText2().setText("点击注册一秒钟成为会员，从此做题不再等待。");
	}
	
	/**
	 * Draws section rows (codes of 9 characters), with the name split after its first three
	 * characters and a thin vertical line to the left.
	 */
	public class SelectableHeaderHolder extends TreeNode.BaseNodeViewHolder<QuestionEntity> {
		//线
        private TreeViewDivider divider;
        //章节名称
        private TextView tvValue;

        public SelectableHeaderHolder(Context context) {
            super(context);
        }

        @Override
        public View createNodeView(TreeNode node, QuestionEntity entity) {
            final LayoutInflater inflater = LayoutInflater.from(context);
            final View convertView = inflater.inflate(R.layout.layout_selectable_header, null, false);
            divider = (TreeViewDivider) convertView.findViewById(R.id.divider);
            tvValue = (TextView) convertView.findViewById(R.id.node_value);
            // Splits the name after its first three characters. Up to 18 characters stay on one
            // line; a longer name wraps after character 18 onto a tab-indented second line.
            // substring(0, 3) needs a name of at least three characters.
            if(entity.getName().length() == 18){
            	tvValue.setText(entity.getName().substring(0, 3)+ " " +entity.getName().substring(3, 18));
            }else if(entity.getName().length() > 18){
            	// For a 20-character name the row reads characters 1–3, a space, characters 4–18,
            	// then a newline, eight tabs and characters 19–20.
            	tvValue.setText(entity.getName().substring(0, 3)+ " " +entity.getName().substring(3, 18)+"\n\t\t\t\t\t\t\t\t"+entity.getName().substring(18));
            }else {
            	tvValue.setText(entity.getName().substring(0, 3)+ " " +entity.getName().substring(3));
            }
            ViewTreeObserver vto = convertView.getViewTreeObserver();
            vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

                @Override
                public boolean onPreDraw() {
                    // The line is sized once, 1 dp wide and as tall as the row; hasMeasured then
                    // stops the relayout that a new size asks for on every pre-draw.
                    if (!divider.hasMeasured) {
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(AndroidUtils.dip2px(mActivity,1),
                                convertView.getMeasuredHeight());
                        int marginLeft = (int) PinasterApplication.getInstance().getResources()
                                .getDimension(R.dimen.treeview_left_line_margin_left);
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
        public void toggle(boolean active) {

        }

        @Override
        public void toggleSelectionMode(boolean editModeEnabled) {

        }
    }

	/**
	 * Draws exercise rows (codes of 12 characters), showing the name, the answered/total question
	 * count and the same once-sized divider line as section rows.
	 */
	public class SelectableItemHolder extends TreeNode.BaseNodeViewHolder<QuestionEntity> {
		//线
        private TreeViewDivider divider;
        //章节名称
        private TextView tvValue;
        //题目数量
        private TextView tvNum;
        //底线容器
        private LinearLayout layoutMoney;

        public SelectableItemHolder(Context context) {
            super(context);
        }

        @Override
        public View createNodeView(TreeNode node, QuestionEntity entity) {
            final LayoutInflater inflater = LayoutInflater.from(context);
            final View convertView = inflater.inflate(R.layout.layout_selectable_item, null, false);
            tvValue = (TextView) convertView.findViewById(R.id.node_value);
            if(entity.getName().length() == 18){
            	tvValue.setText(entity.getName().substring(0, 3)+ " " +entity.getName().substring(3, 18));
            }else if(entity.getName().length() > 18){
            	// Uses the same split as section rows, but the wrapped part is indented with five
            	// tabs instead of eight.
            	tvValue.setText(entity.getName().substring(0, 3)+ " " +entity.getName().substring(3, 18)+"\n\t\t\t\t\t"+entity.getName().substring(18));
            }else {
            	tvValue.setText(entity.getName().substring(0, 3)+ " " +entity.getName().substring(3));
            }
            divider = (TreeViewDivider) convertView.findViewById(R.id.divider);
            tvNum = (TextView) convertView.findViewById(R.id.tv_num);
            // The answered count is shown in the highlight colour, then a slash and the total, for
            // example 3/20.
            tvNum.setText(Html.fromHtml("<font color=\"#FF7B3C\">"+entity.getAnswerNum()+"</font>/"+entity.getQuestionNum()));
            ViewTreeObserver vto = convertView.getViewTreeObserver();
            vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

                @Override
                public boolean onPreDraw() {
                    // As in SelectableHeaderHolder, the 1 dp line is sized once.
                    if (!divider.hasMeasured) {
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(AndroidUtils.dip2px(mActivity,1),
                                convertView.getMeasuredHeight());
                        int marginLeft = (int) PinasterApplication.getInstance().getResources()
                                .getDimension(R.dimen.treeview_left_line_margin_left);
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
     * Draws top-level group rows, keeping the last created view so onExpandAction and
     * onCollapseAction can resize its divider later.
     */
    private class ProfileHolder extends TreeNode.BaseNodeViewHolder<QuestionEntity> {

        private View mView;

        public ProfileHolder(Context context) {
            super(context);
        }

        /* (non-Javadoc)
         * @see net.ralrivel.lib.widget.treeview.model.TreeNode.BaseNodeViewHolder#getCurrentNodeView()
         */
        @Override
        public View getCurrentNodeView() {
            // Returns null until createNodeView has run at least once for this holder.
            return mView;
        }

        @Override
        public View createNodeView(final TreeNode node, QuestionEntity entity) {
            final LayoutInflater inflater = LayoutInflater.from(context);
            final View convertView = inflater.inflate(R.layout.layout_profile_node, null, false);
            final TreeViewDivider divider = (TreeViewDivider) convertView.findViewById(R.id.divider);
            final ImageView iconView = (ImageView) convertView.findViewById(R.id.icon);
            TextView tvValue = (TextView) convertView.findViewById(R.id.node_value);
            tvValue.setText(entity.getName());
            ViewTreeObserver vto = convertView.getViewTreeObserver();
            vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

                @Override
                public boolean onPreDraw() {
                    if (!divider.hasMeasured) {
                        int marginTop = 0;
                        int marginBottom = 0;
                        int height = 0;
                        // The row with id 1 starts its line at the icon's bottom edge, and the row
                        // whose id equals the root's child count ends its line at that distance
                        // from the bottom. Any other row draws the line across its full height, so
                        // the rows join into one continuous line.
                        if (node.getId() == 1) {
                            marginTop = iconView.getBottom();
                            height = convertView.getMeasuredHeight() - marginTop;
                        } else if (node.getId() == mRootQuestionEntity.getChildList().size()) {
                            marginBottom = iconView.getBottom();
                            height = convertView.getMeasuredHeight() - marginBottom;
                        } else {
                            height = convertView.getMeasuredHeight();
                        }
                        // Keeps the divider's own measured width and changes only its height and
                        // margins, so this runs after layout, when the measured sizes are known.
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(divider.getMeasuredWidth(), height);
                        int marginLeft = (int) PinasterApplication.getInstance().getResources()
                                .getDimension(R.dimen.treeview_left_line_margin_left);
                        lp.setMargins(marginLeft, marginTop, 0, marginBottom);
                        divider.setLayoutParams(lp);
                        divider.hasMeasured = true;
                    }
                    return true;
                }
            });
            // Kept for getCurrentNodeView; each holder instance serves a single node, so this is
            // that node's row.
            mView = convertView;
            return convertView;
        }

        @Override
        public void toggle(boolean active) {
        }

        @Override
        public int getContainerStyle() {
            // Gives group rows their own container style, which the other two holders do not set.
            return R.style.TreeNodeStyleCustom;
        }
    }
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(UserManager.getInstance().getCurrentUser() == null){
		}
	}
}
