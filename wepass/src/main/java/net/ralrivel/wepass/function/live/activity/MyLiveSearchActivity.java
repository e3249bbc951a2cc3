/*
 * Searches the signed-in user's live sessions by name and keeps a history of recent keywords. A
 * search can start from the keyboard's action key, the search button or a tap on a history entry.
 * Each search first stores its keyword in a JSON list saved in preferences under "LIVE_KEY",
 * newest first and at most five entries. It then sends an asynchronous GET with the student id and
 * keyword, and the handler shows either the result list or the no-data layout. The history adapter
 * keeps no copy of the list and re-reads the preference whenever it is notified.
 */
package net.ralrivel.wepass.function.live.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.ralrivel.lib.utils.GsonUtils;
import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.function.live.adapter.MyLiveSearchDataAdapter;
import net.ralrivel.wepass.function.live.entity.LiveEntity;
import net.ralrivel.wepass.manager.ActivityManager;
import net.ralrivel.wepass.manager.UserManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;

/**
 * 直播搜索界面
 *
 */
public class MyLiveSearchActivity extends MainframeActivity {

    private         EditText                searchEditText;
    private         ImageButton             clearInputImageButton;
    private         ListView                liveListView;
    private         MyLiveSearchDataAdapter liveListAdapter;
    private         ListView                searchKeyListView;
    private         SearchKeyAdapter        searchKeyAdapter;
    /**
     * Keyword of the current search, set by every search trigger before showLessonList runs. Both
     * holdSearchKeyWord and loadLiveList read it, so the no-network retry repeats the same
     * keyword.
     */
    private         String                  currentKeyName;


    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_live_search);
        // The inherited header is hidden; going back is handled by titlebar_back_btn in this
        // layout.
        mLayoutHeaderRootView.setVisibility(View.GONE);

        findViewById(R.id.search_imagebutton).setOnClickListener(this.clickListener);

        this.clearInputImageButton = (ImageButton) findViewById(R.id.clear_input_imagebutton);
        this.clearInputImageButton.setOnClickListener(this.clickListener);

        this.searchEditText = (EditText) findViewById(R.id.lesson_search_input);
        //在软键盘的搜索按钮上添加事件，判断输入框不为空时才进行搜索
        this.searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                InputMethodManager imm = (InputMethodManager) MyLiveSearchActivity.this
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                // The soft keyboard is hidden before the text is read, whether or not a search
                // follows.
                imm.hideSoftInputFromWindow(MyLiveSearchActivity.this.getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                currentKeyName = searchEditText.getText().toString();
                // The search runs on ACTION_UP or on an editor action without a key event. Returning
                // true for ENTER consumes the key, so the editor does not handle it again.
                if (event == null || event.getAction() == KeyEvent.ACTION_UP) {
                    // Empty input stops here without a search, returning false so the editor keeps
                    // its default handling.
                    if ("".equals(searchEditText.getText().toString())) {
                        return false;
                    }
                    showLessonList();
                }
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    return true;
                }
                return false;
            }
        });

        //给输入框添加文本改变事件，不为空时显示清空按钮，为空时不显示清空按钮
        this.searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A non-empty field shows the clear button and refreshes the history list, which
                // re-reads the stored keywords.
                if (s.length() != 0) {
                    clearInputImageButton.setVisibility(View.VISIBLE);
                    searchKeyAdapter.notifyDataSetChanged();
                } else {
                    clearInputImageButton.setVisibility(View.GONE);
                }
                // The history panel is visible only while there is text. Because showHistoryLayout
                // always hides the default layout, any edit removes it for good.
                showHistoryLayout(s.length() != 0 ? true : false);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
        });


        findViewById(R.id.titlebar_back_btn).setOnClickListener(this.clickListener);

        TextView clearAllHistoryTextView = (TextView) findViewById(R.id.search_key_clear_all);
        clearAllHistoryTextView.setOnClickListener(this.clickListener);

        liveListView = (ListView) findViewById(R.id.live_list);

        searchKeyListView = (ListView) findViewById(R.id.search_key_history_list_view);
        // The adapter gets the clear-all label so that getCount can show or hide it to match the
        // number of stored keywords.
        searchKeyAdapter = new SearchKeyAdapter(MyLiveSearchActivity.this, clearAllHistoryTextView);
        searchKeyListView.setAdapter(searchKeyAdapter);
        searchKeyAdapter.setSearchKeyListener(new OnSearchKeyListener() {
            @Override
            public void onSearchClick(View view) {
                // The tag holds the keyword that getView attached to the tapped row. The keyword
                // is copied into the field and the caret is placed after its last character before
                // searching.
                currentKeyName = (String) view.getTag();
                searchEditText.setText(currentKeyName);
                searchEditText.setSelection(currentKeyName.length());
                showLessonList();
            }

            @Override
            public void onRemoveClick(View view) {
                String searchKey = (String) view.getTag();
                // The keyword is removed from the stored JSON first, so the refresh that follows
                // rebuilds the list without it.
                removeHoldSearchKeyWord(searchKey);
                searchKeyAdapter.notifyDataSetChanged();
            }
        });

        // Setting a listener makes this layout clickable, so taps on its empty area stop here. The
        // switch has no case for its id and does nothing with them.
        findViewById(R.id.search_key_layout).setOnClickListener(this.clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.titlebar_back_btn:
                    finish();
                    break;
                case R.id.search_imagebutton:
                    // Same empty-input guard as the keyboard action, so the button never searches
                    // for an empty string.
                    if ("".equals(searchEditText.getText().toString())) {
                        return;
                    }
                    InputMethodManager imm = (InputMethodManager) MyLiveSearchActivity.this
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(MyLiveSearchActivity.this.getCurrentFocus()
                            .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    currentKeyName = searchEditText.getText().toString();
                    showLessonList();
                    break;
                case R.id.clear_input_imagebutton:
                    // Setting empty text also fires onTextChanged with length 0, which hides the
                    // clear button and the history panel.
                    searchEditText.setText("");
                    showHistoryLayout(false);
                    break;
                case R.id.search_key_clear_all:
                    // Saving an empty string clears the history. findHoldSearchKeyList then
                    // returns null, so getCount returns 0 and hides the clear-all label.
                    preference.save("LIVE_KEY", "");
                    searchKeyAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 显示直播列表
     */
    private void showLessonList() {
        // The keyword is saved before the request is sent. The request is skipped for an empty
        // keyword, but the history panel is hidden either way.
        holdSearchKeyWord();//显示之前保存一下搜索关键字
        if (StringUtil.isNotEmpty(currentKeyName)) {
            loadLiveList();
        }
        showHistoryLayout(false);//隐藏搜索关键字布局
    }

    /**
     * 保存最近5条搜索关键字
     */
    private void holdSearchKeyWord() {
        String searchKeyJson = preference.getString("LIVE_KEY", "");
        List<String> searchKeyList;
        // For example, stored ["a","b","c","d","e"] and a search for "c" gives ["a","b","d","e"]
        // after removal, then ["c","a","b","d","e"]. A search for "f" gives six entries, which are
        // trimmed below to ["f","a","b","c","d"].
        if (StringUtil.isNotEmpty(searchKeyJson)) {
            searchKeyList = GsonUtils.fromJson(searchKeyJson, new TypeToken<List<String>>() {
            });
            if (searchKeyList == null) {//json 不为空的情况下，searchKeyList可能为空
                searchKeyList = new ArrayList<String>();
            }
            if (searchKeyList.contains(currentKeyName)) {
                // A repeated keyword is removed before being re-inserted at index 0, so each
                // keyword appears once and moves to the front.
                searchKeyList.remove(searchKeyList.indexOf(currentKeyName));
            }
            searchKeyList.add(0, currentKeyName);

        } else {
            searchKeyList = new ArrayList<String>();
            searchKeyList.add(currentKeyName);
        }

        // Only the five newest entries are kept. The subList view is serialized at once, so it is
        // never used after the list changes.
        List<String> tempSearchKeyList = searchKeyList.size() > 5 ? searchKeyList.subList(0, 5) : searchKeyList;
        String searchKeys = GsonUtils.toJson(tempSearchKeyList);
        preference.save("LIVE_KEY", searchKeys);
    }

    private void removeHoldSearchKeyWord(String currentKeyName) {
        String searchKeyJson = preference.getString("LIVE_KEY", "");
        List<String> searchKeyList;
        // Nothing is changed when no history is stored or the key to remove is empty.
        if (StringUtil.isEmpty(searchKeyJson) || StringUtil.isEmpty(currentKeyName)) {
            return;
        }
        searchKeyList = GsonUtils.fromJson(searchKeyJson, new TypeToken<List<String>>() {
        });
        if (searchKeyList.contains(currentKeyName)) {
            searchKeyList.remove(searchKeyList.indexOf(currentKeyName));
        }

        String searchKeys = GsonUtils.toJson(searchKeyList);

        preference.save("LIVE_KEY", searchKeys);
    }

    /**
     * 取出关键字
     */
    private List<String> findHoldSearchKeyList() {
        // Returns null rather than an empty list when nothing is stored. Callers treat null as a
        // count of 0.
        String searchKeyJson = preference.getString("LIVE_KEY", "");
        List<String> searchKeyList = null;
        if (StringUtil.isNotEmpty(searchKeyJson)) {
            searchKeyList = GsonUtils.fromJson(searchKeyJson, new TypeToken<List<String>>() {
            });
        }
        return searchKeyList;
    }

    /**
     * 按名称搜索我的直播列表
     */
    public void loadLiveList() {
        // The request carries the current user's id and the keyword as "name". The loading dialog
        // is shown on the activity that ActivityManager reports as current and is cancelled at the
        // start of every reply.
        Map<String, String> params = RequestParamsUtil.getParamsMapper();
        params.put("studentId", UserManager.getInstance().getCurrentUserId());
        params.put("name", currentKeyName);

        LoadingProgressDialog.showLoadingProgressDialog(ActivityManager.getInstance().getCurrentActivity());
        WepassHttpUtil.sendAsyncGetRequest(Urls.LIVE_FINDMYLIVEBYNAME, params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                LoadingProgressDialog.cancelLoadingDialog();
                // The reply status is read from msg.arg2. System errors are handled and shown by
                // isSysErrorAndShowDialog, -1 is treated as no network, and only 0 with a non-null
                // msg.obj counts as data.
                if (isSysErrorAndShowDialog(msg.arg2)) {
                    return;
                } else if (msg.arg2 == -1) {
                    // The retry listener calls loadLiveList again with whatever currentKeyName
                    // holds at that moment.
                    showNoNetworkLayout().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadLiveList();
                        }
                    });
                } else {
                    if (msg.obj == null || msg.arg2 != 0) {
                        showLayout(false);
                        return;
                    }

                    // msg.obj is cast to the list type given by the TypeToken passed to
                    // sendAsyncGetRequest.
                    List<LiveEntity> liveList = (List<LiveEntity>) msg.obj;

                    if (liveList != null && liveList.size() > 0) {
                        // The adapter is created on the first non-empty result and reused
                        // afterwards, with its data swapped and refreshed.
                        if (liveListAdapter == null) {
                            liveListAdapter = new MyLiveSearchDataAdapter(MyLiveSearchActivity.this, liveList);
                            liveListView.setAdapter(liveListAdapter);
                        } else {
                            liveListAdapter.setDataList(liveList);
                            liveListAdapter.notifyDataSetChanged();
                        }
                        showLayout(true);
                    } else {
                        showLayout(false);
                    }

                }

            }
        }, 0, new TypeToken<List<LiveEntity>>() {
        });
    }

    /**
     * Switches between the result list and the no-data layout. The default layout is hidden in
     * both cases, so it never returns once a reply has been shown.
     */
    private void showLayout(boolean isShowList) {
        if (isShowList) {
            findViewById(R.id.live_list).setVisibility(View.VISIBLE);
            findViewById(R.id.no_data_layout).setVisibility(View.GONE);
        } else {
            findViewById(R.id.live_list).setVisibility(View.GONE);
            findViewById(R.id.no_data_layout).setVisibility(View.VISIBLE);
        }
        findViewById(R.id.search_default_layout).setVisibility(View.GONE);
    }

    /**
     * Shows or hides the keyword history and always hides the default layout.
     */
    private void showHistoryLayout(boolean isShowHistory) {
        if (isShowHistory) {
            findViewById(R.id.search_key_layout).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.search_key_layout).setVisibility(View.GONE);
        }
        findViewById(R.id.search_default_layout).setVisibility(View.GONE);
    }

    /**
     * Each getCount and getItem call parses the stored JSON again, so the rows always follow the
     * preference after notifyDataSetChanged. getCount also sets the visibility of the clear-all
     * label as a side effect.
     */
    class SearchKeyAdapter extends BaseAdapter {
        private Context             context;

        private OnSearchKeyListener searchKeyListener;
        private TextView            clearAllTextView;

        public SearchKeyAdapter(Context context, TextView clearAllTextView) {
            super();
            this.context = context;
            this.clearAllTextView = clearAllTextView;
        }

        @Override
        public int getCount() {
            List<String> searchKeyList = findHoldSearchKeyList();
            int count = searchKeyList != null ? searchKeyList.size() : 0;
            if (count > 0) {
                clearAllTextView.setVisibility(View.VISIBLE);
            } else {
                clearAllTextView.setVisibility(View.GONE);
            }
            return count;
        }

        @Override
        public String getItem(int position) {
            List<String> searchKeyList = findHoldSearchKeyList();
            // A position past the end of the stored list gives null instead of throwing.
            if (searchKeyList != null && searchKeyList.size() > position) {
                return searchKeyList.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            String searchKey = getItem(position);
            ViewHolder viewHolder = null;
            // A recycled row reuses its holder, and a new one is inflated only when no tagged view
            // is supplied.
            if (convertView != null && convertView.getTag() != null) {
                viewHolder = (ViewHolder) convertView.getTag();
            } else {
                viewHolder = new ViewHolder();
                convertView = View.inflate(context,
                        R.layout.activity_my_live_search_key, null);
                viewHolder.clearLayout = (RelativeLayout) convertView.findViewById(R.id.clear_layout);
                viewHolder.searchKeyTextView = (TextView) convertView.findViewById(R.id.search_key_text_view);
                convertView.setTag(viewHolder);
            }
            viewHolder.position = position;
            viewHolder.searchKeyTextView.setText(searchKey);
            // Both clickable views carry the row's keyword as a tag, and the listener callbacks
            // read it from there. The tags and click listeners are reset on every bind, so a
            // recycled row always refers to its current keyword.
            viewHolder.clearLayout.setTag(searchKey);
            viewHolder.searchKeyTextView.setTag(searchKey);

            viewHolder.searchKeyTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (searchKeyListener != null) {
                        searchKeyListener.onSearchClick(v);
                    }
                }
            });

            viewHolder.clearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (searchKeyListener != null) {
                        searchKeyListener.onRemoveClick(v);
                    }

                }
            });
            return convertView;
        }

        class ViewHolder {
            RelativeLayout clearLayout;
            TextView       searchKeyTextView;
            int            position;
        }

        /**
         * The listener is nullable, and a click does nothing until a listener is set.
         */
        public void setSearchKeyListener(OnSearchKeyListener onSearchKeyListener) {
            this.searchKeyListener = onSearchKeyListener;
        }
    }

    /**
     * In both callbacks the view's tag holds the keyword of the row that was clicked.
     */
    public interface OnSearchKeyListener {
        void onSearchClick(View view);

        void onRemoveClick(View view);
    }
}
