/*
 * Tests the feedback board end to end against the stub server: browsing and searching threads,
 * submitting feedback with photos, replying and deleting, and viewing a thread's photos full size.
 * Screens are built with open and intent from the statically imported Screens, and each started
 * intent, read with next, is passed on by hand to open the following screen. rows waits until a
 * list's adapter reaches an expected count and lays out its rows. post sends requests to the
 * server directly, both to set up data and to check what was stored. Every test begins logged out.
 */
package net.ralrivel.wepass.function.study.fragment.activity;

import static net.ralrivel.wepass.function.study.fragment.activity.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.sanjay.selectorphotolibrary.SelectedPhotoActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import net.ralrivel.server.StubServer;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.manager.UserManager;
import net.ralrivel.wepass.utils.ClickSpan;
import net.ralrivel.wepass.Wait;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {

    /** Each test starts with nobody logged in, whatever ran before in this JVM. */
    @Before
    public void loggedOut() {
        UserManager.getInstance().setCurrentUser(null);
    }

    /**
     * Waits for an adapter holding exactly count items, then lays out its rows so getChildAt can
     * reach them; a list that settles at another count keeps the wait going.
     */
    static ListView rows(Activity activity, int listId, int count) {
        ListView list = activity.findViewById(listId);
        Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        shadowOf(list).populateItems();
        return list;
    }

    /** Settings' feedback row opens the board; it lists every thread and finds one by its words. */
    @Test
    public void browsesAndSearchesTheFeedback() {
        StubServer.ensureStarted();
        // Settings is opened with its own intent, and the feedback row's click is captured as the
        // board's intent.
        Activity settings = open(SettingMainActivity.class, intent(SettingMainActivity.class));
        settings.findViewById(R.id.feedback_Layout).performClick();
        Intent board = next(settings);
        assertEquals(FeedBackActivity.class.getName(), board.getComponent().getClassName());
        Activity boardScreen = open(FeedBackActivity.class, board);
        // The board holds two threads: row 1 holds the cache question and row 0 is shown under the
        // visitor nickname.
        ListView list = rows(boardScreen, R.id.feedback_ListView, 2);
        assertEquals("视频缓存后在哪里看？", ((TextView) list.getChildAt(1).findViewById(R.id.feedback_content_TextView)).getText().toString());
        assertEquals("游客", ((TextView) list.getChildAt(0).findViewById(R.id.student_nickname_TextView)).getText().toString());

        boardScreen.findViewById(R.id.feedback_search_Layout).performClick();
        Activity search = open(FeedbackSearchActivity.class, next(boardScreen));
        shadowOf(search).setCurrentFocus(search.findViewById(R.id.lesson_search_input));
        ((EditText) search.findViewById(R.id.lesson_search_input)).setText("缓存");
        search.findViewById(R.id.search_imagebutton).performClick();
        // Only one of the two threads contains the typed word, so the search lists one row.
        assertEquals(1, rows(search, R.id.feedback_ListView, 1).getAdapter().getCount());

        ((EditText) search.findViewById(R.id.lesson_search_input)).setText("没有这句话");
        // A phrase no thread contains leaves no rows and shows the no-data layout with its
        // not-found text.
        search.findViewById(R.id.search_imagebutton).performClick();
        Wait.until(() -> search.findViewById(R.id.no_data_layout).getVisibility() == View.VISIBLE);
        assertEquals("没有找到相关反馈", ((TextView) search.findViewById(R.id.not_found_feedback_TextView)).getText().toString());
    }

    /** A logged-in student's feedback is refused while empty; with two photos picked among the device's images
     *  it is uploaded, stored and listed as theirs, and the server serves the uploaded bytes. */
    @Test
    public void submitsFeedbackThatThenShowsAsMine() throws Exception {
        StubServer.ensureStarted();
        login("13800000000", "123456");
        Activity screen = open(MyFeedbackActivity.class, intent(MyFeedbackActivity.class));
        // Committing with empty content shows a toast and the screen stays open.
        screen.findViewById(R.id.my_feedback_commit_Button).performClick();
        assertTrue(toastShows("请输入反馈内容"));
        // the device's images: two photos and one whose file is missing
        byte[][] photos = {{(byte) 0x89, 'P', 'N', 'G', 1}, {(byte) 0x89, 'P', 'N', 'G', 2}, null};
        for (int i = 0; i < photos.length; i++) {
            ContentValues image = new ContentValues();
            image.put(MediaStore.Images.Media.DISPLAY_NAME, "photo" + i + ".png");
            image.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            // Inserting into the media store creates a row whose DATA column gives the file path
            // used below for that image.
            android.net.Uri uri = screen.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
            if (photos[i] != null) {
                try (android.database.Cursor row = screen.getContentResolver().query(uri, new String[] {MediaStore.Images.Media.DATA}, null, null, null)) {
                    row.moveToFirst();
                    File file = new File(row.getString(0));
                    // The parent directories are created first, because the path from DATA may
                    // point into directories that don't exist yet.
                    file.getParentFile().mkdirs();
                    Files.write(file.toPath(), photos[i]);
                }
            }
        }
        screen.findViewById(R.id.upload_picture_ImageView).performClick();
        // Chooses the album option in the dialog that the picture button opened.
        click(org.robolectric.shadows.ShadowDialog.getLatestDialog(), "从相册上传");
        Intent pick = next(screen);
        Activity picker = open(SelectedPhotoActivity.class, pick);
        GridView grid = picker.findViewById(R.id.photo_grid);
        // All three media rows are listed. Every item except the one whose path contains photo2 is
        // selected, and photo2 is the entry without a file, so exactly two photos are picked.
        assertEquals(3, grid.getAdapter().getCount());
        for (int i = 0; i < 3; i++) {
            if (!((String) grid.getAdapter().getItem(i)).contains("photo2")) {
                grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
            }
        }
        picker.findViewById(R.id.photo_done).performClick();
        // The picker's result code and intent are handed back to the feedback screen through
        // receiveResult, as if the picker had returned to it.
        shadowOf(screen).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        ((EditText) screen.findViewById(R.id.feedback_content_EditText)).setText("希望增加错题本导出");
        screen.findViewById(R.id.my_feedback_commit_Button).performClick();
        // The screen finishing is what marks a successful submit.
        Wait.until(screen::isFinishing);

        // The server's listing of student 1's own feedback must hold the new text and the
        // student's name, and must not hold the other thread's words.
        String mine = post("method=education.queryFeedbackList&studentId=1&myFeedback=true&pageNo=1&pageSize=20");
        assertTrue(mine, mine.contains("希望增加错题本导出") && mine.contains("学员张三") && !mine.contains("夜间模式"));
        String media = "http://" + StubServer.host() + ":" + StubServer.port() + "/wepass/media/";
        // The two uploads are served under the server's media path as 1.png and 2.png.
        assertTrue(mine, mine.contains(media + "1.png") && mine.contains(media + "2.png"));
        byte[] first = new java.net.URL(media + "1.png").openStream().readAllBytes();
        byte[] second = new java.net.URL(media + "2.png").openStream().readAllBytes();
        // Upload order isn't fixed, so either pairing of served files to the written photos is
        // accepted.
        assertTrue(Arrays.equals(first, photos[0]) && Arrays.equals(second, photos[1])
                || Arrays.equals(first, photos[1]) && Arrays.equals(second, photos[0]));
    }

    /** A thread shows its replies; a reply to a reply nests under it, and the author may delete it. */
    @Test
    public void repliesInAThreadAndDeletesTheOwnReply() {
        StubServer.ensureStarted();
        login("13800000000", "123456");
        Activity board = open(FeedBackActivity.class, intent(FeedBackActivity.class));
        ListView list = rows(board, R.id.feedback_ListView, 2);
        // Opens the second thread through its item layout inside the row.
        list.getChildAt(1).findViewById(R.id.feedback_item_Layout).performClick();
        Activity thread = open(FeedbackDetailActivity.class, next(board));
        ListView replies = thread.findViewById(R.id.reply_ListView);
        // The thread shows three entries before anything is sent.
        Wait.until(() -> replies.getAdapter().getCount() == 3);

        ((EditText) thread.findViewById(R.id.feedback_content_EditText)).setText("谢谢，找到了");
        thread.findViewById(R.id.send_ImageView).performClick();
        // Sending adds one entry, so the count rises to four, and both the new words and an
        // existing reply must appear.
        Wait.until(() -> replies.getAdapter().getCount() == 4);
        shadowOf(replies).populateItems();
        assertTrue(contains(replies, "谢谢，找到了"));
        assertTrue(contains(replies, "在“我的-缓存”里可以看到已缓存的视频。"));

        View own = null;
        // Scans rows from index 2 on and keeps the last one whose delete button is visible, which
        // is taken as the user's own reply.
        for (int i = 2; i < replies.getChildCount(); i++) {
            View delete = replies.getChildAt(i).findViewById(R.id.delete_comment_ImageView);
            if (delete.getVisibility() == View.VISIBLE) {
                own = delete;
            }
        }
        own.performClick();
        // The deletion brings the count back to three.
        Wait.until(() -> replies.getAdapter().getCount() == 3);
    }

    /** The delete mark ends one's own comment under a reply and deletes it, also when its words hold "delete". */
    @Test
    public void deletesTheOwnCommentUnderAReply() throws Exception {
        StubServer.ensureStarted();
        login("13800000000", "123456");
        // Posts a comment from student 1 under reply r1 of thread f1 straight to the server, with
        // words that contain delete. The comment exists before the board is opened and puts that
        // thread first.
        post("method=education.saveReplyFeedback&feedbackId=f1&studentId=1&parentId=r1&replyContent=" + enc("缓存满了就delete旧视频"));
        Activity board = open(FeedBackActivity.class, intent(FeedBackActivity.class));
        // the thread just commented on comes first
        rows(board, R.id.feedback_ListView, 2).getChildAt(0).findViewById(R.id.feedback_item_Layout).performClick();
        Activity thread = open(FeedbackDetailActivity.class, next(board));
        ListView replies = rows(thread, R.id.reply_ListView, 3);
        // Row 2's nested comment list holds the comment just posted, and its rows are laid out
        // before being read.
        ListView comments = replies.getChildAt(2).findViewById(R.id.comment_ListView);
        shadowOf(comments).populateItems();
        TextView comment = comments.getChildAt(0).findViewById(R.id.comment_TextView);
        Spanned text = (Spanned) comment.getText();
        // Exactly one ClickSpan must cover the last character, which is the delete mark at the end
        // of the comment's text.
        ClickSpan[] mark = text.getSpans(text.length() - 1, text.length(), ClickSpan.class);
        assertEquals(1, mark.length);
        // Calls the span's click directly, as a tap on that mark would.
        mark[0].onClick(comment);
        // Each poll lays the rows out afresh before reading row 2, so the check sees the list as
        // it is after the deletion.
        Wait.until(() -> {
            shadowOf(replies).populateItems();
            return replies.getChildAt(2).findViewById(R.id.comment_ListView).getVisibility() == View.GONE;
        });
    }

    /** A thread's photos open full size at the tapped one; paging moves the counter and a tap on the photo closes it. */
    @Test
    public void opensAThreadsPhotosFullSize() throws Exception {
        StubServer.ensureStarted();
        String media = "http://" + StubServer.host() + ":" + StubServer.port() + "/wepass/media/";
        // Creates a thread from student 1 whose two image URLs are joined by a comma. That puts it
        // first among three threads, and its first entry carries two photos.
        post("method=education.saveFeedback&studentId=1&content=" + enc("截图里的答案不对") + "&imageJson=" + enc(media + "1.png," + media + "2.png"));
        Activity board = open(FeedBackActivity.class, intent(FeedBackActivity.class));
        rows(board, R.id.feedback_ListView, 3).getChildAt(0).findViewById(R.id.feedback_item_Layout).performClick();
        Activity thread = open(FeedbackDetailActivity.class, next(board));
        ListView replies = thread.findViewById(R.id.reply_ListView);
        Wait.until(() -> replies.getAdapter() != null && replies.getAdapter().getCount() > 0);
        shadowOf(replies).populateItems();
        // The first child of multiImagView is the group of photo views, and child 1 is the second
        // photo.
        ViewGroup photos = (ViewGroup) ((ViewGroup) replies.getChildAt(0).findViewById(R.id.multiImagView)).getChildAt(0);
        photos.getChildAt(1).performClick();
        Activity pager = open(ImagePagerActivity.class, next(thread));
        TextView counter = pager.findViewById(R.id.image_pager_indicator);
        // Opening at the second of two photos sets the counter to 2/2.
        assertEquals("2/2", counter.getText().toString());
        ViewPager pages = pager.findViewById(R.id.image_pager);
        pages.setCurrentItem(0);
        // Moving to page 0 updates the counter to 1/2 at once.
        assertEquals("1/2", counter.getText().toString());
        pages.getChildAt(0).performClick();
        // A tap on the shown page finishes the pager.
        assertTrue(pager.isFinishing());
    }
}
