/*
 * Lets the user search by keyword and shows a list of questions, keeping up to 18 past keywords as
 * one comma-separated string under EXAM_KEY in preference. The questions come from the itemList
 * extra of the starting intent. Submitting from the keyboard saves the keyword to history and
 * shows the list, while tapping a history entry shows the list without saving. Pulling down
 * rebuilds the adapter from page 1, and pulling up appends while pageNo is below totalPage.
 */
package net.ralrivel.pinaster.function.work.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.ralrivel.lib.entity.BaseEntity;
import net.ralrivel.lib.widget.PullToRefreshView;
import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.base.BaseActivity;
import net.ralrivel.pinaster.entity.QuestionEntity;
import net.ralrivel.pinaster.function.lesson.adapter.LessonSelectTypeDialogAdapter;
import net.ralrivel.pinaster.function.work.adapter.QuestionEntityListAdapter;

public class QuestionSearchActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener {

    public static final String TAG = "net.ralrivel.pinaster";
    GridView mHistoryGridView;
    EditText searchEditText;
    Button cleanBtn;
    Intent intent;
    View searchConditionPanel;
    View resultCount;
    TextView resultCountNum;
    ListView examListView;
    QuestionEntityListAdapter examListAdapter;
    String currKeyName;
	private PullToRefreshView searchPullRefreshView;
    private Activity activity;
    /**
     * initData replaces this with the intent's itemList extra, so the empty list is only a
     * starting value.
     */
    private List<QuestionEntity> itemList = new ArrayList<QuestionEntity>();
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.question_activity_search);
        activity = this;
        // itemList is loaded before the views exist; it is only displayed later, once a search
        // runs.
        initData();
        initView();
        
    }
    /**
     * Upper bound on saved history keywords; showExamList trims the saved string to at most this
     * many entries.
     */
    final int hisMaxNum=18;
    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.titlebar_back_btn: {
                    finish();
                    break;
                }
                // Tapping the input field hides the clear-history button.
                case R.id.lesson_search_input: {
                    cleanBtn.setVisibility(View.GONE);
                    break;
                }
                case R.id.exam_search_result_clean: {
                    // Saving an empty string clears the history. initHistoryGridView then finds no
                    // entries and hides the condition panel.
                    preference.save("EXAM_KEY", "");
                    initHistoryGridView();
                    break;
                }

            }
        }
    };


    private void initView() {

        TextView winTitle = (TextView) findViewById(R.id.window_title);
        winTitle.setText(R.string.search_exam);
        winTitle.setVisibility(View.GONE);
        searchEditText = (EditText) findViewById(R.id.lesson_search_input);
        searchEditText.setVisibility(View.VISIBLE);
        searchEditText.setOnClickListener(listener);

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                currKeyName = searchEditText.getText().toString();
                // 软键盘动作键触发时 event 为 null
                if (event == null || event.getAction() == KeyEvent.ACTION_UP) {
                    // Saves the keyword to history, then shows the list.
                    showExamList(true);
                }
                // Enter key events are reported as handled; action-key presses that arrive without
                // an event return false.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    return true;
                }
                return false;
            }
        });

        this.findViewById(R.id.titlebar_back_btn).setOnClickListener(this.listener);
        searchConditionPanel = findViewById(R.id.exam_search_condition);
        resultCount = findViewById(R.id.exam_search_result_count);
        resultCountNum = (TextView) findViewById(R.id.exam_search_result_count_num);
        cleanBtn = (Button) findViewById(R.id.exam_search_result_clean);
        cleanBtn.setOnClickListener(listener);

        mHistoryGridView = (GridView) findViewById(R.id.search_exam_list_history);
        mHistoryGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            	// The grid's adapter is the LessonSelectTypeDialogAdapter set in
            	// initHistoryGridView, so this cast holds. A picked history entry is searched
            	// without being saved again, so the history order stays the same.
            	LessonSelectTypeDialogAdapter adapter = (LessonSelectTypeDialogAdapter) parent.getAdapter();
                adapter.setSelectedItem(position);
                BaseEntity entity = (BaseEntity) adapter.getItem(position);
                
                currKeyName = entity.getName().trim();
                searchEditText.setText(currKeyName);

                showExamList(false);
            }
        });

        initHistoryGridView();
        examListView = (ListView) findViewById(R.id.exam_activity_search_listview);
        // 上下拉刷新控件
        searchPullRefreshView = (PullToRefreshView) findViewById(R.id.exam_activity_search_pullRefreshView);
        searchPullRefreshView.setOnHeaderRefreshListener(this);
        searchPullRefreshView.setOnFooterRefreshListener(this);
        searchPullRefreshView.setVisibility(View.GONE);
        
    }

    private void initHistoryGridView() {
        // Blank entries, such as those from an empty EXAM_KEY or doubled commas, are skipped. Each
        // kept entry's code is its index in the split array, so codes can have gaps: "a,,b" gives
        // codes 0 and 2.
        String[] historyKeys = preference.getString("EXAM_KEY", "").split(",");
        List<BaseEntity> list = new ArrayList<BaseEntity>();

        for (int i = 0; i < historyKeys.length; i++) {
            if (historyKeys[i].trim().length() > 0) {

                BaseEntity entity = new BaseEntity();
                entity.setCode(String.valueOf(i));
                entity.setName(String.valueOf(historyKeys[i]));

                list.add(entity);
            }
        }
        // The condition panel is hidden when no history remains, but this method does not show it
        // again when some does.
        if (list.size() == 0) {
            searchConditionPanel.setVisibility(View.GONE);
        }

        LessonSelectTypeDialogAdapter mAdapter = new LessonSelectTypeDialogAdapter(this, list,0);
        mHistoryGridView.setAdapter(mAdapter);


    }
    private void showExamList(boolean save) {
    	// Clearing the adapter makes getExamList build a new one instead of appending.
    	examListAdapter = null;
        if (save) {
            String hiskw = preference.getString("EXAM_KEY", "");
            // The keyword is prepended unless it is already the first entry; a match further down
            // stays, so the keyword can appear twice. For example, "b,c," with keyword a is saved
            // as "a,b,c,".
            if (!hiskw.startsWith(currKeyName + ",")) {
                hiskw = currKeyName + "," + hiskw;
                String[] historyKeys = hiskw.split(",");
                // split drops the trailing empty string, so 19 keywords trigger trimming. The
                // non-blank ones among the first 18 are kept, each followed by a comma.
                if (historyKeys.length > hisMaxNum) {
                    hiskw = "";
                    for (int i = 0; i < hisMaxNum; i++) {
                        if (historyKeys[i].trim().length() > 0) {
                            hiskw = hiskw + historyKeys[i] + ",";
                        }
                    }
                }
                preference.save("EXAM_KEY", hiskw);
            }
        }

        searchConditionPanel.setVisibility(View.GONE);
        resultCount.setVisibility(View.VISIBLE);
        searchPullRefreshView.setVisibility(View.VISIBLE);
        // A blank keyword leaves the result area visible but hides the list.
        if (currKeyName != null && currKeyName.trim().length() > 0) {
            examListView.setVisibility(View.VISIBLE);
            getExamList(pageNo, pageSize, currKeyName);
            cleanBtn.setVisibility(View.GONE);
            
        } else {
            // 不显示的列表
            examListView.setVisibility(View.GONE);
        }
        
    }

    /**
     * Shows itemList. The first call after showExamList wraps it in a new adapter, and later calls
     * append itemList to the existing adapter. The count shows itemList.size(), not the number of
     * rows in the adapter.
     */
    public void getExamList(int pageNo, int pageSize, String currKeyName) {
        if (examListAdapter == null) {
        	
        	examListAdapter = new QuestionEntityListAdapter(activity, itemList);
        } else {
        	examListAdapter.appendList(itemList);
        }
        examListView.setAdapter(examListAdapter);
        resultCountNum.setText(String.valueOf(itemList.size()));
    }
    
    private void initData(){
    	// Unchecked cast of the serializable extra; the result is null when the extra is absent.
    	itemList = (List<QuestionEntity>)getIntent().getSerializableExtra("itemList");
    }

	/**
	 * 上拉加载，滚动到底部时调用
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		searchPullRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// After one second, the next page is requested only while pageNo is below
				// totalPage; the footer is completed either way.
				if (pageNo < totalPage) {
					pageNo++;
					getExamList(pageNo,pageSize,currKeyName);
				}
				searchPullRefreshView.onFooterRefreshComplete();
			}
		}, 1000);

	}

	/**
	 * 下拉刷新，滚动到顶部时调用
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		searchPullRefreshView.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Resetting pageNo and calling showExamList(false) rebuilds the adapter without
				// touching the saved history.
				pageNo = 1;
				showExamList(false);
				searchPullRefreshView.onHeaderRefreshComplete();
				
			}
		}, 1000);

	}
}
