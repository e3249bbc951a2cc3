/*
 * A Robolectric test of writing a course comment as user "1" against the stub server. It checks
 * that submitting with no text is refused by a toast, and that a rated text closes the screen. It
 * then uses post to read the comment list back from the server.
 */
package net.ralrivel.pinaster.function.lesson.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.Gson;

import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.Wait;
import net.ralrivel.pinaster.entity.User;
import net.ralrivel.pinaster.manager.UserManager;
import net.ralrivel.server.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Writing a comment on a lesson: an empty text is refused, a rated text is stored. */
@RunWith(RobolectricTestRunner.class)
public class LessonWriteCommentActivityTest {

    @After
    public void logOut() {
        UserManager.getInstance().setCurrentUser(null);
    }

    @Test
    public void refusesAnEmptyCommentAndStoresARatedOne() {
        StubServer.ensureStarted();
        UserManager.getInstance().setCurrentUser(new Gson().fromJson("{\"id\":\"1\",\"userChName\":\"王小明\"}", User.class));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LessonWriteCommentActivity.class);
        intent.putExtra("subjectId", "m1");
        LessonWriteCommentActivity screen = Robolectric.buildActivity(LessonWriteCommentActivity.class, intent).setup().get();

        // Submitting an empty comment shows a toast and makes no request.
        screen.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入文字评论", ShadowToast.getTextOfLatestToast());

        ((TextView) screen.findViewById(R.id.comment_text)).setText("讲解清楚, 例题实用");
        ((RatingBar) screen.findViewById(R.id.ratingbar1)).setRating(5);
        ((RatingBar) screen.findViewById(R.id.ratingbar2)).setRating(4);
        ((RatingBar) screen.findViewById(R.id.ratingbar3)).setRating(3);
        // Each rating bar is set to a different value, so all three are sent.
        screen.findViewById(R.id.btn_submit).performClick();
        // The screen finishes only after the server accepts the comment, so waiting on isFinishing
        // also waits for the request.
        Wait.until(screen::isFinishing);
        assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());
        // Reads the server's comment list for m1 through the shared post helper. The comment
        // counts as stored only if its text appears in the answer.
        String comments = LessonChapterzyActivityTest.post("method=education.evaluationList&commodityId=m1&pageNo=1&pageSize=10").toString();
        assertTrue(comments.contains("讲解清楚, 例题实用"));
    }
}
