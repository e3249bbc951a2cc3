/*
 * Shows the cached items of one subject, loaded through CacheDao, and lets the user open one for
 * playback or select several and delete them. The header's right button switches selection mode,
 * which shows the row check boxes and the bottom select-all and delete buttons. Each CacheEntity's
 * checked flag holds the selection: the adapter binds it to the check boxes, and doSelected counts
 * it into mSelectCount and the delete label. A confirmed delete runs deleteCache on a worker
 * thread, then leaves selection mode and refreshes the list on the UI thread.
 */
package net.ralrivel.pinaster.function.lesson.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.ralrivel.lib.utils.AndroidUtils;
import net.ralrivel.lib.widget.dialog.AlertDialog;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.base.MainframeActivity;
import net.ralrivel.pinaster.db.dao.CacheDao;
import net.ralrivel.pinaster.entity.CacheEntity;
import net.ralrivel.pinaster.manager.CacheManager;

/**
 * 缓存itemActivity
 *
 */
public class LessonQuestionCachedActivity extends MainframeActivity implements OnClickListener {
    public static final String TAG = "LessonCached";
    /**
     * Values of mSelectState: switchSelectState flips between SELECT_NORMAL and SELECT_ALL, and
     * doSelected moves to SELECT_ALL once every row is checked and back to SELECT_NORMAL once none
     * is.
     */
    public static final int SELECT_NORMAL       = 0;
    public static final int SELECT_ALL          = 1;
    public static final int SELECT_DESELECT     = 2;
    private ListView mLvCached;
    private LinearLayout mLayoutNoData;
    private ImageView mIvDelete;
    private TextView mTvCancel;
    private Button mBtnSelectAll;
    private Button mBtnDelete;
    private LinearLayout mLayoutBtn;
    private AlertDialog mAlertDialog;
    private List<CacheEntity> mListCacheData;
    private CachedAdapter mAdapter;
    private boolean mIsSelectionMode;
    /**
     * Number of checked entities, recounted by doSelected and reset to zero by switchSelectMode;
     * it is appended to the delete button's label.
     */
    private int mSelectCount;
    private String subjectId;
    private String subjectName;
    private String termId;
    private String termName;
    private CacheDao mCacheDao;
    private int mSelectState; //选中状态

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras are read before initView because initView passes subjectName to
        // setHeaderTitle.
        Intent intent = getIntent();
        subjectId = intent.getStringExtra("subjectId");
        subjectName = intent.getStringExtra("subjectName");

        mCacheDao = new CacheDao(this);

        initView();
        initData();
    }

    public void initView() {
        mLayoutHeaderLeftButton.setOnClickListener(this);

        // The header's right view holds both the delete icon and the cancel text; switchSelectMode
        // shows the icon outside selection mode and the text inside it.
        View view = View.inflate(this, R.layout.common_header_right_button_layout, null);
        mIvDelete = (ImageView) view.findViewById(R.id.iv_delete);
        mIvDelete.setImageResource(R.mipmap.delete_icon);

        mTvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        mTvCancel.setText(R.string.cancel);
        mTvCancel.setVisibility(View.GONE);

        setHeaderRightButtonLayout(view);
        mLayoutHeaderRightButton.setOnClickListener(this);

        setHeaderTitle(subjectName);

        setContentView(R.layout.lesson_question_cached_activity);

        mLvCached = (ListView) findViewById(R.id.lv_cached);
        mLayoutNoData = (LinearLayout) findViewById(R.id.layout_no_data);

        //全选按钮
        mBtnSelectAll = (Button) findViewById(R.id.all_selected_lesson_question_btn);
        mBtnSelectAll.setOnClickListener(this);

        //删除按钮
        mBtnDelete = (Button) findViewById(R.id.confirm_cache_lesson_question_btn);
        mBtnDelete.setText(R.string.delete);
        mBtnDelete.setOnClickListener(this);

        mLayoutBtn = (LinearLayout) findViewById(R.id.layout_bottom_buttons);
        // The bottom buttons stay hidden until selection mode is entered.
        mLayoutBtn.setVisibility(View.GONE);
    }

    public void initData() {
        // Column names are paired with values by position, so rows are filtered on both the
        // subject id and the state column; a null or empty result shows the empty layout and
        // returns before any adapter is created.
        mListCacheData = mCacheDao.findCacheList(new String[] { "subject_id", "state" },
                new String[] { subjectId, String.valueOf(4) });

        if (mListCacheData == null || mListCacheData.isEmpty()) {
            showNoDataState();
            return;
        }

        // The adapter is created once and reads mListCacheData on every call, so a replaced list
        // is shown through notifyDataSetChanged rather than a new adapter.
        if (mAdapter == null) {
            mAdapter = new CachedAdapter();
            mLvCached.setAdapter(mAdapter);
        }

    }

    private void showAlertDialog() {
        // The dialog and its two buttons are built on the first call and kept in mAlertDialog;
        // later calls reuse it and only show it.
        if (mAlertDialog == null) {
            mAlertDialog = new AlertDialog(this);
            mAlertDialog.getText1().setText(R.string.cached_delete_tip);
            mAlertDialog.getText2().setText(R.string.cached_confirm_delete);

            //取消
            Button button1 = new Button(this);
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            params1.weight = 1;
            params1.setMargins(AndroidUtils.dip2px(this, 10), 0, AndroidUtils.dip2px(this, 10), 0);
            button1.setLayoutParams(params1);
            button1.setBackgroundResource(R.drawable.common_button_selector2);
            button1.setTextColor(Color.WHITE);
            button1.setTextSize(15);
            button1.setText(R.string.cancel);
            mAlertDialog.addButton(button1);
            // Cancel only dismisses the dialog; the checked rows stay selected.
            button1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    mAlertDialog.dismiss();
                }
            });

            //确定
            Button button2 = new Button(this);
            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            params2.weight = 1;
            params2.setMargins(AndroidUtils.dip2px(this, 10), 0, AndroidUtils.dip2px(this, 10), 0);
            button2.setLayoutParams(params2);
            button2.setBackgroundResource(R.drawable.common_button_selector);
            button2.setTextColor(Color.WHITE);
            button2.setTextSize(15);
            button2.setText(R.string.confirm);
            mAlertDialog.addButton(button2);
            button2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    mAlertDialog.dismiss();

                    // The loading dialog stays up while deleteCache runs off the main thread and
                    // is cancelled in the UI runnable below.
                    LoadingProgressDialog.showLoadingProgressDialog(LessonQuestionCachedActivity.this);
                    appContext.executeThread(new Runnable() {
                        @Override
                        public void run() {
                            deleteCache();
                            // deleteCache posts its list replacement to the main thread before
                            // this runnable is posted, so the queue runs that first and the code
                            // here already sees the shortened list.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    LoadingProgressDialog.cancelLoadingDialog();
                                    mIsSelectionMode = false;
                                    mSelectState = SELECT_NORMAL;
                                    // With mIsSelectionMode false, switchSelectMode hides the
                                    // bottom buttons, restores the delete icon and unchecks the
                                    // remaining entities.
                                    switchSelectMode();

                                    if (mListCacheData == null || mListCacheData.isEmpty()) {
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

    /**
     * 删除缓存文件
     */
    private void deleteCache() {
        // Ids of the checked entities are gathered so the database rows can be removed in one DAO
        // call.
        List<String> ids = new ArrayList<>();
        final List<CacheEntity> remaining = new ArrayList<>(mListCacheData);
        int index = 0;
        // The loop runs once per original element, and index advances only past unchecked ones,
        // because a removal shifts the next element into index. Example: [A checked, B, C checked]
        // removes A at index 0, steps past B to index 1, then removes C there, leaving [B] and ids
        // [A, C].
        for (int i = remaining.size(); i > 0; i--) {
            CacheEntity cacheEntity = remaining.get(index);
            if (cacheEntity.isChecked()) {
                ids.add(cacheEntity.getId());

                // The entity is removed from a copy of the list before its file is deleted; the
                // copy replaces the shown list on the UI thread. The database rows are removed
                // afterwards in a single call.
                remaining.remove(index);
                CacheManager.getInstance().deleteFile(cacheEntity);
            } else {
                index++;
            }
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mListCacheData = remaining;
            }
        });

        /**
         * 删除数据库中的缓存记录
         */
        try {
            // A failing database delete is only printed; by then the files are deleted and the
            // shown list is already replaced.
            mCacheDao.deleteCache(ids.toArray(new String[0]));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示选择结果
     */
    private void doSelected() {
        // numCount ends equal to the list size, so comparing it with mSelectCount tells whether
        // every row is checked.
        mSelectCount = 0;

        int numCount = 0;
        int count = mListCacheData.size();
        for (int i = 0; i < count; i++) {
            CacheEntity cacheEntity = mListCacheData.get(i);
            if (cacheEntity.isChecked()) {
                mSelectCount ++;
            }
            numCount ++;
        }

        /**
         * 显示当前全选还是非全选状态
         */
        if (numCount == mSelectCount && mSelectState == SELECT_NORMAL) {
            mSelectState = SELECT_ALL;
            mBtnSelectAll.setText(R.string.all_deselectd);
        } else if (mSelectCount == 0 && mSelectState == SELECT_ALL) {
            mSelectState = SELECT_NORMAL;
            mBtnSelectAll.setText(R.string.all_selected);
        }

        // When called on the UI thread, runOnUiThread runs the label update at once.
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
    public void onClick(View view) {
        // Views are matched by id: the left header button closes the screen, the right one toggles
        // selection mode, and the bottom buttons select all or ask to confirm the delete.
        if (mLayoutHeaderLeftButton.getId() == view.getId()) {
            finish();
        } else if (view.getId() == mLayoutHeaderRightButton.getId()) {
            // Toggling off clears every check through switchSelectMode; the adapter refresh then
            // hides or shows the row check boxes.
            mIsSelectionMode = !mIsSelectionMode;
            switchSelectMode();
            mAdapter.notifyDataSetChanged();
        } else if (view.getId() == mBtnSelectAll.getId()) {
            switchSelectState();
            mAdapter.notifyDataSetChanged();
        } else if (view.getId() == mBtnDelete.getId()) {
            showAlertDialog();
        }
    }

    /**
     * 切换选择模式
     */
    private void switchSelectMode() {
        // Every switch resets the count and the delete label. Only leaving selection mode clears
        // the checks and the select-all state, so entering the mode again always starts with
        // nothing selected.
        mSelectCount = 0;
        mBtnDelete.setText(getResources().getString(R.string.delete));
        if (!mIsSelectionMode) {
            mLayoutBtn.setVisibility(View.GONE);
            mIvDelete.setVisibility(View.VISIBLE);
            mTvCancel.setVisibility(View.GONE);
            mSelectState = SELECT_NORMAL;
            mBtnSelectAll.setText(R.string.all_selected);

            for (int i = 0; i < mListCacheData.size(); i++) {
                CacheEntity cacheEntity = mListCacheData.get(i);
                cacheEntity.setChecked(false);
            }
        } else {
            mLayoutBtn.setVisibility(View.VISIBLE);
            mIvDelete.setVisibility(View.GONE);
            mTvCancel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 切换状态
     */
    private void switchSelectState() {
        int size = mListCacheData.size();
        // Example: three rows in SELECT_NORMAL all become checked, the state becomes SELECT_ALL,
        // and doSelected counts 3, so the delete label gets "(3)" appended.
        if (mSelectState == SELECT_ALL) {
            mSelectState = SELECT_NORMAL;
            mBtnSelectAll.setText(R.string.all_selected);

            for (int i = 0; i < size; i++) {
                CacheEntity cacheEntity = mListCacheData.get(i);
                cacheEntity.setChecked(false);
            }
        } else if (mSelectState == SELECT_NORMAL) {
            mSelectState = SELECT_ALL;
            mBtnSelectAll.setText(R.string.all_deselectd);

            for (int i = 0; i < size; i++) {
                CacheEntity cacheEntity = mListCacheData.get(i);
                cacheEntity.setChecked(true);
            }
        }
        doSelected();
    }

    /**
     * 显示没有数据，不能滑动
     */
    private void showNoDataState() {
        // The header button is hidden so selection mode cannot be entered while the list is empty,
        // and the list is swapped for the empty-state layout.
        mLayoutHeaderRightButton.setVisibility(View.INVISIBLE);
        mIvDelete.setVisibility(View.VISIBLE);
        mTvCancel.setVisibility(View.GONE);

        mLayoutBtn.setVisibility(View.GONE);
        mBtnSelectAll.setText(R.string.all_selected);

        mLayoutNoData.setVisibility(View.VISIBLE);
        mLvCached.setVisibility(View.GONE);
    }

    /**
     * Binds each CacheEntity to a row with a check box and a name; the same instance is the click
     * listener for every row's item layout.
     */
    private class CachedAdapter extends BaseAdapter implements OnClickListener {
        @Override
        public int getCount() {
            return mListCacheData.size();
        }

        @Override
        public CacheEntity getItem(int i) {
            return mListCacheData.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row id is just its position.
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            final CacheEntity cacheEntity = mListCacheData.get(position);
            ViewHolder holder;
            // A recycled view without a ViewHolder tag is treated like a missing view, and a new
            // row is inflated.
            if (convertView == null || (holder = (ViewHolder) convertView.getTag()) == null) {
                convertView = View.inflate(LessonQuestionCachedActivity.this, R.layout.lesson_question_cached_layout_list_item, null);
                holder = new ViewHolder();
                holder.chkSelect = (CheckBox) convertView.findViewById(R.id.chk_select);
                holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
                holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.item_layout);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.itemLayout.setOnClickListener(this);
            // The position is refreshed on every bind because recycled rows move between
            // positions.
            holder.position = position;

            if (mIsSelectionMode) {
                holder.chkSelect.setVisibility(View.VISIBLE);
            } else {
                holder.chkSelect.setVisibility(View.GONE);
            }
            // The old listener is removed before setChecked, so binding a recycled row does not
            // fire the listener of the entity it showed before and check or uncheck that entity.
            holder.chkSelect.setOnCheckedChangeListener(null);
            holder.chkSelect.setChecked(cacheEntity.isChecked());
            holder.chkSelect.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // A user toggle writes the flag to this entity, then recounts the selection
                    // and rebinds the rows.
                    cacheEntity.setChecked(isChecked);
                    doSelected();
                    notifyDataSetChanged();
                }
            });

            holder.tvName.setText(cacheEntity.getName());

            return convertView;
        }

        @Override
        public void onClick(View view) {
            // The position comes from the ViewHolder in the clicked view's tag; in selection mode
            // a click toggles that entity's check, otherwise it opens LessonPlayActivity with the
            // entity as the "cacheEntity" extra.
            int position = ((ViewHolder) view.getTag()).position;
            CacheEntity cacheEntity = mListCacheData.get(position);
            if (mIsSelectionMode) {
                cacheEntity.setChecked(!cacheEntity.isChecked());
                doSelected();
                mAdapter.notifyDataSetChanged();
            } else {
                Intent intent = new Intent(LessonQuestionCachedActivity.this, LessonPlayActivity.class);
                intent.putExtra("cacheEntity", cacheEntity);
                startActivity(intent);
            }
        }
    }

    static class ViewHolder {
        /**
         * Position of the row this holder was last bound to.
         */
        int position;
        RelativeLayout itemLayout;
        CheckBox chkSelect;
        TextView tvName;
    }
}
