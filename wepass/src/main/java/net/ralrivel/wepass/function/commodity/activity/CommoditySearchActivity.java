/*
 * Commodity search screen with a keyword history kept in preferences as a JSON list. It opens on
 * the history panel, where each stored keyword is a chip. Submitting from the keyboard, the search
 * button or a chip sets currentKeyName and calls showLessonList, which resets paging, saves the
 * keyword at the front of the history and requests page 1. The async handler creates the adapter
 * or appends to it, copies pageNo, totalPage and totalCount from the reply, and switches initView
 * between the result and no-result panels. Pulling up at the footer loads the next page while
 * pageNo is below totalPage; pageNo and totalPage are inherited fields.
 */
package net.ralrivel.wepass.function.commodity.activity;

import android.app.Activity;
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
import java.util.List;
import java.util.Map;

import net.ralrivel.lib.utils.GsonUtils;
import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.lib.widget.FlowLayout;
import net.ralrivel.lib.widget.PullToRefreshView;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.dictionary.LessonSearchStateEnum;
import net.ralrivel.wepass.function.commodity.adapter.HomeCommodityAdapter;
import net.ralrivel.wepass.function.commodity.entity.CommodityInfo;
import net.ralrivel.wepass.function.commodity.entity.MallCommodityListPO;
import net.ralrivel.wepass.manager.ActivityManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;

public class CommoditySearchActivity extends MainframeActivity implements PullToRefreshView.OnFooterRefreshListener {

    /**
     * 清除输入内容
     */
    private ImageButton clearInputImageButton;

    /**
     * 开始搜索
     */
    private ImageButton searchImageButton;

    private FlowLayout mCourseKeyFlowLayout;

    private EditText searchEditText;

    private PullToRefreshView searchPullRefreshView;

    /**
     * Keyword of the current search; it is sent as the name parameter of every page request,
     * including footer loads.
     */
    private String currentKeyName;
    TextView resultCountNum;
    ListView mListView;
    Activity mActivity;
    MallCommodityListPO mCommodityPO;
    /**
     * Total hit count of the latest reply; it is reset to 0 on each reply, so a reply with no
     * items counts as no result.
     */
    int totalCount;


    /**
     * Result adapter; null means the next reply starts a fresh list, and non-null means the reply
     * is appended.
     */
    HomeCommodityAdapter mHomeCommodityAdapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lesson_activity_search);
        mActivity = this;
        searchImageButton = (ImageButton) findViewById(R.id.search_imagebutton);
        clearInputImageButton = (ImageButton) findViewById(R.id.clear_input_imagebutton);
        searchImageButton.setOnClickListener(this.listener);
        clearInputImageButton.setOnClickListener(this.listener);
        // The base header is hidden because this layout has its own search bar and back button.
        mLayoutHeaderRootView.setVisibility(View.GONE);
        searchEditText = (EditText) findViewById(R.id.lesson_search_input);
        searchEditText.setHint(R.string.commodity_search);

        final CommoditySearchActivity activity = this;

        ((TextView) findViewById(R.id.tv_not_found_course)).setText(R.string.no_commodity_found);

        //------------------软键盘------------------
        searchEditText.setOnEditorActionListener((v, actionId, event) -> {
            InputMethodManager imm = (InputMethodManager)
                    activity.getSystemService(this.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
            activity.currentKeyName = searchEditText.getText().toString();
            if (event == null || event.getAction() == KeyEvent.ACTION_UP) {
                if ("".equals(searchEditText.getText().toString())) {
                    return false;
                }
                showLessonList();
            }

            if (event == null || event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                return true;
            }
            return false;
        });
        // 当搜索框的词为空时，隐藏右边的clearInputImageButton图标，当词有值时显示图标
        searchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button is shown whenever the box has any text, and hidden when the box
                // is empty.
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

        this.findViewById(R.id.titlebar_back_btn).setOnClickListener(this.listener);
        resultCountNum = (TextView) findViewById(R.id.lesson_search_result_count_num);

        mCourseKeyFlowLayout = (FlowLayout) findViewById(R.id.course_key_flow_layout);
        // Chips are built from stored history before the first search.
        initSearchKeyHistoryLayout();

        mListView = (ListView) findViewById(R.id.lesson_activity_search_listview);

        searchPullRefreshView = (PullToRefreshView) findViewById(R.id.lesson_activity_search_pullRefreshView);
        searchPullRefreshView.setOnFooterRefreshListener(this);
        // The footer is marked as no longer refreshing before any search starts.
        searchPullRefreshView.onFooterRefreshComplete();


        // The screen starts on the history panel.
        initView(LessonSearchStateEnum.HistoryPanel.getValue());
    }

    /**
     * Rebuilds the chips from scratch: old views are removed and one TextView is inflated per
     * stored keyword, with top and right margins of length_30. Each chip's tag holds its keyword;
     * a click copies it into the box, puts the cursor at the end and searches.
     */
    private void initSearchKeyHistoryLayout() {
        mCourseKeyFlowLayout.removeAllViews();
        // Same preference key that holdSearchKeyWord writes.
        String oldKeyString = preference.getString("COMMODITY_SEARCH_KEY", "");
        List<String> keyHistory = null;
        if (StringUtil.isNotEmpty(oldKeyString)) {
            keyHistory = GsonUtils.fromJson(oldKeyString,
                    new TypeToken<List<String>>() {
                    });
            for (int i = 0; i < keyHistory.size(); i++) {
                TextView btnItem = (TextView) View.inflate(mActivity, R.layout.select_button_item, null);
                ViewGroup.MarginLayoutParams mp = new ViewGroup.MarginLayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                int px = (int) (mActivity.getResources().getDimension(R.dimen.length_30));
                mp.setMargins(0, px, px, 0);
                btnItem.setLayoutParams(mp);
                btnItem.setText(keyHistory.get(i));
                btnItem.setTag(keyHistory.get(i));
                btnItem.setOnClickListener(v -> {
                    currentKeyName = (String) v.getTag();
                    searchEditText.setText(currentKeyName);
                    searchEditText.setSelection(currentKeyName.length());
                    showLessonList();
                });
                mCourseKeyFlowLayout.addView(btnItem);

            }
        }
    }

    /**
     * 显示搜索到的课程列表
     */
    private void showLessonList() {
        // Goes back to page 1 and drops the old adapter after clearing it, so the next reply
        // builds a new list instead of appending to old results.
        pageNo = 1;
        if (mHomeCommodityAdapter != null) {
            mHomeCommodityAdapter.getDataList().clear();
            mHomeCommodityAdapter.notifyDataSetChanged();
            mHomeCommodityAdapter = null;
        }

        searchPullRefreshView.onFooterRefreshComplete();
        // The history is saved before the keyword is checked for blank.
        holdSearchKeyWord();
        // Only a non-blank keyword sends a request; otherwise the panels stay as they are.
        if (currentKeyName != null && currentKeyName.trim().length() > 0) {
            loadLessonList(pageNo);
        }
    }

    /**
     * 将搜索历史记录与新搜索的词进行合并，最多保留5条
     */
    private void holdSearchKeyWord() {
        List<String> keyHistory = null;
        String oldKeyString = preference.getString("COMMODITY_SEARCH_KEY", "");
        if (StringUtil.isNotEmpty(oldKeyString)) {
            keyHistory = GsonUtils.fromJson(oldKeyString,
                    new TypeToken<List<String>>() {
                    });
            if (keyHistory == null) {
                keyHistory = new ArrayList<String>();
            }
            // Moves a repeated keyword to the front rather than storing it twice: with
            // ["a","b","c"] and "b", the result is ["b","a","c"].
            if (keyHistory.contains(currentKeyName)) {
                keyHistory.remove(keyHistory.indexOf(currentKeyName));
            }
            keyHistory.add(0, currentKeyName);
        } else {
            keyHistory = new ArrayList<String>();
            keyHistory.add(currentKeyName);
        }
        // Keeps the five newest entries; a sixth pushes the oldest out. The sublist view is
        // serialized at once.
        keyHistory = keyHistory.size() > 5 ? keyHistory.subList(0, 5) : keyHistory;
        String newKeyString = GsonUtils.toJson(keyHistory);
        preference.save("COMMODITY_SEARCH_KEY", newKeyString);
    }


    /**
     * 加载搜索到的课程列表
     *
     * @param pageNo 要加载的页码
     */
    public void loadLessonList(int pageNo) {
        Map<String, String> maps = RequestParamsUtil.getParamsMapper();
        maps.put("name", currentKeyName);
        // Pages hold 20 items; pageNo comes from the caller, so footer loads can ask for later
        // pages.
        maps.put("pageNo", String.valueOf(pageNo));
        maps.put("pageSize", "20");
        LoadingProgressDialog.showLoadingProgressDialog(ActivityManager.getInstance().getCurrentActivity());
        WepassHttpUtil.sendAsyncGetRequest("education.app.commodityList", maps, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                LoadingProgressDialog.cancelLoadingDialog();
                if (isSysErrorAndShowDialog(msg.arg2)) {
                    return;
                }
                // arg2 == -1 shows the no-network view, and a tap on it retries the same page.
                if (msg.arg2 == -1) {
                    CommoditySearchActivity.this.showNoNetworkLayout().setOnClickListener(view -> {
                        CommoditySearchActivity.this.loadLessonList(pageNo);
                    });

                } else if (msg.obj != null && msg.arg2 == 0) {
                    mCommodityPO = (MallCommodityListPO) msg.obj;
                    totalCount = 0;
                    if (mCommodityPO != null && mCommodityPO.getAppCommodityList() != null && mCommodityPO.getAppCommodityList().size() > 0) {
                        List<CommodityInfo> lessonList = mCommodityPO.getAppCommodityList();
                        // pageNo and totalPage follow the reply's page data, so footer paging uses
                        // the server's figures.
                        CommoditySearchActivity.this.pageNo = mCommodityPO.getPage().getPageNo();
                        totalPage = mCommodityPO.getPage().getTotalPage();
                        totalCount = mCommodityPO.getPage().getTotalCount();
                        // The first page after showLessonList creates the adapter; later pages
                        // append to it.
                        if (mHomeCommodityAdapter == null) {
                            mHomeCommodityAdapter = new HomeCommodityAdapter(mActivity, lessonList);
                            mListView.setAdapter(mHomeCommodityAdapter);
                        } else {
                            mHomeCommodityAdapter.appendList(lessonList);
                            mHomeCommodityAdapter.notifyDataSetChanged();
                        }

                    }

                    // A totalCount of 0 selects the no-result panel; any other count selects the
                    // result panel, whose header shows the total.
                    int state = totalCount == 0 ? LessonSearchStateEnum.NoResult
                            .getValue() : LessonSearchStateEnum.ResultPanel
                            .getValue();
                    initView(state);
                    resultCountNum.setText("共搜索到" + totalCount + "个课程");


                } else {
                    // A nonzero arg2 other than -1, or a null payload, falls through to the
                    // no-result panel.
                    initView(LessonSearchStateEnum.NoResult.getValue());
                }

            }
        }, 0, new TypeToken<MallCommodityListPO>() {
        });

    }


    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // After 1000 ms, the next page is requested only while pageNo is below totalPage: with
        // pageNo 2 and totalPage 3, page 3 is loaded. At page 3, the footer is only marked
        // complete.
        searchPullRefreshView.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (pageNo < totalPage) {
                    pageNo++;
                    loadLessonList(pageNo);
                }
                searchPullRefreshView.onFooterRefreshComplete();
            }
        }, 1000);

    }


    /**
     * Switches between three panels; any state other than HistoryPanel or ResultPanel shows the
     * no-data panel.
     */
    final void initView(int state) {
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

    /**
     * One listener handles the search button, the clear button and the back button.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.search_imagebutton:
                    // Empty text is ignored. Otherwise the keyboard is hidden, the search runs,
                    // and the chips are rebuilt so the new keyword appears at once.
                    if ("".equals(searchEditText.getText().toString())) {
                        return;
                    }
                    InputMethodManager imm = (InputMethodManager)
                            getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);

                    currentKeyName = searchEditText.getText().toString();
                    showLessonList();
                    initSearchKeyHistoryLayout();
                    break;
                case R.id.clear_input_imagebutton:
                    // Clearing returns to the history panel without changing the stored history or
                    // the loaded list.
                    searchEditText.setText("");
                    initView(LessonSearchStateEnum.HistoryPanel.getValue());
                    break;

                case R.id.titlebar_back_btn:
                    finish();
                    break;

                default:
                    break;
            }
        }
    };
}
