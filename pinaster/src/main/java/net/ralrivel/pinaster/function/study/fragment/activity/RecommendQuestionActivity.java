/*
 * Shows recommended questions in one of two modes, chosen by the "isSystemRecommendQuestion"
 * intent extra. When the extra is non-empty, initData sends the area id stored in the
 * "common_info" shared preferences. Otherwise it sends a comma-joined string of subject ids built
 * from the listen-object data cached in CacheDataManager, and leaves the parameter out when there
 * are none. The reply handler shows a retryable no-network layout, builds the list through
 * initView, or shows the no-data layout. initView reuses the recommend-lesson layout and list id,
 * and sets the content view only when the list has items.
 */
package net.ralrivel.pinaster.function.study.fragment.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.pinaster.PinasterApplication;
import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.Urls;
import net.ralrivel.pinaster.base.MainframeActivity;
import net.ralrivel.pinaster.entity.RecommendQuestionList;
import net.ralrivel.pinaster.function.study.fragment.adapter.RecommendQuestionAdapter;
import net.ralrivel.pinaster.function.study.fragment.entity.ListenObjectData;
import net.ralrivel.pinaster.function.study.fragment.entity.ListenObjectJsonData;
import net.ralrivel.pinaster.manager.CacheDataManager;
import net.ralrivel.pinaster.network.http.PinasterHttpUtil;

public class RecommendQuestionActivity extends MainframeActivity implements
		View.OnClickListener {
	private ListView mListView;
	/**
	 * Only checked for emptiness: any non-empty value selects area-based recommendation, and the
	 * value itself is never read.
	 */
	private String isSystemRecommendQuestion;
	private RecommendQuestionAdapter recommendQuestionAdapter;
	private List<RecommendQuestionList> recommendQuestionListList;
	/**
	 * Recomputed on each initData call in subject mode, so a retry after a network failure picks
	 * up the cache as it is at that moment.
	 */
	private String subjectId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHeaderTitle(R.string.recommend_course);
		mBtnHeaderLeftDefaultButton.setOnClickListener(this);
		isSystemRecommendQuestion = getIntent().getStringExtra(
				"isSystemRecommendQuestion");// 是否是系统推荐 为空则按订阅科目推荐
		initData();
	}

	/**
	 * 获取网络数据
	 */
	private void initData() {
		showLoadingLayout(R.string.loading);
		// The map is always sent non-null. In subject mode with no ids it goes out empty, while
		// RecommendLessonActivity sends null in that case.
		Map<String, String> params = new HashMap<String, String>();
		if (StringUtil.isNotEmpty(isSystemRecommendQuestion)) {// 系统推荐
			// AREA_ID falls back to the default given here when it has never been stored, and the
			// result is put into the map without a check.
			String areaId = PinasterApplication
					.getInstance()
					.getSharedPreferences("common_info",
							Context.MODE_PRIVATE)
					.getString("AREA_ID",
							"");
			params.put("areaId", areaId);
		} else {
			subjectId = prepareSubjectIds();
			if(StringUtil.isNotEmpty(subjectId)){
				params.put("subjectId", subjectId);
			}
		}
		// 请求服务器数据
		PinasterHttpUtil.sendAsyncPostRequest(
				Urls.EDUCATION_RECOMMEND_QUESTIONLIST, params, new Handler() {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						if (msg.arg2 == -1) {
							// handle网络错误，提供点击事件
							View view = showNoNetworkLayout();
							view.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Retrying runs initData in full, so the mode is chosen again
									// and the area id or subject ids are read afresh.
									initData();
								}
							});
						} else if (msg.arg2 == 0 && msg.obj != null) {
							// The cast depends on the TypeToken below having the helper parse the
							// body as List<RecommendQuestionList>.
							recommendQuestionListList = (List<RecommendQuestionList>) msg.obj;
							LoadingProgressDialog.cancelLoadingDialog();
							initView();
						} else {
							showNoData();
						}
						// Runs after every branch, so the loading dialog is closed on failure, on
						// empty data and, a second time, on success.
						LoadingProgressDialog.cancelLoadingDialog();
					}
				}, 0, new TypeToken<List<RecommendQuestionList>>() {
				});
	}

	/**
	 * Builds the same comma-joined id string as in RecommendLessonActivity, but skips ids that
	 * StringUtil.isEmpty reports as empty. For example, ids "4", "" and "8" give "4,8" rather than
	 * "4,,8".
	 */
	private String prepareSubjectIds() {
		List<ListenObjectData> listenObjectDatas = CacheDataManager
				.getInstance().getListenObjectDatas();

		StringBuffer stringBuffer = new StringBuffer();
		if (listenObjectDatas == null) {
			return stringBuffer.toString();
		} else {
			for (ListenObjectData listenObjectDate : listenObjectDatas) {
				List<ListenObjectJsonData> listenObjectJsonDatas = listenObjectDate
						.getContent();
				if (listenObjectJsonDatas != null) {
					for (ListenObjectJsonData listenObjectJsonDate : listenObjectJsonDatas) {
						if (!StringUtil
								.isEmpty(listenObjectJsonDate.getId())) {
							// A comma goes in before every id except the first one kept, so
							// skipped ids leave no empty slots between commas.
							if (stringBuffer.length() > 0) {
								stringBuffer.append(",");
							}
							stringBuffer.append(listenObjectJsonDate.getId());
						}
					}
				}
			}
			return stringBuffer.toString();
		}
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		View mRootView = View.inflate(this, R.layout.activity_recommend_lesson,
				null);
		// The title becomes the question title here, replacing the recommend_course title set in
		// onCreate.
		mTvHeaderTitle.setText(R.string.recommend_question);
		mBtnHeaderLeftDefaultButton.setOnClickListener(this);
		mListView = (ListView) mRootView
				.findViewById(R.id.activity_recommendlesson_listview);
		// An empty or null list leaves the inflated view unused and shows the no-data layout
		// instead.
		if (recommendQuestionListList != null
				&& recommendQuestionListList.size() > 0) {
			recommendQuestionAdapter = new RecommendQuestionAdapter(
					recommendQuestionListList, this);
			mListView.setAdapter(recommendQuestionAdapter);
			setContentView(mRootView);
		} else {
			showNoData();
		}

	}

	/**
	 * 返回键
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == mBtnHeaderLeftDefaultButton) {
			finish();
		}
	}

	/**
	 * 暂无数据
	 */
	private void showNoData() {
		// Uses the same image as the lesson screen, but with the not_found_question text parsed as
		// HTML.
		showNoDataLayoutBigImage(getResources().getDrawable(
				R.mipmap.not_found_course), Html.fromHtml(getResources()
				.getString(R.string.not_found_question)));
	}
}
