/*
 * Checks PullToRefreshView's header and footer refresh by dispatching synthetic drags over a
 * two-row ListView. setUp adds the list, calls onFinishInflate by hand because the view is built
 * in code, sets listeners that count their calls and idles the main looper. Downward drags reach
 * the header listener and upward drags reach the footer listener. While a refresh is running, a
 * repeat pull starts nothing until the matching complete call.
 */
package net.ralrivel.lib.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshViewTest {

    private PullToRefreshView view;
    private int headerCalls;
    private int footerCalls;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new PullToRefreshView(activity);
        ListView list = new ListView(activity);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new String[]{"a", "b"}));
        view.addView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.onFinishInflate();
        view.setOnHeaderRefreshListener(v -> headerCalls++);
        view.setOnFooterRefreshListener(v -> footerCalls++);
        activity.setContentView(view);
        // Idling runs the pending layout, so the views have sizes before the first drag.
        ShadowLooper.idleMainLooper();
    }

    private void drag(int fromY, int toY) {
        long t = SystemClock.uptimeMillis();
        // Every event shares downTime t, and event times rise by 10 ms up to the ACTION_UP at t +
        // 200.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int step = 1; step <= 10; step++) {
            // Gives ten evenly spaced moves; for example, 300 to 900 gives 360, 420 and so on up
            // to 900, so the pull grows step by step.
            int y = fromY + (toY - fromY) * step / 10;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 10, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    @Test
    public void pullsAtTheEdgesCallTheirListenersOnce() {
        drag(300, 900);
        assertEquals(1, headerCalls);
        // A second pull while refreshing starts nothing.
        drag(300, 900);
        assertEquals(1, headerCalls);
        view.onHeaderRefreshComplete();

        drag(900, 100);
        assertEquals(1, footerCalls);
        // Once the footer refresh is complete, the next upward drag counts again, and the header
        // count is unchanged.
        view.onFooterRefreshComplete();
        drag(900, 100);
        assertEquals(2, footerCalls);
        assertEquals(1, headerCalls);
    }

    @Test
    public void shortPullOrDisabledFooterLoadsNothing() {
        // A 40-pixel downward pull starts no header refresh; with the footer disabled, a full
        // upward drag reaches no footer listener either.
        drag(300, 340);
        view.setFootRefreshEnable(false);
        drag(900, 100);
        assertEquals(0, headerCalls);
        assertEquals(0, footerCalls);
    }
}
