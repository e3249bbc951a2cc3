/*
 * Shows a course package screen: onCreateView reads a PackageCourse from the host activity's
 * intent extras, fills title, price and HTML description views, then asks the server for the
 * package's sub-categories and shows them in a list once the reply arrives. onAttach must run
 * before onCreateView, because the cached activity supplies the intent, dialogs and navigation.
 * Clicks go through one onClick: the play image switches to the main screen, the purchase image
 * opens a reusable two-button dialog whose confirm button opens a web page, and back finishes the
 * host. initLessonDesc separately fetches course details into the lessonDesc view, and
 * startActivity(Context, Intent) sends users without a login to the login screen.
 */
package net.ralrivel.pinaster.function.lesson.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.lib.network.http.HttpMessage;
import net.ralrivel.lib.network.http.HttpResponseCallback;
import net.ralrivel.lib.utils.AndroidUtils;
import net.ralrivel.lib.utils.DigitalUtils;
import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.lib.widget.ImgGetter;
import net.ralrivel.lib.widget.PullToRefreshView;
import net.ralrivel.lib.widget.PullToRefreshView.OnFooterRefreshListener;
import net.ralrivel.lib.widget.dialog.CustomAlertDialog;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.lib.widget.tabindicator.ViewPagerIndicatorView;
import net.ralrivel.lib.widget.textview.StrikethrouTextView;
import net.ralrivel.pinaster.AppContext;
import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.common.LessonUrls;
import net.ralrivel.pinaster.dictionary.ImageSizeEnum;
import net.ralrivel.pinaster.function.lesson.adapter.LessonCommentListAdapter;
import net.ralrivel.pinaster.function.lesson.adapter.SubPackageDetailListAdapter;
import net.ralrivel.pinaster.function.lesson.entity.CatalogTerm;
import net.ralrivel.pinaster.function.lesson.entity.Comment;
import net.ralrivel.pinaster.function.lesson.entity.CommentScore;
import net.ralrivel.pinaster.function.lesson.entity.LessonCourseInfo;
import net.ralrivel.pinaster.function.lesson.entity.PackageCourse;
import net.ralrivel.pinaster.function.lesson.entity.PackageDetail;
import net.ralrivel.pinaster.function.lesson.entity.SubPackage;
import net.ralrivel.pinaster.function.lesson.entity.Teacher;
import net.ralrivel.pinaster.function.main.activity.MainActivity;
import net.ralrivel.pinaster.manager.ActivityManager;
import net.ralrivel.pinaster.manager.UserManager;
import net.ralrivel.pinaster.network.LruAsyncImageLoader;
import net.ralrivel.pinaster.network.http.PinasterHttpUtil;

/**
 * 套餐
 *
 * @Package: net.ralrivel.pinaster.function.lesson.fragment
 */
public class PackageStructureFragment extends Fragment implements
        OnClickListener, OnFooterRefreshListener {
    /**
     * Log tag used when the course detail request fails or throws.
     */
    public static final String TAG = "net.ralrivel.pinaster";

    /**
     * Read by the cover image callback; when true, the callback clears the loaded bitmap instead
     * of leaving it shown. Volatile so that a write on one thread is seen by the callback on
     * another.
     */
    protected volatile boolean isDestory;

    /**
     * Cached root view; once set, onCreateView returns it unchanged and skips all view setup and
     * the list request.
     */
    private View mRootView;

    /**
     * Set in onAttach; used for the intent extras, the dialog and its buttons, navigation and
     * finishing the host.
     */
    private Activity activity;

    private ViewPagerIndicatorView viewPagerIndicatorView;

    /**
     * initLessonDesc looks up its views inside this view from the success callback, so it has to
     * be inflated before that response arrives.
     */
    private View lessonDesc;
    private View lessonCatalog;
    private View lessonComment;

    /**
     * Parsed result of the course detail request; a null result leaves the description views
     * untouched.
     */
    private LessonCourseInfo courseInfo;
    private CommentScore commentScore;

    /**
     * The package passed in the intent extra "LessonCourse"; its id keys both server requests and
     * its name, prices and app content fill the header.
     */
    private PackageCourse lessonCourse;

    private List<Teacher> teacherList;
    private List<CatalogTerm> catalogTermList;
    private List<Comment> evaluationList;

    private ImageView coverImg;
    private String selectedEvaId;
    private Button freePlay;
    private String freeSubjectId;
    private String subjectId;
    private LinearLayout teacherListView;
    private ListView commentListView;

    private LinearLayout catalogListView;
    private ScrollView catalogScrollView;
    private View commentListNoneTips;

    private PullToRefreshView lessonCommentPullRefreshView;
    private ScrollView lessonInfoScrollView;
    private CustomAlertDialog mAlertDialog;

    /**
     * Last successful sub-package response; each success replaces it.
     */
    private PackageDetail pd = null;

    /**
     * Receives SubPackageDetailListAdapter when the first list response succeeds.
     */
    private ListView listViewNew = null;
    //结构接口数据
    private SubPackageDetailListAdapter lessonListAdapterNew;
    LessonCommentListAdapter lessonCommentListAdapter;
    /**
     * loadListData takes its own pageNo parameter, which shadows this field, so requests never
     * change these values.
     */
    int pageNo = 1;
    int totalPage = 1;

    private int currTabIndex = 0;

    private boolean catalogHasInited = false;

    private boolean commentHasInited = false;


    /**
     * Asks the host to call this fragment's options menu callbacks.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only an alias for mRootView, used for the first-inflation return; a null container with
        // no cached view makes the method return null.
        View contentView = null;
        // The layout is inflated only once and only with a non-null container. Any later call
        // while mRootView is set returns the cached view.
        if (container != null && mRootView == null) {
            // Inflated with no parent and attachToRoot false; the fragment framework adds the
            // returned view to the container itself.
            mRootView = inflater.inflate(R.layout.lesson_fragment_structure_zy, null, false);

            // Needs intent extras holding a PackageCourse under "LessonCourse": with no extras
            // getExtras() returns null and this line throws, and a missing key leaves lessonCourse
            // null so getPackageName below throws.
            lessonCourse = (PackageCourse) activity.getIntent().getExtras().get("LessonCourse");

            FrameLayout backBtn = (FrameLayout) mRootView.findViewById(R.id.titlebar_back_btn_package_layout);
            backBtn.setOnClickListener(this);

            TextView titleTv = (TextView) mRootView.findViewById(R.id.window_title);
            titleTv.setVisibility(View.VISIBLE);
            // Fixed title text meaning package introduction.
            titleTv.setText("套餐介绍");

            //我要购买
            ImageView payImage = (ImageView) mRootView.findViewById(R.id.i_will_pay);
            payImage.setOnClickListener(this);

            // 课程名称
            TextView originalPriceTv = (TextView) mRootView.findViewById(R.id.lesson_main_tab_original_price_title);
            originalPriceTv.setVisibility(View.VISIBLE);
            originalPriceTv.setText(lessonCourse.getPackageName());

            // ¥符号显示1
            TextView lessonMainTabOriginalPriceQian = (TextView) mRootView.findViewById(R.id.lesson_main_tab_original_price_package);
            // The currency sign is its own view, so the count price below is written as a bare
            // number with String.valueOf and no formatting.
            lessonMainTabOriginalPriceQian.setVisibility(View.VISIBLE);

            // 套餐最新价格
            TextView packageCountPriceTv = (TextView) mRootView.findViewById(R.id.package_main_tab_original_price);
            packageCountPriceTv.setVisibility(View.VISIBLE);
            packageCountPriceTv.setText(String.valueOf(lessonCourse.getCountPrice()));

            //播放按钮
            ImageView playCacheImage = (ImageView) mRootView.findViewById(R.id.lesson_chapter_play_cache_img_package_zy);
            playCacheImage.setOnClickListener(this);
            // 套餐原始价格
            StrikethrouTextView originalPrice = (StrikethrouTextView) mRootView
                    .findViewById(R.id.package_tab_original_price);

            // This struck-through view is only made visible and keeps its layout text; the prime
            // price goes into the _zy view below instead.
            originalPrice.setVisibility(View.VISIBLE);
            StrikethrouTextView packageTabOriginalPriceZy = (StrikethrouTextView) mRootView
                    .findViewById(R.id.package_tab_original_price_zy);
            packageTabOriginalPriceZy.setVisibility(View.VISIBLE);
            packageTabOriginalPriceZy.setText(String.valueOf(lessonCourse.getPrimePrice()));

            TextView lessonStructureDescContent = (TextView) mRootView
                    .findViewById(R.id.lesson_structure_desc_content);
            lessonStructureDescContent.setVisibility(View.VISIBLE);

            // Html.fromHtml turns the server's markup into styled text; null or empty content sets
            // an empty string so no layout placeholder text stays.
            if (StringUtil.isNotEmpty(lessonCourse.getAppContent())) {
                lessonStructureDescContent.setText(Html.fromHtml(lessonCourse.getAppContent()));
            } else {
                lessonStructureDescContent.setText("");
            }

            listViewNew = (ListView) mRootView.findViewById(R.id.listview_package_detail);
            // The first page is requested as soon as the views exist; the list fills in later when
            // the response handler runs.
            loadListData(1);
            contentView = mRootView;
            return contentView;
        }

        return mRootView;
    }

    //课程结构接口
    private void loadListData(int pageNo) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("pageNo", String.valueOf(pageNo));
        // Ten items per page, sent as the string "10".
        params.put("pageSize", String.valueOf(10));

        //套餐id
        params.put("packageId", lessonCourse.getId());

        // Shown before the request; the handler cancels it before any check, so it closes on
        // network error and empty replies too.
        LoadingProgressDialog.showLoadingProgressDialog(ActivityManager.getInstance().getCurrentActivity());

        PinasterHttpUtil.sendAsyncPostRequest(LessonUrls.ELEARNING_COURSE_FIND_PACKAGE_BYPACKAGEID, params,
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);

                        // Cancelling first keeps the dialog from staying open when one of the
                        // early returns below is taken.
                        LoadingProgressDialog.cancelLoadingDialog();

                        //网络异常！
                        if (msg.arg2 == -1) {
                            // An arg2 of -1 marks a network failure; nothing is shown and the list
                            // stays as it was.
                            return;
                        }
                        //接口返回为空
                        if (msg.obj == null) {
                            // A null payload is ignored even if arg2 reports success.
                            return;
                        }
                        // 接口返回成功
                        if (msg.arg2 == 0) {
                            // Only arg2 equal to 0 counts as success; any other arg2 value with a
                            // payload is ignored.
                            PackageStructureFragment.this.pd = (PackageDetail) msg.obj;
                            if (pd != null) {
                                List<SubPackage> courseList = pd.getSubCategoryList();
                                // The adapter is built only on the first success; later responses
                                // replace pd but leave the adapter and the list it was given as
                                // they were.
                                if (lessonListAdapterNew == null) {
                                    lessonListAdapterNew = new SubPackageDetailListAdapter(ActivityManager
                                            .getInstance().getCurrentActivity(), courseList);
                                    listViewNew.setAdapter(lessonListAdapterNew);
                                }
                            }
                        }
                    }
                }, 0, new TypeToken<PackageDetail>() {
                });
    }

    /**
     * Routes clicks from the play image, the purchase image and the back button; any other id does
     * nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // 继续播放
            case R.id.lesson_chapter_play_cache_img_package_zy:
                // This is the fragment's one-argument startActivity, not the login-checking helper
                // further down; tabIndex 1 selects the main screen's tab, and finishing the host
                // keeps back from returning here.
                Intent intent = new Intent(activity, MainActivity.class);
                intent.putExtra("tabIndex", 1);
                startActivity(intent);
                activity.finish();
                break;
            // 我要购买
            case R.id.i_will_pay:
                // Builds the dialog on first use and reshows it afterwards.
                showDialog();
                break;


            case R.id.titlebar_back_btn_package_layout:
                // Back closes the whole host activity, not just this fragment.
                activity.finish();
                break;

            default:
                break;
        }
    }

    /**
     * 显示Dialog
     */
    private void showDialog() {
        // On the first call the dialog and both buttons are created and added; later calls call
        // show() on the same instance. The text setup after the if/else runs on every call.
        if (mAlertDialog == null) {
            mAlertDialog = new CustomAlertDialog(activity);
            Button button = new Button(activity);
            // Zero width with weight 1 on both buttons splits the row into two equal halves.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.weight = 1;
            // Outer margin 15 dp, inner 5 dp; the second button mirrors this, so the gap between
            // the buttons is 5 + 5 = 10 dp and each outer edge gets 15 dp.
            lp.setMargins(AndroidUtils.dip2px(activity, 15F), 0, AndroidUtils.dip2px(activity, 5F), 0);
            button.setLayoutParams(lp);
            button.setBackgroundResource(R.drawable.common_button_selector1);
            button.setTextColor(Color.GRAY);
            button.setTextSize(15F);
            button.setText(getString(R.string.see_next_time));
            mAlertDialog.addButton(button);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dismiss only hides the dialog, so the same instance and buttons are reused
                    // on the next purchase click.
                    mAlertDialog.dismiss();
                }
            });

            Button mGoToSee = new Button(activity);
            LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp1.weight = 1;
            lp1.setMargins(AndroidUtils.dip2px(activity, 5F), 0, AndroidUtils.dip2px(activity, 15F), 0);
            mGoToSee.setLayoutParams(lp1);
            mGoToSee.setBackgroundResource(R.drawable.common_button_selector);
            mGoToSee.setTextColor(Color.WHITE);
            mGoToSee.setTextSize(15F);
            mGoToSee.setText(getString(R.string.go_to_see_now));
            mAlertDialog.addButton(mGoToSee);
            mGoToSee.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    mAlertDialog.dismiss();
                    // Dismiss first, then leave for the browser.
                    jumpToLessonLink();
                }
            });
        } else {
            mAlertDialog.show();
        }
        // Back and outside touches no longer close the dialog, so only its two buttons can.
        mAlertDialog.setCancelable(false);
        // Texts are set again on every call, so they hold even after the dialog is reused.
        mAlertDialog.getText1().setText("请点击网址");
        mAlertDialog.getText1_1().setText("www.company.example");
        // setFlags adds the underline flag to the paint's existing flag set.
        mAlertDialog.getText1_1().getPaint().setFlags(mAlertDialog.getText1_1().getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        mAlertDialog.getText2().setText("或拨打咨询电话010-5550 0100转1000\n完成后续购买操作");
    }

    /**
     * 跳转到网址
     */
    private void jumpToLessonLink() {
        // Opens the purchase site with an http view intent so any installed browser can handle it.
        Intent intent = new Intent();
        // This string is the value of Intent.ACTION_VIEW.
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse("http://www.company.example");
        intent.setData(content_url);
        startActivity(intent);
    }

    /**
     * Empty body: a footer pull on a PullToRefreshView bound to this listener loads nothing more.
     */
    @Override
    public void onFooterRefresh(PullToRefreshView view) {

    }

    /**
     * 课程简介
     */
    private void initLessonDesc() {
        // Requests course details by the package id under the parameter Id and parses the reply
        // into LessonCourseInfo. On success it fills the introduction, price, sales, class hour
        // and evaluation counts, the feature row and the cover image inside lessonDesc. On failure
        // it only logs.
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("Id", lessonCourse.getId());
            String url = LessonUrls.LESSON_INFO;
            PinasterHttpUtil.sendAsyncGetRequest(url,
                    params, new HttpResponseCallback() {
                        @Override
                        public void onSuccess(String request,
                                              Map<String, String> params,
                                              HttpMessage message, Object obj) {
                            // obj is whatever the request utility parsed for
                            // LessonCourseInfo.class; a null value skips all view updates.
                            courseInfo = (LessonCourseInfo) obj;
                            if (courseInfo != null) {
                                TextView content = (TextView) lessonDesc
                                        .findViewById(R.id.lesson_introduction_content);

                                coverImg = (ImageView) lessonDesc
                                        .findViewById(R.id.lesson_info_cover_img);
                                TextView originalPrice = (TextView) lessonDesc
                                        .findViewById(R.id.lesson_main_tab_original_price);
                                TextView saleNum = (TextView) lessonDesc
                                        .findViewById(R.id.lesson_structure_desc_sale_num);
                                TextView classHour = (TextView) lessonDesc
                                        .findViewById(R.id.lesson_structure_desc_class_hour);
                                TextView evaluationNum = (TextView) lessonDesc
                                        .findViewById(R.id.lesson_structure_desc_evaluation_num);
                                TextView featrue = (TextView) lessonDesc
                                        .findViewById(R.id.lesson_structure_desc_feature_text);

                                // The shared ImgGetter is pointed at the content view so images
                                // inside the HTML are drawn into that TextView.
                                ImgGetter imgGetter = AppContext.getInstance()
                                        .getImgGetter();

                                imgGetter.setView(content);
                                // The body is wrapped in html, head and body tags before parsing,
                                // and img tags are resolved through imgGetter.
                                content.setText(Html.fromHtml("<html><head><body>"
                                        + courseInfo.getContent()
                                        + "</body></head></html>", imgGetter, null));

                                originalPrice.setText(DigitalUtils.getRoundStr(courseInfo.getOriginalPrice(), 0));
                                saleNum.setText(String.valueOf(courseInfo.getBuyNum()));
                                classHour.setText(String.valueOf(courseInfo.getClassHour()));
                                evaluationNum.setText(String.valueOf(courseInfo
                                        .getEvaluationNum()));

                                // A null, empty or whitespace-only feature hides the whole feature
                                // row; for example "  " trims to length 0 and the row is set to
                                // GONE.
                                if (courseInfo.getFeature() != null
                                        && courseInfo.getFeature().trim().length() > 0) {
                                    featrue.setText(courseInfo.getFeature());
                                } else {
                                    lessonDesc.findViewById(
                                            R.id.lesson_structure_desc_feature)
                                            .setVisibility(View.GONE);
                                }

                                // A failure while starting the cover load, such as getActivity()
                                // returning null after detach, is caught and printed, so the text
                                // fields set above stay filled.
                                try {
                                    String url = courseInfo
                                            .getCoverPictureUrl();

                                    if (StringUtil
                                            .isNotEmpty(url)) {
                                        // Loads the Level1-sized variant of the cover URL into
                                        // coverImg, with lesson_list_icon as the default drawable.
                                        LruAsyncImageLoader
                                                .getInstance()
                                                .loadBitmap(
                                                        ImageSizeEnum.getUrl(
                                                                url,
                                                                ImageSizeEnum.Level1),
                                                        coverImg,
                                                        (BitmapDrawable) getActivity()
                                                                .getResources()
                                                                .getDrawable(
                                                                        R.mipmap.lesson_list_icon),
                                                        new LruAsyncImageLoader.Callback() {

                                                            @Override
                                                            public void imageLoaded(
                                                                    Bitmap bitmap,
                                                                    String imageUrl,
                                                                    ImageView imageView) {
                                                                // If the fragment is marked as destroyed when the
                                                                // bitmap arrives, the image is cleared.
                                                                if (isDestory) {
                                                                    imageView
                                                                            .setImageBitmap(null);
                                                                }
                                                            }
                                                        });
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onFailure(String request,
                                              HttpMessage message) {
                            // Failures are only logged; the description views keep their layout
                            // content.
                            Log.e(TAG,
                                    "onFailure:" + message.toString());
                        }
                    }, LessonCourseInfo.class);
        } catch (Exception e) {
            Log.e(TAG, "ex:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Starts an activity named by class string. With no logged-in user it always targets the login
     * activity and ignores the intent's extra. Otherwise it uses the "targetActivity" extra and
     * returns without starting anything if that extra is absent.
     */
    protected void startActivity(Context context, Intent intent) {
        String targetActivity;

        if (UserManager.getInstance().getCurrentUser() == null) {
            targetActivity = "net.ralrivel.pinaster.function.study.fragment.activity.LoginActivity";
        } else {
            targetActivity = intent.getStringExtra("targetActivity");
            if (targetActivity == null) {
                return;
            }
        }

        Class<?> clazz;
        try {
            // The name is resolved by reflection, so a wrong name only prints a
            // ClassNotFoundException and no screen opens.
            clazz = Class.forName(targetActivity);
            intent.setClass(context, clazz);
            // A missing manifest entry for the resolved class ends in the printed
            // ActivityNotFoundException below.
            context.startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Nothing extra is saved; when the view is rebuilt, lessonCourse is read again from the
        // activity intent.
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // No extra setup here; all view work happens in onCreateView.
        super.onActivityCreated(savedInstanceState);
    }

}
