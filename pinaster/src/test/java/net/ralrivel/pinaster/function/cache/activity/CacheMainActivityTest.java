/*
 * Robolectric tests for the offline library screens. Each test fills the shared database through
 * CacheDao: stored() saves plain rows, and download() saves rows backed by a playlist fetched from
 * the stub server. A test then opens CacheMainActivity, CachingActivity or
 * LessonQuestionCachedActivity and checks which entries are listed and how clicks change their
 * stored state. Downloads and deletes finish off the test thread, so assertions poll the database
 * through state() inside Wait.until. The tests treat state 4 as finished, and -1 from state() as
 * no row.
 */
package net.ralrivel.pinaster.function.cache.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.ralrivel.pinaster.AppContext;
import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.Wait;
import net.ralrivel.pinaster.db.DbOpenHelper;
import net.ralrivel.pinaster.db.dao.CacheDao;
import net.ralrivel.pinaster.db.dao.VideoStudyRecordDao;
import net.ralrivel.pinaster.entity.CacheEntity;
import net.ralrivel.pinaster.entity.CacheTsEntity;
import net.ralrivel.pinaster.entity.User;
import net.ralrivel.pinaster.function.lesson.activity.LessonChapterzyActivityTest;
import net.ralrivel.pinaster.function.lesson.activity.LessonPlayActivity;
import net.ralrivel.pinaster.function.lesson.activity.LessonQuestionCachedActivity;
import net.ralrivel.pinaster.function.main.activity.MainActivity;
import net.ralrivel.pinaster.manager.CacheManager;
import net.ralrivel.pinaster.manager.UserManager;
import net.ralrivel.pinaster.utils.M3u8Util;
import net.ralrivel.pinaster.utils.PreferenceService;
import net.ralrivel.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The offline library lists the finished downloads by term; downloads in progress group by subject. */
@RunWith(RobolectricTestRunner.class)
public class CacheMainActivityTest {

    /** The downloads and watch records live in one database for the whole run: each test starts and leaves it empty, with no user. */
    @Before
    @After
    public void noDownloads() {
        // Runs both before and after each test, so a test that fails midway still leaves no user
        // and no rows for the next one.
        UserManager.getInstance().setCurrentUser(null);
        DbOpenHelper.getInstance().getWritableDatabase().delete(CacheDao.CACHE_TABLE_NAME, null, null);
        DbOpenHelper.getInstance().getWritableDatabase().delete(CacheDao.CACHE_TS_TABLE_NAME, null, null);
        DbOpenHelper.getInstance().getWritableDatabase().delete(VideoStudyRecordDao.TABLE_NAME, null, null);
    }

    /**
     * The row has no file path or segments, which is enough for screens that list entries but not
     * for playing or downloading them.
     */
    static void stored(String id, String termId, String termName, int state) throws Exception {
        new CacheDao().save(entity(id, termId, termName, state));
    }

    static CacheEntity entity(String id, String termId, String termName, int state) {
        CacheEntity entity = new CacheEntity();
        entity.setId(id);
        entity.setName("第" + id + "节");
        entity.setTermId(termId);
        entity.setTermName(termName);
        entity.setLevelId("l1");
        entity.setLevelName("本科");
        entity.setProfessionId("p1");
        entity.setProfessionName("一级建造师");
        entity.setSubjectTypeId("st1");
        entity.setSubjectTypeName("专业课");
        entity.setImgUrl("");
        // The subject id is the term id, so entries in different terms also fall into different
        // subjects; for example, t1 and t2 give subjects "科目t1" and "科目t2".
        entity.setSubjectId(termId);
        entity.setSubjectName("科目" + termId);
        entity.setState(state);
        return entity;
    }

    /** A download of a section's standard playlist from the server, stopped in the given state; the playlist is fetched first, as processVideo does. */
    static void download(String id, String video, int state) throws Exception {
        // The playlist lands at getVidoPath(), plus the current user's directory, plus the name
        // without extension; for example, k1-1-1_sq.m3u8 goes into a k1-1-1_sq folder. Its result
        // is not checked.
        M3u8Util.downLoadM3u8File("http://" + StubServer.host() + ":" + StubServer.port() + "/pinaster/media/" + video + ".m3u8");
        // Every download() entry uses term k1 and therefore subject k1, so all of them fall into
        // one group, which the children count of group 0 relies on.
        CacheEntity entity = entity(id, "k1", "建设工程经济", state);
        entity.setFilePath(video);
        entity.setFileName(video + ".m3u8");
        entity.setVideoCount(2);
        // Two segments of 188 × 4 = 752 bytes each give 1504 bytes, the same per-segment size the
        // finished file is checked against.
        entity.setFileSize(2 * 188 * 4);
        List<CacheTsEntity> segments = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            CacheTsEntity segment = new CacheTsEntity();
            segment.setId(id);
            segment.setNum(i);
            // Segment names follow video_i.ts, for example k1-1-1_sq_0.ts and k1-1-1_sq_1.ts; the
            // second name is the file checked after the download finishes.
            segment.setFileName(video + "_" + i + ".ts");
            segment.setFileUrl("http://" + StubServer.host() + ":" + StubServer.port() + "/pinaster/media/" + segment.getFileName());
            segments.add(segment);
        }
        entity.setTsList(segments);
        new CacheDao().save(entity);
    }

    /**
     * Returns -1 when there is no row, so waiting for -1 means waiting for deletion. Checked
     * exceptions become AssertionError so the method can be called from BooleanSupplier lambdas.
     */
    private static int state(String id) {
        try {
            CacheEntity entity = new CacheDao().findCacheById(id);
            return entity == null ? -1 : entity.getState();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void listsTheFinishedDownloadsByTerm() throws Exception {
        stored("v1", "t1", "2027年春季", 4);
        stored("v2", "t2", "2027年秋季", 4);
        // Two rows are in state 4 and one is in state 1, so the library should list only v1 and
        // v2, one row per term.
        stored("v3", "t3", "2028年春季", 1);

        CacheMainActivity activity = Robolectric.buildActivity(CacheMainActivity.class).setup().get();
        ListView list = activity.findViewById(android.R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        // With a null convertView the adapter inflates a fresh row, so the check needs no layout
        // pass.
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("2027年春季", ((TextView) first.findViewById(R.id.tv_term)).getText().toString());
    }

    @Test
    public void withNoDownloadsTheStudyTabOpensMyCachesToTheFreeSpace() {
        StubServer.ensureStarted();
        PreferenceService preference = new PreferenceService(RuntimeEnvironment.getApplication());
        preference.save("professionId", "c11");
        preference.save("hasupgrade", true);
        // the study tab shows its rows to a signed-in user
        UserManager.getInstance().setCurrentUser(new Gson().fromJson("{\"id\":\"1\"}", User.class));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        ((RadioGroup) main.findViewById(R.id.rgp_mainframe_footer)).check(2);
        // Idling lets the study fragment be added, so fragment_study_mycaches can be found and
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.fragment_study_mycaches).performClick();

        // Built from the intent the click started, so the activity gets the same extras the study
        // tab passes.
        CacheMainActivity activity = Robolectric.buildActivity(CacheMainActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        TextView space = activity.findViewById(R.id.tv_disk_space);
        assertTrue(space.isShown());
        assertTrue(space.getText().toString().startsWith("可用"));
        // With no rows, the list is hidden and the free-space line shows instead.
        assertEquals(View.GONE, activity.findViewById(android.R.id.list).getVisibility());
    }

    @Test
    public void downloadsInProgressAreGroupedBySubject() throws Exception {
        stored("v1", "t1", "2027年春季", 1);
        stored("v2", "t2", "2027年秋季", 2);
        stored("v3", "t3", "2028年春季", 4);

        CachingActivity activity = Robolectric.buildActivity(CachingActivity.class).setup().get();
        // The adapter is set only once the rows are loaded, not during setup, so the test waits
        // for it.
        Wait.until(() -> ((ExpandableListView) activity.findViewById(android.R.id.list)).getExpandableListAdapter() != null);
        ExpandableListView list = activity.findViewById(android.R.id.list);
        // v1 in state 1 and v2 in state 2 sit in subjects t1 and t2, and v3 in state 4 is left
        // out, giving 2 groups.
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void aDownloadInProgressPausesAPausedOneResumesToTheEndAndAPickedOneIsDeleted() throws Exception {
        StubServer.ensureStarted();
        download("k1-ch1-s1", "k1-1-1_sq", 0);
        download("k2-ch1-s1", "k2-1-1_sq", 1);
        ActivityController<CachingActivity> controller = Robolectric.buildActivity(CachingActivity.class).setup();
        CachingActivity activity = controller.get();
        ExpandableListView list = activity.findViewById(android.R.id.list);
        Wait.until(() -> list.getExpandableListAdapter() != null);
        // Both downloads share subject k1, so there is one group with two children.
        assertEquals(2, list.getExpandableListAdapter().getChildrenCount(0));
        assertEquals(activity.getString(R.string.cached_start_all), ((TextView) activity.findViewById(R.id.btn_start_all)).getText().toString());

        // Flat positions count the group header as 0, so 1 and 2 are the two children in save
        // order; clicking position 2 moves k2-ch1-s1 from state 1 to 0.
        list.performItemClick(null, 2, 1);
        Wait.until(() -> state("k2-ch1-s1") == 0);
        list.performItemClick(null, 1, 0);
        Wait.until(() -> state("k1-ch1-s1") == 4);
        // With no user signed in for this test, the finished segment is expected under the temp
        // folder, at 752 bytes.
        assertEquals(188 * 4, new File(AppContext.getInstance().getVidoPath() + "temp/k1-1-1_sq/k1-1-1_sq_1.ts").length());
        // The finished entry drops out of the in-progress list, leaving k2-ch1-s1 as the only
        // child.
        Wait.until(() -> list.getExpandableListAdapter().getChildrenCount(0) == 1);

        activity.findViewById(R.id.layout_header_right_button).performClick();
        activity.findViewById(R.id.btn_select_all).performClick();
        activity.findViewById(R.id.btn_delete).performClick();
        Wait.until(() -> state("k2-ch1-s1") == -1);
        // The entry already finished is no longer listed, so select all and delete leave it in
        // state 4.
        assertEquals(4, state("k1-ch1-s1"));
        // the list is refreshed on the UI thread after the worker has deleted
        Wait.until(() -> activity.findViewById(R.id.layout_no_data).getVisibility() == View.VISIBLE);
        controller.destroy();
    }

    @Test
    public void aDownloadedLessonPlaysOfflineAndPickedOnesAreDeleted() throws Exception {
        StubServer.ensureStarted();
        UserManager.getInstance().setCurrentUser(new Gson().fromJson("{\"id\":\"1\"}", User.class));
        download("k1-ch1-s1", "k1-1-1_sq", 0);
        download("k1-ch1-s2", "k1-1-2_sq", 0);
        // Starts both downloads through CacheManager directly, without opening CachingActivity.
        CacheManager.getInstance().start(new String[]{"k1-ch1-s1", "k1-ch1-s2"});
        Wait.until(() -> state("k1-ch1-s1") == 4 && state("k1-ch1-s2") == 4);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LessonQuestionCachedActivity.class);
        intent.putExtra("subjectId", "k1");
        intent.putExtra("subjectName", "建设工程经济");
        ActivityController<LessonQuestionCachedActivity> controller = Robolectric.buildActivity(LessonQuestionCachedActivity.class, intent).setup();
        LessonQuestionCachedActivity cached = controller.get();
        ListView list = cached.findViewById(R.id.lv_cached);
        assertEquals(2, list.getAdapter().getCount());
        list.getAdapter().getView(0, null, list).performClick();
        Intent play = shadowOf(cached).getNextStartedActivity();
        // The player receives the entry in the "cacheEntity" extra; its id is later used to look
        // up the watch record.
        String played = ((CacheEntity) play.getSerializableExtra("cacheEntity")).getId();
        ActivityController<LessonPlayActivity> player = Robolectric.buildActivity(LessonPlayActivity.class, play).setup();
        // A watch record for the played id appears only after the player has started on the
        // downloaded files.
        Wait.until(() -> new VideoStudyRecordDao().findByChapterId(played) != null);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.get().getRequestedOrientation());
        player.get().finish();
        player.destroy();

        cached.findViewById(R.id.layout_header_right_button).performClick();
        cached.findViewById(R.id.all_selected_lesson_question_btn).performClick();
        cached.findViewById(R.id.confirm_cache_lesson_question_btn).performClick();
        // The confirm button is found by its text in the latest dialog's view tree.
        LessonChapterzyActivityTest.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), cached.getString(R.string.confirm)).performClick();
        Wait.until(() -> cached.findViewById(R.id.layout_no_data).getVisibility() == View.VISIBLE);
        assertEquals(-1, state("k1-ch1-s1"));
        assertEquals(-1, state("k1-ch1-s2"));
        // User "1" was signed in when download() ran, so the playlist went under that user's
        // directory; deleting the entries removes that folder too.
        assertFalse(new File(AppContext.getInstance().getVidoPath() + "1/k1-1-1_sq").exists());
        controller.destroy();
    }
}
