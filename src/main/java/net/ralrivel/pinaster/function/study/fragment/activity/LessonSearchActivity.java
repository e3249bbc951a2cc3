/*
 * Searches courses by keyword, pages the results and keeps a comma-joined keyword history in
 * preferences that is shown as a tappable grid. The keyboard action, the search button and a
 * history tap each set currKeyName and call showLessonList. That method updates the history when
 * asked, resets paging, and calls getLessonList, which sends an asynchronous GET and fills or
 * extends the list in its callback. Pull-down reloads page one and pull-up fetches the next page.
 * Both rely on the shared pageNo, totalPage, currKeyName and lessonListAdapter.
 */
package net.ralrivel.pinaster.function.study.fragment.activity;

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

	public static final String TAG = "net.ralrivel.pinaster";
	
	private ImageButton searchImageButton,clearInputImageButton;
	private EditText searchEditText;
	
	private Activity activity;
	
	private LessonListAdapter lessonListAdapter;
	
	private ListView lessonListView;
	private PullToRefreshView searchPullRefreshView;
	
	/**
	 * Total result count from the last successful response. It decides whether the empty layout or
	 * the list is shown.
	 */
	private int totalCount;
	
	private TextView resultCountNum;
	
	private LinearLayout emptyLayout;
	
	private GridView mHistoryGridView;
	
	/**
	 * Upper bound on the number of history keywords kept once the saved history grows past it.
	 */
	final int hisMaxNum = 18;
	
	/**
	 * Keyword of the current search. It is reused by the footer and header refresh handlers, so
	 * later pages query the same term even if the text field has changed.
	 */
	private String currKeyName;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lesson_activity_search);
		activity = this;
		
		searchImageButton = (ImageButton) findViewById(R.id.search_imagebutton);
		clearInputImageButton = (ImageButton) findViewById(R.id.clear_input_imagebutton);
		
		
		// The listener field is initialised with the object's fields, before onCreate runs, so it
		// is already non-null here.
		searchImageButton.setOnClickListener(listener);
		clearInputImageButton.setOnClickListener(listener);
		
		emptyLayout = (LinearLayout) findViewById(R.id.no_data_layout);
		findViewById(R.id.window_title).setVisibility(View.GONE);
		
		findViewById(R.id.search_layout).setVisibility(View.VISIBLE);
		searchEditText = (EditText) findViewById(R.id.lesson_search_input);
		searchEditText.setVisibility(View.VISIBLE);
		searchEditText.setOnClickListener(listener);
		
		searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean rt=false;
				// 输入法动作时隐藏软键盘并搜索
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS); 
				
				currKeyName = searchEditText.getText().toString();
				// IME actions such as Done or Search can arrive with a null event. They hide the
				// keyboard, store the keyword and search when the field is not empty.
				if(event == null){
					if(!"".equals(currKeyName)){
						showLessonList(true);
					}
					return rt;
				}
				// With a real key event, only the key-up pass searches. The down pass does nothing
				// apart from the ENTER check below.
				if(event.getAction()==KeyEvent.ACTION_UP){
					if("".equals(searchEditText.getText().toString())){
						// 如果搜索框为空时，不做搜索动作
						return rt;
					}
					showLessonList(true);
				}
				// Returning true for ENTER consumes both its down and up events, so the field does
				// not act on the key itself as well.
				if(event.getKeyCode()==KeyEvent.KEYCODE_ENTER){
					rt=true;
				}
				return rt;
			}
		});
		searchEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Clearing the text from the clear button also lands here with length 0, so the
				// button hides itself.
				if(s.length() != 0){
					clearInputImageButton.setVisibility(View.VISIBLE);
				}else{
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
		
		mHistoryGridView = (GridView) findViewById(R.id.search_list_history);
		mHistoryGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				LessonSelectTypeDialogAdapter adapter=((LessonSelectTypeDialogAdapter)parent.getAdapter());
				// The tapped keyword searches without being saved again (false), so the history
				// order is left unchanged.
				adapter.setSelectedItem(position);
				BaseEntity entity=(BaseEntity) adapter.getItem(position);
				currKeyName = entity.getName().trim();
				// Setting the text runs the TextWatcher, which makes the clear button visible for
				// the non-empty keyword.
				searchEditText.setText(currKeyName);
				showLessonList(false);
			}
		});
		initHistoryGridView();
		
		lessonListView = (ListView) findViewById(R.id.lesson_activity_search_listview);
		
		searchPullRefreshView = (PullToRefreshView) findViewById(R.id.lesson_activity_search_pullRefreshView);
		searchPullRefreshView.setOnHeaderRefreshListener(this);// 下拉
		searchPullRefreshView.setOnFooterRefreshListener(this);// 上拉加载更多
		searchPullRefreshView.setVisibility(View.VISIBLE);

	}
	
	
	/**
	 * Rebuilds the history grid from the saved comma-joined string. Blank pieces, such as the one
	 * from an empty preference, are skipped. Each entity's code is its split index, so a skipped
	 * blank leaves a gap in the codes.
	 */
	private void initHistoryGridView(){
		String histKeyWords ="";
		histKeyWords = preference.getString("LESSON_COURSEKEY", "");
		String[] histKeys = histKeyWords.split(",");
		List<BaseEntity> list = new ArrayList<BaseEntity>();
		BaseEntity en;
		for(int i=0;i<histKeys.length;i++){
			if(histKeys[i].trim().length()>0){
				en = new BaseEntity();
				en.setCode(String.valueOf(i));
				en.setName(String.valueOf(histKeys[i]));
				list.add(en);
			}
		}
		LessonSelectTypeDialogAdapter mAdapter = new LessonSelectTypeDialogAdapter(this, list,0);
		mHistoryGridView.setAdapter(mAdapter);
	}
	
	
	/**
	 * Starts a fresh search for currKeyName. When save is true, the keyword is first recorded in
	 * the history. Nulling the adapter makes the next response build a new adapter instead of
	 * appending to the old results.
	 */
	private void showLessonList(boolean save){
		
		lessonListAdapter = null;
		pageNo = 1;
		
		if(save){
			String hiskw = preference.getString("LESSON_COURSEKEY","");
			// Move the keyword to the front of the comma-joined history unless it is already
			// first. A keyword already present further down is taken out of its old place, and the
			// file always keeps a trailing comma, e.g. "java," becomes "sql,java,".
			if(!hiskw.startsWith(currKeyName +",")){
				// Worked example: history "sql,java," and keyword "java" gives ",sql,java,". The
				// replace turns it into ",sql,", substring(1) gives "sql,", and the result is
				// "java,sql,".
				hiskw = currKeyName +","+("," + hiskw).replace("," + currKeyName + ",", ",").substring(1);
				String[] histKeys = hiskw.split(",");
				// split drops trailing empty strings, so the length counts real entries plus any
				// inner blanks. When it exceeds 18, only the non-blank entries among the first 18
				// are rejoined.
				if(histKeys.length>hisMaxNum){
					hiskw = "";
					for(int i=0;i<hisMaxNum;i++){
						if(histKeys[i].trim().length()>0){
							hiskw+=histKeys[i] +",";
						}
					}
				}
				preference.save("LESSON_COURSEKEY", hiskw);
			}
		}
		
		searchPullRefreshView.setVisibility(View.VISIBLE);

		// A null or blank keyword sends no request and just hides the list.
		if(currKeyName!=null && currKeyName.trim().length()>0){
			Map<String, String> map = new HashMap<String, String>();
			map.put("courseName", currKeyName);
			getLessonList("new", pageNo, pageSize, map);
		}else{
			lessonListView.setVisibility(View.GONE);
		}
	}
	
	
	
	/**
	 * 获取课程列表
	 * @param tabName：类别：推荐、最热等
	 * @param pageNo
	 * @param pageSize
	 */
	public void getLessonList(String tabName,int pageNo,int pageSize,Map<String, String> map) {
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("pageNo", String.valueOf(pageNo));
			params.put("pageSize", String.valueOf(pageSize));
			String url = LessonUrls.EDUCATION_COMMODITY_LIST;
			if("hot".equals(tabName)){
				params.put("searchType", "3");
			}else if("new".equals(tabName)){
				params.put("searchType", "4");
			}
			if(map != null){
				String professionId = map.get("professionId");
				String levelId = map.get("levelId");
				String typeId = map.get("typeId");
				String courseName = map.get("courseName");
				if(professionId != null && !professionId.equals("0")){
					params.put("professionId", professionId);
				}
				if(levelId != null && !levelId.equals("0")){
					params.put("levelId", levelId);
				}
				if(typeId != null && !typeId.equals("0")){
					params.put("typeId", typeId);
				}
				if(courseName != null && !courseName.equals("")){
					params.put("courseName", courseName);
				}
			}
			PinasterHttpUtil.sendAsyncGetRequest(url, params, new HttpResponseCallback() {

				@Override
				public void onSuccess(String request, Map<String, String> params, HttpMessage message, Object obj) {
					
					SearchLessonRes searchLessonRes = (SearchLessonRes) obj;
					
					
					// A null adapter means page one of a new search, so the list is replaced.
					// Otherwise the response is a later page and is appended.
					if(lessonListAdapter==null){
						lessonListAdapter = new LessonListAdapter(activity,searchLessonRes.getCommodityList());
					}else{
						lessonListAdapter.appendList(searchLessonRes.getCommodityList());
					}
					
					lessonListView.setAdapter(lessonListAdapter);
					
					// Kept for onFooterRefresh, which only requests another page while pageNo is
					// below this value.
					totalPage = searchLessonRes.getPage().getTotalPage();
					int totalNum = searchLessonRes.getPage().getTotalCount();
					// The count text is only set when results exist. A zero-result search hides
					// it.
					if(totalNum>0){
						resultCountNum.setVisibility(View.VISIBLE);
						resultCountNum.setText("共搜索到"+totalNum +"个课程");
					}else{
						resultCountNum.setVisibility(View.GONE);
					}
					
					totalCount = searchLessonRes.getPage().getTotalCount();
					
					if(totalCount==0){
						emptyLayout.setVisibility(View.VISIBLE);
						lessonListView.setVisibility(View.GONE);
					}else{
						emptyLayout.setVisibility(View.GONE);
						lessonListView.setVisibility(View.VISIBLE);
					}
				}

				@Override
				public void onFailure(String request, HttpMessage message) {
					// A failed request changes no views or paging state. The list keeps whatever
					// it last showed.
					Log.e(TAG, "onFailure:" + message.toString());
				}
			}, SearchLessonRes.class);

		} catch (Exception e) {
			// Errors raised while building or sending the request are logged, and the screen stays
			// as it was.
			Log.e(TAG, "ex:" + e.getMessage());
			e.printStackTrace();
		}
	}
	
	
	
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			
			switch (v.getId()) {
			case R.id.titlebar_back_btn:
				finish();
				break;
			case R.id.search_imagebutton://去搜索
				if(!"".equals(searchEditText.getText().toString())){
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS); 
					
					currKeyName = searchEditText.getText().toString();
					showLessonList(true);
				}
				
				
				break;
			case R.id.clear_input_imagebutton://清除搜索框的内容
				searchEditText.setText("");
				break;
			default:
				break;
			}
			
		}
	};


	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The one-second delay runs on the view's UI thread. Example: with totalPage 3 and pageNo
		// 1, page 2 is requested and appended. At the last page nothing is sent.
		searchPullRefreshView.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (pageNo < totalPage) {
					pageNo++;
					Map<String, String> map = new HashMap<String, String>();
					map.put("courseName", currKeyName);
					getLessonList("new", pageNo, pageSize, map);
				}

				// 上拉加载完成后调用该方法
				searchPullRefreshView.onFooterRefreshComplete();
			}
		}, 1000);
	
	}


	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// After one second, repeats the current search from page one without touching the history.
		// The old results are replaced when the response arrives.
		searchPullRefreshView.postDelayed(new Runnable() {

			@Override
			public void run() {
				pageNo=1;
				showLessonList(false);
				// 下拉加载完成后调用该方法
				searchPullRefreshView.onHeaderRefreshComplete();
			}
		}, 1000);
	
	}


}
