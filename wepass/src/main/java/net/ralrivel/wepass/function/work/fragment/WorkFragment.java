/*
 * Shows the free-practice question bank for the current subject as a three-level expandable tree
 * and opens the practice screen when a leaf is tapped. initData decides whether a reload is
 * needed, refreshData posts the request and, on success, builds the tree off the UI thread with
 * getRootQuestionEntity and parseData, then returns to the UI thread for initView and
 * initTreeView. Three holder classes draw the tree levels and position each connector line once
 * its row is measured. A broadcast sent when practice finishes triggers refreshData again.
 */
package net.ralrivel.wepass.function.work.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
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

import java.util.List;
import java.util.Map;

import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.lib.widget.NewAsyncImageLoader;
import net.ralrivel.lib.widget.RoundedImageView;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.lib.widget.treeview.model.TreeNode;
import net.ralrivel.lib.widget.treeview.view.AndroidTreeView;
import net.ralrivel.lib.widget.treeview.view.TreeViewDivider;
import net.ralrivel.wepass.AppContext;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.WepassApplication;
import net.ralrivel.wepass.base.BaseFragment;
import net.ralrivel.wepass.dictionary.EnterTypeEnum;
import net.ralrivel.wepass.dictionary.TestTypeEnum;
import net.ralrivel.wepass.entity.ProfessionLevelEntity;
import net.ralrivel.wepass.entity.QuestionEntity;
import net.ralrivel.wepass.entity.QuestionPO;
import net.ralrivel.wepass.entity.SubjectEnitiy;
import net.ralrivel.wepass.function.work.activity.WorkDoActivity;
import net.ralrivel.wepass.function.work.widget.EnterExamDialog;
import net.ralrivel.wepass.manager.ActivityManager;
import net.ralrivel.wepass.manager.CacheDataManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;

/**
 * 自由答题fragment
 */
public class WorkFragment extends BaseFragment implements AndroidTreeView.OnTreeViewAction, TreeNode.TreeNodeClickListener {
	
	/**专业、级别图片*/
	private RoundedImageView professionLevelImage;
	
	/**专业、级别名称*/
	private TextView mTvProfessionLevelName;
	
	/**科目名称*/
	private TextView mTvSubjectName;
	
	/**Tree布局容器*/
	private FrameLayout mLayoutContent;
	
	/**根节点*/
	private QuestionEntity mRootQuestionEntity;
	
	/**树形控件*/
	private AndroidTreeView tView;
	
	/**当前被点击的节点*/
	private TreeNode mOnClickNode;
	
	/**页面主视图*/
	private View mRootView;
	
	/**请求接口数据实体*/
	private List<QuestionEntity> listData;
	
	/**已加载数据对应的地区ID*/
	private String mSelectAreaId;
	
	/**已加载数据对应的科目*/
	private SubjectEnitiy mSelectSubject;
	
	private boolean mIsFirst = true;
	
	private EnterExamDialog enterExamDialog;
	
	private boolean hasjumptoLisobj;
	
	
	/**
	 * Created and registered once in onCreateView and unregistered in onDestroy; null means no
	 * receiver is currently registered.
	 */
	private  WorkDoFinishReciver mWorkDoFinishReciver;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
		// With no parent container the fragment has nothing to show, so no view is built and no
		// receiver is registered.
		if (container == null) {     
        	return null;   
        }  
		// The inflated layout is kept across view recreation, so the view lookups run only the
		// first time; it is attached later by initView through setContentView, after data has
		// loaded.
		if (mRootView == null) {
			mRootView = View.inflate(mActivity, R.layout.fragment_work, null);
			professionLevelImage = (RoundedImageView) mRootView.findViewById(R.id.iv_image);
			mTvProfessionLevelName = (TextView) mRootView.findViewById(R.id.tv_profession_level_name);
			mLayoutContent = (FrameLayout) mRootView.findViewById(R.id.layout_content);
			mTvSubjectName = (TextView) mRootView.findViewById(R.id.tv_subject_name);
		}
		
		// The null check keeps repeated onCreateView calls from registering a second receiver for
		// the same action.
		if (mWorkDoFinishReciver == null) {
			mWorkDoFinishReciver = new WorkDoFinishReciver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("broadcast.work.do.finish.action");
			mActivity.registerReceiver(mWorkDoFinishReciver, filter);
		}
		
		return super.onCreateView(inflater, container, state);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Nulling the field after unregistering keeps a second onDestroy from unregistering twice.
		if (mWorkDoFinishReciver != null) {
			mActivity.unregisterReceiver(mWorkDoFinishReciver);
			mWorkDoFinishReciver = null;
		}
	}
	
	private void initView() {
		mTvSubjectName.setText(CacheDataManager.getInstance().getCurrentSubject().getSubjectName());
		// The header reads the profession and level names as "profession-level", taken from the
		// same cached entity that the image URL below comes from.
		mTvProfessionLevelName.setText(CacheDataManager.getInstance().getCurrentProfessionLevel().getProfessionName() + "-" + CacheDataManager.getInstance().getCurrentProfessionLevel().getLevelName());
		ProfessionLevelEntity currentProfession = CacheDataManager.getInstance().getCurrentProfessionLevel();
		if (currentProfession != null) {
			// An empty photo URL skips the loader, so the image view keeps whatever drawable the
			// layout gives it.
			if (!StringUtil.isEmpty(currentProfession.getPhopoUrl())) {
				NewAsyncImageLoader.getInstance().loadDrawable(WepassApplication.getInstance(), currentProfession.getPhopoUrl(), professionLevelImage, getResources().getDrawable(R.mipmap.default_icon), null);
			}
		}
		setContentView(mRootView);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initData();
	}
	
	public void initData() {
		if (mActivity == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to Activity");
        }
		// An area id that was never stored comes back as an empty string; on the first call
		// mSelectAreaId is still null, so "".equals(null) is false and a load always happens.
		String areaId = WepassApplication.getInstance().getSharedPreferences("common_info", Context.MODE_PRIVATE).getString("AREA_ID", "");
		// 地区和科目都未变化时不重新加载
		if (areaId.equals(mSelectAreaId) && (CacheDataManager.getInstance().getCurrentSubject() != null ? CacheDataManager.getInstance().getCurrentSubject().equals(mSelectSubject) : mSelectSubject == null)) {
			return;
		}
		// The area and subject are recorded before the request is sent, so calling initData again
		// while the request is still running does not start a second load.
		mSelectAreaId = areaId;
		mSelectSubject = CacheDataManager.getInstance().getCurrentSubject(); 
		refreshData();
	}

	private void refreshData() {
		// Old tree content is removed and the loading dialog is shown before the request starts;
		// every branch of the handler cancels the dialog first.
		removeAllViews();
		LoadingProgressDialog.showLoadingProgressDialog(mActivity);
		Map<String, String> paramsMapper = RequestParamsUtil.getParamsMapper();
		if (CacheDataManager.getInstance().getCurrentSubject() != null) {
			paramsMapper.put("subjectId", CacheDataManager.getInstance().getCurrentSubject().getSubjectId());
		}
		// The handler reads msg.arg2 as a status code: -1 shows a no-network layout that retries
		// on tap, any other nonzero value shows the no-data message, and 0 means msg.obj holds the
		// parsed QuestionPO.
		WepassHttpUtil.sendAsyncPostRequest(Urls.EDUCATION_QUESTION, paramsMapper, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				LoadingProgressDialog.cancelLoadingDialog();
				if (mActivity.isSysErrorAndShowDialog(msg.arg2)) {
					return;
				}
				if (msg.arg2 == -1) {
					showNoNetworkLayout().setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							refreshData();
						}
					});
				}
				else if (msg.arg2 != 0) {
					showNoDataLayout(Html.fromHtml("此地区的题库资源暂未上线，请随时关注我们。<br>如有疑问可咨询<font color='#DB3030'>官方QQ群：123456789</font>"));
				}
				else {
					QuestionPO questionPO = (QuestionPO) msg.obj;
					listData = questionPO.getDataList();
					if (listData != null && !listData.isEmpty()) {
						// Building the tree scans listData once per parent node, so it runs on a
						// worker thread and only the view work goes back to the UI thread of the
						// current activity.
						AppContext.getInstance().executeThread(new Runnable() {
							
							@Override
							public void run() {
								// A new TreeNode.root() is attached to the root entity before
								// parseData runs, because parseData adds each child to its
								// parent's tree node.
								mRootQuestionEntity = getRootQuestionEntity(listData);
								mRootQuestionEntity.setTreeNode(TreeNode.root());		
								parseData(mRootQuestionEntity);
								ActivityManager.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										initView();
										initTreeView();
										cancelLoadingLayout();
									}
								});
								
							}
						});

					}
					else {
						showNoDataLayout(Html.fromHtml("此地区的题库资源暂未上线，请随时关注我们。<br>如有疑问可咨询<font color='#DB3030'>官方QQ群：123456789</font>"));
					}
				}
				
			}
		}, 0, new TypeToken<QuestionPO>() {});
	}
	
	/**
	 * Returns the first entity whose parent id equals the literal below; if none matches, the loop
	 * ends on the last element and that element is returned; an empty list returns null.
	 */
	private QuestionEntity getRootQuestionEntity(List<QuestionEntity> list) {
		QuestionEntity questionEntity = null;
		int size = list.size();
		for (int i = 0; i < size; i++) {
			questionEntity = list.get(i);
			if (questionEntity.getParentId().equals("11111111-1111-1111-1111-11111111111")) {
				break;
			}
		}
		return questionEntity;
	}
	
	private String getNodeParentName(TreeNode node) {
		// Returns null when the node has no parent or when the parent carries no value, as the
		// tree root does.
		return node.getParent() != null && node.getParent().getValue() != null ? ((QuestionEntity)node.getParent().getValue()).getName() : null;
	}
	
	/**
	 * 按编码长度递归构建树：6位为一级节点，9位为二级节点，12位为叶子节点
	 */
	private void parseData(QuestionEntity parentQuestionEntity) {
		// The scan reads the shared listData field, so listData must already hold the loaded list;
		// each recursive call scans the whole list again for children of the given parent.
		for (int i = 0; i < listData.size(); i++) {
			QuestionEntity questionEntity = listData.get(i);
			if (parentQuestionEntity.getId().equals(questionEntity.getParentId())) {
				parentQuestionEntity.getChildList().add(questionEntity);
				if (questionEntity.getCode().length() == 6) {
					TreeNode node = new TreeNode(questionEntity).setViewHolder(new ProfileHolder(getActivity()));
					// A six-character-code node is opened again when its name matches the stored
					// "leafName" preference; the preference is cleared at once, so the node is
					// restored only on the next build.
					if (TextUtils.equals(questionEntity.getName(), AppContext.getInstance().getPreference().getString("leafName", ""))) {
						node.setExpanded(true);
						AppContext.getInstance().getPreference().save("leafName", "");
					}
					// Top-level nodes cannot be selected; tapping them only expands or collapses
					// them.
					node.setSelectable(false);
					questionEntity.setTreeNode(node);
					parentQuestionEntity.getTreeNode().addChild(node);
					parseData(questionEntity);
				}
				else if (questionEntity.getCode().length() == 9) {
					TreeNode node = new TreeNode(questionEntity).setViewHolder(new SelectableHeaderHolder(getActivity()));
					// Second-level nodes are restored the same way, through the "branchName"
					// preference, which is also cleared after one use.
					if (TextUtils.equals(questionEntity.getName(), AppContext.getInstance().getPreference().getString("branchName", ""))) {
						node.setExpanded(true);
						AppContext.getInstance().getPreference().save("branchName", "");
					}
					questionEntity.setTreeNode(node);
					parentQuestionEntity.getTreeNode().addChild(node);
					parseData(questionEntity);
				}
				else if (questionEntity.getCode().length() == 12) {
					TreeNode node = new TreeNode(questionEntity).setViewHolder(new SelectableItemHolder(getActivity()));
					questionEntity.setTreeNode(node);
					parentQuestionEntity.getTreeNode().addChild(node);
					// Only leaves get the click listener, so onClick always receives a
					// 12-character-code entity.
					node.setClickListener(this);
				}
			}
		}
	}

	private void initTreeView() {
		// The root's child list is filled only by parseData, so an empty list means no entity had
		// the root as its parent and the no-data message is shown instead of a tree.
		if (!mRootQuestionEntity.getChildList().isEmpty()) {
			tView = new AndroidTreeView(mActivity, mRootQuestionEntity.getTreeNode());
			tView.setDefaultAnimation(true);
			tView.setOnTreeViewAction(this);
			// The container is cleared before the new tree view is added, so a refresh replaces
			// the old tree rather than stacking a second one.
			mLayoutContent.removeAllViews();
			mLayoutContent.addView(tView.getView(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		}
		else {
			showNoDataLayout(Html.fromHtml("此地区的题库资源暂未上线，请随时关注我们。<br>如有疑问可咨询<font color='#DB3030'>官方QQ群：123456789</font>"));
		}
	}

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
			// Names are split after the third character; for a 20-character name the label is
			// chars 0–2, a space, chars 3–17, then a newline, eight tabs and chars 18–19. Names
			// shorter than three characters would throw here.
			if (value.getName().length() == 18) {
				tvValue.setText(value.getName().substring(0, 3) + " " +  value.getName().substring(3, 18));
			}
			else if (value.getName().length() > 18) {
				tvValue.setText(value.getName().substring(0, 3) + " " +  value.getName().substring(3, 18) + "\n" + "\t\t\t\t\t\t\t\t" + value.getName().substring(18));
			}
			else {
				tvValue.setText(value.getName().substring(0, 3) + " " + value.getName().substring(3));
			}

			// The divider's measured width and the row's measured height are known only once
			// layout is done, so the line is sized in a pre-draw callback; hasMeasured limits this
			// to the first pass, and returning true lets the frame draw.
			convertView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

				@Override
				public boolean onPreDraw() {
					if (!divider.hasMeasured) {
						int width = divider.getMeasuredWidth();
						int height = convertView.getMeasuredHeight();
						RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
						layoutParams.setMargins((int) WepassApplication.getInstance().getResources().getDimension(R.dimen.length_62), 0, 0, 0);
						divider.setLayoutParams(layoutParams);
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
			final View convertView = LayoutInflater.from(context).inflate(R.layout.layout_profile_node, null, false);
			final TreeViewDivider divider = (TreeViewDivider) convertView.findViewById(R.id.divider);
			final ImageView iconView = (ImageView) convertView.findViewById(R.id.icon);
			
			TextView nodeValue = (TextView) convertView.findViewById(R.id.node_value);
			nodeValue.setText(value.getName());
			convertView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

				@Override
				public boolean onPreDraw() {
					if (!divider.hasMeasured) {
						// 首个节点的竖线从图标下方开始，末个节点的竖线止于图标下方
						int top = 0;
						int bottom = 0;
						int height = 0;
						// The code treats id 1 as the first top-level node and an id equal to the
						// root's child count as the last. With a row height of 120 and an icon
						// bottom of 40, the first node gets a top margin of 40 and a height of 80,
						// and the last node gets a bottom margin of 40 and a height of 80.
						if (node.getId() == 1) {
							top = iconView.getBottom();
							bottom = 0;
							height = convertView.getMeasuredHeight() - top;
						}
						else if (node.getId() == mRootQuestionEntity.getChildList().size()) {
							bottom = iconView.getBottom();
							top = 0;
							height = convertView.getMeasuredHeight() - bottom;
						}
						else {
							height = convertView.getMeasuredHeight();
							top = 0;
							bottom = 0;
						}
						int width = divider.getMeasuredWidth();
						RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
						layoutParams.setMargins((int) WepassApplication.getInstance().getResources().getDimension(R.dimen.length_62), top, 0, bottom);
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
		public void toggle(boolean active) {
			
		}

		@Override
		public int getContainerStyle() {
			return R.style.TreeNodeStyleCustom;
		}
	}
	
	public class SelectableItemHolder extends TreeNode.BaseNodeViewHolder<QuestionEntity> {

		private TreeViewDivider divider;
		private TextView tvNum;
		private TextView tvValue;
		private LinearLayout layoutMoney;

		public SelectableItemHolder(Context context) {
			super(context);
		}

		@Override
		public View createNodeView(TreeNode node, final QuestionEntity value) {
			LayoutInflater inflater = LayoutInflater.from(context);
			final View convertView = inflater.inflate(R.layout.layout_selectable_item, null, false);
			tvValue = (TextView) convertView.findViewById(R.id.node_value);
			if (value.getName().length() == 18) {
				tvValue.setText(value.getName().substring(0, 3) + " " +  value.getName().substring(3, 18));
			}
			else if (value.getName().length() > 18) {
				// The same split as in the header holder, but the wrapped part is indented with
				// five tabs instead of eight.
				tvValue.setText(value.getName().substring(0, 3) + " " +  value.getName().substring(3, 18) + "\n" + "\t\t\t\t\t" + value.getName().substring(18));
			}
			else {
				tvValue.setText(value.getName().substring(0, 3) + " " + value.getName().substring(3));
			}
			
			divider = (TreeViewDivider) convertView.findViewById(R.id.divider);
			tvNum = (TextView) convertView.findViewById(R.id.tv_num);
			// Shows answered count over total count, with the answered number in red, for example
			// "3/20".
			tvNum.setText(Html.fromHtml("<font color=\"#DB3030\">" + value.getAnswerNum() + "</font>" + "/" + value.getQuestionNum()));
			convertView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

				@Override
				public boolean onPreDraw() {
					if (!divider.hasMeasured) {
						int height = convertView.getMeasuredHeight();
						int width = divider.getMeasuredWidth();
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
						params.setMargins((int) WepassApplication.getInstance().getResources().getDimension(R.dimen.length_62), 0, 0, 0);
						divider.setLayoutParams(params);
						divider.hasMeasured = true;
					}
					return true;
				}
			});
			return convertView;
		}
		
		@Override
		public void toggleSelectionMode(boolean isSelected) {

		}

	}
	
	@Override
	public void onExpandAction(View view, TreeNode node) {
		// When the last top-level node expands, its connector line is stretched to the full row
		// height with no bottom margin, so it runs down alongside the revealed children.
		if (node.getViewHolder() instanceof ProfileHolder && node.getId() == mRootQuestionEntity.getChildList().size()) {
			View childView = node.getViewHolder().getCurrentNodeView();
			TreeViewDivider divider = (TreeViewDivider) childView.findViewById(R.id.divider);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) divider.getLayoutParams();
			params.height = childView.getMeasuredHeight();
			params.setMargins(params.leftMargin, 0, 0, 0);
			divider.setLayoutParams(params);
		}
	}

	@Override
	public void onCollapseAction(View view, TreeNode node) {
		// When the last top-level node collapses, the line is cut back so it ends at the icon, for
		// example a height of 80 and a bottom margin of 40 for a 120-pixel row with the icon
		// bottom at 40.
		if (node.getViewHolder() instanceof ProfileHolder && node.getId() == mRootQuestionEntity.getChildList().size()) {
			View childView = node.getViewHolder().getCurrentNodeView();
			TreeViewDivider divider = (TreeViewDivider) childView.findViewById(R.id.divider);
			ImageView icon = (ImageView) childView.findViewById(R.id.icon);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) divider.getLayoutParams();
			params.height = childView.getMeasuredHeight() - icon.getBottom();
			params.setMargins(params.leftMargin, 0, 0, icon.getBottom());
			divider.setLayoutParams(params);
		}
	}

	@Override
	public void onClick(TreeNode node, Object value) {
		// The tapped node is stored because gotoWorkDoActivity reads the names of its parent and
		// grandparent from it.
		mOnClickNode = node;
		String num = CacheDataManager.getInstance().getCurrentProfessionLevel() != null ? CacheDataManager.getInstance().getCurrentProfessionLevel().getNum() : "";
		if (StringUtil.isNotEmpty(num)) {
			Integer.parseInt(num);
		}
		gotoWorkDoActivity((QuestionEntity)value);
	}
	
	private void gotoWorkDoActivity(QuestionEntity value) {
		// A leaf with zero questions only shows a toast and opens nothing.
		if (value.getQuestionNum() == 0) {
			Toast.makeText(WepassApplication.getInstance(), "亲,目前没有可供练习的题目。", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(mActivity, WorkDoActivity.class);
		intent.putExtra("subjectId", CacheDataManager.getInstance().getCurrentSubject().getSubjectId());
		intent.putExtra("subjectName", CacheDataManager.getInstance().getCurrentSubject().getSubjectName());
		intent.putExtra("paperId", value.getQuestionId());
		intent.putExtra("paperName", value.getName());
		// The parent (nine-character-code) and grandparent (six-character-code) names are sent
		// under the same keys that parseData reads from preferences to reopen nodes.
		intent.putExtra("branchName", getNodeParentName(mOnClickNode));
		intent.putExtra("leafName", getNodeParentName(mOnClickNode.getParent()));
		intent.putExtra("questionCount", value.getQuestionNum());
		intent.putExtra("testType", TestTypeEnum.ExerciseTest.getValue());
		intent.putExtra("enterType", EnterTypeEnum.FreeQuestionBank.getValue());
		// The practice screen is started for a result with request code 30100.
		startActivityForResult(intent, 30100);
	}
	
	private class WorkDoFinishReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// This reloads whenever the broadcast arrives, skipping the area and subject check in
			// initData, so the answered counts in the tree are fetched again.
			refreshData();
		}
		
	}
}
