package net.ralrivel.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的容器。
 * A vertical layout that holds one content view (a list, a grid or a scroll view) between a
 * header and a footer that it adds itself. Pulling the content down past the header, while the
 * content is at its top, calls OnHeaderRefreshListener; pulling it up past the footer, while the
 * content is at its bottom, calls OnFooterRefreshListener. The caller ends the refresh with
 * onHeaderRefreshComplete or onFooterRefreshComplete.
 */
public class PullToRefreshView extends LinearLayout {

    private static final int PULL_TO_REFRESH = 2;
    private static final int RELEASE_TO_REFRESH = 3;
    private static final int REFRESHING = 4;

    private static final int NO_PULL_STATE = -1;
    private static final int PULL_UP_STATE = 0;
    private static final int PULL_DOWN_STATE = 1;

    /** A pull moves the views by this part of the finger's travel. */
    private static final float PULL_RESISTANCE = 0.5f;

    private static final int HEADER_FOOTER_HEIGHT_DIP = 50;

    private static final String HEADER_PULL_TEXT = "下拉刷新";
    private static final String HEADER_RELEASE_TEXT = "松开刷新";
    private static final String HEADER_REFRESHING_TEXT = "正在刷新...";
    private static final String FOOTER_PULL_TEXT = "上拉加载更多";
    private static final String FOOTER_RELEASE_TEXT = "松开加载更多";
    private static final String FOOTER_REFRESHING_TEXT = "正在加载...";

    private View mHeaderView;
    private View mFooterView;
    private TextView mHeaderTextView;
    private TextView mFooterTextView;
    private ProgressBar mHeaderProgressBar;
    private ProgressBar mFooterProgressBar;
    private int mHeaderViewHeight;
    private int mFooterViewHeight;

    /** The view whose scroll position decides whether a pull may start. */
    private View mScrollTarget;

    private int mLastMotionY;
    private int mTouchSlop;
    private int mHeaderState = PULL_TO_REFRESH;
    private int mFooterState = PULL_TO_REFRESH;
    private int mPullState = NO_PULL_STATE;
    private boolean mFootRefreshEnable = true;

    private OnHeaderRefreshListener mOnHeaderRefreshListener;
    private OnFooterRefreshListener mOnFooterRefreshListener;

    public PullToRefreshView(Context context) {
        super(context);
        init();
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        mHeaderViewHeight = (int) (HEADER_FOOTER_HEIGHT_DIP * getResources().getDisplayMetrics().density);
        mFooterViewHeight = mHeaderViewHeight;

        mHeaderProgressBar = new ProgressBar(getContext());
        mHeaderTextView = new TextView(getContext());
        mHeaderView = createBar(mHeaderProgressBar, mHeaderTextView);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderViewHeight);
        // The header sits just above the top edge until the content is pulled down.
        params.topMargin = -mHeaderViewHeight;
        addView(mHeaderView, 0, params);
        resetHeader();
    }

    private View createBar(ProgressBar progressBar, TextView textView) {
        LinearLayout bar = new LinearLayout(getContext());
        bar.setOrientation(HORIZONTAL);
        bar.setGravity(Gravity.CENTER);
        int size = mHeaderViewHeight / 2;
        bar.addView(progressBar, new LayoutParams(size, size));
        bar.addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return bar;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mFooterProgressBar = new ProgressBar(getContext());
        mFooterTextView = new TextView(getContext());
        mFooterView = createBar(mFooterProgressBar, mFooterTextView);
        // A fixed height keeps the footer its size below a content view that fills the layout.
        addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, mFooterViewHeight));
        resetFooter();
        for (int i = 0; i < getChildCount() && mScrollTarget == null; i++) {
            View child = getChildAt(i);
            if (child != mHeaderView && child != mFooterView) {
                mScrollTarget = findScrollTarget(child);
                if (mScrollTarget == null) {
                    mScrollTarget = child;
                }
            }
        }
    }

    /**
     * The first list or scroll view in the content, depth first, or null when it holds none.
     */
    private View findScrollTarget(View view) {
        if (view instanceof AdapterView || view instanceof ScrollView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findScrollTarget(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        int y = (int) e.getRawY();
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionY = y;
                mPullState = NO_PULL_STATE;
                break;
            case MotionEvent.ACTION_MOVE:
                return isRefreshViewScroll(y - mLastMotionY);
            default:
                break;
        }
        return false;
    }

    /**
     * Whether a move of deltaY starts a pull: down at the content's top with a header listener,
     * or up at its bottom with the footer enabled and a footer listener. No pull starts while a
     * refresh runs.
     */
    private boolean isRefreshViewScroll(int deltaY) {
        if (mHeaderState == REFRESHING || mFooterState == REFRESHING || Math.abs(deltaY) < mTouchSlop
                || mScrollTarget == null) {
            return false;
        }
        if (deltaY > 0 && mOnHeaderRefreshListener != null && !mScrollTarget.canScrollVertically(-1)) {
            mPullState = PULL_DOWN_STATE;
            return true;
        }
        if (deltaY < 0 && mFootRefreshEnable && mOnFooterRefreshListener != null
                && !mScrollTarget.canScrollVertically(1)) {
            mPullState = PULL_UP_STATE;
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int y = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionY = y;
                mPullState = NO_PULL_STATE;
                return true;
            case MotionEvent.ACTION_MOVE:
                int deltaY = y - mLastMotionY;
                // A gesture that no child took is not seen by onInterceptTouchEvent.
                if (mPullState == NO_PULL_STATE && !isRefreshViewScroll(deltaY)) {
                    return true;
                }
                if (mPullState == PULL_DOWN_STATE) {
                    headerPrepareToRefresh(deltaY);
                } else if (mPullState == PULL_UP_STATE) {
                    footerPrepareToRefresh(deltaY);
                }
                mLastMotionY = y;
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int topMargin = getHeaderTopMargin();
                if (mPullState == PULL_DOWN_STATE && mHeaderState != REFRESHING) {
                    if (topMargin >= 0) {
                        headerRefreshing();
                    } else {
                        setHeaderTopMargin(-mHeaderViewHeight);
                    }
                } else if (mPullState == PULL_UP_STATE && mFooterState != REFRESHING) {
                    if (Math.abs(topMargin) >= mHeaderViewHeight + mFooterViewHeight) {
                        footerRefreshing();
                    } else {
                        setHeaderTopMargin(-mHeaderViewHeight);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void headerPrepareToRefresh(int deltaY) {
        int newTopMargin = changingHeaderViewTopMargin(deltaY);
        if (newTopMargin >= 0 && mHeaderState != RELEASE_TO_REFRESH) {
            mHeaderTextView.setText(HEADER_RELEASE_TEXT);
            mHeaderState = RELEASE_TO_REFRESH;
        } else if (newTopMargin < 0 && mHeaderState != PULL_TO_REFRESH) {
            mHeaderTextView.setText(HEADER_PULL_TEXT);
            mHeaderState = PULL_TO_REFRESH;
        }
    }

    private void footerPrepareToRefresh(int deltaY) {
        int newTopMargin = changingHeaderViewTopMargin(deltaY);
        boolean pastFooter = Math.abs(newTopMargin) >= mHeaderViewHeight + mFooterViewHeight;
        if (pastFooter && mFooterState != RELEASE_TO_REFRESH) {
            mFooterTextView.setText(FOOTER_RELEASE_TEXT);
            mFooterState = RELEASE_TO_REFRESH;
        } else if (!pastFooter && mFooterState != PULL_TO_REFRESH) {
            mFooterTextView.setText(FOOTER_PULL_TEXT);
            mFooterState = PULL_TO_REFRESH;
        }
    }

    /**
     * Moves the header, and with it the content and footer, by part of deltaY. A pull down never
     * moves it above its hidden place, nor a pull up below it.
     */
    private int changingHeaderViewTopMargin(int deltaY) {
        int newTopMargin = (int) (getHeaderTopMargin() + deltaY * PULL_RESISTANCE);
        if (mPullState == PULL_DOWN_STATE) {
            newTopMargin = Math.max(newTopMargin, -mHeaderViewHeight);
        } else {
            newTopMargin = Math.min(newTopMargin, -mHeaderViewHeight);
        }
        setHeaderTopMargin(newTopMargin);
        return newTopMargin;
    }

    /**
     * Shows the header as refreshing and calls the header listener.
     */
    public void headerRefreshing() {
        mHeaderState = REFRESHING;
        setHeaderTopMargin(0);
        mHeaderTextView.setText(HEADER_REFRESHING_TEXT);
        mHeaderProgressBar.setVisibility(View.VISIBLE);
        if (mOnHeaderRefreshListener != null) {
            mOnHeaderRefreshListener.onHeaderRefresh(this);
        }
    }

    /**
     * Shows the footer as loading and calls the footer listener, if one is set.
     */
    public void footerRefreshing() {
        mFooterState = REFRESHING;
        setHeaderTopMargin(-(mHeaderViewHeight + mFooterViewHeight));
        if (mFooterTextView != null) {
            mFooterTextView.setText(FOOTER_REFRESHING_TEXT);
            mFooterProgressBar.setVisibility(View.VISIBLE);
        }
        if (mOnFooterRefreshListener != null) {
            mOnFooterRefreshListener.onFooterRefresh(this);
        }
    }

    /**
     * Hides the header again once the refresh is done.
     */
    public void onHeaderRefreshComplete() {
        setHeaderTopMargin(-mHeaderViewHeight);
        resetHeader();
    }

    /**
     * Hides the footer again once the next page has been handled.
     */
    public void onFooterRefreshComplete() {
        setHeaderTopMargin(-mHeaderViewHeight);
        resetFooter();
    }

    private void resetHeader() {
        mHeaderState = PULL_TO_REFRESH;
        mHeaderTextView.setText(HEADER_PULL_TEXT);
        mHeaderProgressBar.setVisibility(View.GONE);
    }

    private void resetFooter() {
        mFooterState = PULL_TO_REFRESH;
        if (mFooterTextView != null) {
            mFooterTextView.setText(FOOTER_PULL_TEXT);
            mFooterProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Turns the pull-up gesture on or off. footerRefreshing still works when it is off.
     */
    public void setFootRefreshEnable(boolean enable) {
        mFootRefreshEnable = enable;
    }

    private int getHeaderTopMargin() {
        return ((LayoutParams) mHeaderView.getLayoutParams()).topMargin;
    }

    private void setHeaderTopMargin(int topMargin) {
        LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
        params.topMargin = topMargin;
        mHeaderView.setLayoutParams(params);
        invalidate();
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener headerRefreshListener) {
        mOnHeaderRefreshListener = headerRefreshListener;
    }

    public void setOnFooterRefreshListener(OnFooterRefreshListener footerRefreshListener) {
        mOnFooterRefreshListener = footerRefreshListener;
    }

    /**
     * 下拉刷新的监听
     */
    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(PullToRefreshView view);
    }

    /**
     * 上拉加载更多的监听
     */
    public interface OnFooterRefreshListener {
        void onFooterRefresh(PullToRefreshView view);
    }
}
