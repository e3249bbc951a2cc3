/*
 * Runs a paged text search over feedback entries and shows the results in a list, 20 per request.
 * A search starts from the keyboard's action or enter key or from the search button. Either path
 * calls showFeedbcakList with page 1, which posts an asynchronous request and handles the reply in
 * a Handler. The fields currentPageNo and totalPage are written by successful replies and read by
 * the footer pull-to-refresh, which asks for the next page. A text watcher shows the clear button
 * only while the search box holds text.
 */
package net.ralrivel.wepass.function.study.fragment.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

import net.ralrivel.lib.entity.PageEntity;
import net.ralrivel.lib.widget.PullToRefreshView;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.function.study.fragment.adapter.FeedbackAdapter;
import net.ralrivel.wepass.function.study.fragment.entity.FeedbackEntity;
import net.ralrivel.wepass.function.study.fragment.entity.FeedbackItem;
import net.ralrivel.wepass.manager.ActivityManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;

/**
 * @desc     : 反馈查询界面
 */
public class FeedbackSearchActivity extends MainframeActivity implements PullToRefreshView.OnFooterRefreshListener{
    private EditText searchEditText;
    private ImageButton clearInputImageButton;
    private ListView feedbackListView;
    private FeedbackAdapter mFeedbackAdapter;
    private List<FeedbackItem> mFeedbackList;

    private LinearLayout emptyLayout;
    private PullToRefreshView mFeedbackPullRefreshView;
    private TextView mNotFoundFeedbackTextView;
    
    /**
     * Page number reported by the server in the last successful reply; together with totalPage it
     * decides whether a footer pull loads more.
     */
    private int currentPageNo = 0;
    /**
     * Set only by a reply that has a non-empty list and page data, so an empty reply keeps the
     * previous total.
     */
    private int totalPage = 0;
    

    /**
     * Builds all views as soon as the activity is created; the search list starts empty until the
     * first request returns.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }
    
    /**
     * setContentView must come first, because every findViewById below looks up views in that
     * layout and would return null before it.
     */
    private void initView() {
        setContentView(R.layout.activity_feedback_search);
        emptyLayout = (LinearLayout) findViewById(R.id.no_data_layout);
        mNotFoundFeedbackTextView = (TextView) findViewById(R.id.not_found_feedback_TextView);
        feedbackListView = (ListView) findViewById(R.id.feedback_ListView);
        clearInputImageButton = (ImageButton) findViewById(R.id.clear_input_imagebutton);
        findViewById(R.id.search_imagebutton).setOnClickListener(mListener);
        clearInputImageButton.setOnClickListener(mListener);
        
        mFeedbackPullRefreshView = (PullToRefreshView) findViewById(R.id.feedback_pullRefreshView);
        mFeedbackPullRefreshView.setOnFooterRefreshListener(this);
        mFeedbackPullRefreshView.setVisibility(View.VISIBLE);
        mFeedbackPullRefreshView.onFooterRefreshComplete();
        
        // The base activity's header is hidden; this layout's own title bar supplies the back
        // button wired at the end of this method.
        mLayoutHeaderRootView.setVisibility(View.GONE);
        
        searchEditText = (EditText) findViewById(R.id.lesson_search_input);
        // Hides the soft keyboard on any editor action before deciding whether to search.
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                    KeyEvent event) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
                imm.hideSoftInputFromWindow(FeedbackSearchActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                // Searches on key release, or on the keyboard's action key, which brings no key
                // event, so the press-down of the same key does not send a second request.
                if(event == null || event.getAction() == KeyEvent.ACTION_UP){//按键抬起
                    // Blank input sends no request and returns false, leaving the event
                    // unconsumed.
                    if("".equals(searchEditText.getText().toString())){
                        return false;
                    }
                    showFeedbcakList( 1);  //探测软键盘的enter
                }

                // Consumes only hardware Enter key events; for an IME action with no key event
                // this returns false.
                return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
            }
        });
        // Only onTextChanged does work; the other two callbacks are required by the interface and
        // left empty.
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                // Example: typing "a" makes the length 1 and shows the button, and deleting it
                // back to 0 hides it again.
                if(s.length() != 0){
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
        
        findViewById(R.id.titlebar_back_btn).setOnClickListener(mListener);
    }
    
        /**
         * One listener serves the back, search and clear buttons, picking the action from the
         * clicked view's id.
         */
        private View.OnClickListener mListener = new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.titlebar_back_btn: {
                            //返回
                            finish();
                        } break;
                        case R.id.search_imagebutton: {
                            //查找反馈
                            if("".equals(searchEditText.getText().toString())){
                                return;
                            }
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
                            imm.hideSoftInputFromWindow(FeedbackSearchActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                            showFeedbcakList( 1);
                        } break;
                        case R.id.clear_input_imagebutton: {
                            // Setting empty text fires the text watcher, which hides the clear
                            // button as well.
                            searchEditText.setText("");
                            //清除搜索框输入
                        } break;
                        default: {
                            
                        } break;
                    }
                }
            };

            /**
             * Reads the search box again on every call, so a footer pull pages through whatever
             * text is in the box at that moment. Example: currPageNo 3 sends pageNo "3" with
             * pageSize "20".
             */
            private void showFeedbcakList( final int currPageNo) {
                Map<String, String> paramsMapper = RequestParamsUtil.getParamsMapper();
                paramsMapper.put("searchName", searchEditText.getEditableText().toString());
                paramsMapper.put("pageNo", String.valueOf(currPageNo));
                paramsMapper.put("pageSize", "20");
                // The loading dialog is shown on whatever activity ActivityManager reports as
                // current; only the success branch below cancels it.
                LoadingProgressDialog.showLoadingProgressDialog(ActivityManager.getInstance().getCurrentActivity());
                // Created on the UI thread from click, editor or footer callbacks, so
                // handleMessage runs there and may touch views.
                Handler handler = new Handler() {
                                    @Override
                                    public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // msg.arg2 carries the reply status; the base class handles system errors
                    // itself, and nothing else is done for them here.
                    if (isSysErrorAndShowDialog(msg.arg2)) {
                        return ;
                    }
                    // Status -1 shows the base class's no-network layout, and tapping it retries
                    // from page 1.
                    if (msg.arg2 == -1) {
                        showNoNetworkLayout().setOnClickListener(
                        new View.OnClickListener(){
                            @Override
                            public void onClick(View arg0) {
                                showFeedbcakList( 1);
                            }
                            
                        });
                    } else if (msg.obj != null && msg.arg2 == 0){
                        emptyLayout.setVisibility(View.GONE);
                        LoadingProgressDialog.cancelLoadingDialog();
                        FeedbackEntity result = (FeedbackEntity) msg.obj;
                        //处理分页数据
                        PageEntity page = result.getPage();
                        if(page != null){
                            // The counter follows the server's page number, not the requested one,
                            // so the next footer pull asks for the page after it.
                            currentPageNo = page.getPageNo();
                        }
                        mFeedbackList = result.getFeedbackDtoList();
                        
                        if(mFeedbackList != null && !mFeedbackList.isEmpty()){
                            // A non-empty first-page reply creates a new adapter and binds it to
                            // the list. Every later-page non-empty reply is appended to that same
                            // adapter, so the list grows page by page.
                            if(mFeedbackAdapter == null || currPageNo == 1){
                                // A new adapter on page 1 replaces any earlier results, so a fresh
                                // search does not keep rows from the previous text.
                                mFeedbackAdapter = new FeedbackAdapter(FeedbackSearchActivity.this, mFeedbackList);
                                feedbackListView.setAdapter(mFeedbackAdapter);
                              }else{
                                mFeedbackAdapter.appendList(mFeedbackList);
                                mFeedbackAdapter.notifyDataSetChanged();
                                }
                              if(page != null){
                                  totalPage = page.getTotalPage();
                              }
                        }else{
                            // An empty list shows the not-found message; the existing adapter and
                            // its rows are left in place behind it.
                            emptyLayout.setVisibility(View.VISIBLE);
                            mNotFoundFeedbackTextView.setText(R.string.not_found_feedback);
                        }
                        
                    } else{
                        // Reached for any other status, or for status 0 with no result object.
                        emptyLayout.setVisibility(View.VISIBLE);
                        mNotFoundFeedbackTextView.setText(R.string.not_found_feedback);
                    }
                    
                }                
            };
            // The anonymous TypeToken subclass keeps the generic type, so the Gson-based reply can
            // be parsed into FeedbackEntity.
            WepassHttpUtil.sendAsyncPostRequest(Urls.QUERY_FEEDBACKLIST, paramsMapper, handler, 0,new TypeToken<FeedbackEntity>() {});
        }
        /**
         * The check and request run after a 1000 ms delay on the refresh view. Example:
         * currentPageNo 2 and totalPage 5 request page 3, while 5 and 5 request nothing.
         */
        @Override
        public void onFooterRefresh(PullToRefreshView view) {
            mFeedbackPullRefreshView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Loads the next page only while pages remain; with both counters at 0 before
                    // any successful search, a footer pull sends nothing. The next page is
                    // requested, and only a successful reply sets the counter to the server's
                    // page number.
                    if(currentPageNo < totalPage){
                        showFeedbcakList(currentPageNo + 1);
                    }
                    // The footer is marked complete right after the request is sent, without
                    // waiting for its reply.
                    mFeedbackPullRefreshView.onFooterRefreshComplete();
                }
            }, 1000);
        }
}
