/*
 * Shows one course's chapters and sections as an expandable tree and plays a section's video in an
 * embedded player. initChapter fetches the course; a background thread then builds tree nodes,
 * reads cached downloads and the last watch record, and picks currentChapter. After that, initView
 * and initTreeView run on the UI thread in that order. Taps on section rows go through play, which
 * may ask before using a non-Wi-Fi network, then starts playback and reports the section to the
 * server. Once the player is prepared, timers count seconds watched and save the watch point every
 * five seconds; pause and stop while playing, player completion and finish save it too.
 */
package net.ralrivel.pinaster.function.lesson.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.ralrivel.lib.entity.CommonEntity;
import net.ralrivel.lib.network.http.HttpMessage;
import net.ralrivel.lib.network.http.HttpResponseCallback;
import net.ralrivel.lib.utils.AndroidUtils;
import net.ralrivel.lib.utils.NetWorkUtils;
import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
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
 * Serves as the tree view's expand, collapse and node-tap callback target and as a media
 * completion listener. Most fields are filled asynchronously, so view fields stay null until a
 * course with at least one chapter has loaded.
 */
public class LessonChapterActivity extends MainframeActivity implements AndroidTreeView.OnTreeViewAction, TreeNode.TreeNodeClickListener, IMediaPlayer.OnCompletionListener {
	public static final String TAG = "net.ralrivel.pinaster";
	/**
	 * Created in initView, so it stays null until a course with chapters has loaded; the lifecycle
	 * methods null-check it for that reason.
	 */
	private IjkPlayer ijkPlayer = null;
	private boolean subjectHasQuestion;

	/**课程ID*/
	private String courseId;
	/**课程名称 */
	private String courseName;
	/**课程类型*/
	private String type;
	/**课程是否付费*/
	private String pay;
	/**从下载按钮进入时该章节*/
	private Section singleCurrentChapter;
	/** 最近一次观看的记录*/
	private VideoWatchRecord lastVideoWatchRecord;
	/** 当前正在播放的视频*/
	private Section currentChapter;
	/** 当前正在播放的视频课程名称*/
	private String cacheSubjectName;
	private Activity activity;
	private Course course;
	/** 章列表（包括节）*/
	private List<Chapterzy> chapterList;
	private Chapterzy mRootChapter;

	/**
	 * Receives the tree view in initTreeView; it is assigned in initView, which must run first.
	 */
	private LinearLayout containerView;
	private AndroidTreeView treeView;
	/**
	 * Title of the leaf last tapped; onClick turns it gray again when another leaf is picked.
	 */
	private TextView lastLeaf;
	/**
	 * Resume-history panel; hidden whenever a video actually starts or the play icon is tapped.
	 */
	private FrameLayout playPanel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		Intent intent = getIntent();
		courseId = intent.getStringExtra("courseId");
		courseName = intent.getStringExtra("courseName");
		type = intent.getStringExtra("type");
		// Only read by initTreeView, which plays it at once when type is singleLesson.
		singleCurrentChapter = (Section)intent.getSerializableExtra("singleCurrentChapter");

		setHeaderTitle(courseName);

		// The right and left header buttons share onClickListener, which tells them apart by view
		// id.
		mLayoutHeaderRightButton = (LinearLayout)View.inflate(this, R.layout.common_header_right_layout, null);
		mLayoutHeaderRightButton.setOnClickListener(onClickListener);
		setHeaderRightButtonLayout(mLayoutHeaderRightButton);

		TextView tvText = (TextView)mLayoutHeaderRightButton.findViewById(R.id.tv_text);
		ImageView ivIcon = (ImageView)mLayoutHeaderRightButton.findViewById(R.id.iv_icon);
		tvText.setText(R.string.title_matched_question);
		ivIcon.setImageResource(R.mipmap.lesson_question_bank);

		// Hide the question bank button by default.
		mLayoutHeaderRightButton.setVisibility(View.GONE);

		mLayoutHeaderLeftButton.setOnClickListener(onClickListener);

		// No content view is set here; initChapter shows a loading layout, and initView replaces
		// it only after the course arrives.
		initChapter();
	}

	/**
	 * Every playback request passes through here. Playing and the server update happen together:
	 * at once on Wi-Fi or when playing without Wi-Fi is already permitted, otherwise only after
	 * the user picks continue in the prompt. Cancel leaves nothing played and nothing reported.
	 */
	private void play(String subjectName, List<ResolutionEntity> resolutionEntities, int seek, String sectionId) {
		// 连接非wifi网络时提醒用户
		if (!NetWorkUtils.checkWifiNetWork(this) && !CacheDataManager.getInstance().isWatchingWithoutWifiPermitted()) {
			PromptDialog.showAlertDialog(
					this,
					getResources().getString(R.string.setting_network_info),
					getResources().getString(R.string.setting_watching_without_wifi_text),
					getResources().getString(R.string.cancel),
					getResources().getString(R.string.setting_watch_continue),
					new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// Stored as a lasting permission, so later calls to play and
							// popWatchingWarnDialog skip the prompt.
							CacheDataManager.getInstance().setWatchingWithoutWifiPermitted(true);
							PromptDialog.mAlertDialog.dismiss();
							playVideo(subjectName, resolutionEntities, seek);
							updateSectionToServer(sectionId);
						}
					}, new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							PromptDialog.mAlertDialog.dismiss();
						}
					}
			);
		}
		else {
			playVideo(subjectName, resolutionEntities, seek);
			updateSectionToServer(sectionId);
		}

	}

	/**
	 * Tells the server which section this user opened in this course; both callbacks are empty, so
	 * the result does not affect the screen.
	 */
	private void updateSectionToServer(String sectionId) {
		String currentUserId = UserManager.getInstance().getCurrentUserId();
		Map<String, String> params = new HashMap<String, String>();
		params.put("courseId", courseId);
		params.put("sectionId", sectionId);
		params.put("userId", currentUserId);
		PinasterHttpUtil.sendAsyncPostRequest(LessonUrls.ELEARNING_COURSE_UPDATE_USER_SECTION, params, new HttpResponseCallback() {

			@Override
			public void onSuccess(String request, Map<String, String> params,
					HttpMessage result, Object obj) {
			}

			@Override
			public void onFailure(String resquest, HttpMessage result) {
			}
		}, CommonEntity.class);
	}

	/**
	 * A null or empty list returns before touching the panel or the title, so nothing changes on
	 * screen.
	 */
	private void playVideo(String subjectName, List<ResolutionEntity> resolutionEntities, int seek) {
		if (resolutionEntities == null || resolutionEntities.size() == 0) {
			return;
		}

		cacheSubjectName = subjectName;

		playPanel.setVisibility(View.GONE);
		ijkPlayer.setTitle(subjectName);
		ijkPlayer.play(resolutionEntities, seek);
	}

	/**
	 * Runs on the UI thread after the background load, so markEnable has already set
	 * lastVideoWatchRecord and currentChapter when the history text is filled.
	 */
	private void initView() {
		setContentView(R.layout.lesson_activity_chapter);

		containerView = (LinearLayout) findViewById(R.id.lesson_chapter_root);

		playPanel = (FrameLayout)findViewById(R.id.lesson_chapter_play_his_panel);

		findViewById(R.id.lesson_chapter_play_icon).setOnClickListener(onClickListener);

		// The history label is filled only when a previous record exists and a matching section
		// was found; otherwise the layout's own text stays.
		if (lastVideoWatchRecord != null && currentChapter != null) {
			TextView playHistoryText = (TextView) findViewById(R.id.lesson_chapter_play_tip);
			playHistoryText.setText(currentChapter.getSectionName());
		}
		ijkPlayer = new IjkPlayer(this);
		// Every prepare writes a watch record and calls scheduleTimer, which cancels the previous
		// timers and replaces the timer fields with new instances. Only the latest timers remain
		// for finish to cancel.
		ijkPlayer.setOnPreparedListener(new IjkPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(IMediaPlayer mp) {
				watchVideo();
				scheduleTimer();
			}
		});
		// Completion reported by the player saves the final position through
		// recordWatchPointVideo.
		ijkPlayer.setOnCompletionListener(new IjkPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(IMediaPlayer mp) {
				recordWatchPointVideo();
			}
		});
		// The player asks here before starting or resuming; the answer goes through the same Wi-Fi
		// check that play uses.
		ijkPlayer.setOnStartListener(new IjkPlayer.OnStartListener() {
			@Override
			public void checkPlayIsPermit() {
				popWatchingWarnDialog();
			}
		});
	}

	/**
	 * Unlike play, this only toggles the existing player with onPauseOrResume and sends nothing to
	 * the server.
	 */
	private void popWatchingWarnDialog() {
		if (!NetWorkUtils.checkWifiNetWork(this) && !CacheDataManager.getInstance().isWatchingWithoutWifiPermitted()) {
			PromptDialog.showAlertDialog(
					this,
					getResources().getString(R.string.setting_network_info),
					getResources().getString(R.string.setting_watching_without_wifi_text),
					getResources().getString(R.string.cancel),
					getResources().getString(R.string.setting_watch_continue),
					new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							CacheDataManager.getInstance().setWatchingWithoutWifiPermitted(true);
							PromptDialog.mAlertDialog.dismiss();
							ijkPlayer.onPauseOrResume();
						}
					}, new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							PromptDialog.mAlertDialog.dismiss();
						}
					}
			);
		}
		else {
			ijkPlayer.onPauseOrResume();
		}
	}

	/**
	 * Also serves as the retry action of the no-network layout. An empty course id shows the empty
	 * layout without sending any request.
	 */
	private void initChapter() {
		if (StringUtil.isEmpty(courseId)) {
			showNoDataLayout(null, null);
			return;
		}

		showLoadingLayout(R.string.loading);

		Map<String, String> params = new HashMap<String, String>();
		params.put("courseId", courseId);

		// userId is sent only for a logged-in user; anonymous requests carry just courseId.
		if (UserManager.getInstance().getCurrentUser() != null) {
			params.put("userId", UserManager.getInstance().getCurrentUser().getId());
		}

		PinasterHttpUtil.sendAsyncPostRequest(LessonUrls.ELEARNING_COURSE_FIND_COURSE_BYCOURSEID, params, new Handler() {

					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);

						// arg2 carries the request outcome: -1 means no network, and any other
						// non-zero value or a missing body means no data. Only 0 with a Course
						// body continues.
						if (msg.arg2 == -1) {
							View view = showNoNetworkLayout();
							view.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									initChapter();
								}
							});
							return;
						} else if (msg.arg2 != 0 || msg.obj == null) {
							showNoDataLayout(null, null);
							return;
						}

						course = (Course) msg.obj;
						pay = course.getPay();
						// courseId and courseName are replaced by the server's values, which later
						// requests and the question screen use.
						courseId = course.getId();
						courseName = course.getCourseName();
						chapterList = course.getChapters();

						// With no chapters the loading dialog is cancelled but initView never
						// runs, so the screen keeps the layout shown before.
						if (chapterList != null && chapterList.size() > 0) {
							// Tree building and database reads run off the UI thread. The order
							// parseData, cache lookup, last record, markEnable matters because
							// markEnable reads lastVideoWatchRecord.
							AppContext.getInstance().executeThread(new Runnable() {
								@Override
								public void run() {
									parseData(chapterList);
									CacheDao cacheDao = new CacheDao(LessonChapterActivity.this);
									// check if there are any cached chapters.
									Map<String, CacheEntity> cachedMap = cacheDao.findCache(
											new String[]{"subject_id", "state"},
											new String[]{courseId, String.valueOf(4)},
											null
									);
									VideoStudyRecordDao dao = new VideoStudyRecordDao();
									lastVideoWatchRecord = dao.findLastWatched(courseId);
									markEnable(chapterList, cachedMap);
									// The UI is built on the UI thread of the currently tracked
									// activity. initView must come before initTreeView because it
									// sets containerView and creates the player.
									ActivityManager.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
										@Override
										public void run() {
											initView();
											initTreeView();
										}
									});
								}
							});
						}
						// Runs right after the background work is started, so the dialog goes away
						// before the tree is shown.
						LoadingProgressDialog.cancelLoadingDialog();
					}
				}, 0,
				new TypeToken<Course>() {
				});
	}

	/**
	 * Builds the tree from the root made in parseData and expands the chapter that holds
	 * currentChapter, so the resumed or first playable section is visible.
	 */
	private void initTreeView() {
		treeView = new AndroidTreeView(this, course.getTreeNode());
		treeView.setDefaultAnimation(true);
		treeView.setOnTreeViewAction(this);
		containerView.addView(treeView.getView());
		if (currentChapter != null) {
			treeView.expandNode(currentChapter.getTreeNode().getParent());
		}
		// Only a launch with type singleLesson and a section with a non-empty resource URI starts
		// playing at once, from position 0.
		if (StringUtil.isNotEmpty(type) && type.equals("singleLesson") && singleCurrentChapter != null && StringUtil.isNotEmpty(singleCurrentChapter.getResourceUri())) {
			List<ResolutionEntity> resolutionEntities = new ArrayList<ResolutionEntity>();
			String sdUrl = singleCurrentChapter.getResourceUri();
			if (StringUtil.isNotEmpty(sdUrl)) {
				// isDefault is true only for URIs that begin with http; a value starting with a
				// file path, for example, gives false.
				boolean isDefault = sdUrl.startsWith("http");
				resolutionEntities.add(new ResolutionEntity(ResolutionTypeEnum.SD.getValue(), ResolutionTypeEnum.SD.getLabel(), singleCurrentChapter.getResourceUri(), isDefault));
			}
			play(singleCurrentChapter.getSectionName(), resolutionEntities, 0, singleCurrentChapter.getId());
		}
	}


	public Course getRootChapterEntity(Course course) {
		return course;
	}

	/**
	 * Rebuilds the course's tree from scratch: chapters become non-selectable children of a new
	 * root, and sections become selectable children of their chapter. Every section gets its
	 * parentId set, but only sections whose chapterId equals the chapter's id are added to the
	 * tree; the others get no node.
	 */
	private void parseData(List<Chapterzy> list) {
		course.setTreeNode(TreeNode.root());
		for (int i = 0; i < list.size(); i++) {
			Chapterzy chapter = list.get(i);
			chapter.setParentId(course.getId());
			TreeNode parentNode = new TreeNode(chapter).setViewHolder(new ProfileHolder(this));
			parentNode.setSelectable(false);
			chapter.setTreeNode(parentNode);
			course.getTreeNode().addChild(parentNode);

			// parse the data nodes
			List<Section> sections = list.get(i).getSections();
            for (int j = 0; j < sections.size(); j++) {
                Section section = sections.get(j);
				section.setParentId(chapter.getId());
				if (chapter.getId().equals(section.getChapterId())) {
					TreeNode childNode = new TreeNode(section).setViewHolder(new SelectableHeaderHolder(this));
					childNode.setSelectable(true);
					section.setTreeNode(childNode);
					chapter.getTreeNode().addChild(childNode);
                }
            }
        }
	}

	/**
	 * Maps a section id to its title view so a tap can highlight it; entries are added by
	 * SelectableItemHolder.createNodeView.
	 */
	private Map<String, TextView> leafMap = new HashMap<String, TextView>();

	/**
	 * Walks the sections in chapter order, setting enable to whether the resource URI has
	 * non-blank text, and stops the whole walk at the section chosen as currentChapter. With a
	 * last watch record, the choice is the section whose id equals the record's chapter id;
	 * without one, it is the first section with video. For example, a record naming a section in
	 * the second chapter ends the walk there, so later sections keep whatever enable value they
	 * had.
	 */
	private void markEnable(List<Chapterzy> chapterList, Map<String, CacheEntity> cachedMap) {
		for (int i = 0; i < chapterList.size(); i++) {
			List<Section> sectionList = chapterList.get(i).getSections();
			for (int k = 0; k < sectionList.size(); k++) {
				Section chapter = sectionList.get(k);
				boolean hasVideo = false;
				if (chapter.getResourceUri() != null && chapter.getResourceUri().trim().length() > 0) {
					hasVideo = true;
				}
				chapter.setEnable(hasVideo);
				if (lastVideoWatchRecord != null) {
					// find the chapter that the user watched last time and set it as current chapter.
					if (chapter.getId().equals(lastVideoWatchRecord.getChapterId())) {
						currentChapter = chapter;
						return;
					}
				}
				else {
					// find the first chapter that has video.
					if (hasVideo && currentChapter == null) {
						currentChapter = chapter;
						return;
					}
				}
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onExpandAction(View v, TreeNode node) {
		if (node.getViewHolder() instanceof LessonChapterActivity.ProfileHolder) {
			if (node.getId() == 1) {
				View convertView = node.getViewHolder().getCurrentNodeView();
				TreeViewDivider divider = (TreeViewDivider) convertView.findViewById(R.id.divider);
				ImageView iconView = (ImageView) convertView.findViewById(R.id.icon);
				int marginTop = iconView.getBottom();
				int height = convertView.getMeasuredHeight() - marginTop;
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(divider.getMeasuredWidth(), height);
				int marginLeft = (int) PinasterApplication.getInstance().getResources().getDimension(R.dimen.treeview_left_line_margin_left);
				lp.setMargins(marginLeft, marginTop, 0, 0);
				divider.setLayoutParams(lp);
			}
		}
	}

	@Override
	public void onCollapseAction(View v, TreeNode node) {
		// Adjusts header rows (SelectableHeaderHolder) with node id 1, reusing the divider's
		// current params. The height becomes row height minus icon bottom, and the icon bottom
		// becomes the bottom margin. Nothing changes when the row has no view with R.id.icon.
		if (node.getViewHolder() instanceof LessonChapterActivity.SelectableHeaderHolder) {
			if (node.getId() == 1) {
				View convertView = node.getViewHolder().getCurrentNodeView();
				TreeViewDivider divider = (TreeViewDivider) convertView.findViewById(R.id.divider);
				ImageView iconView = (ImageView) convertView.findViewById(R.id.icon);
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) divider.getLayoutParams();
				if (iconView != null) {
					lp.height = convertView.getMeasuredHeight() - iconView.getBottom();
					lp.setMargins(lp.leftMargin, 0, 0, iconView.getBottom());
					divider.setLayoutParams(lp);
				}
			}
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(TreeNode node, Object value) {
		// value is the Section attached in parseData; only section nodes are selectable.
		Section chapter = (Section) value;
		// do something when selected the chapter
		TextView view = leafMap.get(chapter.getId());
		// Resets the previous leaf to gray before colouring the new one, so only one title stays
		// highlighted.
		if (lastLeaf != null) lastLeaf.setTextColor(getResources().getColor(R.color.gray));
		view.setTextColor(getResources().getColor(R.color.main_color));
		lastLeaf = view;
		List<ResolutionEntity> resolutionEntities = constructVideoList(chapter);
		// currentChapter moves only when the section has a video; otherwise a toast is shown and
		// the previous selection stays.
		if (resolutionEntities.size() > 0) {
			currentChapter = chapter;
			play(currentChapter.getSectionName(), resolutionEntities, 0, currentChapter.getId());
		}
		else {
			toastShow(getResources().getString(R.string.lesson_no_video));
		}
	}

	/**
	 * Returns at most one entry, a standard-definition item marked default, or an empty list when
	 * the resource URI is null or blank.
	 */
	private List<ResolutionEntity> constructVideoList(Section chapter) {
		// list of the videos to be played.
		List<ResolutionEntity> resolutionEntities = new ArrayList<ResolutionEntity>();
		// add standard definition video.
		if (chapter.getResourceUri() != null && chapter.getResourceUri().trim().length() > 0) {
			resolutionEntities.add(new ResolutionEntity(ResolutionTypeEnum.SD.getValue(), ResolutionTypeEnum.SD.getLabel(), chapter.getResourceUri(), true));
		}
		return resolutionEntities;
	}

	/**
	 * Builds each section row. When pay is "true", every row plays on tap, and the trial label
	 * shows only if no user id is present. Otherwise rows with isTriable 0 are greyed and only
	 * show a toast, while the rest show the trial label and play.
	 */
	public class SelectableHeaderHolder extends TreeNode.BaseNodeViewHolder<Section> {
		private TextView tvValue;
		private TextView playIconTextView;
		private TreeViewDivider divider;
		private ImageView iconView;
		private ImageView playIconView;

		public SelectableHeaderHolder(Context context) {
			super(context);
		}

		private View mView;

		@Override
		public View getCurrentNodeView() {
			return mView;
		}

		@Override
		public View createNodeView(final TreeNode node, final Section entity) {
			// Read once when the row is built, so logging in later does not hide a trial label
			// already shown.
			final String currentUserId = UserManager.getInstance().getCurrentUserId();
			final View convertView = LayoutInflater.from(context).inflate(R.layout.lesson_activity_chapter_tree_node_header, null, false);
			divider = (TreeViewDivider) convertView.findViewById(R.id.divider);
			iconView = (ImageView) convertView.findViewById(R.id.iv_round_solid);
			playIconView = (ImageView) convertView.findViewById(R.id.section_icon_play);
			playIconTextView = (TextView) convertView.findViewById(R.id.node_value_text);
			tvValue = (TextView) convertView.findViewById(R.id.node_value);
			tvValue.setText(entity.getSectionName());

			// 若用户没登录，则显示文本：试看
			if (StringUtil.isNotEmpty(pay) && pay.equals("true")) {
				if (StringUtil.isEmpty(currentUserId)) {
					playIconTextView.setVisibility(View.VISIBLE);
				}
				tvValue.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// These handlers set lastLeaf but change no colours, unlike
								// onClick.
								final Section selectedSection = entity;
								TextView view = leafMap.get(selectedSection.getId());
								lastLeaf = view;
								List<ResolutionEntity> resolutionEntities = constructVideoList(selectedSection);
								if (resolutionEntities.size() > 0) {
									currentChapter = selectedSection;
									play(currentChapter.getSectionName(), resolutionEntities, 0, currentChapter.getId());
								} else {
									toastShow(getResources().getString(R.string.lesson_no_video));
								}
							}
						});
			}
			else {
				// 不可试看的章节，点击时提示尚未购买
				if (entity.getIsTriable() == 0) {
					tvValue.setTextColor(getResources().getColor(R.color.common_font_home_sub_title_color));

					tvValue.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Toast.makeText(activity, "您还没有购买该课程", Toast.LENGTH_SHORT).show();
						}
					});
				} else {
					playIconTextView.setVisibility(View.VISIBLE);
					tvValue.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							final Section selectedSection = entity;
							TextView view = leafMap.get(selectedSection.getId());
							lastLeaf = view;
							List<ResolutionEntity> resolutionEntities = constructVideoList(selectedSection);
							if (resolutionEntities.size() > 0) {
								currentChapter = selectedSection;
								play(currentChapter.getSectionName(), resolutionEntities, 0, currentChapter.getId());
							} else {
								toastShow(getResources().getString(R.string.lesson_no_video));
							}
						}
					});
				}
			}

			// Row height is known only after layout, so the divider is sized in a pre-draw pass: 1
			// dp wide, full row height, offset by the tree's left-line margin.
			ViewTreeObserver vto = convertView.getViewTreeObserver();
			vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
				@Override
				public boolean onPreDraw() {
					// The line is sized once, after the row is first measured. Returning true lets
					// the draw go ahead.
					if (!divider.hasMeasured) {
						RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(AndroidUtils.dip2px(activity, 1.0F), convertView.getMeasuredHeight());
						int marginLeft = (int) PinasterApplication.getInstance().getResources().getDimension(R.dimen.treeview_left_line_margin_left);
						lp.setMargins(marginLeft, 0, 0, 0);
						divider.setLayoutParams(lp);
						divider.hasMeasured = true;
					}

					return true;
				}
			});
			// Kept so getCurrentNodeView can hand this row to onCollapseAction.
			mView = convertView;
			return convertView;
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

	/**
	 * Shared by the header buttons and the play icon; views are told apart by id.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (mLayoutHeaderLeftButton.getId() == v.getId()) {
				exit();
			}
			else if (mLayoutHeaderRightButton.getId() == v.getId()) {
				Intent intent = new Intent(activity, LessonQuestionActivity.class);
				intent.putExtra("subjectId", courseId);
				intent.putExtra("subjectName", courseName);
				startActivity(intent);
			}
			else if (R.id.lesson_chapter_play_icon == v.getId()) {
				if (currentChapter == null) {
					toastShow(getResources().getString(R.string.lesson_no_video));
					return;
				}
				playPanel.setVisibility(View.GONE);

				// build the list of videos to play for the current chapter.
				List<ResolutionEntity> resolutionEntities = new ArrayList<ResolutionEntity>();
				String sdUrl = currentChapter.getResourceUri();
				if (StringUtil.isNotEmpty(sdUrl)) {
					boolean isDefault = sdUrl.startsWith("http");
					resolutionEntities.add(new ResolutionEntity(ResolutionTypeEnum.SD.getValue(), ResolutionTypeEnum.SD.getLabel(), currentChapter.getResourceUri(), isDefault));
				}
				play(currentChapter.getSectionName(), resolutionEntities, 0, currentChapter.getId());
			}
		}
	};

	private CustomerLayoutDialog watchingLoginDialog;
	private CustomerLayoutDialog downloadLoginDialog;

	/**
	 * Cancel only dismisses. The second button dismisses and passes this activity to the base
	 * class's startActivityForResult overload; the result comes back through onActivityResult.
	 */
	private void showLoginInfoDialog() {
		if (watchingLoginDialog == null) {
			watchingLoginDialog = new CustomerLayoutDialog(LessonChapterActivity.this, R.layout.alert_dialog_watching_login);
			watchingLoginDialog.getButton1().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					watchingLoginDialog.dismiss();
				}
			});
			watchingLoginDialog.getButton2().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					watchingLoginDialog.dismiss();
					LessonChapterActivity.this.startActivityForResult(LessonChapterActivity.this, 30031);
				}
			});
		}
		else {
			watchingLoginDialog.show();
		}
	}

	/**
	 * The second button opens a screen through the base class's startActivity overload. It names
	 * the question cache activity as the target and passes the course id and name as subject
	 * extras.
	 */
	private void showDownloadLoginDialog() {
		if (downloadLoginDialog == null) {
			downloadLoginDialog = new CustomerLayoutDialog(LessonChapterActivity.this, R.layout.alert_dialog_watching_login);
			downloadLoginDialog.getButton1().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					downloadLoginDialog.dismiss();
				}
			});
			downloadLoginDialog.getButton2().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					downloadLoginDialog.dismiss();
					Intent intent = new Intent();
					intent.putExtra("subjectId", courseId);
					intent.putExtra("subjectName", courseName);
					intent.putExtra("targetActivity", "net.ralrivel.pinaster.function.lesson.activity.LessonQuestionCacheActivity");
					startActivity(activity, intent);
				}
			});
			downloadLoginDialog.setText1(getResources().getString(R.string.setting_download_need_login));
			downloadLoginDialog.setButton1Text(getResources().getString(R.string.cancel));
		}
		else {
			downloadLoginDialog.show();
		}
	}

	// after login, go on watching the video.
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Acts on resultCode alone, and only when a user is now logged in; requestCode is not
		// checked. A login result restarts currentChapter from position 0.
		if (UserManager.getInstance().getCurrentUser() != null) {
			switch (resultCode){
				case ConstractOfFragmentStudy.RESULT_LOGIN_CODE:
					List<ResolutionEntity> resolutionEntities = constructVideoList(currentChapter);
					play(currentChapter.getSectionName(), resolutionEntities, 0, currentChapter.getId());
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Three timers with one task each: mTimer runs mCountTimerTask every second, mCountTimer runs
	 * mTimerTask every five seconds, and mWatchLengthTimer runs mWatchLengthTimerTask.
	 * scheduleTimer replaces all of them, and finish cancels and clears them.
	 */
	private TimerTask mTimerTask;
	private TimerTask mCountTimerTask;
	private TimerTask mWatchLengthTimerTask;
	private Timer mTimer = null;
	private Timer mCountTimer = null;
	private Timer mWatchLengthTimer = null;
	/**
	 * Seconds counted while the player was playing. It is not reset in this class, so it sums over
	 * every section played while the activity lives, and each saved record carries the running
	 * total.
	 */
	private int mWatchLength = 0;
	/**
	 * Created on the thread that constructs the activity, so increments happen on that thread even
	 * though the one-second tick comes from a timer thread. Ticks while paused add nothing: 70
	 * ticks with 60 of them during playback add 60.
	 */
	final Handler timeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (ijkPlayer != null && ijkPlayer.isPlaying()) {
				mWatchLength++;
			}
		}
	};

	@Override
	protected void onStop() {
		super.onStop();
		if (ijkPlayer != null && ijkPlayer.isPlaying()) {
			ijkPlayer.onPauseOrResume();
			recordWatchPointVideo();
		}
	}

	@Override
	protected void onDestroy() {
		// A null player here means the course never got as far as initView.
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
			mLayoutHeaderRootView.setVisibility(View.GONE);
			Log.i(TAG, "onConfigurationChanged---横屏");
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			mLayoutHeaderRootView.setVisibility(View.VISIBLE);
			Log.i(TAG, "onConfigurationChanged---竖屏");
		}
	}

	@Override
	public void onBackPressed() {
		// The player gets the back press first; the activity handles it only when no player exists
		// or the player reports it did not consume it.
		if (ijkPlayer == null || !ijkPlayer.onBackPressed()) {
			super.onBackPressed();
		}
	}

	/**
	 * The header's question-bank button, built and hidden in onCreate; its clicks open
	 * LessonQuestionActivity.
	 */
	private LinearLayout mLayoutHeaderRightButton;

	/**
	 * Stores an opening record with the section's URL as the SD URL. A null currentChapter throws
	 * inside the try and is only logged.
	 */
	private void watchVideo() {
		try {
			VideoStudyRecordDao dao = new VideoStudyRecordDao();
			VideoWatchRecord record = new VideoWatchRecord();
			record.setSubjectId(courseId);
			record.setChapterId(currentChapter.getId());
			record.setName(currentChapter.getSectionName());
			record.setSdUrl(currentChapter.getResourceUri());
			dao.watch(record);
		} catch (Exception e) {
			e.printStackTrace();
			Log.i(TAG, e.toString());
		}
	}

	/**
	 * Cancels any earlier timers before making new ones, so repeated prepares never leave two
	 * counters running. The seconds tick fires at once and then every 1000 ms, and the watch point
	 * is saved at once and then every 5000 ms. The upload task starts after 10000 ms and repeats
	 * every 30000 ms, for example at 10, 40 and 70 seconds.
	 */
	private void scheduleTimer() {
		if (mTimer != null) mTimer.cancel();
		if (mCountTimer != null) mCountTimer.cancel();
		if (mWatchLengthTimer != null) mWatchLengthTimer.cancel();
		mTimer = new Timer();
		mCountTimer = new Timer();
		mWatchLengthTimer = new Timer();
		mCountTimerTask = new TimerTask() {
			@Override
			public void run() {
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
				// A Looper is prepared here because this timer thread has none of its own.
				if (Looper.myLooper() == null) {
					Looper.prepare();
				}
				uploadWatchTime();
			}
		};
		// count the watch length every second and periodically record the last watch point in the video.
		mTimer.schedule(mCountTimerTask, 0, 1 * 1000);
		mCountTimer.schedule(mTimerTask, 0, 5 * 1000);
		mWatchLengthTimer.schedule(mWatchLengthTimerTask, 10 * 1000, 30 * 1000);
	}

	/**
	 * Saves duration, current position and mWatchLength for currentChapter, with the URL as the HD
	 * URL. It is called from the player, the lifecycle methods, finish and the five-second timer
	 * thread. It returns quietly before a player or section exists, and DAO failures are only
	 * logged.
	 */
	private void recordWatchPointVideo(){
		if (null == ijkPlayer || null == currentChapter) {
			return;
		}
		try {
			VideoStudyRecordDao dao = new VideoStudyRecordDao();
			VideoWatchRecord record = new VideoWatchRecord();
			record.setSubjectId(courseId);
			record.setChapterId(currentChapter.getId());
			record.setName(currentChapter.getSectionName());
			record.setVideoLength(ijkPlayer.getDuration());
			record.setExitPoint(ijkPlayer.getCurrentPosition());
			record.setLearnSumTime(mWatchLength);
			record.setHdUrl(currentChapter.getResourceUri());
			dao.record(record);
		} catch (Exception e) {
			e.printStackTrace();
			Log.i(TAG, e.toString());
		}
	}

	private void uploadWatchTime() {
	}

	@Override
	public void finish() {
		// super.finish runs first, then the last watch point is saved while ijkPlayer still
		// exists. Cancelling a Timer stops future runs but lets a task already running finish; the
		// null assignments let a later scheduleTimer skip its cancels.
		super.finish();
		System.out.println("net.ralrivel.pinaster-finish");
		uploadWatchTime();
		recordWatchPointVideo();
		// 取消并且置空mTimer、mCountTimer、mWatchLengthTimer、mTimerTask、mCountTimerTask和mWatchLengthTimerTask。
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
	 * Row holder for Chapter items: disabled entries get greyed titles, each title is registered
	 * in leafMap by id, and cached entries show the download check.
	 */
	public class SelectableItemHolder extends TreeNode.BaseNodeViewHolder<Chapter> {
		private TextView tvValue;
		private TreeViewDivider divider;

		public SelectableItemHolder(Context context) {
			super(context);
		}

		@Override
		public View createNodeView(TreeNode node, Chapter entity) {
			final View convertView = LayoutInflater.from(context).inflate(R.layout.lesson_activity_chapter_tree_leaf, null, false);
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
			ViewTreeObserver vto = convertView.getViewTreeObserver();
			vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
				@Override
				public boolean onPreDraw() {
					if (!divider.hasMeasured) {
						RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(AndroidUtils.dip2px(activity, 1.0F), convertView.getMeasuredHeight());
						int marginLeft = (int) PinasterApplication.getInstance().getResources().getDimension(R.dimen.treeview_left_line_margin_left);
						lp.setMargins(marginLeft, 0, 0, 0);
						divider.setLayoutParams(lp);
						divider.hasMeasured = true;
					}

					return true;
				}
			});
			return convertView;
		}

	}

	/**
	 * Chapter row holder. toggle does nothing, so expanding or collapsing brings no visual change
	 * from this holder; rows use the TreeNodeStyleCustom container style.
	 */
	private class ProfileHolder extends TreeNode.BaseNodeViewHolder<Chapterzy> {

		public ProfileHolder(Context context) {
			super(context);
		}

		private View mView;

		@Override
		public View getCurrentNodeView() {
			return mView;
		}

		@Override
		public View createNodeView(final TreeNode node, Chapterzy entity) {
			final View convertView = LayoutInflater.from(context).inflate(R.layout.lesson_activity_chapter_tree_node_profile, null, false);
			final TreeViewDivider divider = (TreeViewDivider) convertView.findViewById(R.id.divider);
			final ImageView iconView = (ImageView) convertView.findViewById(R.id.icon);
			TextView tvValue = (TextView) convertView.findViewById(R.id.node_value);
			tvValue.setText(entity.getChapterName());

			ViewTreeObserver vto = convertView.getViewTreeObserver();
			vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
				@Override
				public boolean onPreDraw() {
					if (!divider.hasMeasured) {
						int marginTop = 0;
						int marginBottom = 0;
						int height;

						// The row with node id 1 starts its line at the icon's bottom: a row
						// height of 100 with the icon bottom at 30 gives a height of 70 and a top
						// margin of 30. Other rows span the full height.
						if (node.getId() == 1) {
							marginTop = iconView.getBottom();
							height = convertView.getMeasuredHeight() - marginTop;
						} else {
							height = convertView.getMeasuredHeight();
						}
						RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(divider.getMeasuredWidth(), height);
						int marginLeft = (int) PinasterApplication.getInstance().getResources().getDimension(R.dimen.treeview_left_line_margin_left);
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

		@Override
		public int getContainerStyle() {
			return R.style.TreeNodeStyleCustom;
		}

	}
}
