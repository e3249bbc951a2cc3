/*
 * Opens the browsing-history screen, checks the title its header shows, then presses the header's
 * left button and expects the activity to be finishing.
 */
package net.ralrivel.pinaster.function.study.fragment.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import net.ralrivel.pinaster.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The browsing history page of the study centre. */
@RunWith(RobolectricTestRunner.class)
public class MyHistoryActivityTest {

    @Test
    public void historyShowsItsPageAndGoesBack() {
        MyHistoryActivity activity = Robolectric.buildActivity(MyHistoryActivity.class).setup().get();
        assertEquals("浏览历史", ((TextView) activity.findViewById(R.id.tv_header_title)).getText().toString());

        // A click on the left header button has to end the activity itself, because isFinishing()
        // is read straight after it with no wait.
        activity.findViewById(R.id.btn_header_left_default_button).performClick();
        assertTrue(activity.isFinishing());
    }
}
