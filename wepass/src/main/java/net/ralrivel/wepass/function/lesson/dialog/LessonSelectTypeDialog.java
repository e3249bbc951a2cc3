/*
 * Builds and runs a full-screen popup for filtering lessons, with four rows of toggle buttons:
 * profession, level, lesson type and commodity type. The profession and level rows are filled from
 * asynchronous GET requests, and the type and commodity rows are filled from local enums; each row
 * has a parallel list of BaseEntity whose index i matches the FlowLayout child at index i. Tapping
 * a button updates that entity's checked flag and restyles the buttons. showAtLocation and
 * showDataView redraw the rows from the filters cached in CacheDataManager, and holdSelectedValue
 * writes the current choices back to that cache. Callers are expected to call initData before
 * showing the popup and holdSelectedValue to commit the choices.
 */
package net.ralrivel.wepass.function.lesson.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.lib.entity.BaseEntity;
import net.ralrivel.lib.widget.FlowLayout;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.WepassApplication;
import net.ralrivel.wepass.dictionary.CommodityTypeEnum;
import net.ralrivel.wepass.dictionary.LessonSelectDialogModeMenu;
import net.ralrivel.wepass.dictionary.LessonTypeEnum;
import net.ralrivel.wepass.function.lesson.entity.LevelType;
import net.ralrivel.wepass.function.lesson.entity.ProfessionType;
import net.ralrivel.wepass.manager.CacheDataManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;

/**
 * 课程筛选过滤弹窗
 * Class Name : LessonSelectTypeDialog.
 */
public class LessonSelectTypeDialog extends PopupWindow implements View.OnClickListener {
    // debug
    public static final String TAG = "LessonSelectTypeDialog";
	//弹窗模式
    private LessonSelectDialogModeMenu mDialogModeEnum = LessonSelectDialogModeMenu.SpecialtyLevelTypeMode;

	//根view
    private View  mLayoutRoot;
    //专业类型根layout
    private View mLayoutType;
    //activity
    private Activity mActivity;
    //屏幕高度
    private int mHeight;

    /**
     * One FlowLayout per filter row. Each child is a TextView inflated from select_button_item,
     * and its position is the index into the matching mFilter*List.
     */
    private FlowLayout mLayoutProfessional;
    private FlowLayout mLayoutLevel;
    private FlowLayout mLayoutSelectType;
    private FlowLayout mLayoutCommType;

    /**
     * Containers for the lesson-type row and the commodity row; showAtLocation shows or hides them
     * according to mDialogModeEnum.
     */
    private LinearLayout mSortLayout;
    private LinearLayout mCommLayout;

    // 专业list LevelList
    private List<BaseEntity> mFilterProfessionalList;
    /**
     * Backing data for the rows, with index i matching child i of the row's FlowLayout. Each list
     * stays null until its builder has run. The profession, level and commodity lists start with a
     * "全部" entry whose id is "0".
     */
    private List<BaseEntity> mFilterLevelList;
    private List<BaseEntity> mFilterTypeList;
    private List<BaseEntity> mFilterCommList;

    /**
     * Public so the owning screen can attach its own handler; this class sets no listener on it.
     */
    public Button finishButton;

    /**
     * Inflates the layout, sizes the popup to the whole display and looks up every row once. No
     * data is loaded here, so initData must be called separately to fill the rows.
     */
    public LessonSelectTypeDialog(Activity activity) {
        super(activity);
        this.mActivity = activity;
        this.mLayoutRoot = View.inflate(activity, R.layout.lesson_dialog_select_type, null);
        this.mLayoutType = this.mLayoutRoot.findViewById(R.id.layout_type);
        setContentView(this.mLayoutRoot);
        this.mLayoutRoot.setOnClickListener(this);

        // Full display width and height. The height is kept in mHeight because showAtLocation
        // later shrinks the popup by its y offset.
        setWidth(activity.getWindowManager().getDefaultDisplay().getWidth());
        this.mHeight = activity.getWindowManager().getDefaultDisplay().getHeight();
        setHeight(this.mHeight);
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        // Transparent background. On older platform versions, PopupWindow needs a non-null
        // background before outside touches or the back key will dismiss it.
        setBackgroundDrawable(new ColorDrawable(0));

        this.mLayoutProfessional = (FlowLayout) this.mLayoutRoot.findViewById(R.id.layout_professional);
        this.mLayoutLevel = (FlowLayout) this.mLayoutRoot.findViewById(R.id.layout_level);
        this.mLayoutSelectType = (FlowLayout) this.mLayoutRoot.findViewById(R.id.layout_select_type);
        this.mLayoutCommType = (FlowLayout) this.mLayoutRoot.findViewById(R.id.layout_comm_type);

        this.mSortLayout = (LinearLayout) this.mLayoutRoot.findViewById(R.id.dialog_sort_layout);
        this.mCommLayout = (LinearLayout) this.mLayoutRoot.findViewById(R.id.dialog_comm_layout);

        this.finishButton = (Button) this.mLayoutRoot.findViewById(R.id.btn_finish);

        // The refresh control in the no-data view reruns initData. The per-row guards skip rows
        // that already have buttons, so only rows that failed to load are built again.
        this.mLayoutRoot.findViewById(R.id.tv_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
    }

    /**
     * Takes effect at the next showAtLocation, which reads the mode to decide which optional rows
     * are visible.
     */
    public void setDialogMode(LessonSelectDialogModeMenu dialogMode) {
        this.mDialogModeEnum = dialogMode;
    }

    /**
     * Starts all four row builders. The two network-backed rows finish later on their handlers, so
     * each builder calls showDataView itself, and the data view appears only once the last row
     * exists.
     */
    public void initData() {
        initProfessionList();//初始化专业List
        initLevelList();
        initSelectTypeLayout();
        initCommLayout();

    }

    private void initProfessionList() {
        // The row is already filled from an earlier call, so no second request is sent.
        if (this.mLayoutProfessional.getChildCount() > 0) {
            return;
        }

        Map<String, String> map = new HashMap<String, String>();
        // The anonymous Handler binds to the looper of the calling thread, so handleMessage runs
        // on that thread and may touch views when called from the UI thread. The TypeToken matches
        // the cast to List<ProfessionType> below.
        WepassHttpUtil.sendAsyncGetRequest(Urls.PROFESSION_LIST, map, new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                // Only arg2 == 0 with a non-null obj is treated as a usable result. Any other
                // message leaves the row empty, so showDataView keeps the no-data view up.
                if (msg.arg2 == 0 && msg.obj != null) {
                    // A second check in the handler: if two requests were in flight, the later
                    // reply must not add a duplicate set of buttons.
                    if(mLayoutProfessional.getChildCount() != 0){
                        return;
                    }
                    List<ProfessionType> list = (List<ProfessionType>) msg.obj;
                    mFilterProfessionalList = new ArrayList<>();
                    // Synthetic "全部" entry at index 0, checked from the start. The selection
                    // handlers treat index 0 as "no specific profession", and holdSelectedValue
                    // never stores it.
                    BaseEntity baseEntity = new BaseEntity();
                    baseEntity.setName("全部");
                    baseEntity.setCode("0");
                    baseEntity.setId("0");
                    baseEntity.setChecked(true);
                    mFilterProfessionalList.add(baseEntity);
                    if (list != null && list.size() > 0) {
                        baseEntity = null;
                        for (ProfessionType professionType : list) {
                            baseEntity = new BaseEntity();
                            baseEntity.setName(professionType.getName());
                            baseEntity.setCode(professionType.getCode());
                            baseEntity.setId(professionType.getId());
                            mFilterProfessionalList.add(baseEntity);
                            baseEntity = null;
                        }
                    }

                    TextView shopTextButton = null;
                    // One button per entity, in list order, which keeps the child index equal to
                    // the list index that the click handlers rely on.
                    for (int i = 0; i < mFilterProfessionalList.size(); i++) {
                        shopTextButton = (TextView) View.inflate(mActivity, R.layout.select_button_item, null);
                        ViewGroup.MarginLayoutParams marginLayoutParams =
                                new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);

                        int margin = (int) mActivity.getResources().getDimension(R.dimen.length_15);
                        marginLayoutParams.setMargins(margin, margin, margin, margin);
                        shopTextButton.setLayoutParams(marginLayoutParams);

                        shopTextButton.setText(mFilterProfessionalList.get(i).getName());
                        // Only index 0 starts drawn as selected, matching the checked flag set on
                        // the "全部" entry.
                        if (i == 0) {
                            shopTextButton.setBackgroundResource(R.drawable.select_button_border_shape_checked);
                            shopTextButton.setTextColor(mActivity.getResources().getColor(R.color.color_white));
                        } else {
                            shopTextButton.setBackgroundResource(R.drawable.select_button_selector);
                            shopTextButton.setTextColor(mActivity.getResources().getColor(R.color.main_color));
                        }

                        // Copied into a final local so the anonymous listener captures this
                        // button's own index instead of the loop variable.
                        final int position = i;
                        shopTextButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                setFilterProfessionalSelectItem(position);
                            }
                        });

                        mLayoutProfessional.addView(shopTextButton);
                    }
                    // May still show the no-data view if other rows are missing; when all four are
                    // present, it also applies the cached selection.
                    showDataView();
                }
            }
        }, 0, new TypeToken<List<ProfessionType>>() {
        });
    }

    /**
     * Builds the level row in the same way as the profession row. Unlike the profession builder,
     * no child-count check runs before the request, so every call sends one; the check inside the
     * handler drops the reply once the row is filled.
     */
    private void initLevelList(){
        Map<String, String> map = new HashMap<String, String>();
        WepassHttpUtil.sendAsyncGetRequest(Urls.LEVEL_LIST, map, new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                if (msg.arg2 == 0 && msg.obj != null) {
                    // Keeps a late or repeated reply from appending a second set of level buttons.
                    if(mLayoutLevel.getChildCount() != 0){
                        return;
                    }
                    List<LevelType> list = (List<LevelType>) msg.obj;
                    mFilterLevelList = new ArrayList<>();
                    BaseEntity baseEntity = new BaseEntity();
                    baseEntity.setName("全部");
                    baseEntity.setCode("0");
                    baseEntity.setId("0");
                    baseEntity.setChecked(true);
                    mFilterLevelList.add(baseEntity);
                    if (list != null && list.size() > 0) {
                        baseEntity = null;
                        for (LevelType type : list) {
                            baseEntity = new BaseEntity();
                            baseEntity.setName(type.getName());
                            baseEntity.setCode(type.getCode());
                            baseEntity.setId(type.getId());
                            mFilterLevelList.add(baseEntity);
                            baseEntity = null;
                        }
                    }

                    TextView shopTextButton = null;
                    for (int i = 0; i < mFilterLevelList.size(); i++) {
                        shopTextButton = (TextView) View.inflate(mActivity, R.layout.select_button_item, null);
                        ViewGroup.MarginLayoutParams marginLayoutParams =
                                new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);

                        int margin = (int) mActivity.getResources().getDimension(R.dimen.length_15);
                        marginLayoutParams.setMargins(margin, margin, margin, margin);
                        shopTextButton.setLayoutParams(marginLayoutParams);

                        shopTextButton.setText(mFilterLevelList.get(i).getName());
                        if (i == 0) {
                            shopTextButton.setBackgroundResource(R.drawable.select_button_border_shape_checked);
                            shopTextButton.setTextColor(mActivity.getResources().getColor(R.color.color_white));
                        } else {
                            shopTextButton.setBackgroundResource(R.drawable.select_button_selector);
                            shopTextButton.setTextColor(mActivity.getResources().getColor(R.color.main_color));
                        }

                        final int position = i;
                        shopTextButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                setFilterLevelSelectItem(position);
                            }
                        });

                        mLayoutLevel.addView(shopTextButton);
                    }
                    showDataView();
                }
            }
        }, 0, new TypeToken<List<LevelType>>() {
        });
    }

    /**
     * Builds the lesson-type row synchronously from LessonTypeEnum. It has no "全部" entry; each
     * entity's id is the enum code that setSelected compares with the cached filter type.
     */
    private void initSelectTypeLayout(){
        if(mLayoutSelectType.getChildCount()>0){
            return;
        }
        mFilterTypeList = new ArrayList<>();
        List<LessonTypeEnum> lessonTypeEnums = LessonTypeEnum.getEnumValues();
        for(LessonTypeEnum lessonType:lessonTypeEnums) {
            BaseEntity entity = new BaseEntity();
            entity.setId(lessonType.getCode());
            entity.setName(lessonType.getLabel());
            mFilterTypeList.add(entity);
        }

        TextView shopTextButton = null;
        for (int i = 0; i < mFilterTypeList.size(); i++) {
            shopTextButton = (TextView) View.inflate(mActivity, R.layout.select_button_item, null);
            ViewGroup.MarginLayoutParams marginLayoutParams =
                    new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);

            int margin = (int) mActivity.getResources().getDimension(R.dimen.length_15);
            marginLayoutParams.setMargins(margin,margin,margin,margin);
            shopTextButton.setLayoutParams(marginLayoutParams);

            shopTextButton.setText(mFilterTypeList.get(i).getName());
            // Index 0 is only drawn as selected here and no checked flag is set. showDataView then
            // runs setSelected once all rows exist, and that redraws this row from the cached
            // type.
            if (i == 0) {
                shopTextButton.setBackgroundResource(R.drawable.select_button_border_shape_checked);
                shopTextButton.setTextColor(mActivity.getResources().getColor(R.color.color_white));
            }  else {
                shopTextButton.setBackgroundResource(R.drawable.select_button_selector);
                shopTextButton.setTextColor(mActivity.getResources().getColor(R.color.main_color));
            }

            final int position = i;
            shopTextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setFilterTypeSelectItem(position);
                }
            });

            mLayoutSelectType.addView(shopTextButton);
        }
                showDataView();

    }

    /**
     * Builds the commodity row synchronously: a checked "全部" entry with id "0", then one entry per
     * CommodityTypeEnum value.
     */
    private void initCommLayout(){
        if(mLayoutCommType.getChildCount()>0){
            return;
        }
        mFilterCommList = new ArrayList<>();
        BaseEntity baseEntity = new BaseEntity();
        baseEntity.setName("全部");
        baseEntity.setCode("0");
        baseEntity.setId("0");
        baseEntity.setChecked(true);
        mFilterCommList.add(baseEntity);
        List<CommodityTypeEnum> commodityTypeEnums = CommodityTypeEnum.getEnumValues();
        for(CommodityTypeEnum type:commodityTypeEnums) {
            baseEntity = new BaseEntity();
            // The id is the enum's numeric value turned into a String. This is the string
            // holdSelectedValue puts into the cached commodity list.
            baseEntity.setId(String.valueOf(type.getValue()));
            baseEntity.setName(type.getLabel());
            mFilterCommList.add(baseEntity);
        }

        TextView shopTextButton = null;
        for (int i = 0; i < mFilterCommList.size(); i++) {
            shopTextButton = (TextView) View.inflate(mActivity, R.layout.select_button_item, null);
            ViewGroup.MarginLayoutParams marginLayoutParams =
                    new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);

            int margin = (int) mActivity.getResources().getDimension(R.dimen.length_15);
            marginLayoutParams.setMargins(margin,margin,margin,margin);
            shopTextButton.setLayoutParams(marginLayoutParams);

            shopTextButton.setText(mFilterCommList.get(i).getName());
            if (i == 0) {
                shopTextButton.setBackgroundResource(R.drawable.select_button_border_shape_checked);
                shopTextButton.setTextColor(mActivity.getResources().getColor(R.color.color_white));
            } else {
                shopTextButton.setBackgroundResource(R.drawable.select_button_selector);
                shopTextButton.setTextColor(mActivity.getResources().getColor(R.color.main_color));
            }

            final int position = i;
            shopTextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setFilterCommSelectItem(position);
                }
            });

            mLayoutCommType.addView(shopTextButton);
        }
        showDataView();

    }


    /**
     * The data view is shown only when all four rows have at least one button; otherwise the
     * no-data view, with its refresh control, stays visible. Because every builder calls this, the
     * order in which the requests finish does not matter.
     */
    private void showDataView() {
        if (mLayoutSelectType.getChildCount()>0 && mLayoutLevel.getChildCount() > 0 && mLayoutProfessional.getChildCount() > 0&&mLayoutCommType.getChildCount()>0) {
            this.mLayoutRoot.findViewById(R.id.data_layout).setVisibility(View.VISIBLE);
            this.mLayoutRoot.findViewById(R.id.no_data_layout).setVisibility(View.GONE);
            setSelected();
        } else {
            this.mLayoutRoot.findViewById(R.id.data_layout).setVisibility(View.GONE);
            this.mLayoutRoot.findViewById(R.id.no_data_layout).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Multi-select with an exclusive "全部" at index 0. For example, with [全部, A, B] and only 全部
     * checked: tapping A checks A and unchecks 全部; tapping A again leaves nothing at index 1 or
     * above checked, so 全部 is checked again. At least one button always stays highlighted.
     */
    private void setFilterProfessionalSelectItem(int position) {
        BaseEntity item = mFilterProfessionalList.get(position);
        TextView child = (TextView) mLayoutProfessional.getChildAt(position);
        if(position!=0){
            item.setChecked(!item.isChecked());
            if (item.isChecked()) {
                child.setBackgroundResource(R.drawable.select_button_border_shape_checked);
                child.setTextColor(mActivity.getResources().getColor(R.color.color_white));
            } else {
                child.setBackgroundResource(R.drawable.select_button_selector);
                child.setTextColor(mActivity.getResources().getColor(R.color.main_color));
            }

            // Scans only indexes 1 and up, because index 0's state is what this check decides.
            boolean allNoChecked = true;
            for(int i=1;i<mFilterProfessionalList.size();i++){
                BaseEntity mItem = mFilterProfessionalList.get(i);
                if(mItem.isChecked()){
                    allNoChecked = false;
                    break;
                }
            }
            if(allNoChecked){//全部都没有勾选点亮第一个item
                mFilterProfessionalList.get(0).setChecked(true);
                child = (TextView) mLayoutProfessional.getChildAt(0);
                child.setBackgroundResource(R.drawable.select_button_border_shape_checked);
                child.setTextColor(mActivity.getResources().getColor(R.color.color_white));
            }else{
                mFilterProfessionalList.get(0).setChecked(false);
                child = (TextView) mLayoutProfessional.getChildAt(0);
                child.setBackgroundResource(R.drawable.select_button_selector);
                child.setTextColor(mActivity.getResources().getColor(R.color.main_color));
            }
        }else{
            // Tapping "全部" draws it as selected and clears and restyles every specific entry, so
            // the row returns to "no restriction".
            item.setChecked(!item.isChecked());
            child.setBackgroundResource(R.drawable.select_button_border_shape_checked);
            child.setTextColor(mActivity.getResources().getColor(R.color.color_white));
            for (int i = 1; i < mFilterProfessionalList.size(); i++) {
                mFilterProfessionalList.get(i).setChecked(false);
                child = (TextView) mLayoutProfessional.getChildAt(i);
                child.setBackgroundResource(R.drawable.select_button_selector);
                child.setTextColor(mActivity.getResources().getColor(R.color.main_color));
            }
        }
    }

    /**
     * The level row follows the same rules as setFilterProfessionalSelectItem: index 0 "全部" is
     * exclusive and is lit again whenever no specific level is left checked.
     */
    private void setFilterLevelSelectItem(int position) {
        BaseEntity item = mFilterLevelList.get(position);
        TextView child = (TextView) mLayoutLevel.getChildAt(position);
        if(position!=0){
            item.setChecked(!item.isChecked());
            if (item.isChecked()) {
                child.setBackgroundResource(R.drawable.select_button_border_shape_checked);
                child.setTextColor(mActivity.getResources().getColor(R.color.color_white));
            } else {
                child.setBackgroundResource(R.drawable.select_button_selector);
                child.setTextColor(mActivity.getResources().getColor(R.color.main_color));
            }

            boolean allNoChecked = true;
            for(int i=1;i<mFilterLevelList.size();i++){
                BaseEntity mItem = mFilterLevelList.get(i);
                if(mItem.isChecked()){
                    allNoChecked = false;
                    break;
                }
            }
            if(allNoChecked){//全部都没有勾选点亮第一个item
                mFilterLevelList.get(0).setChecked(true);
                child = (TextView) mLayoutLevel.getChildAt(0);
                child.setBackgroundResource(R.drawable.select_button_border_shape_checked);
                child.setTextColor(mActivity.getResources().getColor(R.color.color_white));
            }else{
                mFilterLevelList.get(0).setChecked(false);
                child = (TextView) mLayoutLevel.getChildAt(0);
                child.setBackgroundResource(R.drawable.select_button_selector);
                child.setTextColor(mActivity.getResources().getColor(R.color.main_color));
            }
        }else{
            item.setChecked(!item.isChecked());
            child.setBackgroundResource(R.drawable.select_button_border_shape_checked);
            child.setTextColor(mActivity.getResources().getColor(R.color.color_white));
            for (int i = 1; i < mFilterLevelList.size(); i++) {
                mFilterLevelList.get(i).setChecked(false);
                child = (TextView) mLayoutLevel.getChildAt(i);
                child.setBackgroundResource(R.drawable.select_button_selector);
                child.setTextColor(mActivity.getResources().getColor(R.color.main_color));
            }
        }
    }

    /**
     * Single choice: the tapped index becomes the only checked entity and every other button is
     * restyled as unselected, so tapping the current choice again keeps it selected.
     */
    private void setFilterTypeSelectItem(int position) {
        for(int i=0;i<mFilterTypeList.size();i++){
            BaseEntity item = mFilterTypeList.get(i);
            TextView child = (TextView) mLayoutSelectType.getChildAt(i);
            if(i == position){
                item.setChecked(true);
            }else{
                item.setChecked(false);
            }
            if (item.isChecked()) {
                child.setBackgroundResource(R.drawable.select_button_border_shape_checked);
                child.setTextColor(WepassApplication.getInstance().getResources().getColor(R.color.color_white));
            } else {
                child.setBackgroundResource(R.drawable.select_button_selector);
                child.setTextColor(WepassApplication.getInstance().getResources().getColor(R.color.main_color));
            }
        }
    }
    /**
     * Single choice for the commodity row, including index 0 "全部". As a result, holdSelectedValue
     * stores at most one id, and none when "全部" is the choice.
     */
    private void setFilterCommSelectItem(int position) {
        for(int i=0;i<mFilterCommList.size();i++){
            BaseEntity item = mFilterCommList.get(i);
            TextView child = (TextView) mLayoutCommType.getChildAt(i);
            if(i == position){
                item.setChecked(true);
            }else{
                item.setChecked(false);
            }
            if (item.isChecked()) {
                child.setBackgroundResource(R.drawable.select_button_border_shape_checked);
                child.setTextColor(WepassApplication.getInstance().getResources().getColor(R.color.color_white));
            } else {
                child.setBackgroundResource(R.drawable.select_button_selector);
                child.setTextColor(WepassApplication.getInstance().getResources().getColor(R.color.main_color));
            }
        }
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        setSelected();
        // For example, with a 1920 px display and y = 300, the popup is 1620 px tall, so it covers
        // only the area below the anchor offset.
        setHeight(this.mHeight - y);
        // Slides mLayoutType down from one full height above its place over 300 ms. If the view
        // has not been measured yet, getMeasuredHeight is 0 and there is no movement.
        TranslateAnimation localTranslateAnimation = new TranslateAnimation(0.0F, 0.0F, -this.mLayoutType.getMeasuredHeight(), 0.0F);
        localTranslateAnimation.setDuration(300L);
        this.mLayoutType.setAnimation(localTranslateAnimation);
        // A null mode is handled like SpecialtyLevelTypeMode and shows the lesson-type row.
        // SpecialLevelMode hides both optional rows, and SpecialtyLevelCommMode shows only the
        // commodity row. Any other value leaves the visibility from the previous show.
        if ((this.mDialogModeEnum == null)||(this.mDialogModeEnum == LessonSelectDialogModeMenu.SpecialtyLevelTypeMode)) {
            this.mSortLayout.setVisibility(View.VISIBLE);
            this.mCommLayout.setVisibility(View.GONE);
        } else if(this.mDialogModeEnum == LessonSelectDialogModeMenu.SpecialLevelMode){
            this.mSortLayout.setVisibility(View.GONE);
            this.mCommLayout.setVisibility(View.GONE);
        } else if(this.mDialogModeEnum == LessonSelectDialogModeMenu.SpecialtyLevelCommMode){
            this.mSortLayout.setVisibility(View.GONE);
            this.mCommLayout.setVisibility(View.VISIBLE);
        }

        super.showAtLocation(parent, gravity, x, y);
    }

    /**
     * 设置被选项
     */
    private void setSelected() {
        // Skipped until the profession row exists. An empty cached list means "全部": index 0 is
        // checked and the rest are cleared.
        if (mFilterProfessionalList != null && mLayoutProfessional.getChildCount() > 0) {
            if (CacheDataManager.getInstance().getFilterProfessionList().size() == 0) {
                mFilterProfessionalList.get(0).setChecked(true);
                TextView child = (TextView) mLayoutProfessional.getChildAt(0);
                child.setBackgroundResource(R.drawable.select_button_border_shape_checked);
                child.setTextColor(mActivity.getResources().getColor(R.color.color_white));
                for (int i = 1; i < mFilterProfessionalList.size(); i++) {
                    mFilterProfessionalList.get(i).setChecked(false);
                    child = (TextView) mLayoutProfessional.getChildAt(i);
                    child.setBackgroundResource(R.drawable.select_button_selector);
                    child.setTextColor(WepassApplication.getInstance().getResources().getColor(R.color.main_color));
                }

            } else {
                // Otherwise each entity is checked exactly when the cached list contains its id.
                // The cache never holds index 0's id, so "全部" stays unchecked; for example, a
                // cache of ["12"] lights only the entry whose id is "12".
                TextView child;
                for (int j = 0; j < mFilterProfessionalList.size(); j++) {
                    BaseEntity item = mFilterProfessionalList.get(j);
                    child = (TextView) mLayoutProfessional.getChildAt(j);
                    child.setBackgroundResource(R.drawable.select_button_selector);
                    child.setTextColor(WepassApplication.getInstance().getResources().getColor(R.color.main_color));
                    if (CacheDataManager.getInstance().getFilterProfessionList().contains(item.getId())) {
                        item.setChecked(true);
                        child.setBackgroundResource(R.drawable.select_button_border_shape_checked);
                        child.setTextColor(WepassApplication.getInstance().getResources().getColor(R.color.color_white));
                    } else {
                        item.setChecked(false);
                        child.setBackgroundResource(R.drawable.select_button_selector);
                        child.setTextColor(WepassApplication.getInstance().getResources().getColor(R.color.main_color));
                    }
                }
            }
        }
        // Applies the same restore rules to the level row using the cached level list, and also
        // requires the list to be non-empty.
        if(mFilterLevelList != null&&mFilterLevelList.size() > 0 && mLayoutLevel.getChildCount() > 0) {
            if (CacheDataManager.getInstance().getFilterLevelList().size() == 0) {
                mFilterLevelList.get(0).setChecked(true);
                TextView child = (TextView) mLayoutLevel.getChildAt(0);
                child.setBackgroundResource(R.drawable.select_button_border_shape_checked);
                child.setTextColor(mActivity.getResources().getColor(R.color.color_white));
                for (int i = 1; i < mFilterLevelList.size(); i++) {
                    mFilterLevelList.get(i).setChecked(false);
                    child = (TextView) mLayoutLevel.getChildAt(i);
                    child.setBackgroundResource(R.drawable.select_button_selector);
                    child.setTextColor(WepassApplication.getInstance().getResources().getColor(R.color.main_color));
                }

            } else {
                for (int k = 0; k < mFilterLevelList.size(); k++) {
                    BaseEntity item = mFilterLevelList.get(k);
                    TextView child = (TextView) mLayoutLevel.getChildAt(k);
                    child.setBackgroundResource(R.drawable.select_button_selector);
                    child.setTextColor(WepassApplication.getInstance().getResources().getColor(R.color.main_color));
                    if (CacheDataManager.getInstance().getFilterLevelList().contains(item.getId())) {
                        item.setChecked(true);
                        child.setBackgroundResource(R.drawable.select_button_border_shape_checked);
                        child.setTextColor(mActivity.getResources().getColor(R.color.color_white));
                    } else {
                        item.setChecked(false);
                        child.setBackgroundResource(R.drawable.select_button_selector);
                        child.setTextColor(WepassApplication.getInstance().getResources().getColor(R.color.main_color));
                    }
                }
            }
        }

        // Restores the single lesson-type choice. An entity is checked when its id equals the
        // cached filter type; if the cached value is null or matches no id, every button ends up
        // unselected.
        if(mFilterTypeList != null&& mLayoutSelectType.getChildCount() > 0){
                for (int j = 0; j < mFilterTypeList.size(); j++) {
                    BaseEntity item = mFilterTypeList.get(j);
                    TextView child = (TextView) mLayoutSelectType.getChildAt(j);
                    child.setBackgroundResource(R.drawable.select_button_selector);
                    child.setTextColor(mActivity.getResources().getColor(R.color.main_color));
                    if (item.getId().equals(CacheDataManager.getInstance().getFilterType())) {
                        item.setChecked(true);
                        child.setBackgroundResource(R.drawable.select_button_border_shape_checked);
                        child.setTextColor(WepassApplication.getInstance().getResources().getColor(R.color.color_white));
                    } else {
                        item.setChecked(false);
                        child.setBackgroundResource(R.drawable.select_button_selector);
                        child.setTextColor(WepassApplication.getInstance().getResources().getColor(R.color.main_color));
                    }
                }

        }

    }

    /**
     * Writes the current checked flags into CacheDataManager, where setSelected reads them on the
     * next show. All four lists must already exist, that is, each builder has run; before that the
     * first loop dereferences a null list.
     */
    public void holdSelectedValue() {
        CacheDataManager.getInstance().getFilterProfessionList().clear();
        // Starts at index 1 so "全部" is never stored. An empty cached list therefore stands for
        // "all professions", which is the case setSelected checks with size() == 0.
        for (int i = 1; i < mFilterProfessionalList.size(); i++) {
            BaseEntity item = mFilterProfessionalList.get(i);
            if (item.isChecked()) {
                CacheDataManager.getInstance().getFilterProfessionList().add(item.getId());
            }
        }
        CacheDataManager.getInstance().getFilterLevelList().clear();
        for (int i = 1; i < mFilterLevelList.size(); i++) {
            BaseEntity item = mFilterLevelList.get(i);
            if (item.isChecked()) {
                CacheDataManager.getInstance().getFilterLevelList().add(item.getId());
            }
        }
        // Stores the first checked type id. The cached type is not cleared first, so if no entity
        // is checked the earlier cached value remains.
        for(int i=0;i<mFilterTypeList.size();i++){
            BaseEntity item = mFilterTypeList.get(i);
            if(item.isChecked()) {
                CacheDataManager.getInstance().setFilterType(item.getId());
                break;
            }
        }
        // The commodity list is cleared and refilled the same way, skipping index 0, so choosing
        // "全部" leaves it empty.
        CacheDataManager.getInstance().getFilterCommList().clear();
        for (int i = 1; i < mFilterCommList.size(); i++) {
            BaseEntity item = mFilterCommList.get(i);
            if (item.isChecked()) {
                CacheDataManager.getInstance().getFilterCommList().add(item.getId());
            }
        }
    }





}
