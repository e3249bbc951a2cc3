/*
 * Shows one feedback entry with its paged replies and lets the user post a reply, answer a
 * specific reply, or delete one. The FeedbackItem passed in the intent supplies feedbackId, which
 * the list and post requests use. Replies live in mReplyList, a list shared with ReplyAdapter, so
 * loads change it in place and then notify the adapter. Page 1 clears the list, while later pages
 * requested by the footer refresh are appended, with currentPageNo and totalPage taken from each
 * response. Tapping a reply stores it as the edit text's tag, and the send path reads that tag as
 * the parent of the new reply. Posting or deleting successfully reloads page 1.
 */
package net.ralrivel.wepass.function.study.fragment.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.ralrivel.lib.entity.CommonEntity;
import net.ralrivel.lib.entity.PageEntity;
import net.ralrivel.lib.network.http.HttpMessage;
import net.ralrivel.lib.network.http.HttpResponseCallback;
import net.ralrivel.lib.widget.PullToRefreshView;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.function.study.fragment.Utils.CommonUtils;
import net.ralrivel.wepass.function.study.fragment.adapter.ReplyAdapter;
import net.ralrivel.wepass.function.study.fragment.contral.CircleReplyCommentContral;
import net.ralrivel.wepass.function.study.fragment.entity.FeedbackItem;
import net.ralrivel.wepass.function.study.fragment.entity.ReplyFeedback;
import net.ralrivel.wepass.function.study.fragment.entity.ReplyFeedbackItem;
import net.ralrivel.wepass.function.study.fragment.listener.DeleteFeedbackItemListener;
import net.ralrivel.wepass.manager.ActivityManager;
import net.ralrivel.wepass.manager.UserManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;

/**
 * FeedbackDetailActivity 反馈详情activity
 */
public class FeedbackDetailActivity extends MainframeActivity implements
		PullToRefreshView.OnFooterRefreshListener {

	/**
	 * Read from the intent extras under "FeedbackItem" in initView; the activity expects it to be
	 * present, since its id is read straight away.
	 */
	private FeedbackItem mFeedbackEntity;
	private ListView mReplyListView;
	private EditText mFeedbackEditText;
	private ImageView mSendImageView;

	/**
	 * Bound once in initListView and kept for the activity's lifetime; it holds the same
	 * mReplyList instance that the loads fill.
	 */
	private ReplyAdapter mReplyAdapter;
	/**
	 * 回复列表
	 */
	private ArrayList<ReplyFeedbackItem> mReplyList;
	/**
	 * Copied from the passed entry and sent with every list and post request.
	 */
	private String feedbackId;

	/**
	 * 刷新控件
	 */
	private PullToRefreshView mFeedbackDetailPullRefreshView;
	/** 列表显示当前页索引 */
	private int currentPageNo = 0;
	/** 列表显示总页数 */
	private int totalPage = 0;
	private CircleReplyCommentContral mCircleReplyCommentContral;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	/**
	 * 初始化主页面显示布局
	 */
	private void initView() {
		// 设置内容区域布局
		setContentView(R.layout.activity_feedback_detail);
		// 设置标题栏标题
		setHeaderTitle(R.string.feed_detail);
		mBtnHeaderLeftDefaultLayout.setOnClickListener(this);
		// 获取上一个页面传递过来的实体类
		mFeedbackEntity = (FeedbackItem) this.getIntent().getExtras()
				.getSerializable("FeedbackItem");
		feedbackId = mFeedbackEntity.getId();
		// 初始化ListView
		mReplyListView = (ListView) findViewById(R.id.reply_ListView);
		// 编辑框
		mFeedbackEditText = (EditText) findViewById(R.id.feedback_content_EditText);
		mFeedbackEditText.setOnClickListener(this);
		// Giving the box focus at start matters for dispatchTouchEvent, which only hides the
		// keyboard when the focused view is an EditText.
		mFeedbackEditText.requestFocus();
		// TextChange enables the send button only while the trimmed text is non-empty.
		mFeedbackEditText.addTextChangedListener(new TextChange());
		// 发送按钮
		mSendImageView = (ImageView) findViewById(R.id.send_ImageView);
		mSendImageView.setOnClickListener(this);

		// 刷新控件
		mFeedbackDetailPullRefreshView = (PullToRefreshView) findViewById(R.id.feedback_detail_pullRefreshView);
		mFeedbackDetailPullRefreshView.setOnFooterRefreshListener(this);
		// Called right after the listener is attached so the footer starts idle.
		mFeedbackDetailPullRefreshView.onFooterRefreshComplete();
		// 初始化listview数据
		initListView();
		// 请求初始化数据
		initFirstLevelFeedBackData(1);
	}

	/**
	 * 初始化listview
	 */
	private void initListView() {
		// The list is created before the adapter and never replaced, so the adapter always sees
		// the items added by later loads.
		mReplyList = new ArrayList<ReplyFeedbackItem>();
		mReplyAdapter = new ReplyAdapter(FeedbackDetailActivity.this,
				mFeedbackEntity, mReplyList);
		mReplyAdapter.setOnItemClickListener(mClickItemListener);
		mReplyAdapter.setmDeletelistener(mDeleteItemListener);
		mReplyAdapter.setmReplyEditText(mFeedbackEditText);
		mReplyListView.setAdapter(mReplyAdapter);
	}

	/**
	 * 请求回复列表
	 * 
	 * @param pageNo 页码
	 */
	private void initFirstLevelFeedBackData(final int pageNo) {
		// Requests one page of replies for this feedback, twenty per page.
		Map<String, String> paramsMapper = RequestParamsUtil.getParamsMapper();
		paramsMapper.put("feedbackId", feedbackId);
		paramsMapper.put("pageNo", String.valueOf(pageNo));
		paramsMapper.put("pageSize", "20");
		LoadingProgressDialog.showLoadingProgressDialog(ActivityManager
				.getInstance().getCurrentActivity());
		WepassHttpUtil.sendAsyncPostRequest(Urls.QUERY_ALL_REPLY_FEEDBACK,
				paramsMapper, new Handler() {
					@Override
					public void handleMessage(Message msg) {
						// Dismissing before the base handling means every outcome closes the
						// dialog.
						LoadingProgressDialog.cancelLoadingDialog();
						super.handleMessage(msg);
						if (isSysErrorAndShowDialog(msg.arg2)) {
							return;
						}
						// Request failure: tapping the no-network view reloads page 1, which also
						// clears the list.
						if (msg.arg2 == -1) {
							showNoNetworkLayout().setOnClickListener(
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											// 当无网络时，点击无网络的布局重新请求
											initFirstLevelFeedBackData(1);
										}
									});
						} else if (msg.obj != null && msg.arg2 == 0) {
							// Cleared when page 1 is loaded, so a reload replaces the list and later
							// pages are appended to it.
							ReplyFeedback bean = (ReplyFeedback) msg.obj;
							List<ReplyFeedbackItem> FeedBackList = bean
									.getReplyPageList();
							PageEntity page = bean.getPage();
							// A missing list or page returns without touching the list or
							// counters.
							if (FeedBackList == null || page == null) {
								return;
							}
							// Clearing only for page 1 lets reloads after posting or deleting
							// replace the list while footer pages append.
							if (pageNo == 1) {
								mReplyList.clear();
							}
							// 设置当前页
							currentPageNo = page.getPageNo();
							// totalPage is updated only when the page has items, so an empty page
							// 1 leaves totalPage at its previous value, for example 0 at start,
							// and the footer never asks for page 2.
							if (!FeedBackList.isEmpty()) {
								mReplyList.addAll(FeedBackList);
								//总页数
								totalPage = page.getTotalPage();
								LoadingProgressDialog.cancelLoadingDialog();
							}
							// Notifying even when nothing was added makes a cleared page-1 reload
							// show an empty list.
							if (mReplyAdapter != null) {
								mReplyAdapter.notifyDataSetChanged();
							}
						}
					}

				}, 0,
				new TypeToken<ReplyFeedback>() {
				});
	}

	/**
	 * 提交回复
	 */
	private void commitReplyFeedback(ReplyFeedbackItem entity,String replyContent) {
		// Posts the reply as the current user, attached to this feedback.
		Map<String, String> paramsMapper = RequestParamsUtil.getParamsMapper();
		paramsMapper.put("studentId", UserManager.getInstance()
				.getCurrentUserId());
		//添加内容
		paramsMapper.put("replyContent", replyContent);
		//反馈内容
		paramsMapper.put("feedbackId", feedbackId);
		//回复父级
		if(entity != null){
			// The parent fields are sent only when a reply was tapped first; otherwise the new
			// reply is addressed to the feedback itself.
			paramsMapper.put("parentId", entity.getId());
			paramsMapper.put("parentStudentId", entity.getStudentId());
		}
		LoadingProgressDialog.showLoadingProgressDialog(FeedbackDetailActivity.this);
		WepassHttpUtil.sendAsyncPostRequest(Urls.SAVE_REPLY_FEEDBACK,
				paramsMapper, new HttpResponseCallback() {

					@Override
					public void onSuccess(String url,
							Map<String, String> paramsMap, HttpMessage msg,
							Object object) {
						// A system-error code stops here, so the list is not reloaded.
						if (isSysErrorAndShowDialog(msg.code)) {
							return;
						}
						//初始化回复列表，提交完成后刷新回复列表
						initFirstLevelFeedBackData(1);
						//隐藏键盘
						CommonUtils.hideSoftInput(mFeedbackEditText.getContext(), mFeedbackEditText);
				        LoadingProgressDialog.cancelLoadingDialog();
					}

					@Override
					public void onFailure(String url, HttpMessage msg) {
						// On failure only the dialog is closed; onClick has already cleared the
						// typed text and tag.
						LoadingProgressDialog.cancelLoadingDialog();
					}

				}, CommonEntity.class);

	}

	@Override
	public void onClick(View v) {
		// The back button is checked outside the switch; after finish() its id reaches the default
		// branch.
		if (v.getId() == mBtnHeaderLeftDefaultLayout.getId()) {
			finish();
		}
		switch (v.getId()) {
		case R.id.feedback_content_EditText:
			// Tapping the box opens the keyboard even when it already has focus.
			CommonUtils.showSoftInput(mFeedbackEditText.getContext(), mFeedbackEditText);
			break;
		case R.id.send_ImageView:
			String commentContent = mFeedbackEditText.getEditableText().toString();
			// Only an empty string is rejected here; TextChange already disables the send button
			// when the trimmed text is empty.
			if (TextUtils.isEmpty(commentContent)) {
				return;
			}
			//得到点击回复的回复实体类
			ReplyFeedbackItem entity = (ReplyFeedbackItem) mFeedbackEditText.getTag();
			//提交回复
			commitReplyFeedback(entity,commentContent);
			//清空信息
			mFeedbackEditText.setText("");
			// The text and tag are cleared as soon as the request starts, not on success, so the
			// next send goes to the feedback itself unless another reply is tapped.
			mFeedbackEditText.setTag(null);

		default:
			break;
		}
	}

	/**
	 * 委托Activity,获取touch事件,点击输入框以外区域时隐藏输入法键盘
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On ACTION_DOWN, hides the keyboard if the focused view is an EditText and the touch is
		// outside it, then dispatches the event normally.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(ev);
		}
		// 必不可少，否则所有的组件都不会有TouchEvent了
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);
	}

	/**
	 * 判断是否需要隐藏输入法键盘
	 * 
	 * @param v
	 * @param event
	 * @return
	 */
	public boolean isShouldHideInput(View v, MotionEvent event) {
		// Example: a box at left 0, top 1500, size 1080×120 and a touch at y 1400 is outside, so
		// the result is true; the comparisons are strict, so a touch exactly on an edge also
		// counts as outside.
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			//获取输入框当前的location位置 
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right && event.getY() > top
					&& event.getY() < bottom) {
				// 点击的是输入框区域，保留点击EditText的事件 
				return false;
			} else {
				return true;
			}
		}
		// A null focus or a non-EditText focus never hides the keyboard.
		return false;
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		mFeedbackDetailPullRefreshView.setVisibility(View.VISIBLE);
		// As in the list screen, the page check is deferred one second and uses the counters
		// current at that time.
		mFeedbackDetailPullRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Example: currentPageNo 1 and totalPage 2 load page 2; at 2 of 2 the footer just
				// closes.
				if (currentPageNo < totalPage) {
					//下一页
					initFirstLevelFeedBackData(currentPageNo + 1);
				}
				mFeedbackDetailPullRefreshView.onFooterRefreshComplete();
			}
		}, 1000);
	}

	/**
	 * 编辑框监听事件
	 *
	 */
	class TextChange implements TextWatcher {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Whitespace-only text counts as empty, so the button shows the disabled image and
			// ignores clicks.
			if (!mFeedbackEditText.getEditableText().toString().trim()
					.isEmpty()) {
				//改变图片
				mSendImageView.setImageResource(R.mipmap.send_enable);
				mSendImageView.setEnabled(true);
			} else {
				mSendImageView.setImageResource(R.mipmap.send_disable);
				mSendImageView.setEnabled(false);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	}

	/**
	 * Tapping a reply stores it as the box's tag so the next send posts a child of that reply,
	 * then opens the keyboard.
	 */
	ReplyAdapter.OnItemClickListener mClickItemListener = new ReplyAdapter.OnItemClickListener() {
		@Override
		public void onItemClick(int pos) {
			ReplyFeedbackItem replyFeedbackItem = mReplyAdapter.getItem(pos);
			mFeedbackEditText.setTag(replyFeedbackItem);
			CommonUtils.showSoftInput(mFeedbackEditText.getContext(), mFeedbackEditText);
		}
	};

	/**
	 * Deletes a reply by its id; ReplyAdapter calls this through setmDeletelistener.
	 */
	DeleteFeedbackItemListener mDeleteItemListener = new DeleteFeedbackItemListener() {
		@Override
		public void deleteFeedbackItem(String id) {
			Map<String, String> paramsMapper = RequestParamsUtil.getParamsMapper();
			paramsMapper.put("feedbackReplyId", id);
	        WepassHttpUtil.sendAsyncPostRequest(Urls.DELETE_REPLY_FEEDBACK, paramsMapper, new HttpResponseCallback(){
                @Override
                public void onSuccess(String url, Map<String, String> paramsMap,
                        HttpMessage msg, Object object) {
                    // A system error stops before the reload, so the list keeps the deleted reply
                    // until the next load.
                    if (isSysErrorAndShowDialog(msg.code)) {
                        return;
                    }
                    //刷新回复列表
                    initFirstLevelFeedBackData(1);
                    LoadingProgressDialog.cancelLoadingDialog();
                    
                }

                @Override
                public void onFailure(String url, HttpMessage msg) {
                	LoadingProgressDialog.cancelLoadingDialog();   
                }
	            
	        }, CommonEntity.class);
		}
	};
}
