/*
 * Runs the lesson search screen. A keyword comes from the edit box's action key, the search
 * button, or a tap on a cell in the history or hot keyword grid. Typed keywords are also written
 * to a comma-separated history preference. showLessonList resets the adapter and page number, then
 * calls getLessonList, which sends an asynchronous GET. The success callback builds or extends the
 * list and sets the result count and empty view. Pulling down repeats the current search from page
 * one; pulling up loads the next page while pageNo is below totalPage. pageNo, pageSize, totalPage
 * and preference are inherited fields shared by these paths.
 */
package net.ralrivel.pinaster.function.lesson.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.lib.entity.BaseEntity;
import net.ralrivel.lib.network.http.HttpMessage;
import net.ralrivel.lib.network.http.HttpResponseCallback;
import net.ralrivel.lib.widget.PullToRefreshView;
import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.base.BaseActivity;
import net.ralrivel.pinaster.common.LessonUrls;
import net.ralrivel.pinaster.function.lesson.adapter.LessonListAdapter;
import net.ralrivel.pinaster.function.lesson.adapter.LessonSelectTypeDialogAdapter;
import net.ralrivel.pinaster.function.lesson.entity.SearchLessonRes;
import net.ralrivel.pinaster.network.http.PinasterHttpUtil;

public class LessonSearchActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener{
	/**
	 * When a new history string splits into more than this many pieces, it is rebuilt from only
	 * the first 18 non-blank keywords.
	 */
	final int hisMaxNum = 18;// 最多保存的历史关键字个数
	private Activity activity;
	private EditText searchEditText;
	private ImageButton searchImageButton;
	private ImageButton clearInputImageButton;

	private PullToRefreshView searchPullRefreshView;
	private ListView lessonListView;
	private LessonListAdapter lessonListAdapter;
	private LinearLayout emptyLayout;// 课程列表为空时显示的内容
	/**
	 * Set by every search entry point and reused by both pull-refresh handlers, so paging and
	 * refreshing keep the same keyword.
	 */
	private String currKeyName;// 当前查询的关键字
	private View searchConditionPanel;
	private View hotConditionPanel;
	private TextView resultCountNum;// 搜索结果个数
	
	private GridView mHistoryGridView;
	private GridView mHotGridView;
	
	/**
	 * Holds the total match count from the latest response, and decides whether the empty layout
	 * or the list is shown.
	 */
	private int totalCount;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lesson_activity_search);
		activity = this;

		searchImageButton = (ImageButton) findViewById(R.id.search_imagebutton);
		clearInputImageButton = (ImageButton) findViewById(R.id.clear_input_imagebutton);
		searchImageButton.setOnClickListener(listener);
		clearInputImageButton.setOnClickListener(listener);
		
		emptyLayout = (LinearLayout) findViewById(R.id.no_data_layout);

		findViewById(R.id.window_title).setVisibility(View.GONE);
		findViewById(R.id.search_layout).setVisibility(View.VISIBLE);
		searchEditText = (EditText) findViewById(R.id.lesson_search_input);
		searchEditText.setVisibility(View.VISIBLE);
		searchEditText.setOnClickListener(listener);
		// The keyboard is hidden and currKeyName is captured on every call, including key-down
		// events that do not go on to search.
		searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);  
                currKeyName = searchEditText.getText().toString();  
                // The search runs on key-up, or when the action arrives with no key event, so a
                // key that reports both down and up searches once.
                if(event == null || event.getAction() == KeyEvent.ACTION_UP){  
                	if ("".equals(searchEditText.getText().toString())){
                		return false;
                	}
                	showLessonList(true);  
                }  
                // The action is consumed for Enter or when there is no key event; other keys fall
                // through to default handling.
                return (event == null || (event.getKeyCode() == KeyEvent.KEYCODE_ENTER));  
			}
		});
		// Only toggles the clear button: it is shown while the box has text and hidden when it is
		// empty.
		searchEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				if (s.length()!=0){
					clearInputImageButton.setVisibility(View.VISIBLE);
				}else{
					clearInputImageButton.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		findViewById(R.id.titlebar_back_btn).setOnClickListener(listener);
		searchConditionPanel = findViewById(R.id.lesson_search_condition);
		hotConditionPanel = findViewById(R.id.hot_search_condition);
		resultCountNum = (TextView) findViewById(R.id.lesson_search_result_count_num);
		
		mHistoryGridView = (GridView) findViewById(R.id.search_list_history);
		// A history tap marks the cell selected, puts its trimmed keyword in the box and searches
		// with addToHistory false, so the history order is left unchanged.
		mHistoryGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				LessonSelectTypeDialogAdapter adapter = (LessonSelectTypeDialogAdapter) parent.getAdapter();
				adapter.setSelectedItem(position);
				BaseEntity item = (BaseEntity) adapter.getItem(position);
				currKeyName = item.getName().trim();
				searchEditText.setText(currKeyName);
				showLessonList(false);
			}
		});
		// Must run after searchConditionPanel is looked up, because an empty history hides that
		// panel.
		initHistoryGridView();
		
		mHotGridView = (GridView) findViewById(R.id.hot_list_history);
		// Same handling as the history grid; a hot keyword tap is not written to history either.
		mHotGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				LessonSelectTypeDialogAdapter adapter = (LessonSelectTypeDialogAdapter) parent.getAdapter();
				adapter.setSelectedItem(position);
				BaseEntity item = (BaseEntity) adapter.getItem(position);
				currKeyName = item.getName().trim();
				searchEditText.setText(currKeyName);
				showLessonList(false);
			}
		});
		initHotGridView();
		lessonListView = (ListView) findViewById(R.id.lesson_activity_search_listview);

		searchPullRefreshView = (PullToRefreshView) findViewById(R.id.lesson_activity_search_pullRefreshView);
		searchPullRefreshView.setOnHeaderRefreshListener(this);
		searchPullRefreshView.setOnFooterRefreshListener(this);
		searchPullRefreshView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 点击号按扭控制
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The search button mirrors the editor action: with an empty box it does nothing;
			// otherwise it hides the keyboard and runs a search that is recorded in history.
			switch (v.getId()) {
			case R.id.search_imagebutton:
				if("".equals(searchEditText.getText().toString())){
					return;
				}
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);  
				currKeyName = searchEditText.getText().toString();
				
				showLessonList(true);
				
				break;
			case R.id.titlebar_back_btn:
				finish();
				break;
				
			case R.id.clear_input_imagebutton:
				// Setting empty text fires onTextChanged with length zero, which hides this clear
				// button again.
				searchEditText.setText("");
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Splits the stored history on commas and skips blank pieces. Each entry's code is its index
	 * in the split array, so "a,,b" gives codes 0 and 2. An empty preference splits to one empty
	 * string and yields no entries.
	 */
	private void initHistoryGridView(){
		String hisKw = preference.getString("LESSON_COURSEKEY", "");
		String[] hisKws = hisKw.split(",");
		List<BaseEntity> hisList = new ArrayList<BaseEntity>();
		for(int i = 0; i<hisKws.length; i++){
			if (hisKws[i].trim().length()>0){
				BaseEntity hiskw = new BaseEntity();
				hiskw.setCode(String.valueOf(i));
				hiskw.setName(String.valueOf(hisKws[i]));
				hisList.add(hiskw);
			}
		}
		
		// The adapter is still attached when the list is empty; only the panel is hidden.
		if(hisList.size()==0){
			searchConditionPanel.setVisibility(View.GONE);
		}
		
		LessonSelectTypeDialogAdapter mAdapter = new LessonSelectTypeDialogAdapter(this, hisList, 0);
		mHistoryGridView.setAdapter(mAdapter);
	}
	
	/**
	 * Same parsing as the history grid, from a separate preference; this class only reads the hot
	 * keyword list and never writes it.
	 */
	private void initHotGridView(){
		String hotKw = preference.getString("LESSON_HOT_COURSEKEY", "");
		String[] hotKws = hotKw.split(",");
		List<BaseEntity> hotList = new ArrayList<BaseEntity>();
		for(int i = 0; i<hotKws.length; i++){
			if (hotKws[i].trim().length()>0){
				BaseEntity hotkw = new BaseEntity();
				hotkw.setCode(String.valueOf(i));
				hotkw.setName(String.valueOf(hotKws[i]));
				hotList.add(hotkw);
			}
		}
		
		if(hotList.size()==0){
			hotConditionPanel.setVisibility(View.GONE);
		}
		
		LessonSelectTypeDialogAdapter mAdapter = new LessonSelectTypeDialogAdapter(this, hotList, 0);
		mHotGridView.setAdapter(mAdapter);
	}
	
	/**
	 * addToHistory is true only for searches typed into the box; grid taps and header refreshes
	 * pass false.
	 */
	private void showLessonList(boolean addToHistory){
		// Clearing the adapter makes the next success callback create a fresh list instead of
		// appending to the previous search's results.
		lessonListAdapter=null;
		pageNo = 1;
		if(addToHistory){
			String hisKw = preference.getString("LESSON_COURSEKEY", "");
			// The save is skipped only when the keyword is already the newest entry. A keyword
			// found further down is moved to the front, so "a,b," plus a search for "b"
			// becomes "b,a,".
			if(!hisKw.startsWith(currKeyName + ",")){
				// The leading comma lets the replace also match the first entry, and substring(1)
				// removes it afterwards: ",a,b," loses ",b," to become ",a,", then "a,", and the
				// keyword is put in front.
				hisKw = currKeyName + "," + ("," + hisKw).replace("," + currKeyName + ",", ",").substring(1);
				String[] hisKws = hisKw.split(",");
				// split drops trailing empty strings, so the stored trailing comma does not count
				// toward the limit; the rebuilt string keeps a comma after each kept keyword.
				if(hisKws.length > hisMaxNum){
					hisKw = "";
					for(int i = 0; i < hisMaxNum; i++){
						if (hisKws[i].trim().length()>0){
							hisKw = hisKw + hisKws[i]+",";
						}
					}
				}
				preference.save("LESSON_COURSEKEY", hisKw);
			}
		}
		searchPullRefreshView.setVisibility(View.VISIBLE);
		// A null or blank keyword (e.g. a header refresh before any search) hides the list and
		// sends no request.
		if(currKeyName==null || currKeyName.trim().length()<=0){
			lessonListView.setVisibility(View.GONE);
		}else{
			Map<String, String> params = new HashMap<String, String>();
			params.put("courseName", currKeyName);
			// Uses the current pageNo, which a new search resets to 1.
			getLessonList("new", pageNo, pageSize, params);
		}

	}
	
	/**
	 * 获取课程列表
	 * 
	 * @param tabName
	 * @param pageNo
	 * @param pageSize
	 * @param map
	 */
	public void getLessonList(String tabName, int pageNo, int pageSize, Map<String, String> map) {
		// Always sends pageNo and pageSize. Tab "hot" adds searchType 3 and "new" adds 4; any
		// other name sends no searchType. Filters from the map are copied only when present, with
		// "0" meaning unset for the id filters and "" meaning unset for courseName.
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("pageNo", String.valueOf(pageNo));
			params.put("pageSize", String.valueOf(pageSize));

			String url = LessonUrls.EDUCATION_COMMODITY_LIST;

			if ("hot".equals(tabName)) {
				params.put("searchType", "3");
			} else if ("new".equals(tabName)) {
				params.put("searchType", "4");
			}

			if (map != null) {
				String professionId = map.get("professionId");
				String levelId = map.get("levelId");
				String typeId = map.get("typeId");
				String courseName = map.get("courseName");

				if (professionId != null && !professionId.equals("0")) {
					params.put("professionId", professionId);
				}

				if (levelId != null && !levelId.equals("0")) {
					params.put("levelId", levelId);
				}

				if (typeId != null && !typeId.equals("0")) {
					params.put("typeId", typeId);
				}

				if (courseName != null && !courseName.equals("")) {
					params.put("courseName", courseName);
				}

			}

			// The response is parsed into SearchLessonRes, and the callback reads its commodity
			// list and page totals.
			PinasterHttpUtil.sendAsyncGetRequest(url, params, new HttpResponseCallback() {
						@Override
						public void onSuccess(String request, Map<String, String> params, HttpMessage message, Object obj) {
							SearchLessonRes searchLessonRes = (SearchLessonRes) obj;

							// The adapter is null only right after showLessonList, so page one
							// replaces the list and later pages append to it.
							if (lessonListAdapter == null) {
								lessonListAdapter = new LessonListAdapter(activity, searchLessonRes.getCommodityList());
							} else {
								lessonListAdapter.appendList(searchLessonRes.getCommodityList());
							}
							
							lessonListView.setAdapter(lessonListAdapter);
							
							// Stored so onFooterRefresh knows when the last page has been reached.
							totalPage = searchLessonRes.getPage().getTotalPage();
							
							int totalNum = searchLessonRes.getPage().getTotalCount();
							// With zero results the count label is hidden.
							if(totalNum>0){
								resultCountNum.setVisibility(View.VISIBLE);
								resultCountNum.setText("共搜索到"+totalNum+"个课程");
							} else {
								resultCountNum.setVisibility(View.GONE);
							}

							totalCount = searchLessonRes.getPage().getTotalCount();

							if (totalCount == 0) {
								emptyLayout.setVisibility(View.VISIBLE);
								lessonListView.setVisibility(View.GONE);
							} else {
								emptyLayout.setVisibility(View.GONE);
								lessonListView.setVisibility(View.VISIBLE);
							}
						}

						@Override
						public void onFailure(String request, HttpMessage message) {
							// On failure the response is only logged; the list, counts and page
							// number stay as they were.
							Log.e("net.ralrivel.pinaster", "onFailure:" + message.toString());
						}

					}, SearchLessonRes.class);

		} catch (Exception ex) {
			// Any exception while building or sending the request is logged and swallowed, so the
			// screen gets no result update.
			Log.e("net.ralrivel.pinaster", "ex:" + ex.getMessage());
			ex.printStackTrace();
		}
	}

	/**
	 * 下拉刷新，上拉加载
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// After a one-second delay, a new page is requested only while pageNo is below totalPage.
		// With totalPage 3 and pageNo 3, no request is sent. The footer is marked complete right
		// away, before any response arrives.
		searchPullRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (pageNo < totalPage) {
					pageNo++;
					Map<String, String> params = new HashMap<String, String>();
					params.put("courseName", currKeyName);

					getLessonList("new", pageNo, pageSize, params);
				}

				searchPullRefreshView.onFooterRefreshComplete();
			}
		}, 1000);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		searchPullRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Reruns the current keyword from page one without recording it in history again.
				pageNo = 1;
				showLessonList(false);

				searchPullRefreshView.onHeaderRefreshComplete();
			}
		}, 1000);
		
	}

}
