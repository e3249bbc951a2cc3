/*
 * Shows the cache entries still in progress as an expandable list grouped by CacheGroupEntity. The
 * user can start or pause one entry or all of them, and in select mode can check entries and
 * delete them. initData loads the groups and SD card sizes on a background thread, then on the UI
 * thread builds the adapter, expands every group and registers a receiver for cache broadcasts.
 * Clicks, the check-box listener and the receiver all change the shared mListData on the UI
 * thread, while later background tasks only pass collected ids to CacheManager. Entry states are 0
 * paused, 1 caching, 2 waiting and 3 failed, as the row rendering and the receiver map them.
 */
package net.ralrivel.pinaster.function.cache.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.ralrivel.lib.utils.AndroidUtils;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.base.MainframeActivity;
import net.ralrivel.pinaster.db.dao.CacheDao;
import net.ralrivel.pinaster.entity.CacheEntity;
import net.ralrivel.pinaster.entity.CacheGroupEntity;
import net.ralrivel.pinaster.manager.CacheManager;

/**
 * 缓存中界面
 *
 */
public class CachingActivity extends MainframeActivity implements View.OnClickListener{

	/**
	 * The cancel text and the delete icon share the header's right button, and exactly one of the
	 * pair is visible depending on mSelectMode.
	 */
	private TextView mTvCancel;
	private ImageView mIvDelete;
	/**
	 * mLayoutNoDelete holds the space tip and start-all button for normal mode, and mLayoutDelete
	 * holds select-all and delete for select mode.
	 */
	private LinearLayout mLayoutNoDelete;
	private LinearLayout mLayoutDelete;
	/**
	 * 切换显示
	 */	
	private boolean mSelectMode;
	/**
	 * Recomputed by setButtonState: true when any entry is paused (0) or failed (3), so the shared
	 * button starts everything; false when all are caching or waiting, so it pauses everything.
	 */
	private boolean mStartAll = false;
	
	/**
	 * 状态 0:显示全选 1:显示取消全选
	 */
	private int mSelectState;
	
	/**
	 * 已选数量
	 */
	private int mSelectCount;
	/**
	 * Filled once by initData from CacheDao and then changed in place by delete, the receiver and
	 * the check listeners; the adapter reads it directly, so every change must be followed by
	 * notifyDataSetChange.
	 */
	private List<CacheGroupEntity> mListData;
	private CachingAdapter mAdapter;
	private ExpandableListView mListView;
	private Button mBtnStartAll;
	private Button mBtnSelectAll;
	private Button mBtnDelete;
	
	private TextView mTvSpaceTip;
	
	/**
	 * Index 0 is shown after the total-space label and index 1 after the available label; each
	 * value is treated as megabytes when formatted.
	 */
	private double[] mSpaceSize;

	/**
	 * Stays null until the first successful load, which is why onDestroy guards the unregister
	 * call.
	 */
	private CacheReciver mCacheReciver;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_caching);
        mListView = (ExpandableListView) findViewById(android.R.id.list);
        // The default left header button and the right header layout are both routed through
        // onClick below.
        mBtnHeaderLeftDefaultButton.setOnClickListener(this);
        setHeaderTitle(R.string.title_caching);
        View view = View.inflate(this, R.layout.common_header_right_button_layout, null);
        mIvDelete = (ImageView) view.findViewById(R.id.iv_delete);
        mIvDelete.setImageResource(R.mipmap.delete_icon);
        mTvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        mTvCancel.setText(R.string.cancel);
        mTvCancel.setVisibility(View.GONE);
        setHeaderRightButtonLayout(view);
        mLayoutHeaderRightButton.setOnClickListener(this);
        
        mLayoutNoDelete = (LinearLayout) findViewById(R.id.layout_no_delete);
        mTvSpaceTip = (TextView) findViewById(R.id.tv_space_tip);
        mBtnStartAll = (Button) findViewById(R.id.btn_start_all);
        mBtnStartAll.setOnClickListener(this);
        mLayoutDelete = (LinearLayout) findViewById(R.id.layout_delete);
        mBtnSelectAll = (Button) findViewById(R.id.btn_select_all);
        mBtnSelectAll.setOnClickListener(this);
        mBtnDelete = (Button) findViewById(R.id.btn_delete);
        mBtnDelete.setOnClickListener(this);
        // initData must run after all views are bound, because its UI-thread callback uses
        // mListView, mTvSpaceTip and the buttons.
        initData();
    }
	
	/**
	 * 初始化列表数据
	 */
	public void initData(){
		// The dialog is dismissed on both the success and the exception path, so it never stays up
		// after the background task ends.
		LoadingProgressDialog.showLoadingProgressDialog(this);
		appContext.executeThread(new Runnable() {
			@Override
			public void run() {
				try {
					mSpaceSize = AndroidUtils.getSDCardSize();
					CacheDao dao = new CacheDao(CachingActivity.this);
					mListData = dao.findAllByCachingGroup();
					String countSpace = null;
					// A value over 1024 MB is shown in G with two decimals, for example 2048.5
					// becomes "2.00G", and 512 stays "512.00MB".
					if (mSpaceSize[0] > 1024) {
						countSpace = String.format("%.2f", mSpaceSize[0] / 1024) + "G";
					} else {
						countSpace = String.format("%.2f", mSpaceSize[0]) + "MB";
					}
					String usedSpace = null;
					if (mSpaceSize[1] > 1024) {
						usedSpace = String.format("%.2f", mSpaceSize[1] / 1024) + "G";
					} else {
						usedSpace = String.format("%.2f", mSpaceSize[1]) + "MB";
					}
					final String totalSpaceText = countSpace;
					final String usedSpaceText = usedSpace;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							LoadingProgressDialog.cancelLoadingDialog();
							// The adapter is created only here, after mListData is loaded; until
							// then notifyDataSetChange does nothing because mAdapter is null.
							mAdapter = new CachingAdapter();
							mListView.setAdapter(mAdapter);
							// Every group is expanded so that all entries are visible at once,
							// since group rows carry no start or pause control.
							for (int i = 0; i < mAdapter.getGroupCount(); i++) {
								mListView.expandGroup(i);
							}
							// setButtonState runs before the receiver is registered, so an empty
							// load switches at once to the no-data layout.
							setButtonState();
							mTvSpaceTip.setText(Html.fromHtml("可用<font color=\"#FF7B3C\">" + usedSpaceText.toString() + "</font>/总空间" + totalSpaceText.toString())) ;
							// The null check keeps the receiver from being registered twice if
							// initData runs again.
							if (mCacheReciver == null) {
								mCacheReciver = new CacheReciver();
								IntentFilter filterDynamic = new IntentFilter();
								filterDynamic.addAction("cache.action.caching");
								filterDynamic.addAction("cache.action.pending");
								filterDynamic.addAction("cache.action.ts.finish");
								filterDynamic.addAction("cache.action.finish");
								filterDynamic.addAction("cache.action.cache.fail");
								registerReceiver(mCacheReciver, filterDynamic);  
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							LoadingProgressDialog.cancelLoadingDialog();
						}
					});
				}
			}
		});
		// The listener indexes mListData by the clicked positions, so it relies on the list
		// matching what the adapter last rendered.
		mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				final CacheEntity cacheEntity = mListData.get(groupPosition)
						.getCacheList().get(childPosition);
				// Paused or failed entries are marked waiting (2) at once and started; caching or
				// waiting entries are marked paused (0) and paused. The state changes locally
				// before CacheManager responds, and later broadcasts overwrite it.
				if (cacheEntity.getState() == 0 || cacheEntity.getState() == 3) {
					cacheEntity.setState(2);
					LoadingProgressDialog.showLoadingProgressDialog(CachingActivity.this);
					appContext.executeThread(new Runnable() {
						@Override
						public void run() {
							CacheManager.getInstance().start(new String[]{cacheEntity.getId()});
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									LoadingProgressDialog.cancelLoadingDialog();
									notifyDataSetChange();
								}
							});
						}
					});
				} else if (cacheEntity.getState() == 1 || cacheEntity.getState() == 2) {
					cacheEntity.setState(0);
					LoadingProgressDialog.showLoadingProgressDialog(CachingActivity.this);
					appContext.executeThread(new Runnable() {
						@Override
						public void run() {
							CacheManager.getInstance().pause(new String[]{cacheEntity.getId()});
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									LoadingProgressDialog.cancelLoadingDialog();
									notifyDataSetChange();
								}
							});
						}
					});
				}
				// Runs synchronously with the optimistic state, so the start-all label already
				// reflects the click before the background call finishes.
				setButtonState();
				return true;
			}
		});
	}
	
	/**
	 * 切换编辑模式
	 */
	private void switchSelectMode(){
		// The visibility branches read the old mSelectMode before it is flipped: leaving select
		// mode restores the delete icon and normal footer, while entering shows cancel and the
		// delete footer.
		if (mListData!=null&&!mListData.isEmpty()) {
			mBtnDelete.setText(getResources().getString(R.string.delete));
			if (mSelectMode) {
				mIvDelete.setVisibility(View.VISIBLE);
				mTvCancel.setVisibility(View.GONE);
				mLayoutNoDelete.setVisibility(View.VISIBLE);
				mLayoutDelete.setVisibility(View.GONE);
			} else {
				mIvDelete.setVisibility(View.GONE);
				mTvCancel.setVisibility(View.VISIBLE);
				mLayoutNoDelete.setVisibility(View.GONE);
				mLayoutDelete.setVisibility(View.VISIBLE);
			}
			mSelectMode = !mSelectMode;
			int size = mListData.size();
			// All group and entry checks are cleared on every mode switch, so a new select session
			// starts with nothing checked and the delete label has no count.
			for (int i = 0; i < size; i++) {
				CacheGroupEntity  groupEntity = mListData.get(i);
				groupEntity.setChecked(false);
				int childSize = groupEntity.getCacheList()
						.size();
				for (int j = 0; j < childSize; j++) {
					CacheEntity cacheEntity = groupEntity.getCacheList()
							.get(j);
					cacheEntity.setChecked(false);
				}
			}
			notifyDataSetChange();
		}
	}
	
	/**
	 * 切换选择状态
	 */
	private void switchSelectState(){
		if (mListData!=null&&!mListData.isEmpty()) {
			// mSelectState is flipped first, and the loop then applies the new value: 1 checks
			// every group and entry, 0 clears them all.
			if (mSelectState == 0) {
				mSelectState = 1;
				mBtnSelectAll.setText(R.string.all_deselectd);
			} else if(mSelectState == 1){
				mSelectState = 0;
				mBtnSelectAll.setText(R.string.all_selected);
			}
			int size = mListData.size();
			for (int i = 0; i < size; i++) {
				CacheGroupEntity  groupEntity = mListData.get(i);
				groupEntity.setChecked(true);
				int childCount = groupEntity.getCacheList()
						.size();
				for (int j = 0; j < childCount; j++) {
					if (mSelectState == 1) {
						groupEntity.setChecked(true);
						CacheEntity cacheEntity = groupEntity.getCacheList()
								.get(j);
						cacheEntity.setChecked(true);
					} else {
						groupEntity.setChecked(false);
						CacheEntity cacheEntity = groupEntity.getCacheList()
								.get(j);
						cacheEntity.setChecked(false);
					}
				}
			}
			// doSelected recounts the checks so the delete button shows the new count and the
			// select-all label agrees with it.
			doSelected();
			notifyDataSetChange();
		}
	}
	
	/**
	 * 删除
	 */
	private void delete(){
		if (mListData!=null&&!mListData.isEmpty()) {
			LoadingProgressDialog.showLoadingProgressDialog(this);
			// Walks groups and entries with countdowns and advances an index only when nothing is
			// removed, so removals do not skip items. For a group [a checked, b, c checked]: a is
			// removed with j at 0, b moves j to 1, and c is removed, leaving [b] and ids [a, c].
			int i = 0;
			int groupSize = mListData.size();
			final List<String> ids = new ArrayList<String>();
			while (groupSize>0) {
				CacheGroupEntity groupEntity = mListData.get(i);;
				int cacheSize = mListData.get(i).getCacheList().size();
				int j = 0;
				while (cacheSize>0) {
					CacheEntity cacheEntity = mListData.get(i).getCacheList().get(j);
					if (cacheEntity.isChecked()) {
						mListData.get(i).getCacheList().remove(j);
						ids.add(cacheEntity.getId());
					} else {
						j++;
					}
					cacheSize--;
					cacheEntity.setChecked(false);
				}
				// A group left with no entries is removed here, so the adapter never renders an
				// empty group.
				if (groupEntity.getCacheList() == null||groupEntity.getCacheList().isEmpty()) {
					mListData.remove(i);
				} else {
					i++;
				}
				groupSize--;
			}
			// The list is redrawn before CacheManager deletes the files, so the rows vanish at
			// once while the dialog stays up until the background call returns.
			notifyDataSetChange();
			appContext.executeThread(new Runnable() {
				@Override
				public void run() {
					if (ids.size() > 0) {
						CacheManager.getInstance().delete(ids.toArray(new String[0]));
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								LoadingProgressDialog.cancelLoadingDialog();
								// Setting mSelectState to 1 lets setButtonState see nothing
								// checked and reset the select-all label to its select-all text
								// and the state to 0.
								mSelectMode = false;
								mSelectState = 1;
								setButtonState();
								notifyDataSetChange();
							}
						});
					} else {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								LoadingProgressDialog.cancelLoadingDialog();
							}
						});
					}
				}
			});
		}
	}
	
	/**
	 * 全部开始/停止
	 */
	private void startAll(){
		if (mListData!=null&&!mListData.isEmpty()) {
			// Refreshes mStartAll from the current states first, so the branch below matches the
			// label the user just pressed.
			setButtonState();
			int count = mListData.size();
			final List<String> ids = new ArrayList<String>();
			for (int i = 0; i < count; i++) {
				CacheGroupEntity  groupEntity = mListData.get(i);
				int childCount = groupEntity.getCacheList()
						.size();
				for (int j = 0; j < childCount; j++) {
					CacheEntity cacheEntity = groupEntity.getCacheList()
							.get(j);
					if (mStartAll) {
						if (cacheEntity.getState() == 0 || cacheEntity.getState() == 3) {
							cacheEntity.setState(2);
						}
					} else {
						if (cacheEntity.getState() == 1 || cacheEntity.getState() == 2) {
							cacheEntity.setState(0);
						}
					}
					// Every entry's id is collected, not only those whose state changed, so start
					// or pause is requested for the whole list.
					ids.add(cacheEntity.getId());
				}
			}
			if (ids.size() > 0) {
				LoadingProgressDialog.showLoadingProgressDialog(this);
				appContext.executeThread(new Runnable() {
					@Override
					public void run() {
						if (mStartAll) {
							CacheManager.getInstance().start(ids.toArray(new String[0]));
						} else {
							CacheManager.getInstance().pause(ids.toArray(new String[0]));
						}
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								LoadingProgressDialog.cancelLoadingDialog();
								setButtonState();
								notifyDataSetChange();
							}
						});
					}
				});
			}
		}
	}
	
	@Override
	public void onClick(View view) {
		// The base class gets the click first, and the branches below then dispatch by view id to
		// the matching action.
		super.onClick(view);
		if (view.getId() == mBtnHeaderLeftDefaultButton.getId()) {
			finish();
		} else if (view.getId() == mLayoutHeaderRightButton.getId()) {		
			switchSelectMode();
		} else if (view.getId() == mBtnSelectAll.getId()) {
			switchSelectState();
		} else if (view.getId() == mBtnDelete.getId()) {
			delete();
		} else if (view.getId() == mBtnStartAll.getId()) {
			startAll();
		}
	}
	
	/**
	 * Removes groups with no entries using the same countdown walk as delete. For [g1 empty, g2,
	 * g3 empty]: g1 is removed at index 0, g2 is kept and the index moves to 1, and g3 is removed.
	 */
	private void cleanUpGroup() {
		int i = 0;
		int groupSize = mListData.size();
		while (groupSize > 0) {
			CacheGroupEntity groupEntity = mListData.get(i);
			if (groupEntity.getCacheList() == null || groupEntity.getCacheList().size() == 0) {
				mListData.remove(i);
			} else {
				i++;
			}
			groupSize--;
		}
	}
	
	/**
	 * Returns the entry with the given id, or null when no group holds it; callers treat null as
	 * an entry already removed.
	 */
	private CacheEntity getCacheEntity(String id) {
		CacheEntity result = null;
		for (int j = 0; j < mListData.size(); j++) {
			CacheGroupEntity groupEntity = mListData.get(j);
			for (int k = 0; k < groupEntity.getCacheList().size(); k++) {
				CacheEntity cacheEntity = groupEntity.getCacheList().get(k);
				if (id.equals(cacheEntity.getId())) {
					result = groupEntity.getCacheList().get(k);
					break;
				}
			}
		}
		return result;
	}
		
	@Override
	protected void onResume() {
		super.onResume();
		// Redraws on return to the screen so that state changed by broadcasts while paused is
		// shown.
		notifyDataSetChange();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// The receiver is registered only after a successful load, so unregistering can throw,
			// and any exception is swallowed.
			unregisterReceiver(mCacheReciver);
		} catch (Exception e) {}
	}

	/**
	 * 按钮状态判断
	 */
	private void setButtonState(){
		
		// Besides picking the footer for the current mode, one pass over all entries decides the
		// start-all label and whether anything is still checked.
		if (mListData!=null&&!mListData.isEmpty()) {
			mLayoutHeaderRightButton.setVisibility(View.VISIBLE);
			mLayoutDelete.setVisibility(View.GONE);
			if (mSelectMode) {
				mLayoutDelete.setVisibility(View.VISIBLE);
				mLayoutNoDelete.setVisibility(View.GONE);
				mIvDelete.setVisibility(View.GONE);
				mTvCancel.setVisibility(View.VISIBLE);
			} else {
				mLayoutDelete.setVisibility(View.GONE);
				mLayoutNoDelete.setVisibility(View.VISIBLE);
				mIvDelete.setVisibility(View.VISIBLE);
				mTvCancel.setVisibility(View.GONE);
			}
			boolean isStartAll = false;
			boolean isCheck = false;
			int count = mListData.size();
			for (int i = 0; i < count; i++) {
				CacheGroupEntity  groupEntity = mListData.get(i);
				int childCount = groupEntity.getCacheList().size();
				for (int j = 0; j < childCount; j++) {
					CacheEntity cacheEntity = groupEntity.getCacheList().get(j);
					if (cacheEntity.getState() == 0) {		
						isStartAll = true;
					} else if (cacheEntity.getState() == 3){
						isStartAll = true;
					}
					if (cacheEntity.isChecked()) {
						isCheck = true;
					}
				}
			}
			if (isStartAll) {
				mBtnStartAll.setText(R.string.cached_start_all);
			} else {
				mBtnStartAll.setText(R.string.cached_pause_all);
			}
			mStartAll = isStartAll;
			// When nothing is checked, a select-all state left at 1 is reset to 0 so the button
			// offers select-all again.
			if (!isCheck && mSelectState == 1) {
				mBtnSelectAll.setText(R.string.all_selected);
				mSelectState = 0;
			}
		} else {
			// With no data the header button is hidden and the whole cache layout is swapped for
			// the no-data layout.
			mLayoutHeaderRightButton.setVisibility(View.INVISIBLE);
			mLayoutDelete.setVisibility(View.GONE);
			mLayoutNoDelete.setVisibility(View.GONE);
			LinearLayout layoutNoData = (LinearLayout) findViewById(R.id.layout_no_data);
			layoutNoData.setVisibility(View.VISIBLE);
			LinearLayout layoutCache = (LinearLayout) findViewById(R.id.layout_cache);
			layoutCache.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 选择列表的删除数量
	 */
	private void doSelected(){
	
		// Counts all entries and the checked ones, then keeps the select-all label in step with
		// them. For example, 5 of 5 checked switches to the deselect label, and 3 of 5 shows
		// "delete(3)". An empty list counts as fully checked because 0 equals 0.
		int numCount = 0;
		mSelectCount = 0;
		int count = mListData.size();
		for (int i = 0; i < count; i++) {
			CacheGroupEntity  groupEntity = mListData.get(i);
			int childCount = groupEntity.getCacheList().size();
			for (int j = 0; j < childCount; j++) {
				CacheEntity cacheEntity = groupEntity.getCacheList().get(j);
				if (cacheEntity.isChecked()) {
					mSelectCount++;
				}
				numCount++;
			}
		}
		if (numCount == mSelectCount && mSelectState == 0) {
			mSelectState = 1;
			mBtnSelectAll.setText(R.string.all_deselectd);
		} else if (numCount > mSelectCount && mSelectState == 1) {
			mSelectState = 0;
			mBtnSelectAll.setText(R.string.all_selected);
		}
		if (mSelectCount>0) {
			mBtnDelete.setText(getResources().getString(R.string.delete)+"("+mSelectCount+")");
		} else {
			mBtnDelete.setText(getResources().getString(R.string.delete));
		}
	}
	
	/**
	 * Skips the redraw before the adapter exists and once the inherited isDestory flag is set.
	 */
	private void notifyDataSetChange() {
		if (mAdapter != null && !isDestory) {
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * One instance renders both levels straight from mListData and serves as the check listener
	 * for every row's check box.
	 */
	private class CachingAdapter extends BaseExpandableListAdapter implements CompoundButton.OnCheckedChangeListener{

		@Override
		public int getGroupCount() {
			return mListData.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return mListData.get(groupPosition).getCacheList().size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return mListData.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return mListData.get(groupPosition).getCacheList().get(childPosition);
		}

		/**
		 * Ids are plain positions and hasStableIds is false, so rows are identified only by where
		 * they are in the current list.
		 */
		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			
			CacheGroupEntity entity = mListData.get(groupPosition);
			ParentViewHolder parentViewHolder;
			if (convertView == null || (parentViewHolder = (ParentViewHolder) convertView.getTag()) == null) {
	            convertView = View.inflate(CachingActivity.this, R.layout.caching_parent_list_item_layout, null);
	            parentViewHolder = new ParentViewHolder();
	            parentViewHolder.chkSelect = (CheckBox) convertView.findViewById(R.id.chk_select);
	            parentViewHolder.tvAbbreviation = (TextView) convertView.findViewById(R.id.tv_abbreviation);
	            parentViewHolder.tvSubject = (TextView) convertView.findViewById(R.id.tv_subject);
	            parentViewHolder.tvProfessionLevel = (TextView) convertView.findViewById(R.id.tv_profession_level);
	        } else {
	        	parentViewHolder = (ParentViewHolder) convertView.getTag();
	        }
			parentViewHolder.tvSubject.setText(entity.getSubjectName());
			// The abbreviation is the first character of the subject name, so the name must be
			// non-empty.
			parentViewHolder.tvAbbreviation.setText(entity.getSubjectName().substring(0, 1));
			parentViewHolder.tvProfessionLevel.setText(entity.getProfessionName()+"-"+entity.getLevelName());
			parentViewHolder.checkPosition = groupPosition;
			// The holder is attached to the check box's tag so the shared onCheckedChanged can
			// tell group boxes from entry boxes and find the position.
			parentViewHolder.chkSelect.setTag(parentViewHolder);
			if (mSelectMode) {
				parentViewHolder.chkSelect.setVisibility(View.VISIBLE);
				parentViewHolder.chkSelect.setChecked(entity.isChecked());
			} else {
				parentViewHolder.chkSelect.setVisibility(View.GONE);
			}
			parentViewHolder.chkSelect.setOnCheckedChangeListener(this);
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			final CacheGroupEntity groupEntity = mListData.get(groupPosition);
			final CacheEntity cacheEntity = mListData.get(groupPosition).getCacheList().get(childPosition);
			ChildViewHolder childViewHolder;
			if (convertView == null || (childViewHolder = (ChildViewHolder) convertView.getTag()) == null) {
	            convertView = View.inflate(CachingActivity.this, R.layout.caching_child_list_item_layout, null);
	            childViewHolder = new ChildViewHolder();
	            childViewHolder.chkSelect = (CheckBox) convertView.findViewById(R.id.chk_select);
	            childViewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_cache_name);
	            childViewHolder.tvButton = (TextView) convertView.findViewById(R.id.tv_button);
	            childViewHolder.pbCaching = (ProgressBar) convertView.findViewById(R.id.pb_caching);
	            childViewHolder.tvState = (TextView) convertView.findViewById(R.id.tv_cache_state);
	            childViewHolder.tvProgressSize = (TextView) convertView.findViewById(R.id.tv_progress_size);
	            
	        } else {
	        	childViewHolder = (ChildViewHolder) convertView.getTag();
	        }
			childViewHolder.tvTitle.setText(cacheEntity.getName());
			childViewHolder.parentPosition = groupPosition;
			childViewHolder.checkPosition = childPosition;
			childViewHolder.chkSelect.setTag(childViewHolder);
			if (mSelectMode) {
				childViewHolder.tvButton.setVisibility(View.INVISIBLE);
				childViewHolder.chkSelect.setVisibility(View.VISIBLE);
				// A checked group forces its entry boxes to show as checked, whatever each entry's
				// own flag holds.
				if (groupEntity.isChecked()) {
					childViewHolder.chkSelect.setChecked(true);
				} else {
					childViewHolder.chkSelect.setChecked(cacheEntity.isChecked());
				}
			} else {
				childViewHolder.chkSelect.setVisibility(View.GONE);
				childViewHolder.tvButton.setVisibility(View.VISIBLE);
			}
			childViewHolder.chkSelect.setOnCheckedChangeListener(this);
			// The bar's maximum is taken from the video count only when it has none yet, and its
			// progress is the downloaded file count.
			if (childViewHolder.pbCaching.getMax() == 0) {
				childViewHolder.pbCaching.setMax(cacheEntity.getVideoCount());
			}
			childViewHolder.pbCaching.setProgress(cacheEntity.getDownloadFileNum());
			// The state code chooses both the action text (pause for 1 and 2, continue for 0 and
			// 3) and the status text for caching, paused, failed or waiting.
			if (cacheEntity.getState() == 1) {
				childViewHolder.tvButton.setVisibility(View.VISIBLE);
				childViewHolder.tvButton.setText(R.string.pause);
				childViewHolder.tvState.setText(R.string.title_caching);
			} else if (cacheEntity.getState() == 0) {
				childViewHolder.tvButton.setVisibility(View.VISIBLE);
				childViewHolder.tvButton.setText(R.string.goon);
				childViewHolder.tvState.setText(R.string.pause);
			} else if (cacheEntity.getState() == 3) {
				childViewHolder.tvButton.setVisibility(View.VISIBLE);
				childViewHolder.tvButton.setText(R.string.goon);
				childViewHolder.tvState.setText(R.string.cache_fail);
			} else if (cacheEntity.getState() == 2) {
				childViewHolder.tvButton.setVisibility(View.VISIBLE);
				childViewHolder.tvButton.setText(R.string.pause);
				childViewHolder.tvState.setText(R.string.cache_wait);
			}
			// Both sizes are multiplied by 1024 before CacheManager.getTextBSize formats them, and
			// the finished part is shown in the highlight colour.
			String currentSize = CacheManager.getTextBSize(cacheEntity.getDownloadFileFinishSize() * 1024);
			String fileSize = CacheManager.getTextBSize(cacheEntity.getFileSize() * 1024L);
			childViewHolder.tvProgressSize.setText(Html.fromHtml("<font color=\"#FF7B3C\">"+currentSize + "</font>/" + fileSize));
			
			convertView.setBackgroundColor(getResources().getColor(R.color.activity_default_background_color));
			
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			 // A group box copies its new value to every entry in the group, but only when the
			 // value actually changes from the group's stored flag.
			 if (buttonView.getTag() instanceof ParentViewHolder) {
				ParentViewHolder holder = (ParentViewHolder) buttonView.getTag();
				CacheGroupEntity entity = mListData.get(holder.checkPosition);
				int count = mListData.get(holder.checkPosition).getCacheList().size();
				if (entity.isChecked()&&!isChecked) {
					for (int i = 0; i < count; i++) {
						mListData.get(holder.checkPosition).getCacheList().get(i).setChecked(false);
					}
				} else if (!entity.isChecked()&&isChecked){
					for (int i = 0; i < count; i++) {
						mListData.get(holder.checkPosition).getCacheList().get(i).setChecked(true);
					}
				}
				entity.setChecked(isChecked);
			} else {
				// An entry box updates only its own entry; unchecking it also clears the group
				// flag, so the group no longer forces its entries to show as checked.
				ChildViewHolder holder = (ChildViewHolder) buttonView.getTag();
				mListData.get(holder.parentPosition).getCacheList().get(holder.checkPosition).setChecked(isChecked);
				if (mListData.get(holder.parentPosition).isChecked() && !isChecked) {
					mListData.get(holder.parentPosition).setChecked(false);
				}
			}
			// After every toggle the delete count, the footer state and the rows are all
			// refreshed.
			doSelected();
			setButtonState();
			notifyDataSetChanged();
		}
	}
	
	/**
	 * checkPosition is the group index of the row currently bound to this holder.
	 */
	static class ParentViewHolder {
		TextView tvAbbreviation;
		TextView tvSubject;
		TextView tvProfessionLevel;
		CheckBox chkSelect;
		int checkPosition;
	}
	
	/**
	 * parentPosition and checkPosition are the group and entry indexes that the check listener
	 * uses to reach the entry in mListData.
	 */
	static class ChildViewHolder {
		TextView tvTitle;
		TextView tvState;
		TextView tvButton;
		TextView tvProgressSize;
		ProgressBar pbCaching;
		CheckBox chkSelect;
		int parentPosition;
		int checkPosition;
	}
	
	private class CacheReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, final Intent intent) {
			// The work is posted to the UI thread so that changes to mListData never race with the
			// adapter or with click handlers.
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					String id = intent.getStringExtra("id");
					// A segment-finished broadcast copies download progress and state into the
					// entry, using state 1 when none is sent; broadcasts for ids no longer listed
					// are ignored.
					if (intent.getAction().equals("cache.action.ts.finish")) {
						CacheEntity cacheEntity = getCacheEntity(id);
						int state = intent.getIntExtra("state", 1);
						if (cacheEntity == null) {
							return;
						}
						int num = intent.getIntExtra("downLoadFileNum", 0);
						double size = intent.getDoubleExtra("downLoadFileFinishSize", 0);
						cacheEntity.setDownloadFileNum(num);
						cacheEntity.setDownloadFileFinishSize(size);
						cacheEntity.setState(state);
					} else if (intent.getAction().equals("cache.action.finish")) {
						for (int i = 0; i < mListData.size(); i++) {
							CacheGroupEntity groupEntity = mListData.get(i);
							for (int j = 0; j < groupEntity.getCacheList().size(); j++) {
								CacheEntity cacheEntity = groupEntity.getCacheList().get(j);
								if (id.equals(cacheEntity.getId())) {
									groupEntity.getCacheList().remove(j);
									cleanUpGroup();
									break;
								}
							}
						}
						if (mListData.size() == 0) {
							finish();
						}
					} else if (intent.getAction().equals("cache.action.cache.fail")) {
						CacheEntity cacheEntity = getCacheEntity(id);
						if (cacheEntity != null) {
							cacheEntity.setState(3);
						}
					} else if (intent.getAction().equals("cache.action.caching")) {
						CacheEntity cacheEntity = getCacheEntity(id);
						if (cacheEntity != null) {
							cacheEntity.setState(1);
						}
					} else if (intent.getAction().equals("cache.action.pending")) {
						CacheEntity cacheEntity = getCacheEntity(id);
						if (cacheEntity != null) {
							cacheEntity.setState(2);
						}
					}
					// In select mode state updates do not redraw the list, so the check boxes stay
					// as they are; a finished entry still redraws it because rows were removed.
					if (!mSelectMode || intent.getAction().equals("cache.action.finish")) {
						notifyDataSetChange();
					}
				}
			});
		}
		
	}
}
