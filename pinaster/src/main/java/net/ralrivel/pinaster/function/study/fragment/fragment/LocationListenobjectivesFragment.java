/*
 * Shows the available areas as a pinyin-sorted list with a letter side bar and records the chosen
 * area in ListenObjectInfoCach. Once the activity is created, initData posts a request for the
 * area list. A successful, non-empty reply fills the parallel name and id arrays and starts
 * TimeTask; network errors, other failures and empty replies each show their own placeholder
 * layout. TimeTask waits ten seconds on a worker thread and then sends a fixed city name to
 * handler, which builds the sorted list around it through initViewPager and presets the cached
 * area through initializtion. Taps on list items then replace the cached locale data with the
 * tapped area's id and URL-encoded name.
 */
package net.ralrivel.pinaster.function.study.fragment.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.ralrivel.lib.entity.BaseEntity;
import net.ralrivel.pinaster.AppContext;
import net.ralrivel.pinaster.PinasterApplication;
import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.Urls;
import net.ralrivel.pinaster.base.BaseFragment;
import net.ralrivel.pinaster.function.study.fragment.Utils.CharacterParser;
import net.ralrivel.pinaster.function.study.fragment.Utils.PinyinComparator;
import net.ralrivel.pinaster.function.study.fragment.adapter.SortAdapter;
import net.ralrivel.pinaster.function.study.fragment.entity.ListenObjectInfoCach;
import net.ralrivel.pinaster.function.study.fragment.entity.ListenObjectJsonData;
import net.ralrivel.pinaster.function.study.fragment.entity.SortModel;
import net.ralrivel.pinaster.function.study.fragment.widget.SideBar;
import net.ralrivel.pinaster.network.http.PinasterHttpUtil;

/**
 * 地点选择
 */
public class LocationListenobjectivesFragment extends BaseFragment {

    private String TAG = "==LocationListenobjectivesFragment==";
    private Activity activity;
    private View mRootView;

    private ListView sortListView;
    private SideBar sideBar;
    private TextView dialog;
    private SortAdapter adapter;
    private CharacterParser characterParser;// 汉字转换成拼音的类
    private List<SortModel> SourceDateList;// ListView里面的数据
    private PinyinComparator pinyinComparator;// 根据拼音来排列ListView里面的数据类
    /**
     * City received from TimeTask; it stays null until that message arrives, which keeps onResume
     * from touching the adapter before the adapter exists.
     */
    String location;
    /**
     * Area names and ids are filled together from the reply, so the same index gives a name and
     * its id.
     */
    private String[] mAreas = null;
    private String[] mAreasId = null;

    private int localeProvinceIndex;
    private String localeprovince;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Returns null without a container and the cached root on later calls. The first call only
        // inflates the root and finds views; the root is passed to setContentView in initViewPager
        // once the list data is ready.
        if (container != null) {
            if (mRootView != null) {
                return mRootView;
            } else {
                mRootView = inflater.inflate(
                        R.layout.listenobjectives_location, null);
                sideBar = (SideBar) mRootView.findViewById(R.id.sidrbar);
                dialog = (TextView) mRootView.findViewById(R.id.dialog);
                sortListView = (ListView) mRootView
                        .findViewById(R.id.country_lvcountry);
                return super.onCreateView(inflater, container,
                        savedInstanceState);
            }
        }
        return null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Loading starts here, after the view has been created and the fragment is attached to its
        // activity.
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs only after the located city has arrived and the areas were loaded; it redraws the
        // list marking that city and clears the cached locale selection.
        if (location != null) {
            if (mAreas != null && mAreas.length != 0) {
                adapter.updateListView(SourceDateList, location);
                ListenObjectInfoCach.getInstance().setLocaleDatas(null);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Called from handler on the main thread with the loaded area names; it relies on sideBar,
     * dialog and sortListView having been found in onCreateView.
     */
    public void initViewPager(final String[] areas, String location) {
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        // 设置右侧触摸监听
        sideBar.setTextView(dialog);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                // A position of -1 means no area starts with that letter, so the list is not
                // moved.
                if (position != -1) {
                    sortListView.setSelection(position + 1); // row 0 is the current-area header
                }
            }
        });
        // 为源数据设置首字母
        SourceDateList = filledData(areas);
        // 根据a-z进行排序
        Collections.sort(SourceDateList, pinyinComparator);
        adapter = new SortAdapter(activity, SourceDateList, location);
        sortListView.setAdapter(adapter);
        adapter.setOnImgSelecterListener(new SortAdapter.OnImgSelecterListener() {
            @Override
            public void onImgSelected(String content) {
                // Falls back to index 0, the first area, when the tapped text matches no name; the
                // id and the name below both come from that index.
                int indexTag = 0;
                for (int i = 0; i < mAreas.length; i++) {
                    if (mAreas[i].equals(content)) {
                        indexTag = i;
                        break;
                    }
                }

                List<ListenObjectJsonData> listenObjectJsonDatas = new ArrayList<>();
                ListenObjectJsonData localeJsonData = new ListenObjectJsonData();
                localeJsonData.setId(mAreasId[indexTag]);
                String localestr = null;
                // Only the name is URL-encoded as UTF-8: a space becomes "+" and non-ASCII
                // characters become %XX bytes. The id is stored as is.
                try {
                    localestr = URLEncoder.encode(mAreas[indexTag], "UTF-8");

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                localeJsonData.setName(localestr);
                listenObjectJsonDatas.add(localeJsonData);
                ListenObjectInfoCach.getInstance().setLocaleDatas(
                        listenObjectJsonDatas);

            }
        });
        setContentView(mRootView);
    }

    /**
     * Maps each area name to a SortModel whose sort letter is the upper-cased first pinyin
     * character, e.g. pinyin starting with "b" gives "B". A pinyin string starting with anything
     * outside A to Z after upper-casing, such as a digit, falls under "#".
     */
    private List<SortModel> filledData(String[] areaNameArray) {
        List<SortModel> mSortList = new ArrayList<SortModel>();
        for (int i = 0; i < areaNameArray.length; i++) {
            SortModel sortModel = new SortModel();
            sortModel.setName(areaNameArray[i]);
            // 汉字转换成拼音
            String pinyin = characterParser.getSelling(areaNameArray[i]);
            String sortString = pinyin.substring(0, 1).toUpperCase();

            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
            } else {
                sortModel.setSortLetters("#");
            }
            mSortList.add(sortModel);
        }
        return mSortList;

    }

    /**
     * Stores the id and name of the area matching areaName as the default cached area; a name that
     * matches nothing falls back to the first area.
     */
    private void initializtion(String areaName) {
        int indexTag = 0;
        for (int i = 0; i < mAreas.length; i++) {
            if (mAreas[i].equals(areaName)) {
                indexTag = i;
                break;
            }
        }
        ListenObjectInfoCach.getInstance().setAreaId(mAreasId[indexTag]);
        ListenObjectInfoCach.getInstance().setAreaName(mAreas[indexTag]);
    }

    /**
     * what=1 from TimeTask carries the located city: the sorted list is built around it and its
     * area is preset.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // location is assigned and the adapter built in this one main-thread call, so
                    // onResume never sees the city without the adapter.
                    location = (String) msg.obj;
                    initViewPager(mAreas, location);
                    initializtion(location);
                    break;
                default:
                    break;
            }

        }

    };

    private void initData() {
        // Fails fast if mActivity is not yet set, before any loading layout or request is started.
        if (mActivity == null) {
            throw new IllegalStateException("Fragment " + this
                    + " not attached to Activity");
        }
        showLoadingLayout(R.string.loading);

        PinasterHttpUtil.sendAsyncPostRequest(Urls.GET_LOCALELIST_URL, null, new Handler() {
            @SuppressWarnings("unchecked")
            @Override
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                // A reply that comes after the user has left the screen is dropped.
                if (!isAdded()) {
                    return;
                }
                // arg2 carries the request status. A value of -1 shows the no-network layout, and
                // tapping it retries the whole request. Any other non-zero value shows the no-data
                // layout with the tip text followed by the dialog_province_tip_tel string in
                // orange.
                if (msg.arg2 == -1) {
                    View view = showNoNetworkLayout();
                    view.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            initData();
                        }
                    });

                } else if (msg.arg2 != 0) {
                    showNoDataLayout(
                            getResources().getDrawable(
                                    R.mipmap.all_exam_no_data),
                            Html.fromHtml(PinasterApplication.getInstance()
                                    .getResources()
                                    .getString(R.string.dialog_profession_tip)
                                    + "<font color=\"#FF7B3C\">"
                                    + activity.getResources().getString(
                                    R.string.dialog_province_tip_tel)
                                    + "</font>"

                            ));

                } else {
                    List<BaseEntity> baseEntities = (List<BaseEntity>) msg.obj;
                    // Both arrays are sized to the reply and filled in step; TimeTask is started
                    // only here, so the list is never built from empty arrays.
                    if (baseEntities != null && !baseEntities.isEmpty()) {
                        mAreas = new String[baseEntities.size()];
                        mAreasId = new String[baseEntities.size()];
                        for (int i = 0; i < baseEntities.size(); i++) {
                            mAreasId[i] = baseEntities.get(i).getId();
                            mAreas[i] = baseEntities.get(i).getName();
                        }
                        TimeTask();
                        cancelLoadingLayout();
                    } else {// 没有数据
                        showNoDataLayout(
                                getResources().getDrawable(
                                        R.mipmap.all_exam_no_data),
                                Html.fromHtml(activity.getResources()
                                        .getString(R.string.not_open_subject)
                                        + "<font color=\"#FF7B3C\">"
                                        + activity.getResources().getString(
                                        R.string.dialog_province_tip_tel)
                                        + "</font>"));
                    }
                }
            }
        }, 0, new TypeToken<List<BaseEntity>>() {
        });
    }


    /**
     * Posts what=1 with a fixed city name to handler after a ten-second sleep on AppContext's
     * worker thread; an interrupt only prints the stack trace, and the message is then sent at
     * once.
     */
    private void TimeTask() {

        AppContext.getInstance().executeThread(new Runnable() {
            @Override
            public void run() {
                // The message is obtained before sleeping and sent afterwards, so handler receives
                // it on the main thread about ten seconds after the area list arrived.
                Message msg = handler.obtainMessage();
                try {
                    Thread.sleep(10000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                msg.what = 1;
                msg.obj = "北京市";
                handler.sendMessage(msg);

            }
        });

    }


}
