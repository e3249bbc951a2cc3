/*
 * Checks the live tab's day list under Robolectric. A small host activity embeds the same fragment
 * the main pager uses, and the test waits for the week calendar to show a view tagged with today's
 * date, then clicks it. It then reads the lesson list that appears, and clicking the first lesson
 * must start the lesson detail carrying that timetable entry's entity.
 */
package net.ralrivel.wepass.function.live.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import net.ralrivel.lib.utils.DateUtils;
import net.ralrivel.server.StubServer;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Wait;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.dictionary.BooleanEnum;
import net.ralrivel.wepass.function.live.LiveTests;
import net.ralrivel.wepass.function.live.activity.LiveLessonDetailActivity;
import net.ralrivel.wepass.function.live.entity.LiveEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class LiveLessonListFragmentTest {

    /** Holds the live tab as the main screen's pager does: LiveLessonListFragment.newInstance(False). */
    public static class Host extends MainframeActivity {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The container takes the pager's id, so the fragment is added under the same
            // container id it has inside the main screen.
            FrameLayout tab = new FrameLayout(this);
            tab.setId(R.id.pager);
            setContentView(tab);
            // commitNow adds the fragment synchronously, so its view exists when onCreate returns
            // rather than after a later pass of the main looper.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.pager, LiveLessonListFragment.newInstance(BooleanEnum.False.getValue())).commitNow();
        }
    }

    /** Picking today in the week calendar lists today's classes; a class opens its course. */
    @Test
    public void todaysClassesOpenTheirCourse() {
        StubServer.ensureStarted();
        LiveTests.signIn();
        Host host = LiveTests.open(Robolectric.buildActivity(Host.class));
        // Today's date is formatted through the same date2String call, so the resulting string
        // matches the tag the calendar puts on today's cell and findViewWithTag can locate it.
        String today = DateUtils.date2String(null, new Date());
        Wait.until(() -> host.getWindow().getDecorView().findViewWithTag(today) != null);
        host.getWindow().getDecorView().findViewWithTag(today).performClick();
        ListView list = host.findViewById(R.id.live_lesson_ListView);
        // Both conditions are waited on together, so the rows below are read only once the list is
        // shown with its adapter set.
        Wait.until(() -> list.getAdapter() != null && list.getVisibility() == View.VISIBLE);
        shadowOf(list).populateItems();
        // Today has two lessons; the first row's name and its visible live indicator are checked
        // before clicking it.
        assertEquals(2, list.getChildCount());
        assertEquals("会计基础直播精讲（1/3）", ((TextView) list.getChildAt(0).findViewById(R.id.live_lesson_name_TextView)).getText().toString());
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.live_in_GifView).getVisibility());

        list.getChildAt(0).performClick();
        Intent detail = shadowOf(host).getNextStartedActivity();
        assertEquals(LiveLessonDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail intent carries the clicked lesson as a serialized LiveEntity whose timetable
        // id is R12.
        assertEquals("R12", ((LiveEntity) detail.getSerializableExtra("liveEntity")).getTimeTableId());
    }
}
