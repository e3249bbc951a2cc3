/*
 * Lists the cached lessons of one subject, read through CacheDao, and lets the user delete several
 * at once. onCreate takes the subject id and name from the intent, builds the header and list,
 * then loads the entries whose subject_id matches and whose state is 4. A header button toggles a
 * selection mode in which rows show check boxes. Each entity's checked flag holds the selection,
 * and doSelected recounts it to update the select-all and delete buttons. Deletion runs on a
 * worker thread that removes files and rows; the UI thread then swaps in the surviving list and
 * leaves selection mode.
 */
package net.ralrivel.wepass.function.lesson.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.ralrivel.lib.widget.dialog.CommenUseAlertDialog;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.AppContext;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.db.dao.CacheDao;
import net.ralrivel.wepass.entity.CacheEntity;
import net.ralrivel.wepass.manager.CacheManager;

/**
 * 概览-题库-课程缓存List
 *
 */
public class LessonQuestionCachedActivity extends MainframeActivity implements View.OnClickListener {
    public static final String TAG = "LessonCached";

    public static final int SELECT_NORMAL = 0; //普通模式

    public static final int SELECT_ALL = 1; //全选

    public static final int SELECT_DESELECT = 2; //取消全选

    /*** 删除图标 ***/
    private ImageView mIvDelete;
    /*** 取消文字 ***/
    private TextView mTvCancel;

    private LinearLayout mLayoutNoData;
    private LinearLayout mLayoutBtn;
    private ListView mLvCached; //缓存列表

    /*** 全选 ***/
    private Button mBtnSelectAll;
    private Button mBtnDelete; //删除按钮

    /*** 缓存数据 ***/
    private List<CacheEntity> mListCacheData;
    /**
     * Created once, on the first non-empty load; later refreshes go through notifyDataSetChanged.
     */
    private CachedAdapter mAdapter;
    private String subjectName ;


    /*** 确认删除对话框 ***/
    private CommenUseAlertDialog mAlertDialog;
    private CacheDao mCacheDao;

    private String termName;
    private String termId;
    private String subjectId;

    /**
     * Number of entities with the checked flag set; doSelected recomputes it and switchSelectMode
     * zeroes it.
     */
    private int mSelectCount; //选中数

    private boolean mIsSelectionMode; //是否多选模式;

    /**
     * Flips between SELECT_NORMAL and SELECT_ALL only at the extremes of the selection, so a
     * partial selection keeps whichever value it had.
     */
    private int mSelectState; //0普通 1全选

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        subjectId = intent.getStringExtra("subjectId");
        AppContext.getInstance().getPreference().save("subject_id",subjectId);
        subjectName = intent.getStringExtra("subjectName");
        // The DAO must exist before initData, which queries it right after the views are built.
        mCacheDao = new CacheDao(this);
        initView();
        initData();
    }

    public void initView() {
        mLayoutHeaderLeftButton.setOnClickListener(this);
        View btnRight = View.inflate(this, R.layout.common_header_right_button_layout, null);
        mIvDelete = (ImageView) btnRight.findViewById(R.id.iv_delete);
        mIvDelete.setImageResource(R.mipmap.delete_icon);

        mTvCancel = (TextView) btnRight.findViewById(R.id.my_or_all_TextView);
        mTvCancel.setText(R.string.cancel);
        mTvCancel.setVisibility(View.GONE);
        setHeaderRightButtonLayout(btnRight);
        mLayoutHeaderRightButton.setOnClickListener(this);

        setHeaderTitle(subjectName);
        Log.i("ljn", "initView: "+subjectName);

        setContentView(R.layout.lesson_question_cached_activity);

        mLvCached = (ListView) findViewById(R.id.lv_cached);
        mLayoutNoData = (LinearLayout) findViewById(R.id.layout_no_data);

        mBtnSelectAll = (Button) findViewById(R.id.all_selected_lesson_question_btn);
        mBtnSelectAll.setOnClickListener(this);
        mBtnDelete = (Button) findViewById(R.id.confirm_cache_lesson_question_btn);
        mBtnDelete.setText(R.string.delete);
        mBtnDelete.setOnClickListener(this);

        mLayoutBtn = (LinearLayout) findViewById(R.id.layout_bottom_buttons);
        mLayoutBtn.setVisibility(View.GONE);
    }

    /****
     * 设置数据
     ****/
    public void initData() {
        // Only entries for this subject whose state column equals 4 are shown; the column-name and
        // value arrays pair up by position.
        mListCacheData = mCacheDao.findCacheList(new String[]{"subject_id", "state"}, new String[]{subjectId, String.valueOf(4)});

        // When nothing matches, no adapter is set and the screen switches to the empty layout.
        if (mListCacheData == null || mListCacheData.isEmpty()) {
            showNoDataState();
        } else {
            if (mAdapter == null) {
                mAdapter = new CachedAdapter();
                mLvCached.setAdapter(mAdapter);
            }
        }

    }

    /*** 显示删除对话框 **/
    private void showAlertDialog() {
        // The dialog and its button listeners are built only once and reused on later calls.
        if (mAlertDialog == null) {
            mAlertDialog = new CommenUseAlertDialog(this);
            mAlertDialog.setTitleTextViewAttr(this);
            mAlertDialog.setTitleTextView(R.string.cached_delete_tip);
            mAlertDialog.setContentTextView(R.string.cached_confirm_delete);
            mAlertDialog.setTwoBtnText(R.string.cancel, R.string.confirm);

            mAlertDialog.getmNegativeButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAlertDialog.dismiss();
                }
            });

            mAlertDialog.getmPositiveButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAlertDialog.dismiss();
                    LoadingProgressDialog.showLoadingProgressDialog(LessonQuestionCachedActivity.this);

                    // Deletion touches files and the database, so it runs on a thread from
                    // appContext while a loading dialog covers the screen.
                    appContext.executeThread(new Runnable() {
                        @Override
                        public void run() {
                            deleteCache();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    LoadingProgressDialog.cancelLoadingDialog();
                                    // This runnable is posted after the one inside deleteCache, so
                                    // by now mListCacheData already holds only the surviving
                                    // entries.
                                    mIsSelectionMode = false;
                                    mSelectState = SELECT_NORMAL;
                                    // Leaving selection mode clears the checked flag on every
                                    // remaining entity and resets the bottom buttons.
                                    switchSelectMode();
                                    if(mListCacheData==null||mListCacheData.isEmpty()){
                                        showNoDataState();
                                        mSelectCount = 0;
                                    }
                                    doSelected();
                                    mAdapter.notifyDataSetChanged();
                                }
                            });

                        }
                    });
                }
            });

        } else {
            mAlertDialog.show();
        }
    }

    /*** 删除选中缓存 ***/
    private void deleteCache() {
        int i = 0;
        int len = mListCacheData.size();
        // Works on a copy so the list the adapter reads is not changed from this worker thread;
        // the copy replaces it on the UI thread below.
        final List<CacheEntity> remaining = new ArrayList<CacheEntity>(mListCacheData);
        List<String> idList = new ArrayList<String>();

        // Runs once per original entry. A removal shifts the next entry into slot i, so i only
        // advances past kept entries. For [A checked, B, C checked]: A is removed at 0, B is kept
        // and i becomes 1, then C is removed at 1, leaving [B].
        for (int count = len; count > 0; count--) {
            CacheEntity entity = remaining.get(i);
            if (entity.isChecked()) {
                idList.add(entity.getId());
                remaining.remove(i);
                // Each entity's files are deleted as it leaves the list, before its database row.
                CacheManager.getInstance().deleteFile(entity);
            } else {
                i++;
            }
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mListCacheData = remaining;
                mAdapter.notifyDataSetChanged();
            }
        });

        // Rows are removed in one call with every collected id; a failure is only printed, so
        // files and list entries already removed stay removed.
        try {
            String ids[] = idList.toArray(new String[0]);
            mCacheDao.deleteCache(ids);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private void doSelected() {
        mSelectCount = 0;
        int allCount = 0;
        // allCount always ends equal to the list size.
        for (int i = 0; i < mListCacheData.size(); i++) {
            CacheEntity entity = mListCacheData.get(i);
            if (entity.isChecked()) {
                mSelectCount++;
            }
            allCount++;
        }

        // Example: with 3 entries all checked in SELECT_NORMAL, the state becomes SELECT_ALL.
        // Unchecking one leaves a count of 2, and the state stays SELECT_ALL until the count
        // reaches 0.
        if (allCount == mSelectCount && mSelectState == SELECT_NORMAL) {
            mSelectState = SELECT_ALL;
            mBtnSelectAll.setText(R.string.all_deselectd);
        } else if (mSelectCount == 0 && mSelectState == SELECT_ALL) {
            mSelectState = SELECT_NORMAL;
            mBtnSelectAll.setText(R.string.all_selected);
        }

        // runOnUiThread runs the block at once when already on the UI thread, which is where every
        // caller shown here runs.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mSelectCount > 0) {
                    mBtnDelete.setText(getResources().getString(R.string.delete) + "(" + mSelectCount + ")");
                } else {
                    mBtnDelete.setText(getResources().getString(R.string.delete));
                }

            }
        });

    }

    @Override
    public void onClick(View v) {
        if (mLayoutHeaderLeftButton.getId() == v.getId()) {
            finish();
        } else if (v.getId() == mLayoutHeaderRightButton.getId()) {
            // The header right button toggles selection mode; the delete icon and the cancel text
            // inside it swap with the mode.
            mIsSelectionMode = !mIsSelectionMode;
            switchSelectMode();
            mAdapter.notifyDataSetChanged();
        } else if (v.getId() == mBtnSelectAll.getId()) {
            switchSelectState();
            mAdapter.notifyDataSetChanged();
        } else if (v.getId() == mBtnDelete.getId()) {
            showAlertDialog();
        }
    }

    /*** 切换模式 ***/
    private void switchSelectMode() {
        // Either direction clears the count and the number shown on the delete button.
        mSelectCount = 0;
        mBtnDelete.setText(getResources().getString(R.string.delete));
        if (!mIsSelectionMode) {
            mLayoutBtn.setVisibility(View.GONE);
            mIvDelete.setVisibility(View.VISIBLE);
            mTvCancel.setVisibility(View.GONE);
            mSelectState = SELECT_NORMAL;
            mBtnSelectAll.setText(R.string.all_selected);
            // Leaving the mode unchecks every entity, so re-entering it starts with nothing
            // selected.
            for (int i = 0; i < mListCacheData.size(); i++) {
                CacheEntity entity = mListCacheData.get(i);
                entity.setChecked(false);
            }
        } else {
            mLayoutBtn.setVisibility(View.VISIBLE);
            mIvDelete.setVisibility(View.GONE);
            mTvCancel.setVisibility(View.VISIBLE);
        }

    }

    private void switchSelectState() {
        int count = mListCacheData.size();
        // In SELECT_ALL the button unchecks everything; in SELECT_NORMAL it checks everything,
        // even rows that were already checked.
        if (mSelectState == SELECT_ALL) {
            mSelectState = SELECT_NORMAL;
            mBtnSelectAll.setText(R.string.all_selected);
            for (int i = 0; i < count; i++) {
                CacheEntity entity = mListCacheData.get(i);
                entity.setChecked(false);
            }
        } else if (mSelectState == SELECT_NORMAL) {
            mSelectState = SELECT_ALL;
            mBtnSelectAll.setText(R.string.all_deselectd);
            for (int i = 0; i < count; i++) {
                CacheEntity entity = mListCacheData.get(i);
                entity.setChecked(true);
            }

        }

        // Recount so the delete button shows the new number; for a non-empty list the state
        // already matches, so doSelected leaves it unchanged.
        doSelected();
    }

    /**
     * Stored in the row view's tag. position is rewritten on every bind so a click reports the row
     * currently shown, not the one the view was created for.
     */
    static class ViewHolder {
        CheckBox chkSelect;  //选择框
        TextView tvName; //名字
        RelativeLayout itemLayout;
        int position;
    }

    /*** 课程缓存适配器 ***/
    private class CachedAdapter extends BaseAdapter implements View.OnClickListener{

        @Override
        public int getCount() {
            return mListCacheData.size();
        }

        @Override
        public CacheEntity getItem(int position) {
            return mListCacheData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            ViewHolder holder = null;
            final CacheEntity cacheEntity = mListCacheData.get(position);
            // A recycled view is reused only if it carries a holder; otherwise the row layout is
            // inflated and its children are looked up once.
            if (convertView != null && (ViewHolder) convertView.getTag() != null) {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            } else {
                view = View.inflate(LessonQuestionCachedActivity.this, R.layout.lesson_question_cached_layout_list_item, null);
                holder = new ViewHolder();
                holder.chkSelect = (CheckBox) view.findViewById(R.id.chk_select);
                holder.tvName = (TextView) view.findViewById(R.id.tv_name);
                holder.itemLayout = (RelativeLayout) view.findViewById(R.id.item_layout);
                view.setTag(holder);
            }

            // The adapter itself is the click listener for every row; it finds the row through
            // holder.position.
            holder.itemLayout.setOnClickListener(this);
            holder.position = position;

            if (mIsSelectionMode) {
                holder.chkSelect.setVisibility(View.VISIBLE);
            } else {
                holder.chkSelect.setVisibility(View.GONE);
            }
            // The old listener is removed first so that setting a recycled box's state does not
            // fire it and write this row's value into the entity it was bound to before.
            holder.chkSelect.setOnCheckedChangeListener(null);
            holder.chkSelect.setChecked(cacheEntity.isChecked());
            holder.chkSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The entity, not the view, holds the selection, so it survives recycling; the
                    // recount updates both bottom buttons.
                    cacheEntity.setChecked(isChecked);
                    doSelected();

                    notifyDataSetChanged();
                }
            });

            holder.tvName.setText(cacheEntity.getName());

            return view;
        }

        @Override
        public void onClick(View v) {
            // Reads the holder from the clicked view's tag to find which entity was tapped.
            ViewHolder holder = (ViewHolder) v.getTag();
            int position = holder.position;
            CacheEntity entity = mListCacheData.get(position);

            // In selection mode a tap toggles the entity like its check box; otherwise the entity
            // is passed whole to LessonPlayActivity.
            if (mIsSelectionMode) {
                entity.setChecked(!entity.isChecked());
                doSelected();

                mAdapter.notifyDataSetChanged();
            } else {
                Intent intent = new Intent(LessonQuestionCachedActivity.this, LessonPlayActivity.class);
                intent.putExtra("cacheEntity", entity);
                startActivity(intent);
            }
        }
    }

    private void showNoDataState() {
        // INVISIBLE rather than GONE keeps the header's layout space while removing the delete
        // entry point when there is nothing to delete.
        mLayoutHeaderRightButton.setVisibility(View.INVISIBLE);
        mIvDelete.setVisibility(View.VISIBLE);
        mTvCancel.setVisibility(View.GONE);
        mLayoutBtn.setVisibility(View.GONE);
        mBtnSelectAll.setText(R.string.all_selected);
        mLayoutNoData.setVisibility(View.VISIBLE);
        mLvCached.setVisibility(View.GONE);
    }

}
