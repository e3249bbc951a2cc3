/*
 * Runs a course search by keyword and switches the screen between three panels: saved keyword
 * history, a paged result list and a no-result view. A search can start from the keyboard action,
 * the search button or a tapped history chip. Each path sets currentKeyName and calls
 * showLessonList, which resets to page 1, drops the adapter, saves the keyword and calls
 * loadLessonList. The reply either builds a new adapter or appends to the current one, and the
 * total count picks the panel. Pulling the footer loads the next page while pageNo is below
 * totalPage.
 */
package net.ralrivel.wepass.function.lesson.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.lib.entity.PageEntity;
import net.ralrivel.lib.utils.GsonUtils;
import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.lib.widget.FlowLayout;
import net.ralrivel.lib.widget.PullToRefreshView;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.dictionary.LessonSearchStateEnum;
import net.ralrivel.wepass.entity.AllRecommendNetworkList;
import net.ralrivel.wepass.entity.RecommendNetworkList;
import net.ralrivel.wepass.function.study.fragment.adapter.RecommendNetworkAdapter;
import net.ralrivel.wepass.manager.ActivityManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;

/**
 * 名称：LessonSearchActivity <br>
 * 描述：搜索页面 <br>
 * 类型：JAVA <br>
 */
public class LessonSearchActivity extends MainframeActivity implements PullToRefreshView.OnFooterRefreshListener {

	private EditText searchEditText;
	private TextView resultCountNum;
	private ImageButton searchImageButton;
	private ImageButton clearInputImageButton;
	private FlowLayout mCourseKeyFlowLayout;
	private ListView lessonListView;
	private PullToRefreshView searchPullRefreshView;
	private RecommendNetworkAdapter recommendLessonAdapter;

	private Activity mActivity;
	/** 课程名称 */
	private String currentKeyName;
	/** 总条数 */
	private int totalCount;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.lesson_activity_search);
		mActivity = this;
		searchImageButton = (ImageButton) findViewById(R.id.search_imagebutton);
		clearInputImageButton = (ImageButton) findViewById(R.id.clear_input_imagebutton);
		searchImageButton.setOnClickListener(listener);
		clearInputImageButton.setOnClickListener(listener);
		// Hides the base class header view, so the back action comes only from titlebar_back_btn,
		// wired below.
		mLayoutHeaderRootView.setVisibility(View.GONE);
		searchEditText = (EditText) findViewById(R.id.lesson_search_input);
		searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(LessonSearchActivity.this.getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				// The keyword is stored before the key-up check, so the key-down event sets it
				// too, even though no search follows.
				currentKeyName = searchEditText.getText().toString();
				// The search runs on key-up, or on an editor action that carries no key event, so
				// one press, which delivers both a down and an up event, starts one search.
				if (event == null || event.getAction() == KeyEvent.ACTION_UP) {
					// Only exactly empty text is rejected here, and returning false leaves the
					// action to the editor. Whitespace-only text goes on to showLessonList, which
					// then skips both saving and the request.
					if ("".equals(searchEditText.getText().toString())) {
						return false;
					}
					// 开始加载数据
					showLessonList();
				}
				// The event counts as consumed only for an Enter key; an editor action with a null
				// event returns false.
				return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
			}
		});
		searchEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The clear button shows only while the field has text, so clearing the field,
				// including from its own click handler, also hides it.
				if (s.length() != 0) {
					clearInputImageButton.setVisibility(View.VISIBLE);
				} else {
					clearInputImageButton.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		findViewById(R.id.titlebar_back_btn).setOnClickListener(listener);
		resultCountNum = (TextView) findViewById(R.id.lesson_search_result_count_num);
		mCourseKeyFlowLayout = (FlowLayout) findViewById(R.id.course_key_flow_layout);
		initSearchKeyHistoryLayout();
		lessonListView = (ListView) findViewById(R.id.lesson_activity_search_listview);
		searchPullRefreshView = (PullToRefreshView) findViewById(R.id.lesson_activity_search_pullRefreshView);
		searchPullRefreshView.setOnFooterRefreshListener(this);
		// Marks the footer refresh as finished before any load has run.
		searchPullRefreshView.onFooterRefreshComplete();
		// 初始化视图状态
		initView(LessonSearchStateEnum.HistoryPanel.getValue());
	}

	/**
	 * 自定义监听器
	 */
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int btnId = v.getId();
			switch (btnId) {
			case R.id.titlebar_back_btn:
				LessonSearchActivity.this.finish();
				break;
			case R.id.search_imagebutton:
				// Empty input returns before the keyboard is hidden, so a tap on an empty field
				// leaves the keyboard open.
				if ("".equals(searchEditText.getText().toString())) {
					return;
				}
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				currentKeyName = searchEditText.getText().toString();
				showLessonList();
				// Rebuilt after showLessonList has saved the keyword, so the new keyword shows as
				// the first chip.
				initSearchKeyHistoryLayout();

				break;
			case R.id.clear_input_imagebutton:
				searchEditText.setText("");
				// 初始化视图状态
				initView(LessonSearchStateEnum.HistoryPanel.getValue());
				break;

			default:
				break;
			}
		}
	};

	/**
	 * 初始化搜索记录页面
	 */
	private void initSearchKeyHistoryLayout() {
		// Clears the old chips first so each rebuild does not add duplicates.
		mCourseKeyFlowLayout.removeAllViews();
		// The history is a JSON array of strings, newest first, written by holdSearchKeyWord.
		String json = preference.getString("LESSON_COURSE_KEY", "");
		// 解析历史课程名称
		if (StringUtil.isNotEmpty(json)) {
			List<String> courseList = GsonUtils.fromJson(json, new TypeToken<List<String>>() {
			});
			// 初始化课程名称
			for (int i = 0; i < courseList.size(); i++) {
				TextView buttonTextView = (TextView) View.inflate(mActivity, R.layout.select_button_item, null);
				ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				// The dimension is converted to pixels and truncated to an int, then used as the
				// top and right margin between chips.
				int count = (int) mActivity.getResources().getDimension(R.dimen.length_30);
				layoutParams.setMargins(0, count, count, 0);
				buttonTextView.setLayoutParams(layoutParams);
				buttonTextView.setText(courseList.get(i));
				// The tag carries the keyword so the click listener can read it back from the
				// view.
				buttonTextView.setTag(courseList.get(i));
				buttonTextView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						currentKeyName = (String) v.getTag();
						searchEditText.setText(currentKeyName);
						// Places the cursor at the end of the keyword before searching; this path
						// does not rebuild the chips.
						searchEditText.setSelection(currentKeyName.length());
						showLessonList();
					}
				});
				mCourseKeyFlowLayout.addView(buttonTextView);
			}
		}

	}

	/**
	 * 从第一页开始查询课程列表
	 */
	private void showLessonList() {
		if (pageNo != 1) {
			pageNo = 1;
		}
		if (recommendLessonAdapter != null) {
			// With the adapter dropped, the next reply creates a new adapter and sets it on the
			// list, so a new search replaces the old results instead of appending to them.
			recommendLessonAdapter = null;
		}
		// Whitespace-only keywords are neither saved nor searched.
		if (currentKeyName != null && currentKeyName.trim().length() > 0) {
			// 保存关键字
			holdSearchKeyWord();
			loadLessonList(pageNo);
		}

	}

	/**
	 * 保存关键字（最多保留5条）
	 */
	private void holdSearchKeyWord() {
		String json = preference.getString("LESSON_COURSE_KEY", "");
		List<String> courseList = new ArrayList<>();
		if (StringUtil.isNotEmpty(json)) {
			courseList = GsonUtils.fromJson(json, new TypeToken<List<String>>() {
			});
			if (null == courseList) {
				courseList = new ArrayList<>();
			}
			// The keyword is moved rather than duplicated. With stored ["a","b","c","d","e"],
			// searching "c" gives ["c","a","b","d","e"]. Searching "f" gives six entries, and the
			// cut to five drops "e".
			if (courseList.contains(currentKeyName)) {
				// indexOf supplies an int, so remove(int) deletes that position and not an object
				// match.
				courseList.remove(courseList.indexOf(currentKeyName));
			}
			courseList.add(0, currentKeyName);
		} else {
			courseList.add(currentKeyName);
		}
		if (courseList.size() > 5) {
			// The subList view is serialized straight away, so its link to the longer list does no
			// harm.
			courseList = courseList.subList(0, 5);
		}
		preference.save("LESSON_COURSE_KEY", GsonUtils.toJson(courseList));

	}

	public void loadLessonList(int pageNo) {
		Map<String, String> params = new HashMap<String, String>();
		// Shared values come from the "common_info" preferences of whichever activity
		// ActivityManager reports as current.
		SharedPreferences sp = ActivityManager.getInstance().getCurrentActivity()
				.getSharedPreferences("common_info", Context.MODE_PRIVATE);
		String areaId = sp.getString("AREA_ID", null);
		// A missing area id, or the value "0", falls back to the fixed id below.
		if (areaId == null || areaId.equals("0")) {
			areaId = "ffa6b075-25d2-4829-b158-4605f62fdb3a";
		}
		params.put("areaId", areaId);
		params.put("subjectName", currentKeyName);
		params.put("pageNo", String.valueOf(pageNo));
		params.put("pageSize", "20");
		RequestParamsUtil.fillUserId(params);
		// The loading dialog shows before the request, and the handler cancels it first on every
		// reply.
		LoadingProgressDialog.showLoadingProgressDialog(ActivityManager.getInstance().getCurrentActivity());
		// The Handler is built on the main thread, in onCreate listeners or a postDelayed
		// runnable, so handleMessage runs on the UI thread and can touch views.
		WepassHttpUtil.sendAsyncGetRequest(Urls.EDUCATION_ALL_RECOMMEND_NETWORKLIST, params, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				LoadingProgressDialog.cancelLoadingDialog();
				// 判断是否系统异常，并提示
				if (isSysErrorAndShowDialog(msg.arg2)) {
					return;
				}
				// 判断状态
				if (msg.arg2 == -1) {
					showNoNetworkLayout().setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							showLessonList();

						}
					});
					return;
				}
				if (msg.obj != null && msg.arg2 == 0) {
					AllRecommendNetworkList entity = (AllRecommendNetworkList) msg.obj;
					PageEntity page = entity.getPage();
					// totalCount is refreshed by every page's reply.
					totalCount = page.getTotalCount();
					// 加载完数据后
					if (entity.getSubjectList() != null && !entity.getSubjectList().isEmpty()) {
						List<RecommendNetworkList> dataList = entity.getSubjectList();
						// The first reply after showLessonList creates and sets the adapter; later
						// pages are appended to it.
						if (recommendLessonAdapter == null) {
							recommendLessonAdapter = new RecommendNetworkAdapter(LessonSearchActivity.this, dataList,
									1, "", false);
							lessonListView.setAdapter(recommendLessonAdapter);
						} else {
							recommendLessonAdapter.appendList(dataList);
							recommendLessonAdapter.notifyDataSetChanged();
						}
					}
					// 初始化显示的界面
					int state;
					// The panel follows the total count, not this page's rows. A later page with
					// no rows but totalCount 30 keeps the result panel.
					if (totalCount == 0) {
						state = LessonSearchStateEnum.NoResult.getValue();
					} else {
						state = LessonSearchStateEnum.ResultPanel.getValue();
					}
					initView(state);
					// 条目显示
					resultCountNum.setText("共搜索到" + totalCount + "个课程");
				} else {
					// Any other status, or a null body, shows the no-result panel, even when it
					// answers a later page.
					initView(LessonSearchStateEnum.NoResult.getValue());
				}
			}

		}, 0, new TypeToken<AllRecommendNetworkList>() {
		});
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Runs after a 1000 ms delay, and the footer is always marked complete, whether or not a
		// page was requested.
		searchPullRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// For example, with pageNo 2 and totalPage 3 this loads page 3; at page 3 nothing
				// more is requested.
				if (pageNo < totalPage) {
					pageNo = pageNo + 1;
					loadLessonList(pageNo);
				}
				searchPullRefreshView.onFooterRefreshComplete();
			}
		}, 1000L);

	}

	/**
	 * Shows exactly one panel. The history value shows the search condition and chips, the result
	 * value shows the course list, and any other value shows the no-data layout.
	 */
	private void initView(int state) {
		if (state == LessonSearchStateEnum.HistoryPanel.getValue()) {
			findViewById(R.id.lesson_search_condition).setVisibility(View.VISIBLE);
			mCourseKeyFlowLayout.setVisibility(View.VISIBLE);
			findViewById(R.id.course_list_layout).setVisibility(View.GONE);
			findViewById(R.id.no_data_layout).setVisibility(View.GONE);
		} else if (state == LessonSearchStateEnum.ResultPanel.getValue()) {
			findViewById(R.id.lesson_search_condition).setVisibility(View.GONE);
			findViewById(R.id.course_list_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.no_data_layout).setVisibility(View.GONE);

		} else {
			findViewById(R.id.lesson_search_condition).setVisibility(View.GONE);
			findViewById(R.id.course_list_layout).setVisibility(View.GONE);
			findViewById(R.id.no_data_layout).setVisibility(View.VISIBLE);

		}

	}

}
