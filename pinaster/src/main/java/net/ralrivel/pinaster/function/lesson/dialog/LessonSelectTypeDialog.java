/*
 * Shows a full-screen popup for picking a profession, with the list taken from CacheDataManager
 * or, when that cache is empty, from an asynchronous POST whose handler fills the cache and then
 * builds the view. Taps change only the working indexes. holdSelectedValue copies them into the
 * saved indexes and writes the chosen ids to the cache, while dismissing restores the working
 * indexes from the saved ones. If no profession id is cached yet, a full-screen guide image is
 * added straight to the window manager and removed on tap. The list appears only after initData is
 * called.
 */
package net.ralrivel.pinaster.function.lesson.dialog;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.lib.utils.ScreenUtils;
import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.common.LessonUrls;
import net.ralrivel.pinaster.function.lesson.adapter.LessonSelectTypeDialogAdapter;
import net.ralrivel.pinaster.function.lesson.adapter.LessonSelectTypeDialogTwoAdapter;
import net.ralrivel.pinaster.function.lesson.entity.ProfessionTypeZy;
import net.ralrivel.pinaster.manager.CacheDataManager;
import net.ralrivel.pinaster.network.http.PinasterHttpUtil;
import net.ralrivel.pinaster.utils.PreferenceService;

/**
 * 专业选择弹窗
 */
public class LessonSelectTypeDialog extends PopupWindow implements
		View.OnClickListener {
	public final static String TAG = "net.ralrivel.pinaster";
	private View mLayoutRoot;
	private View mLayoutType;
	private int mWidth;
	private int mHeight;
	private WindowManager windowManager;
	private Activity mActivity;
	private ListView mProfessionalGridView;
	private GridView mLevelGridView;
	private GridView mTypeGridView;
	private View mCommonHeader;

	private List<ProfessionTypeZy> mProfessionalList;
	private List<ProfessionTypeZy> mLevelList;
	private List<ProfessionTypeZy> mTypeList;
	
	private ImageView templateImg;
	

	/**
	 * Working indexes, changed by taps and by resetSelectedProfession; they become permanent only
	 * when holdSelectedValue runs.
	 */
	private int selectedProfessionIndex;
	private int selectedLevelIndex;
	private int selectedTypeIndex;
	/**
	 * Saved indexes from the last holdSelectedValue; dismissing copies them back into the working
	 * indexes, and showAtLocation highlights the saved profession.
	 */
	private int preSelectedProfessionIndex;
	private int preSelectedLevelIndex;
	private int preSelectedTypeIndex;
	/**
	 * Profession id saved by the last holdSelectedValue; resetSelectedProfession skips
	 * re-selecting when the cached id equals it.
	 */
	private String currentProfessionId;
	private int hasInitCount = 0;
	
	public Button finishButton;
	protected PreferenceService preference;
	
	private boolean popflag = false;
	/**
	 * Bitmap of the guide image, kept so it can be recycled once the guide window is removed.
	 */
	private Bitmap mBitmap;

	public LessonSelectTypeDialog(Activity context) {
		super(context);
		mActivity = context;
		
		// 加载弹窗布局
		mLayoutRoot = View.inflate(context, R.layout.lesson_dialog_select_type,
				null);
		mLayoutType = mLayoutRoot.findViewById(R.id.layout_type);

		// 设置界面布局，自定义对话框的组件
		setContentView(mLayoutRoot);
		mLayoutRoot.setOnClickListener(this);
		// 获得屏幕宽度高度
		mWidth = context.getWindowManager().getDefaultDisplay().getWidth();
		mHeight = context.getWindowManager().getDefaultDisplay().getHeight();

		this.setWidth(mWidth);
		this.setHeight(mHeight);

		// Being focusable and outside-touchable lets the popup receive key input and close on
		// touches outside its content.
		this.setFocusable(true);
		this.setOutsideTouchable(true);

		this.update();
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		this.setBackgroundDrawable(dw);

		mProfessionalGridView = (ListView) mLayoutRoot
				.findViewById(R.id.lesson_type_professional);
		
		mLayoutRoot.findViewById(R.id.tv_refresh).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The refresh action reloads from the cache, and from the network only if the
				// cache list is empty.
				hasInitCount = 0;
				initData();
			}
		});
		
		setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				// Any taps not committed by holdSelectedValue are discarded here, so the next show
				// starts from the last saved choice.
				selectedProfessionIndex = preSelectedProfessionIndex;
				selectedLevelIndex = preSelectedLevelIndex;
				selectedTypeIndex = preSelectedTypeIndex;
				
			}
		});
	}

	/**
	 * 首次进入页面，引导图
	 */
	private void initCover() {
		windowManager = mActivity.getWindowManager();

		// The guide image is a separate window, not part of the popup layout, so it has to be
		// removed through the window manager itself.
		templateImg = new ImageView(mActivity);
		templateImg.setLayoutParams(new WindowManager.LayoutParams(WindowManager.LayoutParams.FILL_PARENT,
				WindowManager.LayoutParams.FILL_PARENT));
		templateImg.setScaleType(ImageView.ScaleType.FIT_XY);

		String fileName = "work/common_gesture_zy";

		AssetManager am = mActivity.getResources().getAssets();
		InputStream is = null;
		try {
			is = am.open(fileName + ".png");
			Bitmap imageBitmap = BitmapFactory.decodeStream(is);
			mBitmap = imageBitmap;
			templateImg.setImageBitmap(imageBitmap);
		} catch (IOException e) {
			// If the asset cannot be opened, the image view has no bitmap but is still added as a
			// window below.
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.format = PixelFormat.RGBA_8888;
		params.gravity = Gravity.LEFT | Gravity.TOP;

		params.width = ScreenUtils.getScreenWidth(mActivity);
		params.height = ScreenUtils.getScreenHeight(mActivity);

		// The overlay is sized from ScreenUtils at the top-left corner, so it covers the screen
		// above the popup.
		windowManager.addView(templateImg, params);

		templateImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (templateImg != null && windowManager != null) {
					// Tapping the overlay removes it and recycles its bitmap to free the decoded
					// pixels.
					windowManager.removeView(templateImg);
				}
				mBitmap.recycle();
			}
		});
	}

	public void initData() {
		initProfessionList();
	}

	private void initProfessionList() {
		try {
			List<ProfessionTypeZy> professionList = CacheDataManager
					.getInstance().getmProfessionTypeList();
			// The request is sent only when the cache has no list. Otherwise the cached list is
			// shown.
			if (professionList == null || professionList.size() <= 0) {
				Map<String, String> params = new HashMap<String, String>();
				PinasterHttpUtil.sendAsyncPostRequest(
						LessonUrls.ELEARNING_CATEGORY_FINDPARENT_AND_SUBCATEGORY, params,
						new Handler() {
							@Override
							public void handleMessage(Message msg) {
								super.handleMessage(msg);
								List<ProfessionTypeZy> professionTypeZyList = null;
								// arg2 of -1 is handled as a failed request; the view is built
								// from whatever mProfessionalList holds, which leads to the
								// no-data layout if the list is null or empty.
								if (msg.arg2 == -1) {  
									initView();
								} else {
									// Success needs both arg2 of 0 and a non-null payload; each
									// entry is copied, with its category name used as the display
									// name.
									if (msg.obj != null && msg.arg2 == 0) {
										professionTypeZyList = (List<ProfessionTypeZy>) msg.obj;
										mProfessionalList = new ArrayList<ProfessionTypeZy>();
										if (professionTypeZyList != null
												&& professionTypeZyList.size() > 0) {
											for (ProfessionTypeZy professionType : professionTypeZyList) {
												ProfessionTypeZy entity = new ProfessionTypeZy();
												entity.setName(professionType
														.getCategoryName());
												entity.setCode(professionType
														.getCode());
												entity.setId(professionType
														.getId());
												entity.setImgPath(professionType
														.getImgPath());
												entity.setSubs(professionType
														.getSubs());

												mProfessionalList.add(entity);
											}
										}
										// An empty response still stores an empty list, so the
										// next initProfessionList sees size 0 and sends the
										// request again.
										CacheDataManager.getInstance().setmProfessionTypeList(mProfessionalList);
										initView();
									} else {
										initView();
									}
								}
							}
						}, 0,
						new TypeToken<List<ProfessionTypeZy>>() {
						});
			} else {
				mProfessionalList = professionList;
				initView();
			}
		} catch (Exception e) {

			// An exception while reading the cache or starting the request is only logged, and the
			// view is not built.
			Log.e(TAG, "ex:" + e.getMessage());
			e.printStackTrace();
		}
	}

	private void initView() {
		ImageView iv = (ImageView) mLayoutRoot.findViewById(R.id.close_button_zy);
		iv.setOnClickListener(this);

		// With data, the list layout is shown; without data, the no-data layout is shown and
		// becomes clickable so that a tap retries the load through onClick.
		if (mProfessionalList != null && mProfessionalList.size() > 0) {
			
			mLayoutRoot.findViewById(R.id.data_layout).setVisibility(View.VISIBLE);
			mLayoutRoot.findViewById(R.id.no_data_layout).setVisibility(View.GONE);
			
			LessonSelectTypeDialogTwoAdapter mAdapter = new LessonSelectTypeDialogTwoAdapter(
					mActivity, mProfessionalList, 0, this);
			mProfessionalGridView.setAdapter(mAdapter);

			mProfessionalGridView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// Only the working index is stored here, so a dismiss after this tap
							// returns to the index last held by holdSelectedValue.
							selectedProfessionIndex = position;
							LessonSelectTypeDialogTwoAdapter adapter = (LessonSelectTypeDialogTwoAdapter) parent
									.getAdapter();
							adapter.setSelectedItem(position);
						}
					});

			String professionId = CacheDataManager.getInstance()
					.getProfessionId();
			// A cached profession id means the user has chosen before, so only the close button is
			// shown; otherwise the guide overlay is added.
			if (professionId != null && !professionId.equals("")) {// 已选择过专业
				iv.setVisibility(View.VISIBLE);
			} else {// 尚未选择专业，显示引导图
				initCover();
			}
		} else {
			iv.setVisibility(View.VISIBLE);
			mLayoutRoot.findViewById(R.id.data_layout).setVisibility(View.GONE);
			RelativeLayout rl = (RelativeLayout) mLayoutRoot.findViewById(R.id.no_data_layout);
			rl.setVisibility(View.VISIBLE);
			rl.setOnClickListener(this);
		}
		// Runs on both branches, but it only acts when the list adapter exists and the cached list
		// is non-empty.
		resetSelectedProfession();

	}
	
	public void resetSelectedProfession() {
		// Finds the cached profession id in the cached list by linear search; for ids [a, b, c]
		// and cached id b, the loop stops at index 1, which is highlighted and stored as the
		// working index.
		String selectedProfessionId = CacheDataManager
				.getInstance().getProfessionId();

		if (!StringUtil.isEmpty(selectedProfessionId)
				&& !selectedProfessionId.equals(currentProfessionId)) {
			List<ProfessionTypeZy> professionList = CacheDataManager
					.getInstance().getmProfessionTypeList();
			if (StringUtil.isNotEmpty(selectedProfessionId)
					&& professionList != null && professionList.size() > 0
					&& mProfessionalGridView.getAdapter() != null) {
				int index = 0;
				for (; index < professionList.size(); index++) {
					if (selectedProfessionId.equals(professionList.get(index)
							.getId())) {
						break;
					}
				}
				// If the id is not found, index ends equal to the list size and the selection is
				// left unchanged.
				if (index < professionList.size()) {
					LessonSelectTypeDialogTwoAdapter mAdapter = (LessonSelectTypeDialogTwoAdapter) mProfessionalGridView
							.getAdapter();
					selectedProfessionIndex = index;
					mAdapter.setSelectedItem(index);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		 switch (v.getId()) {
		 // Tapping the no-data area retries the whole load, including the network request when the
		 // cache is empty.
		 case R.id.no_data_layout:
			 initProfessionList();
			 break;
		 case R.id.close_button_zy:
			 this.dismiss();
			 break;
		 }
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		// The saved index is highlighted before the popup is shown, so the highlight matches the
		// last committed choice and not the last tap.
		LessonSelectTypeDialogTwoAdapter professionAdapter = (LessonSelectTypeDialogTwoAdapter) (this.mProfessionalGridView
				.getAdapter());
		if (professionAdapter != null) {
			professionAdapter.setSelectedItem(preSelectedProfessionIndex);
		}
		
		super.showAtLocation(parent, gravity, x, y);
	}

	public void holdSelectedValue() {
		// Commits the working indexes as the saved ones, so a later dismiss keeps this choice.
		preSelectedProfessionIndex = selectedProfessionIndex;
		preSelectedLevelIndex = selectedLevelIndex;
		preSelectedTypeIndex = selectedTypeIndex;
		if (mProfessionalList != null && mProfessionalList.size() > 0) {
			// The saved index must be valid for the current list; the id at that position becomes
			// currentProfessionId and the cached profession id.
			currentProfessionId = mProfessionalList.get(selectedProfessionIndex)
					.getId();
			CacheDataManager.getInstance().setProfessionId(currentProfessionId);
		}
		// Level and type ids are written only when their lists are non-empty, so empty or null
		// lists leave the cached ids as they were.
		if (mLevelList != null && mLevelList.size() > 0) {
			CacheDataManager.getInstance().setLevelId(mLevelList.get(selectedLevelIndex).getId());			
		}
		if (mTypeList != null && mTypeList.size() > 0) {
			CacheDataManager.getInstance().setTypeId(mTypeList.get(selectedTypeIndex).getId());	
		}
		
	}
}
