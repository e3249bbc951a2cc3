/*
 * Shows one commodity's detail screen. It reads the commodity id and name from the launching
 * intent and posts a detail request; only a successful reply builds the views, tabs and player,
 * after which a second request fetches discount and coupon data for the price area. A
 * HomeScrollView feeds onScroll, which pins the tab bar under the header, fades the title and back
 * icon, and stores a scroll offset for the checked tab. onClick swaps the summary, catalog and
 * comment fragments in one container, using a FragmentTransaction that it begins on every click
 * and commits at the end. Free preview videos from the detail reply play in an IjkPlayer in the
 * header, which is paused in onPause and onStop and destroyed in onDestroy.
 */
package net.ralrivel.wepass.function.commodity.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bokecc.live.widget.media.IjkPlayer;
import com.bokecc.live.widget.media.resolution.ResolutionEntity;
import com.bokecc.live.widget.media.resolution.ResolutionTypeEnum;
import com.google.gson.reflect.TypeToken;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.ralrivel.lib.network.http.HttpMessage;
import net.ralrivel.lib.network.http.HttpResponseCallback;
import net.ralrivel.lib.utils.DateUtils;
import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.lib.widget.HomeScrollView;
import net.ralrivel.lib.widget.dialog.CommenUseAlertDialog;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.dictionary.BooleanEnum;
import net.ralrivel.wepass.dictionary.CommodityTypeEnum;
import net.ralrivel.wepass.function.commodity.CommodityDetailInfo;
import net.ralrivel.wepass.function.commodity.Util;
import net.ralrivel.wepass.function.commodity.entity.CommodityDiscountInfo;
import net.ralrivel.wepass.function.commodity.entity.CommodityInfo;
import net.ralrivel.wepass.function.commodity.entity.CouponEntity;
import net.ralrivel.wepass.function.commodity.entity.FreeInfo;
import net.ralrivel.wepass.function.commodity.fragment.CommodityCommentFragment;
import net.ralrivel.wepass.function.commodity.fragment.CurriculumCatalogFragment;
import net.ralrivel.wepass.function.commodity.fragment.CurriculumSummaryFragment;
import net.ralrivel.wepass.function.main.entity.DiscountCommodity;
import net.ralrivel.wepass.function.study.fragment.widget.PromptIconToast;
import net.ralrivel.wepass.manager.CacheDataManager;
import net.ralrivel.wepass.manager.UserManager;
import net.ralrivel.wepass.network.LruAsyncImageLoader;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;
import net.ralrivel.wepass.utils.TimerUtils;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 商品详情
 */
public class CommodityDeatilInfoActivity extends MainframeActivity implements HomeScrollView.OnScrollListener {
    private Activity mActivity;
    private View mRootView;
    /**
     * Commodity part of the detail reply. It supplies the present price, cover picture URL and
     * commodity type, and stays null until the first successful detail reply.
     */
    private CommodityInfo mCommodityInfo;

    private ImageView detailBackgroundImage;
    /**
     * Set only in the success branch of initData. initView and initParams read it, so it must be
     * assigned before either of them runs.
     */
    private CommodityDetailInfo mCommodityDetailInfo;
    private LinearLayout mLiveReplayLayout;
    private RelativeLayout mHeaderPlayerLayout;
    private RelativeLayout mHeaderStaticLayout;
    private RelativeLayout alphaHeaderLayout;

    private TextView mTitleTextView;
    private TextView mPlayButton;
    private TextView mPlayNextButton;
    private ImageView mBackImageView;

    /**
     * Taken from the intent extra "id". It is sent with the detail, discount, shopping cart, order
     * and buy-confirm requests.
     */
    public String commodityId;
    private String commodityName;
    /**
     * Raw type code from mCommodityInfo, later mapped to a label and background by
     * setCommodityType.
     */
    private int commodityType = 0;

    private IjkPlayer ijkPlayer = null;

    /**
     * Starts empty and is replaced by the list from the detail reply. Its size decides the play
     * button text and whether the next-video button appears.
     */
    private List<FreeInfo> freeInfoList = new ArrayList<>();
    /**
     * Index into freeInfoList of the preview to play. It starts at 0 and wraps back to 0 through
     * the modulo in the next-video click.
     */
    private int mCurrentFreeVideoIndex;
    /**
     * Copied from the detail reply in initParams. The value 1 hides the bottom buy bar and, in
     * portrait, keeps the base header. gotoResourceWeb compares it with BooleanEnum.True.
     */
    private int hasBuy;

    private CommenUseAlertDialog mBuyDialog;
    private CommenUseAlertDialog mLoginDialog;
    private CommenUseAlertDialog mEnrollDialog;
    /**
     * Built lazily by showBuyConfirmDialog and kept for reuse.
     */
    private CommenUseAlertDialog mConfirmDialogForCommBuy;
    private LinearLayout timerParent;
    private TextView timeTitle;
    private TextView homeCommodityPrice;
    private TextView priceOldTv;
    private LinearLayout seckillTimeLayout;
    private LinearLayout soldCountLayout;
    private TextView countTv;
    private LinearLayout bottomBarLayout;
    private LinearLayout discountLayout;
    private TextView mCounselButton;
    private FrameLayout liveLessonHeadiconBgLayout;
    private LinearLayout commodityTypeLl;
    private TextView tvCommodityType;
    private TextView tvCommodityName;
    /**
     * Reply of the coupon request; setDiscountInfoLayout reads both its preferential list and its
     * coupon list.
     */
    private CommodityDiscountInfo mCommodityDiscountInfo;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mActivity = this;
        // Base header from MainframeActivity. It is hidden because this screen draws its own
        // fading header (alphaHeaderLayout); onConfigurationChanged may show it again.
        mLayoutHeaderRootView.setVisibility(View.GONE);
        commodityId = getIntent().getStringExtra("id");
        commodityName=getIntent().getStringExtra("name");
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initParams() {
        // Must run after initView, because bottomBarLayout is only looked up there. A bought
        // commodity (1) has no buy or cart bar.
        hasBuy = mCommodityDetailInfo.getHasBuy();
        if (1 == hasBuy) {
            bottomBarLayout.setVisibility(View.GONE);
        } else {
            bottomBarLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * topLyout holds the tab radio buttons and is moved by hand in onScroll. rgTitleLayout stays
     * in the scroll content, and its top edge marks where the tabs sit before they get pinned.
     */
    private LinearLayout topLyout, rgTitleLayout;

    private RadioButton rbCurriculumSummary;
    private RadioButton rbCurriculumCatalog;
    private RadioButton rbComment;
    private CurriculumSummaryFragment curriculumSummaryFragment;
    private CurriculumCatalogFragment curriculumCatalogFragment;
    private CommodityCommentFragment commodityCommentFragment;
    /**
     * Both are reassigned at the start of every onClick, so a transaction never outlives one
     * click.
     */
    private FragmentManager fm;
    private FragmentTransaction ft;
    private HomeScrollView homeScrollView;
    private TextView butNowButton,addShopCart;

    /**
     * 初始化View
     */
    private void initView() {
        // Each call inflates a fresh root and makes it the content view. A retry through initData
        // therefore rebuilds every view and fragment reference below.
        mRootView = View.inflate(this, R.layout.activity_commodity_detail_info, null);
        setContentView(mRootView);
        homeScrollView = (HomeScrollView) findViewById(R.id.content_scroll);
        topLyout = (LinearLayout) mRootView.findViewById(R.id.top_layout);
        rgTitleLayout = (LinearLayout) mRootView.findViewById(R.id.rg_title_layout);
        alphaHeaderLayout = (RelativeLayout) findViewById(R.id.live_detail_header_Layout);
        // A layout pass puts topLyout back at its XML position after the manual layout() calls in
        // onScroll. Calling onScroll after each global layout reapplies the pinned or unpinned
        // position.
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                onScroll(homeScrollView.getScrollY());
            }
        });
         tvCommodityName = (TextView) mRootView.findViewById(R.id.tv_commodity_name);
        mTitleTextView = (TextView) mRootView.findViewById(R.id.title_TextView);
        mTitleTextView.setText(commodityName);
        commodityTypeLl = (LinearLayout) mRootView.findViewById(R.id.commodity_type_ll);
        tvCommodityType = (TextView) mRootView.findViewById(R.id.tv_commodity_type);
        tvCommodityName.setText(commodityName);
        detailBackgroundImage = (ImageView) mRootView.findViewById(R.id.detail_background_image);

        mPlayButton = (TextView) findViewById(R.id.live_play_tip);
        mPlayButton.setOnClickListener(this);
        mPlayNextButton = (TextView) findViewById(R.id.live_play_next);
        mPlayNextButton.setOnClickListener(this);
        // The reply must already be stored here. A non-empty preview list gives "免费试听", an empty
        // list with freeType 3 gives "免费试做", and otherwise the play button is hidden.
        if (freeInfoList.size() > 0) {
            mPlayButton.setText("免费试听");
        } else if (freeInfoList.size() == 0 && mCommodityDetailInfo.getFreeType() == 3) {
            mPlayButton.setText("免费试做");
        } else {
            mPlayButton.setVisibility(View.GONE);
        }
        butNowButton = (TextView) mRootView.findViewById(R.id.but_now_button);
        butNowButton.setOnClickListener(this);
        addShopCart = (TextView) mRootView.findViewById(R.id.add_shop_cart);
        addShopCart.setOnClickListener(this);
        bottomBarLayout = (LinearLayout) mRootView.findViewById(R.id.bottom_bar_layout);
        mCounselButton = (TextView) findViewById(R.id.counsel_button);
        mCounselButton.setOnClickListener(this);
        findViewById(R.id.back_layout).setOnClickListener(this);

        mBackImageView = (ImageView) findViewById(R.id.back_image);

        // New fragment instances on each initView. setDiscountInfoLayout and the coupon callbacks
        // talk to whichever summary fragment was created last.
        curriculumSummaryFragment = new CurriculumSummaryFragment();
        curriculumCatalogFragment = new CurriculumCatalogFragment();
        commodityCommentFragment = new CommodityCommentFragment();

        rbCurriculumSummary = (RadioButton) topLyout.findViewById(R.id.rb_curriculum_summary);
        rbCurriculumSummary.setOnClickListener(this);

        rbCurriculumCatalog = (RadioButton) topLyout.findViewById(R.id.rb_curriculum_catalog);
        rbCurriculumCatalog.setOnClickListener(this);

        rbComment = (RadioButton) topLyout.findViewById(R.id.rb_comment);
        rbComment.setOnClickListener(this);

        // Goes through onClick, so the summary tab is selected and its fragment committed to the
        // container as the initial page.
        rbCurriculumSummary.performClick();

        mLiveReplayLayout = (LinearLayout) mRootView.findViewById(R.id.live_replay_layout);
        liveLessonHeadiconBgLayout = (FrameLayout) findViewById(R.id.live_lesson_headicon_bg_Layout);
        homeScrollView.setOnScrollListener(this);
        // Returns false, so the scroll view still gets every event; this listener only watches for
        // a finger lift at the bottom while the comment tab is checked.
        homeScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //评论页滑到底部时加载更多评论
                if (rbComment.isChecked()) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        mLastY = homeScrollView.getScrollY();
                        // Example: a content height of 2400 and a scroll view height of 1600
                        // trigger the comment footer refresh only when scrollY is exactly 800 on
                        // ACTION_UP.
                        if (mLastY == liveLessonHeadiconBgLayout.getHeight() - homeScrollView.getHeight()) {
                            commodityCommentFragment.getPullToRefreshView().footerRefreshing();
                            commodityCommentFragment.onRefresh();
                        }
                    }
                }
                return false;
            }
        });
        mHeaderPlayerLayout = (RelativeLayout) findViewById(R.id.header_player_layout);
        mHeaderStaticLayout = (RelativeLayout) findViewById(R.id.header_static_layout);
        // A player left from an earlier initView is destroyed before it is replaced, so only one
        // instance holds the header surface.
        if (ijkPlayer != null) {
            ijkPlayer.onDestroy();
        }
        ijkPlayer = new IjkPlayer(this);
        // On completion, landscape is forced back to portrait and the static cover returns. The
        // play button is relabelled for replay, and the next button appears only when there is
        // more than one preview.
        ijkPlayer.setOnCompletionListener(new IjkPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    CommodityDeatilInfoActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                mHeaderStaticLayout.setVisibility(View.VISIBLE);
                mHeaderPlayerLayout.setVisibility(View.GONE);
                mPlayButton.setText(getResources().getString(R.string.play_once_more));
                if (freeInfoList.size() > 1) {
                    mPlayNextButton.setVisibility(View.VISIBLE);
                } else {
                    mPlayNextButton.setVisibility(View.GONE);
                }
            }
        });
        ijkPlayer.setOnPlayError(new IjkPlayer.OnPlayError() {
            @Override
            public void onPlayError() {
            }
        });
    }

    /**
     * Loads the commodity detail and, on success, drives the whole screen setup. The order is:
     * store the reply, build views, apply purchase state, set the type label, load the cover
     * image, then request discount data.
     */
    private void initData() {
        LoadingProgressDialog.showLoadingProgressDialog(this);
        // Stops any running preview before the screen is rebuilt by the reply.
        pausePlayer();
        Map<String, String> params = RequestParamsUtil.getParamsMapper();
        params.put("commodityId", commodityId);
        params.put("userId", UserManager.getInstance().getCurrentUserId());
        WepassHttpUtil.sendAsyncPostRequest(Urls.COMMODITY_DETAIL_INFO, params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                LoadingProgressDialog.cancelLoadingDialog();
                if (isSysErrorAndShowDialog(msg.arg2)) {
                    return;
                }
                // Any other non-zero code or missing body falls back to the course design layout.
                if (msg.arg2 != -1 && (msg.arg2 != 0 || msg.obj==null)) {
                    showCourseDesignLayout();
                    LoadingProgressDialog.cancelLoadingDialog();
                } else {
                    if (msg.arg2 == -1) {
                        // Tapping the no-network layout reruns this method, which shows the
                        // loading dialog and posts the request again.
                        showNoNetworkLayout().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                initData();
                            }
                        });
                        LoadingProgressDialog.cancelLoadingDialog();
                    } else if(msg.arg2 == 0 && msg.obj!=null){
                        // freeInfoList and commodityType must be set before initView, which reads
                        // freeInfoList and mCommodityDetailInfo; setCommodityType reads
                        // commodityType.
                        mCommodityDetailInfo=(CommodityDetailInfo) msg.obj;
                        freeInfoList = mCommodityDetailInfo.getFreeInfo();
                        mCommodityInfo = mCommodityDetailInfo.getCommodityInfo();
                        commodityType = mCommodityInfo.getCommodityType();
                        initView();
                        initParams();
                        setCommodityType();
                        setMyrankHeaderImage();
                        // true lets setDiscountInfoLayout also push the coupon list into the
                        // summary fragment.
                        loadCommodityDiscountInfo(true);
                    }
                }
            }
        }, 0, CommodityDetailInfo.class);
    }

    /**
     * Fetches activity and coupon data for this commodity and hands a non-null reply to
     * setDiscountInfoLayout. isLoadCoupon is passed through unchanged and only gates the coupon
     * part.
     */
    public void loadCommodityDiscountInfo(final boolean isLoadCoupon) {
        LoadingProgressDialog.showLoadingProgressDialog(this);
        Map<String, String> params = RequestParamsUtil.getParamsMapper();
        params.put("commodityId",commodityId);
        WepassHttpUtil.sendAsyncPostRequest("education.findCommodityCoupon", params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                LoadingProgressDialog.cancelLoadingDialog();
                if (isSysErrorAndShowDialog(msg.arg2)) {
                    return;
                }
                if (msg.arg2 == -1) {
                    // A network failure here retries through initData, a full reload of detail and
                    // discount data, not only this request.
                    showNoNetworkLayout().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            initData();
                        }
                    });
                    LoadingProgressDialog.cancelLoadingDialog();
                } else if (msg.arg2 == 0 && msg.obj != null) {
                    mCommodityDiscountInfo = (CommodityDiscountInfo) msg.obj;
                    if (mCommodityDiscountInfo != null) {
                        setDiscountInfoLayout(isLoadCoupon);
                    }
                }
            }
        }, 0, CommodityDiscountInfo.class);

    }

    /**
     * Fills the price banner from the first preferential entry and the summary fragment's coupon
     * area. It relies on mRootView, mCommodityInfo and curriculumSummaryFragment from a completed
     * initData.
     */
    public void setDiscountInfoLayout(boolean isLoadCoupon) {
        //设置活动信息
        if (mCommodityDiscountInfo.getPreferentialInfo() != null && mCommodityDiscountInfo.getPreferentialInfo().size() > 0) {
            // Only the first preferential entry is used; any later entries are ignored.
            DiscountCommodity discountCommodity = mCommodityDiscountInfo.getPreferentialInfo().get(0);
            discountLayout = (LinearLayout) mRootView.findViewById(R.id.discount_layout);
            seckillTimeLayout = (LinearLayout) mRootView.findViewById(R.id.seckill_time_layout);
            soldCountLayout = (LinearLayout) mRootView.findViewById(R.id.sold_count_layout);
            timerParent = (LinearLayout) mRootView.findViewById(R.id.timer_parent);
            timeTitle = (TextView) mRootView.findViewById(R.id.time_title);
            homeCommodityPrice = (TextView) mRootView.findViewById(R.id.home_commodity_price);
            priceOldTv = (TextView) mRootView.findViewById(R.id.price_old_tv);
            countTv = (TextView) mRootView.findViewById(R.id.count_tv);
            // The old price is the commodity's present price, drawn with strike-through beside the
            // discounted price.
            priceOldTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            priceOldTv.setText("¥" + mCommodityInfo.getPresentPrice());
            //秒杀
            if (11 == discountCommodity.getType()) {
                seckillTimeLayout.setVisibility(View.VISIBLE);
                soldCountLayout.setVisibility(View.GONE);
                long endTime = 0;
                long startTime = 0;
                // If either time fails to parse, its value stays 0. With endTime 0 the activity is
                // treated as ended, because server time is always at or past 0.
                try {
                    endTime = Util.stringToLong(discountCommodity.getEndTime(), "yyyy-MM-dd HH:mm:ss");
                    startTime = Util.stringToLong(discountCommodity.getStartTime(), "yyyy-MM-dd HH:mm:ss");
                } catch (ParseException e1) {
                    e1.printStackTrace();
                }
                // Compares server time from DateUtils, not the device clock. At or after the end
                // time, the fragment's own price block is shown and the banner hidden.
                if (DateUtils.getRemoteServerTimeMillis() >= endTime) {
                    //如果当前时间减去活动结束时间大于0代表活动已结束
                    curriculumSummaryFragment.setPriceLyoutVisible();
                    discountLayout.setVisibility(View.GONE);
                } else {
                    discountLayout.setVisibility(View.VISIBLE);
                    curriculumSummaryFragment.setPriceLyoutGone();
                    //优惠折扣
                    if (discountCommodity.getRuleResult() == 1) {
                        homeCommodityPrice.setText("" + discountCommodity.getDiscount());
                    } else {
                        homeCommodityPrice.setText("" + StringUtil.get2FractionDigits(discountCommodity.getDiscount().multiply(mCommodityInfo.getPresentPrice())));
                    }
                    String format = "";

                    //活动未开始时显示距开始时间，否则显示距结束时间
                    if (DateUtils.getRemoteServerTimeMillis() < startTime) {
                        timeTitle.setText("距开始还剩:");
                        // 24 * 60 * 60 * 1000 is one day in milliseconds. Longer spans use the day
                        // format and add a right margin of 10 to the countdown row; e.g. 30 hours
                        // left gives "dd天HH:mm:ss".
                        if ((startTime - DateUtils.getRemoteServerTimeMillis()) > 24 * 60 * 60 * 1000) {
                            format = "dd天HH:mm:ss";
                            LinearLayout.LayoutParams seckillParams = (LinearLayout.LayoutParams) seckillTimeLayout.getLayoutParams();
                            seckillParams.rightMargin = 10;
                            seckillTimeLayout.setLayoutParams(seckillParams);
                        } else {
                            format = "HH:mm:ss";
                        }
                    } else {
                        timeTitle.setText("距结束还剩:");
                        if ((endTime - DateUtils.getRemoteServerTimeMillis()) > 24 * 60 * 60 * 1000) {
                            format = "dd天HH:mm:ss";
                            LinearLayout.LayoutParams seckillParams = (LinearLayout.LayoutParams) seckillTimeLayout.getLayoutParams();
                            seckillParams.rightMargin = 10;
                            seckillTimeLayout.setLayoutParams(seckillParams);
                        } else {
                            format = "HH:mm:ss";
                        }
                    }
                    // Same choice as the title: e.g. start in 2 h gives 7,200,000 ms; after the
                    // start with 90 min to the end gives 5,400,000 ms.
                    long profitDiffDuration = DateUtils.getRemoteServerTimeMillis() < startTime
                            ? startTime - DateUtils.getRemoteServerTimeMillis()
                            : endTime - DateUtils.getRemoteServerTimeMillis();
                    // TimerUtils builds the countdown view from that duration and format. Padding
                    // and text size come from dimension resources, with white digits and black
                    // gaps.
                    TextView profitTvDuration = TimerUtils.getTimer(0, this, profitDiffDuration, format, R.mipmap.daojishi_red_bg)
                            .setTimerPadding((int) getResources().getDimension(R.dimen.length_22),
                                    (int) getResources().getDimension(R.dimen.length_11),
                                    (int) getResources().getDimension(R.dimen.length_2),
                                    (int) getResources().getDimension(R.dimen.length_14))
                            .setTimerTextColor(Color.WHITE)
                            .setTimerTextSize((int) getResources().getDimension(R.dimen.text_size_36))
                            .setTimerGapColor(Color.BLACK)
                            .getmDateTv();
                    // The countdown view is added into timerParent on each call of this method.
                    timerParent.addView(profitTvDuration);
                    setmLayoutParams( profitTvDuration );
                }
            } else if (12 == discountCommodity.getType()) {
                // For other activities, equal bought and total counts hide the banner; otherwise
                // it shows the price and a "bought/total" counter.
                if (discountCommodity.getBuyNum() == discountCommodity.getAllNum()) {
                    discountLayout.setVisibility(View.GONE);
                } else {
                    //优惠折扣
                    if (discountCommodity.getRuleResult() == 1) {
                        homeCommodityPrice.setText("" + discountCommodity.getDiscount());
                    } else {
                        homeCommodityPrice.setText("" + StringUtil.get2FractionDigits(discountCommodity.getDiscount().multiply(mCommodityInfo.getPresentPrice())));
                    }
                    curriculumSummaryFragment.setPriceLyoutGone();
                    discountLayout.setVisibility(View.VISIBLE);
                    seckillTimeLayout.setVisibility(View.GONE);
                    soldCountLayout.setVisibility(View.VISIBLE);
                    // The bought count is drawn in #ffd617 and the slash in white, e.g. "23/100".
                    countTv.setText(Html.fromHtml("<font color='#ffd617'>" + discountCommodity.getBuyNum() + "<font color='#ffffff'>/</font></font>" + discountCommodity.getAllNum()));
                }
            }

        }
        //设置优惠券信息
        if (mCommodityDiscountInfo.getCouponInfo() != null && mCommodityDiscountInfo.getCouponInfo().size() != 0) {
            if (isLoadCoupon && curriculumSummaryFragment != null) {
                curriculumSummaryFragment.setCouponInfoLayout(mCommodityDiscountInfo.getCouponInfo());
            }
        }
    }
    private void setmLayoutParams(TextView profitTvDuration) {
        // Centers the countdown digits inside their text view; the layout params are set back
        // unchanged.
        profitTvDuration.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams profitParams = (LinearLayout.LayoutParams) profitTvDuration.getLayoutParams();
        profitTvDuration.setLayoutParams(profitParams);
    }
    private void setCommodityType(){
        // Unknown type codes make parse return null, which leaves the type label as it is in the
        // layout.
        CommodityTypeEnum cte = CommodityTypeEnum.parse(commodityType);
        if(cte != null){
            tvCommodityType.setText(cte.getLabel());
            tvCommodityType.setBackgroundResource(cte.getBgColor());
        }
    }
    private void setMyrankHeaderImage() {
        // Loads the cover at the header's current size. A null bitmap falls back to the
        // lesson_list_icon placeholder instead of leaving the image empty.
        LruAsyncImageLoader.getInstance().loadBitmap(mCommodityInfo.getAppCoverPictureUrl(), mHeaderStaticLayout.getWidth(), mHeaderStaticLayout.getHeight(),new LruAsyncImageLoader.Callback() {
            @Override
            public void imageLoaded(Bitmap imageDrawable,  String imageUrl, ImageView imageView) {
                if(imageDrawable != null){
                    detailBackgroundImage.setImageBitmap(imageDrawable);
                }
                else{
                    detailBackgroundImage.setImageResource(R.mipmap.lesson_list_icon);
                }
            }
        });
    }
    /**
     * Every click begins a transaction that is committed at the end, even for buttons that add
     * nothing to it. The tab cases replace the shared container and scroll back to the top.
     */
    @Override
    public void onClick(View v) {
        fm = this.getSupportFragmentManager();
        ft = fm.beginTransaction();
        switch (v.getId()) {
            case R.id.add_shop_cart: {
                // With no logged-in user, the cart and buy buttons go to startActivityForResult
                // with request code 40000 instead of sending a request.
                if (UserManager.getInstance().getCurrentUser() == null) {
                    startActivityForResult(this, 40000);
                    break;
                } else {
                    addShoppingCart();
                    break;
                }
            }

            case R.id.rb_curriculum_summary: {
                deSelected();
                rbCurriculumSummary.setSelected(true);
                ft.replace(R.id.vp_login_infos, curriculumSummaryFragment);
                // Resetting the scroll keeps the new tab from opening at the previous tab's
                // offset.
                homeScrollView.scrollTo(0,0);
                break;
            }

            case R.id.rb_curriculum_catalog: {
                deSelected();
                rbCurriculumCatalog.setSelected(true);
                ft.replace(R.id.vp_login_infos, curriculumCatalogFragment);
                homeScrollView.scrollTo(0,0);
                break;
            }

            case R.id.rb_comment: {
                deSelected();
                rbComment.setSelected(true);
                ft.replace(R.id.vp_login_infos, commodityCommentFragment);
                homeScrollView.scrollTo(0,0);
                break;
            }

            case R.id.counsel_button: {
                // Opens the consult URL held by CacheDataManager with ACTION_VIEW, i.e. in
                // whatever app handles it.
                startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(CacheDataManager.getInstance().getQqConsultUrl())));
                break;
            }

            case R.id.but_now_button: {
                if (UserManager.getInstance().getCurrentUser() == null) {
                    startActivityForResult(this, 40000);
                    break;
                } else {
                    // A logged-in user without a phone number gets the bind-phone toast, and no
                    // order is generated.
                    if(StringUtil.isEmpty(UserManager.getInstance().getCurrentUser().getPhonenum())){
                        Toast.makeText(this,getResources().getString(R.string.bind_phone_num),Toast.LENGTH_SHORT).show();
                        break;
                    }else{
                        Util.generateOrder(this, commodityId);
                    }
                }
                break;
            }
            case R.id.back_layout:
            case R.id.btn_header_left_default_Layout: {
                finish();
                break;
            }

            case R.id.live_play_next: {
                // Advances and wraps around the list, e.g. with 3 previews index 2 becomes 0.
                mCurrentFreeVideoIndex = (mCurrentFreeVideoIndex + 1) % freeInfoList.size();
                if (freeInfoList.get(mCurrentFreeVideoIndex) != null) {
                    playVideo(freeInfoList.get(mCurrentFreeVideoIndex));

                }
                break;
            }

            case R.id.live_play_tip: {
                // With no previews, the play button jumps to the catalog tab; the replacement
                // rides on this click's transaction.
                if (freeInfoList.size() > 0) {
                    playVideo(freeInfoList.get(mCurrentFreeVideoIndex));
                } else {
                    deSelected();
                    rbCurriculumCatalog.setChecked(true);
                    ft.replace(R.id.vp_login_infos, curriculumCatalogFragment);
                }
                break;
            }

            default: {
                break;
            }
        }
        ft.commit();
    }

    /**
     * Clears the selected state of all three tabs so only the one set afterwards looks active.
     */
    private void deSelected() {
        rbCurriculumSummary.setSelected(false);
        rbCurriculumCatalog.setSelected(false);
        rbComment.setSelected(false);
    }

    /**
     * Only a bought commodity (hasBuy equals BooleanEnum.True) opens the resource URL with
     * ACTION_VIEW; otherwise the buy confirmation is offered.
     */
    public void gotoResourceWeb(String url) {
        if (BooleanEnum.True.getValue() != hasBuy) {
            showBuyConfirmDialog();
        } else {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse(url));
            startActivity(intent);
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On result code 30031, an open coupon dialog is closed and the whole screen reloads
        // through initData, which also refetches coupon data.
        if ( resultCode == 30031) {
            //重新获取优惠券信息
            if(curriculumSummaryFragment.getCouponPopDialog().isShowing()){
                curriculumSummaryFragment.getCouponPopDialog().dismiss();
            }
            initData();
        }
    }
    /**加入购物车**/
    private void  addShoppingCart(){
        // Posts the commodity id to the cart endpoint. The response body is read as a String; only
        // the message code is inspected.
        LoadingProgressDialog.showLoadingProgressDialog(this);
        new TypeToken<Integer>(){};
        Map<String, String> params = RequestParamsUtil.getParamsMapper();
        params.put("commodityIds",commodityId);
        WepassHttpUtil.sendAsyncPostRequest("education.addShoppingCar", params, new HttpResponseCallback() {
            @Override
            public void onSuccess(String responseString, Map<String, String> responseHeaderMap, HttpMessage message, Object responseObj) {
                LoadingProgressDialog.cancelLoadingDialog();
                if(isSysErrorAndShowDialog(message.code)){
                    return;
                }
                // Only code 0 shows the success toast. Other non-error codes end silently after
                // the loading dialog is closed.
                if(message.code == 0){
                    Toast.makeText(CommodityDeatilInfoActivity.this,"加入购物车成功",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(String responseString, HttpMessage message) {
                LoadingProgressDialog.cancelLoadingDialog();
                Toast.makeText(CommodityDeatilInfoActivity.this,"请稍后重试",Toast.LENGTH_SHORT).show();
            }
        }, String.class );
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The player gets the new configuration first so it can resize itself before the
        // surrounding chrome is toggled.
        if (ijkPlayer != null) {
            ijkPlayer.onConfigurationChanged(newConfig);
        }
        // Landscape hides the base header, the fading header and the bottom bar, leaving the
        // player full screen.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mLayoutHeaderRootView.setVisibility(View.GONE);
            alphaHeaderLayout.setVisibility(View.GONE);
            bottomBarLayout.setVisibility(View.GONE);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // In portrait a bought commodity uses the base header; one not yet bought gets the
            // fading header and the buy bar back.
            if(hasBuy == 1){
                mLayoutHeaderRootView.setVisibility(View.VISIBLE);
                alphaHeaderLayout.setVisibility(View.GONE);
            }else if(mLayoutHeaderRootView == null || alphaHeaderLayout == null){
                return;
            }
            else{
                mLayoutHeaderRootView.setVisibility(View.GONE);
                alphaHeaderLayout.setVisibility(View.VISIBLE);
                bottomBarLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        pausePlayer();
    }

    @Override
    protected void onStop() {
        super.onStop();
        pausePlayer();
    }

    /**
     * The isPlaying guard means a stopped or paused player is left alone; onPause and onStop both
     * route through here.
     */
    private void pausePlayer() {
        if (ijkPlayer != null && ijkPlayer.isPlaying()) {
            ijkPlayer.onPauseOrResume();
        }
    }

    @Override
    protected void onDestroy() {
        // The player is released before the activity's own teardown.
        if (ijkPlayer != null) {
            ijkPlayer.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * Plays the given preview in the header. If it has no playable URL, nothing changes and the
     * static cover stays visible.
     */
    private void playVideo(FreeInfo freeInfo) {
        List<ResolutionEntity> videoList = constructVideoList(freeInfo);
        if (videoList == null || videoList.size() == 0) {
            return;
        }
        mHeaderStaticLayout.setVisibility(View.GONE);
        mHeaderPlayerLayout.setVisibility(View.VISIBLE);
        ijkPlayer.play(videoList, 0);
    }

    /**
     * Builds a single-quality list containing only the HD entry, and only when the high-quality
     * URL is non-blank. The result can be empty.
     */
    private List<ResolutionEntity> constructVideoList(FreeInfo freeInfo) {
        List<ResolutionEntity> videoList = new ArrayList<>();
        if (freeInfo.getResourceUrlHq() != null && freeInfo.getResourceUrlHq().trim().length() > 0) {
            videoList.add(new ResolutionEntity(ResolutionTypeEnum.HD.getValue(), ResolutionTypeEnum.HD.getLabel(), freeInfo.getResourceUrlHq(), false));
        }
        return videoList;
    }

    /**
     * mLastY is the scroll position on the last finger lift; the other three store the last scroll
     * offset of each tab, written in onScroll.
     */
    private int mLastY, summaryLastY, catalogLastY, commentLastY;

    /**
     * Runs on every scroll and after every global layout. It pins the tab bar once the content
     * tabs reach the bottom of the fading header, and sets title and back icon opacity from the
     * scroll distance.
     */
    @Override
    public void onScroll(int scrollY) {
        //记录当前标签页的滚动位置
        if (rbComment.isChecked()) {
            commentLastY = homeScrollView.getScrollY();
        } else if (rbCurriculumCatalog.isChecked()) {
            catalogLastY = homeScrollView.getScrollY();
        } else if (rbCurriculumSummary.isChecked()) {
            summaryLastY = homeScrollView.getScrollY();
        }
        // Example: tabs at top 600 and header height 120. A scrollY of 500 passes 480, so the
        // content tabs turn invisible and the floating bar sits at max(620, 600) = 620, just under
        // the header.
        if (scrollY >= rgTitleLayout.getTop() - alphaHeaderLayout.getHeight()) {
            rgTitleLayout.setVisibility(View.INVISIBLE);
            int newY = Math.max((alphaHeaderLayout.getHeight() + scrollY), rgTitleLayout.getTop());
            topLyout.layout(0, newY, topLyout.getWidth(), newY + topLyout.getHeight());
        } else {
            rgTitleLayout.setVisibility(View.VISIBLE);
            // Below the threshold the floating bar stays at the content tabs' own top, e.g.
            // scrollY 300 gives max(300, 600) = 600.
            int newY = Math.max(scrollY, rgTitleLayout.getTop());
            topLyout.layout(0, newY, topLyout.getWidth(), newY + topLyout.getHeight());
        }

        //根据滚动距离计算标题和返回按钮的透明度
        int screenHeight = ((int)mRootView.getResources().getDimension(R.dimen.length_500));
        // Fade distance is the length_500 dimension minus length_160. If these resolve to 500 and
        // 160 px, it is 340 px; scrollY is clamped to it.
        int scrapePx = screenHeight - ((int)mRootView.getResources().getDimension(R.dimen.length_160));
        if (scrollY > scrapePx) {
            scrollY = scrapePx;
        }

        // Example with 340: scrollY 170 gives 0.5, and scrollY 400 is clamped to 340, giving 1.0,
        // which is capped to 0.9.
        float alphaRatio = (float) (1.0 * scrollY / scrapePx);
        if (!(alphaRatio <= 0.9f)) {
            //透明度上限为0.9
            alphaRatio = 0.9f;
        }
        // Once the tabs are pinned the title is fully opaque; before that it fades in with the
        // ratio.
        if (rgTitleLayout.getVisibility() == View.INVISIBLE) {
            mTitleTextView.setAlpha(1.0f);
        } else {
            mTitleTextView.setAlpha(alphaRatio);
        }
        // At zero scroll the white back icon is shown at full opacity; any scroll switches to the
        // dark icon faded by the ratio.
        if (alphaRatio > 0) {
            mBackImageView.setAlpha(alphaRatio);
            mBackImageView.setImageResource(R.mipmap.back);
        } else {
            mBackImageView.setAlpha(1.0f);
            mBackImageView.setImageResource(R.mipmap.back_white);
        }
    }
    /**
     * Exposes the commodity part of the detail reply; null before the first successful load.
     */
    public CommodityInfo getmCommodityInfo() {
        return mCommodityInfo;
    }

    public CommodityDetailInfo getmCommodityDetailInfo() {
        return mCommodityDetailInfo;
    }

    public HomeScrollView gethomeScrollView() {
        return homeScrollView;
    }
    /**
     * An open catalog list dialog is closed first, so Back leaves the screen only when that dialog
     * is not showing.
     */
    @Override
    public void onBackPressed() {
        if(curriculumCatalogFragment != null && curriculumCatalogFragment.getCatalogListDialog().isShowing()){
            curriculumCatalogFragment.getCatalogListDialog().dismiss();
        }else{
            super.onBackPressed();
        }
    }
    /**
     * Builds the dialog once and caches it; the else branch re-shows the cached instance. The
     * negative button opens the consult URL, and the positive button goes through the same login
     * and phone checks as the buy-now button.
     */
    public void showBuyConfirmDialog() {
        if (mConfirmDialogForCommBuy == null) {
            mConfirmDialogForCommBuy = new CommenUseAlertDialog(this);
            mConfirmDialogForCommBuy.getTitleTextView().setText(R.string.buy_course_confirm_info);
            mConfirmDialogForCommBuy.getTitleTextView().setTextColor(getResources().getColor(
                    R.color.common_text_color_black_dark));
            mConfirmDialogForCommBuy.getContentTextView().setVisibility(View.GONE);
            mConfirmDialogForCommBuy.setTwoBtnText(R.string.counsel, R.string.buy_now);
            mConfirmDialogForCommBuy.getmNegativeButton().setOnClickListener((v) -> {
                startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(CacheDataManager.getInstance().getQqConsultUrl())));
            });
            mConfirmDialogForCommBuy.getmPositiveButton().setOnClickListener((v) -> {
                // The dialog is dismissed before the checks, so it is gone whichever branch
                // follows.
                mConfirmDialogForCommBuy.dismiss();
                if (UserManager.getInstance().getCurrentUser() == null) {
                    startActivityForResult(this, 40000);
                    return;
                } else {
                    if(StringUtil.isEmpty(UserManager.getInstance().getCurrentUser().getPhonenum())){
                        Toast.makeText(this,getResources().getString(R.string.bind_phone_num),Toast.LENGTH_SHORT).show();
                        return;
                    }else{
                        Util.generateOrder(this, commodityId);
                    }
                }
            });
        } else {
            mConfirmDialogForCommBuy.show();
        }
    }

    /**
     * 点击领取优惠券
     */
    public void couponCollect(CouponEntity couponEntity) {
        // Without a logged-in user the coupon is not requested; startActivityForResult is called
        // with request code 40008 instead.
        if (UserManager.getInstance().getCurrentUser() == null) {
            startActivityForResult(this, 40008);
            return;
        } else {
            getCoupon(couponEntity.getCouponId());
        }
    }

    /**
     * 获取优惠券
     */
    private void getCoupon(String couponId) {
        // Claims a coupon. The reply is parsed through the TypeToken into a Map of String to
        // Boolean, and its "success" entry decides between the success prompt and the failure
        // toast.
        LoadingProgressDialog.showLoadingProgressDialog(this);
        TypeToken<Map<String,Boolean>> typeToken = new TypeToken<Map<String,Boolean>>(){};
        Map<String, String> params = RequestParamsUtil.getParamsMapper();
        params.put("couponId",couponId);
        params.put("type","1");
        WepassHttpUtil.sendAsyncPostRequest("education.getCoupon", params, new HttpResponseCallback() {
            @Override
            public void onSuccess(String responseString, Map<String, String> responseHeaderMap, HttpMessage message, Object responseObj) {
                LoadingProgressDialog.cancelLoadingDialog();
                if(isSysErrorAndShowDialog(message.code)){
                    return;
                }
                Map<String,Boolean> obj = (Map<String, Boolean>) responseObj;
                if(obj.get("success")){
                    new PromptIconToast(CommodityDeatilInfoActivity.this).show(getResources().getString(R.string.collect_success));
                    // After a successful claim the summary fragment's coupon dialog reloads its
                    // own data, so the claimed coupon's state refreshes without reloading the
                    // screen.
                    curriculumSummaryFragment.getCouponPopDialog().initData();
                }else{
                    Toast.makeText(CommodityDeatilInfoActivity.this, "领取失败，或稍后重试", Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(String responseString, HttpMessage message) {
                LoadingProgressDialog.cancelLoadingDialog();
                // Transport failures show the HttpMessage text after the "error:" prefix.
                Toast.makeText(CommodityDeatilInfoActivity.this, "error:" + message.message, Toast.LENGTH_SHORT).show();
            }
        },typeToken);
    }
}
