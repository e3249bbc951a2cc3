/*
 * Shows one course's detail page: it loads the course by the id passed in the intent, fills the
 * price and description header, builds an expandable chapter/section tree, and plays section
 * videos in an embedded IjkPlayer while storing watch progress locally. onCreate calls
 * initChapter, whose HTTP handler stores the course and then, on a pool thread, runs parseData and
 * markEnable to build the tree and pick currentChapter, before switching back to the UI thread for
 * initView and initTreeView. Playback goes play → playVideo, and each prepare event restarts the
 * timers that count seconds played into mWatchLength and save the exit point. Pause, stop,
 * completion and finish also save through recordWatchPointVideo, so currentChapter, mWatchLength
 * and ijkPlayer are shared by the UI thread and timer threads.
 */
package net.ralrivel.pinaster.function.lesson.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.ralrivel.lib.utils.AndroidUtils;
import net.ralrivel.lib.utils.NetWorkUtils;
import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.lib.widget.dialog.CustomAlertDialog;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.lib.widget.textview.StrikethrouTextView;
import net.ralrivel.lib.widget.treeview.model.TreeNode;
import net.ralrivel.lib.widget.treeview.view.AndroidTreeView;
import net.ralrivel.lib.widget.treeview.view.TreeViewDivider;
import net.ralrivel.pinaster.AppContext;
import net.ralrivel.pinaster.PinasterApplication;
import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.base.MainframeActivity;
import net.ralrivel.pinaster.common.LessonUrls;
import net.ralrivel.pinaster.db.dao.CacheDao;
import net.ralrivel.pinaster.db.dao.VideoStudyRecordDao;
import net.ralrivel.pinaster.entity.CacheEntity;
import net.ralrivel.pinaster.entity.VideoWatchRecord;
import net.ralrivel.pinaster.function.lesson.entity.Chapter;
import net.ralrivel.pinaster.function.lesson.entity.Chapterzy;
import net.ralrivel.pinaster.function.lesson.entity.Course;
import net.ralrivel.pinaster.function.lesson.entity.Section;
import net.ralrivel.pinaster.function.lesson.widget.CustomerLayoutDialog;
import net.ralrivel.pinaster.function.main.activity.MainActivity;
import net.ralrivel.pinaster.function.study.fragment.constant.ConstractOfFragmentStudy;
import net.ralrivel.pinaster.function.study.fragment.widget.PromptDialog;
import net.ralrivel.pinaster.manager.ActivityManager;
import net.ralrivel.pinaster.manager.CacheDataManager;
import net.ralrivel.pinaster.manager.UserManager;
import net.ralrivel.pinaster.network.http.PinasterHttpUtil;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.widget.media.IjkPlayer;
import com.bokecc.live.widget.media.resolution.ResolutionEntity;
import com.bokecc.live.widget.media.resolution.ResolutionTypeEnum;

/**
 * Acts as its own listener for the title bar and pay button clicks, for tree expand/collapse
 * callbacks, for tree node clicks and for player completion, so several callbacks below are
 * reached through these interfaces rather than being called directly.
 */
public class LessonChapterzyActivity extends MainframeActivity implements View.OnClickListener,
		AndroidTreeView.OnTreeViewAction, TreeNode.TreeNodeClickListener, IMediaPlayer.OnCompletionListener {
	
	/**
	 * Used as the log tag for player and record messages in this class.
	 */
	public static final String TAG = "net.ralrivel.pinaster";
	// ijkplayer视频对象
	private IjkPlayer ijkPlayer = null;
	/**
	 * Same object as this, set first thing in onCreate; the anonymous listeners and inner row
	 * holders use it as their Context when starting activities and showing toasts.
	 */
	private Activity activity;
	/**
	 * Course id from the "courseId" extra; it is the request parameter, the cache query key and
	 * the subjectId written into every watch record.
	 */
	private String subjectId;
	private String subjectName;
	/**
	 * Set only by the network handler in initChapter; parseData then hangs the tree root on it, so
	 * initTreeView must not run before that.
	 */
	private Course course;
	/**
	 * Compared with the literal "true" in SelectableHeaderHolder to decide whether section rows
	 * open directly or follow the trial rule.
	 */
	private String pay;
	/**
	 * The price and description strings hold the placeholder "暂无数据" when the course field is null,
	 * so initView can set them without null checks.
	 */
	private String primePrice;
	private String countPrice;
	private String appContent;
	private boolean subjectHasQuestion;
	/**
	 * Section used by the quick-play icon and by every watch record; markEnable chooses it on load
	 * and a tree click replaces it only when the section has a playable URI. It stays null if no
	 * section qualifies.
	 */
	private Section currentChapter;
	/**
	 * Play-history panel; hidden as soon as a video starts so the player area is not covered.
	 */
	private FrameLayout playPanel;
	/**
	 * Maps an entity id to its row text view; entries are put only by
	 * SelectableItemHolder.createNodeView, and onClick(TreeNode, Object) reads the entry for the
	 * clicked section's id.
	 */
	private Map<String, TextView> leafMap = new HashMap<String, TextView>();
	/**
	 * Previously highlighted row, turned back to gray when another row is picked so only one row
	 * shows the main color.
	 */
	private TextView lastLeaf;
	/**
	 * Both login dialogs are created on first use and reused afterward.
	 */
	private CustomerLayoutDialog watchingLoginDialog;

	private CustomerLayoutDialog downloadLoginDialog;

	private Timer mTimer = null;
	private Timer mCountTimer = null;
	private Timer mWatchLengthTimer = null;
	private TimerTask mTimerTask;
	private TimerTask mCountTimerTask;
	private TimerTask mWatchLengthTimerTask;
	/**
	 * Seconds counted by timeHandler while the player is playing. Only incremented here, never
	 * reset, so it accumulates over every section played during this activity's life and is saved
	 * as the learn-sum time.
	 */
	private int mWatchLength = 0;

	private CustomAlertDialog mAlertDialog;

	/**
	 * Latest watch record for this course, read on the pool thread before markEnable runs;
	 * markEnable and initView both depend on it being loaded first.
	 */
	private VideoWatchRecord lastVideoWatchRecord;
	private List<Chapterzy> chapterList;
	
	/**
	 * Root layout; initTreeView appends the tree view to it, so the tree appears after the header
	 * views.
	 */
	private  LinearLayout containerView;
	private Chapterzy mRootChapter;
	private AndroidTreeView treeView;
	
	/**
	 * Handles the quick-play icon and the cache image. The play path builds a single SD entry from
	 * currentChapter and marks it default only when the URI starts with "http", so a local file
	 * path gives isDefault false; an empty URI gives an empty list, which playVideo ignores.
	 */
	private OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (R.id.titlebar_back_btn_package_layout == v.getId()) {
				exit();
			} else if (R.id.lesson_chapter_play_icon_zy == v.getId()) {
				if (currentChapter == null) {
					toastShow(getResources().getString(R.string.lesson_no_video));
				} else {
					playPanel.setVisibility(View.GONE);
					List<ResolutionEntity> resolutionEntities = new ArrayList<ResolutionEntity>();
					String sdUrl = currentChapter.getResourceUri();
					if (StringUtil.isNotEmpty(sdUrl)) {
						boolean isDefault = sdUrl.startsWith("http");
						resolutionEntities.add(new ResolutionEntity(ResolutionTypeEnum.SD.getValue(),
								ResolutionTypeEnum.SD.getLabel(), currentChapter.getResourceUri(), isDefault));
					}
					// Seek 0 always starts from the beginning, even when currentChapter came from
					// a saved watch record.
					play(currentChapter.getSectionName(), resolutionEntities, 0);
				}
			} else if (R.id.lesson_chapter_play_cache_img_zy == v.getId()) {
				// Opens the main screen on tab index 1 and closes this page, so back does not
				// return here.
				Intent intent = new Intent(activity, MainActivity.class);
				intent.putExtra("tabIndex", 1);
				startActivity(intent);
				activity.finish();
			}
		}
	};

	/**
	 * Plays at once on Wi-Fi or when mobile-data viewing was already allowed. Otherwise it shows a
	 * prompt: "continue" stores the permission in CacheDataManager, so later calls skip the
	 * prompt, then plays; "cancel" only dismisses. The subjectName parameter hides the field of
	 * that name and is the title shown, the section name in every call here.
	 */
	private void play(String subjectName, List<ResolutionEntity> resolutionEntities, int seek) {
		if (!NetWorkUtils.checkWifiNetWork(this) && !CacheDataManager.getInstance().isWatchingWithoutWifiPermitted()) {
			PromptDialog.showAlertDialog(this, getResources().getString(R.string.setting_network_info), getResources()
					.getString(R.string.setting_watching_without_wifi_text), getResources()
					.getString(R.string.cancel), getResources().getString(R.string.setting_watch_continue),
					new OnClickListener() {
						@Override
						public void onClick(View view) {
							CacheDataManager.getInstance().setWatchingWithoutWifiPermitted(true);
							PromptDialog.mAlertDialog.dismiss();
							playVideo(subjectName, resolutionEntities, seek);
						}
					}, new OnClickListener() {
						@Override
						public void onClick(View view) {
							PromptDialog.mAlertDialog.dismiss();
						}
					});
		} else {
			playVideo(subjectName, resolutionEntities, seek);
		}
	}

	/**
	 * Returns without touching the UI on a null or empty list, leaving the history panel visible;
	 * otherwise hides the panel, sets the player title and starts at seek milliseconds.
	 */
	private void playVideo(String subjectName, List<ResolutionEntity> resolutionEntities, int seek) {
		if (resolutionEntities == null || resolutionEntities.size() == 0) {
			return;
		}
		playPanel.setVisibility(View.GONE);
		ijkPlayer.setTitle(subjectName);
		ijkPlayer.play(resolutionEntities, seek);
	}

	/**
	 * Runs only from initChapter's UI-thread callback after the course data is parsed, so the
	 * header strings and currentChapter are already set. The back layout and pay image use this
	 * activity's onClick, while the play icon and cache image use onClickListener.
	 */
	private void initView() {
		setContentView(R.layout.lesson_activity_chapter_zy);
		containerView = (LinearLayout) findViewById(R.id.lesson_chapter_root_zy);
		// 导航栏
		FrameLayout backBtnFrameLayout = (FrameLayout) containerView.findViewById(R.id.titlebar_back_btn_package_layout);
		backBtnFrameLayout.setOnClickListener(this);
		TextView titleTv = (TextView) containerView.findViewById(R.id.window_title);
		titleTv.setVisibility(View.VISIBLE);
		titleTv.setText("课程详情");
		
		ImageView payImage = (ImageView) containerView.findViewById(R.id.i_will_pay);
		payImage.setOnClickListener(this);
		
		TextView lessonDesc = (TextView) containerView.findViewById(R.id.lesson_desc);
		lessonDesc.setVisibility(View.VISIBLE);
		lessonDesc.setText(appContent);
		
		TextView originalPriceTitle = (TextView) containerView.findViewById(R.id.lesson_main_tab_original_price_title);
		originalPriceTitle.setVisibility(View.VISIBLE);
		originalPriceTitle.setText(subjectName);
		
		TextView originalPriceTv = (TextView) containerView.findViewById(R.id.lesson_main_tab_original_price);
		originalPriceTv.setVisibility(View.VISIBLE);
		
		TextView chapterOriginalPriceTv = (TextView) containerView.findViewById(R.id.chapter_original_price);
		chapterOriginalPriceTv.setVisibility(View.VISIBLE);
		chapterOriginalPriceTv.setText(countPrice);
		
		StrikethrouTextView chapterOriginalPriceZyTv = (StrikethrouTextView) containerView.findViewById(R.id.chapter_original_price_zy);
		chapterOriginalPriceZyTv.setVisibility(View.VISIBLE);
		
		StrikethrouTextView chapterLessonOriginalPriceTv = (StrikethrouTextView) containerView.findViewById(R.id.chapter_lesson_original_price);
		chapterLessonOriginalPriceTv.setVisibility(View.VISIBLE);
		chapterLessonOriginalPriceTv.setText(primePrice);
		
		// 播放历史panel
		playPanel = (FrameLayout) findViewById(R.id.lesson_chapter_play_his_panel_zy);
		findViewById(R.id.lesson_chapter_play_icon_zy).setOnClickListener(onClickListener);
		// 是否有播放历史记录
		if (lastVideoWatchRecord != null && currentChapter != null) {
			TextView playHistoryText = (TextView) findViewById(R.id.lesson_chapter_play_tip_zy);
			// 快速播放的文本赋值
			String quickPlayText = currentChapter.getSectionName();
			playHistoryText.setText(quickPlayText);
		}
		findViewById(R.id.lesson_chapter_play_cache_img_zy).setOnClickListener(onClickListener);
		// The player exists only after initView, which is why every lifecycle method below checks
		// ijkPlayer for null.
		ijkPlayer = new IjkPlayer(this);
		// Each prepare writes a start record and restarts all timers, so switching sections
		// restarts counting and saving for the new currentChapter.
		ijkPlayer.setOnPreparedListener(new IjkPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(IMediaPlayer mp) {
				watchVideo();
				scheduleTimer();
			}
		});
		ijkPlayer.setOnCompletionListener(new IjkPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(IMediaPlayer mp) {
				recordWatchPointVideo();
			}
		});

		// When the player asks whether it may start, the request goes through the same Wi-Fi gate
		// as play before the player is resumed.
		ijkPlayer.setOnStartListener(new IjkPlayer.OnStartListener() {

			@Override
			public void checkPlayIsPermit() {
				popWatchingWarnDialog();
			}
		});
	}

	/**
	 * Mirrors play's Wi-Fi check but toggles pause/resume instead of starting a new video;
	 * choosing "cancel" leaves the player in its current state.
	 */
	private void popWatchingWarnDialog() {
		if (!NetWorkUtils.checkWifiNetWork(this) && !CacheDataManager.getInstance().isWatchingWithoutWifiPermitted()) {
			PromptDialog.showAlertDialog(this, getResources().getString(R.string.setting_network_info), getResources()
					.getString(R.string.setting_watching_without_wifi_text), getResources()
					.getString(R.string.cancel), getResources().getString(R.string.setting_watch_continue),
					new OnClickListener() {
						@Override
						public void onClick(View view) {
							CacheDataManager.getInstance().setWatchingWithoutWifiPermitted(true);
							PromptDialog.mAlertDialog.dismiss();
							ijkPlayer.onPauseOrResume();
						}
					}, new OnClickListener() {
						@Override
						public void onClick(View view) {
							PromptDialog.mAlertDialog.dismiss();
						}
					});
		} else {
			ijkPlayer.onPauseOrResume();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		subjectId = getIntent().getStringExtra("courseId");
		subjectName = getIntent().getStringExtra("courseName");
		// 隐藏标题栏
		mLayoutHeaderRootView.setVisibility(View.GONE);

		initChapter();
	}

	/**
	 * With no course id it shows the empty layout. Otherwise it posts courseId, plus userId when
	 * someone is logged in, and handles the reply on this thread's Handler: arg2 -1 shows a
	 * no-network view whose click retries this method, arg2 0 with a Course object fills the
	 * fields, and anything else shows the empty layout.
	 */
	private void initChapter() {
		if (StringUtil.isEmpty(subjectId)) {
			showNoDataLayout(null, null);
		} else {
			showLoadingLayout(R.string.loading);
			Map<String, String> params = new HashMap<String, String>();
			params.put("courseId", subjectId);

			if (UserManager.getInstance().getCurrentUser() != null) {
				params.put("userId", UserManager.getInstance().getCurrentUser().getId());
			}
			PinasterHttpUtil.sendAsyncPostRequest(LessonUrls.ELEARNING_COURSE_FIND_COURSE_BYCOURSEID, params,
					new Handler() {

						@Override
						public void handleMessage(Message msg) {
							super.handleMessage(msg);
							if (msg.arg2 == -1) { // 网络问题
								View view = showNoNetworkLayout();
								view.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										initChapter();
									}
								});
							} else {
								if (msg.arg2 == 0 && msg.obj != null) {
									course = (Course) msg.obj;
									pay = course.getPay();
									
									if (course.getPrimePrice() != null) {
										primePrice = String.valueOf(course.getPrimePrice());
									} else {
										primePrice = "暂无数据";
									}
									
									if (course.getCountPrice() != null) {
										countPrice = String.valueOf(course.getCountPrice());
									} else {
										countPrice = "暂无数据";
									}
									
									 if (course.getAppContent() != null) {
										 appContent = String.valueOf(course.getAppContent());
									 } else {
										 appContent = "暂无数据";
									 }
									// When the chapter list is null or empty no view or tree is
									// built, yet the loading dialog is still cancelled below.
									chapterList = course.getChapters();
									if (chapterList != null && chapterList.size() > 0) {
										// 处理数据
										AppContext.getInstance().executeThread(new Runnable() {
											@Override
											public void run() {
											
												LessonChapterzyActivity.this.parseData(chapterList);
												CacheDao cacheDao = new CacheDao(LessonChapterzyActivity.this);
												// Cached entries are filtered by this course id and
												// state value 4.
												Map<String, CacheEntity> cachedMap = cacheDao.findCache(new String[] {
														"subject_id", "state" }, new String[] { subjectId,
														String.valueOf(4) }, null);
												// 读取播放历史
												VideoStudyRecordDao videoWatchRecordDao = new VideoStudyRecordDao();
												// Must be read before markEnable, which uses it to
												// pick the section to resume.
												lastVideoWatchRecord = videoWatchRecordDao.findLastWatched(subjectId);
												markEnable(chapterList, cachedMap);
												ActivityManager.getInstance().getCurrentActivity()
														.runOnUiThread(new Runnable() {
															@Override
															public void run() {
																initView();
																initTreeView();
															}
														});
											}
										});
									}
									// Cancels the loading dialog as soon as the background work is
									// handed off, before the tree is on screen.
									LoadingProgressDialog.cancelLoadingDialog();
								} else {
									showNoDataLayout(null, null);
								}
							}
						}
					}, 0, new TypeToken<Course>() {
					});
		}
	}
	
	/**
	 * Needs course.getTreeNode() from parseData; registers this activity for expand/collapse
	 * callbacks and appends the tree below the header.
	 */
	private void initTreeView() {
		treeView = new AndroidTreeView(this, course.getTreeNode());
		treeView.setDefaultAnimation(true);
		treeView.setOnTreeViewAction(this);
		containerView.addView(treeView.getView());
	}
	
	// 根据课程获取节点
	public Course getRootChapterEntity(Course course) {
		return course;
	}
	
	/**
	 * Replaces the course's tree root on every call. Each chapter becomes a non-selectable node
	 * with ProfileHolder, and each section whose chapterId equals that chapter's id becomes a
	 * selectable child with SelectableHeaderHolder. For chapter "c1" with sections whose
	 * chapterIds are "c1" and "c2", only the first is added, though both get parentId "c1". Each
	 * chapter's section list must be non-null.
	 */
	private void parseData(List<Chapterzy> list) {
		course.setTreeNode(TreeNode.root());
		for (int i = 0; i < list.size(); i++) {
				
				Chapterzy chapterzy = list.get(i);
				chapterzy.setParentId(course.getId());
				TreeNode chapterNode = new TreeNode(chapterzy).setViewHolder(new ProfileHolder(this));
				chapterNode.setSelectable(false);
				chapterzy.setTreeNode(chapterNode);
				course.getTreeNode().addChild(chapterNode);
				
				List<Section> sectionList = list.get(i).getSections();
				for (int j = 0; j < sectionList.size(); j++) {
					Section section = sectionList.get(j);
					section.setParentId(chapterzy.getId());
					if (chapterzy.getId().equals(section.getChapterId())) {
						TreeNode sectionNode = new TreeNode(section).setViewHolder(new SelectableHeaderHolder(this));
						sectionNode.setSelectable(true);
						section.setTreeNode(sectionNode);
						chapterzy.getTreeNode().addChild(sectionNode);
					}
				}
			
		}
	}

	/**
	 * Walks sections in order, setting enable to true only for a non-blank URI, and stops at the
	 * first match. With a saved record the match is the section whose id equals the record's
	 * chapter id; without one it is the first enabled section, taken only if currentChapter is
	 * still null. For sections A (blank URI), B ("x.mp4") and C with no record, A is disabled, B
	 * is enabled and chosen, and C is not visited, so its flag keeps its old value. cachedMap is
	 * not read here.
	 */
	private void markEnable(List<Chapterzy> chapters, Map<String, CacheEntity> cachedMap) {
		for (int i = 0; i < chapters.size(); i++) {
			List<Section> sectionList = chapters.get(i).getSections();
			for (int j = 0; j < sectionList.size(); j++) {
				Section c = sectionList.get(j);
				boolean enable = false;
				if (c.getResourceUri() != null && c.getResourceUri().trim().length() > 0) {
					enable = true;
				}
				c.setEnable(enable);
				if (lastVideoWatchRecord != null) {
					if (c.getId().equals(lastVideoWatchRecord.getChapterId())) {
						currentChapter = c;
						return;
					}
				} else {
					if (enable && currentChapter == null) {
						currentChapter = c;
						return;
					}
				}
			}
		}
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		if (view.getId() == R.id.titlebar_back_btn_package_layout) { // 返回上一个activity
			finish();
		} else if (view.getId() == R.id.i_will_pay) {
			showDialog();
		}
	}

	/**
	 * The first call builds the dialog with two equal-width buttons (width 0 and weight 1 each)
	 * and does not call show() here; later calls reuse it and call show(). The texts and underline
	 * are set again on every call. The left button only dismisses, and the right button dismisses
	 * and opens the course web page.
	 */
	private void showDialog() {
		if (mAlertDialog == null) {
			mAlertDialog = new CustomAlertDialog(this);
			Button button1 = new Button(this);
			LinearLayout.LayoutParams button1lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
			button1lp.weight = 1;
			button1lp.setMargins(AndroidUtils.dip2px(this, 15), 0, AndroidUtils.dip2px(this, 5), 0);
			button1.setLayoutParams(button1lp);
			button1.setBackgroundResource(R.drawable.common_button_selector1);
			button1.setTextColor(Color.GRAY);
			button1.setTextSize(15);
			button1.setText(getString(R.string.see_next_time));
			mAlertDialog.addButton(button1);
			button1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mAlertDialog.dismiss();
				}
			});
			Button button2 = new Button(this);
			LinearLayout.LayoutParams button2lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
			button2lp.weight = 1;
			button2lp.setMargins(AndroidUtils.dip2px(this, 5), 0, AndroidUtils.dip2px(this, 15), 0);
			button2.setLayoutParams(button2lp);
			button2.setBackgroundResource(R.drawable.common_button_selector);
			button2.setTextColor(Color.WHITE);
			button2.setTextSize(15);
			button2.setText(getString(R.string.go_to_see_now));
			mAlertDialog.addButton(button2);
			button2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mAlertDialog.dismiss();
					// 跳转到网页
					jumpToLessonLink();
				}
			});
		}  else {
			mAlertDialog.show();
		}
		mAlertDialog.setCancelable(false);
		mAlertDialog.getText1().setText("请点击网址");
		mAlertDialog.getText1_1().setText("www.lesson-portal.example");
		mAlertDialog.getText1_1().getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		mAlertDialog.getText2().setText("或拨打咨询电话010-5550 0100转1000\n完成后续购买操作");
	}
	
	/**
	 * Opens the page through an ACTION_VIEW intent; startActivity throws ActivityNotFoundException
	 * if no app can handle the URL.
	 */
	private void jumpToLessonLink() {
		Intent intent = new Intent("android.intent.action.VIEW");
		intent.setData(Uri.parse("http://www.lesson-portal.example"));
		startActivity(intent);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onExpandAction(View v, TreeNode node) {
		if (node.getViewHolder() instanceof ProfileHolder) {
			if (node.getId() == 1) {
				View view = node.getViewHolder().getCurrentNodeView();
				TreeViewDivider divider = (TreeViewDivider) view.findViewById(R.id.divider);
				ImageView iconView = (ImageView) view.findViewById(R.id.icon);
				int marginTop = iconView.getBottom();
				int height = view.getMeasuredHeight() - marginTop;
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(divider.getMeasuredWidth(), height);
				int marginLeft = (int) PinasterApplication.getInstance().getResources()
						.getDimension(R.dimen.treeview_left_line_margin_left);
				lp.setMargins(marginLeft, marginTop, 0, 0);
				divider.setLayoutParams(lp);
			}
		}
	}

	@Override
	public void onCollapseAction(View v, TreeNode node) {
		if (node.getViewHolder() instanceof SelectableHeaderHolder) {
			if (node.getId() == 1) {
				View view = node.getViewHolder().getCurrentNodeView();
				TreeViewDivider divider = (TreeViewDivider) view.findViewById(R.id.divider);
				ImageView iconView = (ImageView) view.findViewById(R.id.icon);
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) divider.getLayoutParams();
				if (iconView != null) {
					lp.height = view.getMeasuredHeight() - iconView.getBottom();
					lp.setMargins(lp.leftMargin, 0, 0, iconView.getBottom());
					divider.setLayoutParams(lp);
				}
			}
		}
	}

	/**
	 * value must be a Section, and leafMap must hold a row for its id, since the lookup result is
	 * used without a check. The row is highlighted before the playable check, so a section without
	 * video is still highlighted but currentChapter stays unchanged.
	 */
	@Override
	public void onClick(TreeNode node, Object value) {
		Section entity = (Section) value;
		// 改变字体颜色表示选中
		TextView leaf = leafMap.get(entity.getId());
		if (lastLeaf != null) {
			lastLeaf.setTextColor(getResources().getColor(R.color.gray));
		}
		leaf.setTextColor(getResources().getColor(R.color.main_color));
		lastLeaf = leaf;

		List<ResolutionEntity> resolutionEntities = constructVideoList(entity);
		if (resolutionEntities.size() > 0) {
			currentChapter = entity;
			play(currentChapter.getSectionName(), resolutionEntities, 0);
		} else {
			toastShow(getResources().getString(R.string.lesson_no_video));
		}
	}

	/**
	 * Returns one SD entry, always marked default, for any non-blank URI, and an empty list
	 * otherwise; callers treat the empty list as "no video".
	 */
	private List<ResolutionEntity> constructVideoList(Section entity) {
		List<ResolutionEntity> resolutionEntities = new ArrayList<ResolutionEntity>();
		if (entity.getResourceUri() != null && entity.getResourceUri().trim().length() > 0) {
			boolean isDefault = true;
			resolutionEntities.add(new ResolutionEntity(ResolutionTypeEnum.SD.getValue(), ResolutionTypeEnum.SD
					.getLabel(), entity.getResourceUri(), isDefault));
		}

		return resolutionEntities;
	}

	/**
	 * Created on the first call without show() being called here; later calls show the existing
	 * dialog. The second button starts the login flow through the base class helper, and its
	 * result comes back to onActivityResult.
	 */
	private void showLoginInfoDialog() {
		if (watchingLoginDialog == null) {
			watchingLoginDialog = new CustomerLayoutDialog(this, R.layout.alert_dialog_watching_login);
			watchingLoginDialog.getButton1().setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					watchingLoginDialog.dismiss();
				}
			});
			watchingLoginDialog.getButton2().setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					watchingLoginDialog.dismiss();
					// if its unlogin
					startActivityForResult(LessonChapterzyActivity.this,
							30031);
				}
			});
		} else {
			watchingLoginDialog.show();
		}
	}

	/**
	 * Same lazy pattern as showLoginInfoDialog. Its texts are set only when the dialog is created,
	 * and the second button passes the course id, name and the name of the activity to open next
	 * through the base class startActivity helper.
	 */
	private void showDownloadLoginDialog() {
		if (downloadLoginDialog == null) {
			downloadLoginDialog = new CustomerLayoutDialog(this, R.layout.alert_dialog_watching_login);
			downloadLoginDialog.getButton1().setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					downloadLoginDialog.dismiss();
				}
			});
			downloadLoginDialog.getButton2().setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					downloadLoginDialog.dismiss();
					Intent intent = new Intent();
					intent.putExtra("subjectId", subjectId);
					intent.putExtra("subjectName", subjectName);
					intent.putExtra("targetActivity", "net.ralrivel.pinaster.function.lesson.activity.LessonQuestionCacheActivity");
					startActivity(activity, intent);
				}
			});
			downloadLoginDialog.setText1(getResources().getString(R.string.setting_download_need_login));
			downloadLoginDialog.setButton1Text(getResources().getString(R.string.cancel));
		} else {
			downloadLoginDialog.show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (UserManager.getInstance().getCurrentUser() != null) {
			switch (resultCode) {
			case ConstractOfFragmentStudy.RESULT_LOGIN_CODE:
				List<ResolutionEntity> resolutionEntities = constructVideoList(currentChapter);
				play(currentChapter.getSectionName(), resolutionEntities, 0);
				break;
			}
		}
	}

	@Override
	public void onCompletion(IMediaPlayer mp) {
		watchVideo();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (ijkPlayer != null && ijkPlayer.isPlaying()) {
			ijkPlayer.onPauseOrResume();
			recordWatchPointVideo();
		}
	}

	public void exit() {
		finish();
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (ijkPlayer != null && ijkPlayer.isPlaying()) {
			ijkPlayer.onPauseOrResume();
			recordWatchPointVideo();
		}
	}

	/**
	 * Releases the player before the base class tears the activity down.
	 */
	@Override
	protected void onDestroy() {
		if (ijkPlayer != null) {
			ijkPlayer.onDestroy();
		}
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (ijkPlayer != null) {
			ijkPlayer.onConfigurationChanged(newConfig);
		}
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// 横屏
			mLayoutHeaderRootView.setVisibility(View.GONE);
			if (findViewById(R.id.lesson_chapter_play_cache_img_zy) != null) {
				findViewById(R.id.lesson_chapter_play_cache_img_zy).setVisibility(View.GONE);
			}
			Log.i(TAG, "onConfigurationChanged---横屏");
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			// 竖屏
			mLayoutHeaderRootView.setVisibility(View.VISIBLE);
			if (findViewById(R.id.lesson_chapter_play_cache_img_zy) != null) {
				findViewById(R.id.lesson_chapter_play_cache_img_zy).setVisibility(View.VISIBLE);
			}
			Log.i(TAG, "onConfigurationChanged---竖屏");
		}
	}

	@Override
	public void onBackPressed() {
		if (ijkPlayer == null || !ijkPlayer.onBackPressed()) {
			super.onBackPressed();
		}
	}

	/**
	 * Writes a start record with the SD URL. Any exception, including one from a null
	 * currentChapter, is printed and logged, so a failed write does not stop the prepare callback
	 * from scheduling timers.
	 */
	private void watchVideo() {
		try {
			VideoStudyRecordDao videoWatchRecordDao = new VideoStudyRecordDao();
			VideoWatchRecord watchRecord = new VideoWatchRecord();
			watchRecord.setSubjectId(subjectId);
			watchRecord.setChapterId(currentChapter.getId());
			watchRecord.setName(currentChapter.getSectionName());
			watchRecord.setSdUrl(currentChapter.getResourceUri());
			videoWatchRecordDao.watch(watchRecord);
		} catch (Exception e) {
			e.printStackTrace();
			Log.i(TAG, e.toString());
		}
	}

	/**
	 * Three separate timers run here. mTimer drives the 1 s count task, mCountTimer the 5 s
	 * watch-point save, and mWatchLengthTimer the upload task, which first runs at 10 s and then
	 * every 30 s (10, 40, 70 s…). Each call cancels the previous timers and creates new ones, and
	 * finish() cancels them.
	 */
	private void scheduleTimer() {
		if (mTimer != null) {
			mTimer.cancel();
		}
		if (mCountTimer != null) {
			mCountTimer.cancel();
		}
		if (mWatchLengthTimer != null) {
			mWatchLengthTimer.cancel();
		}
		// New Timer objects are needed because a cancelled java.util.Timer cannot accept new tasks
		// and throws IllegalStateException.
		mTimer = new Timer();
		mCountTimer = new Timer();
		mWatchLengthTimer = new Timer();
		mCountTimerTask = new TimerTask() {

			@Override
			public void run() {
				// Sent from the timer thread to timeHandler, which runs on the main thread; the
				// message code is ignored there.
				timeHandler.sendEmptyMessage(1);
			}
		};
		mTimerTask = new TimerTask() {

			@Override
			public void run() {
				recordWatchPointVideo();
			}
		};

		mWatchLengthTimerTask = new TimerTask() {

			@Override
			public void run() {
				// The upload task runs on the timer's own thread, which has no Looper, so one is
				// prepared on the first run and reused on later runs, since the thread persists.
				if (Looper.myLooper() == null) {
					Looper.prepare();
				}
				// 每30秒用户观看视频的时间
				uploadWatchTime();
			}
		};

		// 每1秒执行一次mCountTimerTask操作
		mTimer.schedule(mCountTimerTask, 0, 1000);
		mCountTimer.schedule(mTimerTask, 0, 5 * 1000);
		mWatchLengthTimer.schedule(mWatchLengthTimerTask, 10 * 1000, 30 * 1000);
	}

	/**
	 * Called every 5 s from a timer thread as well as on completion, pause, stop and finish. It
	 * stores duration, current position and mWatchLength for currentChapter, and returns early
	 * before the player exists or a section is chosen, for example when finish runs before the
	 * data has loaded.
	 */
	private void recordWatchPointVideo() {
		if (ijkPlayer == null || currentChapter == null) {
			return;
		}
		try {
			VideoStudyRecordDao videoStudyRecordDao = new VideoStudyRecordDao();
			VideoWatchRecord watchRecord = new VideoWatchRecord();
			watchRecord.setSubjectId(subjectId);
			watchRecord.setChapterId(currentChapter.getId());
			watchRecord.setName(currentChapter.getSectionName());
			watchRecord.setVideoLength(ijkPlayer.getDuration());
			watchRecord.setExitPoint(ijkPlayer.getCurrentPosition());
			watchRecord.setLearnSumTime(mWatchLength);
			watchRecord.setHdUrl(currentChapter.getResourceUri());
			videoStudyRecordDao.record(watchRecord);
		} catch (Exception e) {
			e.printStackTrace();
			Log.i(TAG, e.toString());
		}
	}

	/**
	 * Created while the activity is constructed on the main thread, so its messages are handled
	 * there. Each 1 s tick adds one second only while the player is playing: 30 s of playback
	 * followed by a 20 s pause adds 30.
	 */
	final Handler timeHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (ijkPlayer == null) {
				return;
			}
			if (!ijkPlayer.isPlaying()) {
				return;
			}
			mWatchLength++;
		};
	};

	private void uploadWatchTime() {
	}

	@Override
	public void finish() {
		super.finish();
		System.out.println("net.ralrivel.pinaster-finish");
		// 上传用户观看视频的时间
		uploadWatchTime();
		// 记录下最后的观看点
		recordWatchPointVideo();
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}

		if (mCountTimer != null) {
			mCountTimer.cancel();
			mCountTimer = null;
		}

		if (mWatchLengthTimer != null) {
			mWatchLengthTimer.cancel();
			mWatchLengthTimer = null;
		}

		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
		if (mCountTimerTask != null) {
			mCountTimerTask.cancel();
			mCountTimerTask = null;
		}

		if (mWatchLengthTimerTask != null) {
			mWatchLengthTimerTask.cancel();
			mWatchLengthTimerTask = null;
		}
	}
	
	/**
	 * 叶子节点
	 *
	 */
	public class SelectableItemHolder extends TreeNode.BaseNodeViewHolder<Chapter> {
		private TextView tvValue;
		private TreeViewDivider divider;
		
		public SelectableItemHolder(Context context) {
			super(context);
		}

		@Override
		public View createNodeView(final TreeNode node, final Chapter entity) {
			final View convertView = LayoutInflater.from(context).inflate(R.layout.lesson_activity_chapter_tree_leaf,
					null, false);

			tvValue = (TextView) convertView.findViewById(R.id.node_value);
			tvValue.setText(entity.getName());
			
			if (!entity.isEnable()) {
				tvValue.setTextColor(getResources().getColor(R.color.common_font_home_sub_title_color));
			}
			leafMap.put(entity.getId(), tvValue);
			if (entity.isCached()) {
				convertView.findViewById(R.id.video_download_check).setVisibility(View.VISIBLE);
			}
			divider = (TreeViewDivider) convertView.findViewById(R.id.divider);
			final ViewTreeObserver vto = convertView.getViewTreeObserver();
			vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

				@Override
				public boolean onPreDraw() {
					// Returning true lets drawing continue. The line is sized once, after the row
					// is first measured.
					if (!divider.hasMeasured) {
						RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(AndroidUtils.dip2px(activity, 1), convertView.getMeasuredHeight());
						int marginLeft = (int) PinasterApplication.getInstance().getResources()
								.getDimension(R.dimen.treeview_left_line_margin_left);
						lp.setMargins(marginLeft, 0, 0, 0);
						divider.setLayoutParams(lp);
						// The listener stays attached for every frame, so this flag on the divider
						// is what stops the layout params from being reset after the first pass.
						divider.hasMeasured = true;
					}
					return true;
				}});
			return convertView;
		}
	}

	/**
	 * 小节节点
	 *
	 */
	public class SelectableHeaderHolder extends TreeNode.BaseNodeViewHolder<Section> {
		private TextView tvValue;
		private ImageView iconView;
		private TreeViewDivider divider;
		private ImageView playIconView;
		private TextView playIconTextView;
		private View mView;
		
		public SelectableHeaderHolder(Context context) {
			super(context);
		}
		
		@Override
		public View getCurrentNodeView() {
			return mView;
		}

		@Override
		public View createNodeView(TreeNode node, final Section entity) {
			// Read once when the row is built, so rows already on screen keep their label state
			// after a later login.
			String userId = UserManager.getInstance().getCurrentUserId();
			final View convertView = LayoutInflater.from(context).inflate(
					R.layout.lesson_activity_chapter_tree_node_header, null, false);
			divider = (TreeViewDivider) convertView.findViewById(R.id.divider);
			iconView = (ImageView) convertView.findViewById(R.id.iv_round_solid);
			playIconView = (ImageView) convertView.findViewById(R.id.section_icon_play);
			playIconTextView = (TextView) convertView.findViewById(R.id.node_value_text);

			tvValue = (TextView) convertView.findViewById(R.id.node_value);
			tvValue.setText(entity.getSectionName());

			if (StringUtil.isNotEmpty(pay) && pay.equals("true")) {
				if (StringUtil.isEmpty(userId)) {
					playIconTextView.setVisibility(View.VISIBLE);
				}
				tvValue.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent it = new Intent(activity, LessonChapterActivity.class);
						it.putExtra("courseId", subjectId);
						it.putExtra("courseName", subjectName);
						it.putExtra("type", "singleLesson");
						// Passes the whole Section as an extra, so the receiving screen gets the
						// entity itself.
						it.putExtra("singleCurrentChapter", entity);
						startActivity(it);
					}
				});
			} else {
				if (entity.getIsTriable() == 0) {
					tvValue.setTextColor(getResources().getColor(R.color.common_font_home_sub_title_color));
					tvValue.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Toast.makeText(activity, "您还没有购买该课程", Toast.LENGTH_SHORT).show();
							}
						});
				} else {
					playIconTextView.setVisibility(View.VISIBLE);
					tvValue.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent it = new Intent(activity, LessonChapterActivity.class);
								it.putExtra("courseId", subjectId);
								it.putExtra("courseName", subjectName);
								it.putExtra("type", "singleLesson");
								it.putExtra("singleCurrentChapter", entity);
								startActivity(it);
							}
						});
				}
			}
			
			final ViewTreeObserver vto = convertView.getViewTreeObserver();
			vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

				@Override
				public boolean onPreDraw() {
					// The 1 dp line is sized to the row height once, after the row is first measured.
					if (!divider.hasMeasured) {
						RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(AndroidUtils.dip2px(activity, 1), convertView.getMeasuredHeight());
						int marginLeft = (int) PinasterApplication.getInstance().getResources()
								.getDimension(R.dimen.treeview_left_line_margin_left);
						lp.setMargins(marginLeft, 0, 0, 0);
						divider.setLayoutParams(lp);
						divider.hasMeasured = true;
						}
					return true;
				}
			});
			// Kept so getCurrentNodeView can return this row to onCollapseAction.
			mView = convertView;
			return convertView;
		}
	}
	
	/**
	 * 章节节点
	 *
	 */
	private class ProfileHolder extends TreeNode.BaseNodeViewHolder<Chapterzy> {
		private TextView tvValue;
		private ImageView iconView;
		private TreeViewDivider divider;
		private View mView;
		
		public ProfileHolder(Context context) {
			super(context);
		}
		
		@Override
		public View getCurrentNodeView() {
			return mView;
		}

		@Override
		public int getContainerStyle() {
			return R.style.TreeNodeStyleCustom;
		}

		@Override
		public View createNodeView(final TreeNode node, Chapterzy entity) {
			final View convertView = LayoutInflater.from(context).inflate(R.layout.lesson_activity_chapter_tree_node_profile,
					null, false);
			divider = (TreeViewDivider) convertView.findViewById(R.id.divider);
			iconView = (ImageView) convertView.findViewById(R.id.icon);
			tvValue = (TextView) convertView.findViewById(R.id.node_value);
			tvValue.setText(entity.getChapterName());
			final ViewTreeObserver vto = convertView.getViewTreeObserver();
			vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

				@Override
				public boolean onPreDraw() {
					if (!divider.hasMeasured) {
						int marginTop = 0;
						int height = 0;
						int marginBottom = 0;
						
						// For node id 1 the line starts below the icon: with a 100 px row and the
						// icon ending at 30 px, the top margin is 30 and the height 70; every
						// other node gets the full 100 px.
						if (node.getId() == 1) {
							marginTop = iconView.getBottom();
							height = convertView.getMeasuredHeight() - marginTop;
						} else {
							height = convertView.getMeasuredHeight();
						}
						
						// The width comes from the divider's own measured width, unlike the fixed
						// 1 dp used by the other two holders; marginBottom stays 0 on both paths.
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
			mView = convertView;
			return convertView;
		}

		@Override
		public void toggle(boolean active) {
		}
	}
	
}
