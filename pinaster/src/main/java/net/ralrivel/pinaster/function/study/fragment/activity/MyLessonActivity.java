/*
 * Lists the current user's lessons. onCreate stores the user id and calls initData, which shows a
 * loading layout and POSTs that id. The reply handler either shows a no-network layout whose tap
 * calls initData again, or, when arg2 is 0 and a body is present, stores the parsed list and calls
 * initView. initView inflates a fresh root view and sets it as the content on every call, then
 * binds the list or reveals the empty layout. emptyLayout stays null until initView first runs,
 * and the reply handler uses that to decide whether the screen still has to be built.
 */
package net.ralrivel.pinaster.function.study.fragment.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.Urls;
import net.ralrivel.pinaster.base.MainframeActivity;
import net.ralrivel.pinaster.function.study.fragment.adapter.MyLessonAdapter;
import net.ralrivel.pinaster.function.study.fragment.entity.MyLessonData;
import net.ralrivel.pinaster.manager.ActivityManager;
import net.ralrivel.pinaster.manager.UserManager;
import net.ralrivel.pinaster.network.http.PinasterHttpUtil;

public class MyLessonActivity extends MainframeActivity implements View.OnClickListener {
	private ListView mListView;
	/**
	 * Holds the parsed reply and stays null until a successful reply arrives; initView treats null
	 * and size 0 alike as empty.
	 */
	private List<MyLessonData> myLessonDatas = null;
	private String userId;
	private View mRootView;
	/**
	 * Created on the first non-empty load; on later non-empty loads the existing adapter receives
	 * the new list through appendList.
	 */
	private MyLessonAdapter myLessonAdapter;
	private LinearLayout emptyLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read once at creation, so every retry of initData sends this same user id.
		userId = UserManager.getInstance().getCurrentUserId();
		setHeaderTitle(R.string.mylessonactivity_title);
		mBtnHeaderLeftDefaultButton.setOnClickListener(this);
		initData();
	}

	/**
	 * 初始化activity view
	 */
	private void initView() {
		mRootView = View.inflate(this, R.layout.activity_my_course, null);
		emptyLayout=(LinearLayout) mRootView.findViewById(R.id.no_data_layout);
		setContentView(mRootView);
		mListView = (ListView) mRootView
				.findViewById(R.id.activity_mylesson_listview);
		// For example, a reply with three lessons builds the adapter on the first load; a null
		// list or an empty one only makes the no-data layout visible.
		if (myLessonDatas != null && myLessonDatas.size() > 0) {
			if (myLessonAdapter == null) {
				myLessonAdapter = new MyLessonAdapter(ActivityManager
						.getInstance().getCurrentActivity(), myLessonDatas);
				mListView.setAdapter(myLessonAdapter);
			} else {
				myLessonAdapter.appendList(myLessonDatas);
				myLessonAdapter.notifyDataSetChanged();
			}
		} else {
		    emptyLayout.setVisibility(View.VISIBLE);
		}

	}
	public void initData() {
		showLoadingLayout(R.string.loading);
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		PinasterHttpUtil.sendAsyncPostRequest(Urls.GET_MYCOMMODITYLIST_URL,
				params, new Handler() {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						// Tapping the no-network view calls initData again, which shows the
						// loading layout and sends a new request.
						if (msg.arg2 == -1) {
							View view = showNoNetworkLayout();
							view.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									initData();
								}
							});
						} else {
							// A reply counts as success only when arg2 is 0 and obj is not null.
							// The cast depends on the TypeToken below having parsed the body as
							// List<MyLessonData>.
							if (msg.obj != null
									&& msg.arg2 == 0) {
								myLessonDatas = (List<MyLessonData>) msg.obj;
								LoadingProgressDialog.cancelLoadingDialog();
								initView();
							}else {
								// 布局尚未创建时先创建，再显示空数据布局
								if (emptyLayout == null) {
									// On a first reply that fails, myLessonDatas is still null, so
									// initView builds the screen and then shows its empty layout.
									initView();
								} else {
									emptyLayout.setVisibility(View.VISIBLE);
								}
                            }
						}
					}
				}, 0, new TypeToken<List<MyLessonData>>() {
				});
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v==mBtnHeaderLeftDefaultButton){
			finish();
		}
		switch (v.getId()) {
		case R.id.no_data_layout:
			break;
		}
	}

}
