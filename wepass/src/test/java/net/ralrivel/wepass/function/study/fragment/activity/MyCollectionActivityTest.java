/*
 * Tests the collection list for users that are set straight into UserManager by id, with no login.
 * Their collections are made by posting education.collect with collectType 4 to the stub server.
 * The list is read once its adapter reaches the expected count. The next page is asked for by
 * calling onFooterRefresh directly. The @After method clears the user so no other test inherits
 * it.
 */
package net.ralrivel.wepass.function.study.fragment.activity;

import static net.ralrivel.wepass.function.study.fragment.activity.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonElement;

import java.time.Duration;

import net.ralrivel.server.StubServer;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Wait;
import net.ralrivel.wepass.entity.RecommendNetworkList;
import net.ralrivel.wepass.entity.User;
import net.ralrivel.wepass.function.lesson.activity.LessonChapterActivity;
import net.ralrivel.wepass.manager.UserManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyCollectionActivityTest {

    @After
    public void logOut() {
        UserManager.getInstance().setCurrentUser(null);
    }

    /**
     * A bare User holding only an id is enough for the screen to ask the server for that student's
     * collections.
     */
    private static void signIn(String id) {
        User user = new User();
        user.setId(id);
        UserManager.getInstance().setCurrentUser(user);
    }

    /** The courses a user collected are listed, the latest first with its time, and open their chapters; a user who collected nothing sees the empty panel. */
    @Test
    public void listsTheCollectedCoursesAndOpensOne() throws Exception {
        StubServer.ensureStarted();
        post("method=education.collect&studentId=1&subjectId=s-acc&collectType=4");
        // s-law is collected after s-acc, so with the latest first it must fill row 0.
        post("method=education.collect&studentId=1&subjectId=s-law&collectType=4");
        signIn("1");
        Activity collection = open(MyCollectionActivity.class, intent(MyCollectionActivity.class));
        ListView list = collection.findViewById(R.id.my_collection_ListView);
        Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // populateItems lays out the list's rows so that getChildAt can return them.
        shadowOf(list).populateItems();
        assertTrue(contains(list.getChildAt(0), "经济法") && contains(list.getChildAt(0), "收藏于 "));
        assertTrue(contains(list.getChildAt(1), "会计基础"));
        // Row 1 is s-acc ("会计基础"). The click must start LessonChapterActivity with that course as
        // its "recommendNetworkList" extra.
        list.getChildAt(1).performClick();
        Intent chapters = next(collection);
        assertEquals(LessonChapterActivity.class.getName(), chapters.getComponent().getClassName());
        assertEquals("s-acc", ((RecommendNetworkList) chapters.getSerializableExtra("recommendNetworkList")).getId());

        // Student 2 collected nothing here, so the second screen must show the no-data panel.
        signIn("2");
        Activity none = open(MyCollectionActivity.class, intent(MyCollectionActivity.class));
        Wait.until(() -> none.findViewById(R.id.no_data_layout).getVisibility() == View.VISIBLE);
    }

    /** A collection longer than a page shows the rest when the user pulls at the list's foot. */
    @Test
    public void aPullAtTheFootShowsTheNextPage() throws Exception {
        StubServer.ensureStarted();
        // Every course listed in the seed file lesson.json is collected for student 1, which is
        // more than one page.
        for (JsonElement course : StubServer.app("wepass").seed("lesson.json").getAsJsonObject().getAsJsonArray("courses")) {
            post("method=education.collect&studentId=1&collectType=4&subjectId=" + course.getAsJsonObject().get("id").getAsString());
        }
        signIn("1");
        MyCollectionActivity collection = open(MyCollectionActivity.class, intent(MyCollectionActivity.class));
        ListView list = collection.findViewById(R.id.my_collection_ListView);
        // The first load stops at 20 rows, one page.
        Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 20);
        // The pull is stood in for by calling the footer-refresh callback with the screen's pull
        // view.
        collection.onFooterRefresh(collection.findViewById(R.id.collection_pullRefreshView));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The next page adds two rows: 20 + 2 = 22.
        Wait.until(() -> list.getAdapter().getCount() == 22);
    }
}
