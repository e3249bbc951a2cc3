/*
 * Shows lessons recommended for the subjects the user listens to. onCreate builds a comma-joined
 * string of subject ids from the listen-object data cached in CacheDataManager. initData then
 * shows a loading layout and POSTs that string, or null parameters when there are no ids. The
 * reply handler shows a retryable no-network layout when arg2 is -1. When arg2 is 0 and a body is
 * present, it stores the list and calls initView; any other reply shows the no-data layout.
 * initView makes the inflated list layout the content view only when the list has items, and
 * otherwise falls back to the same no-data layout.
 */
package net.ralrivel.pinaster.function.study.fragment.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.Urls;
import net.ralrivel.pinaster.base.MainframeActivity;
import net.ralrivel.pinaster.entity.RecommendNetworkList;
import net.ralrivel.pinaster.function.study.fragment.adapter.RecommendLessonAdapter;
import net.ralrivel.pinaster.function.study.fragment.entity.ListenObjectData;
import net.ralrivel.pinaster.function.study.fragment.entity.ListenObjectJsonData;
import net.ralrivel.pinaster.manager.CacheDataManager;
import net.ralrivel.pinaster.network.http.PinasterHttpUtil;

public class RecommendLessonActivity extends MainframeActivity implements
		View.OnClickListener {
	/**
	 * Computed once in onCreate; a retry from the no-network layout reuses this value and does not
	 * read the cache again.
	 */
	private String subjectId;
	private ListView mListView;
	private List<RecommendNetworkList> recommendCommodityList;
	private RecommendLessonAdapter recommendLessonAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		subjectId = prepareSubjectIds();
		setHeaderTitle(R.string.recommend_course);
		mBtnHeaderLeftDefaultButton.setOnClickListener(this);
		initData();
	}

	/**
	 * 获取网络数据
	 */
	private void initData() {
		showLoadingLayout(R.string.loading);
		Map<String, String> params = new HashMap<String, String>();
		// When prepareSubjectIds found no ids, the whole parameter map is replaced by null instead
		// of being sent empty.
		if (subjectId != null && !subjectId.isEmpty() && subjectId.length() != 0) {
			params.put("subjectId", subjectId);
		} else {
			params = null;
		}
		PinasterHttpUtil.sendAsyncPostRequest(
				Urls.EDUCATION_RECOMMEND_NETWORKLIST, params, new Handler() {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						if (msg.arg2 == -1) {
							// handle网络错误，提供点击事件
							View view = showNoNetworkLayout();
							// A tap reruns initData, which shows the loading layout and sends the
							// same subject ids again.
							view.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									initData();
								}
							});
						} else if (msg.arg2 == 0 && msg.obj != null) {
							// The cast depends on the TypeToken passed below, which has the helper
							// parse the body as List<RecommendNetworkList>.
							recommendCommodityList = (List<RecommendNetworkList>) msg.obj;
							Log.e("", "obj=" + msg.obj);
							LoadingProgressDialog.cancelLoadingDialog();
							initView();
						} else {
							showNoData();
						}
						// This cancel runs on every branch, including network failure and no data;
						// after a success it follows the cancel already made before initView.
						LoadingProgressDialog.cancelLoadingDialog();
					}
				}, 0, new TypeToken<List<RecommendNetworkList>>() {
				});

	}

	/**
	 * Joins the id of each ListenObjectJsonData inside every cached ListenObjectData into one
	 * string. For example, groups holding ids "3","7" and "9" give "3,7,9". A null cache or a null
	 * content list adds nothing, so with no data the result is an empty string.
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
						// A comma goes in before every id except the first, so the string has no
						// leading or trailing comma.
						if (stringBuffer.length() > 0) {
							stringBuffer.append(",");
						}
						stringBuffer.append(listenObjectJsonDate.getId());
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
		// The header title is replaced with a different string from the one onCreate set, once
		// there is a list to show.
		mTvHeaderTitle.setText(R.string.recommendlessonactivity_title);
		mBtnHeaderLeftDefaultButton.setOnClickListener(this);
		mListView = (ListView) mRootView
				.findViewById(R.id.activity_recommendlesson_listview);
		// Only a non-empty list replaces the content view; when the list is empty, the inflated
		// view is left unused and the no-data layout is shown.
		if (recommendCommodityList != null && recommendCommodityList.size() > 0) {
			recommendLessonAdapter = new RecommendLessonAdapter(
					recommendCommodityList, this);
			mListView.setAdapter(recommendLessonAdapter);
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
		// The no-data text is parsed with Html.fromHtml, so the string resource may contain
		// markup.
		showNoDataLayoutBigImage(getResources().getDrawable(
				R.mipmap.not_found_course), Html.fromHtml(getResources()
				.getString(R.string.not_found_course)));
	}
}
