/*
 * Checks the review screen's audio list against the stub server. The test registers media info for
 * the served WAV so that Robolectric's media player can prepare it. It then checks that the header
 * follows the tapped entry, that the served file has the expected WAV length, and that an entry's
 * background opens the daily-pleasure page. A second test empties the server's audio list and taps
 * the bottom play button.
 */
package net.ralrivel.wepass.function.study.fragment.activity;

import static net.ralrivel.wepass.function.study.fragment.activity.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import net.ralrivel.server.StubServer;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.manager.UserManager;
import net.ralrivel.wepass.Wait;
import net.ralrivel.wepass.function.news.DailyPleasureActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class ReviewActivityTest {

    /** Each test starts with nobody logged in, whatever ran before in this JVM. */
    @Before
    public void loggedOut() {
        // The user held by UserManager is process-wide, so it is cleared before each test.
        UserManager.getInstance().setCurrentUser(null);
    }

    /** The review list shows the audio entries; one plays the audio the server serves, another opens its daily-pleasure page. */
    @Test
    public void playsAnEntryAndOpensItsPage() throws Exception {
        StubServer.ensureStarted();
        // The URL the stub serves for this audio file, which the screen is expected to play.
        String audio = StubServer.app("wepass").mediaUrl("a2.wav");
        // ShadowMediaPlayer can prepare only data sources registered beforehand. Here the duration
        // is 240000 ms and the preparation delay is 0.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio), new ShadowMediaPlayer.MediaInfo(240000, 0));
        Activity review = open(ReviewActivity.class, intent(ReviewActivity.class));
        ListView list = review.findViewById(R.id.to_review_ListView);
        Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // Before any tap, the header shows the first entry.
        assertEquals("会计要素复习", ((TextView) review.findViewById(R.id.name_TextView)).getText().toString());

        shadowOf(list).populateItems();
        // Play on row 1 moves the header to that entry. The 240000 ms duration is shown as minutes
        // and seconds: 240 s is 4 min 0 s, so 04:00.
        list.getChildAt(1).findViewById(R.id.play_Layout).performClick();
        assertEquals("英语词汇复习", ((TextView) review.findViewById(R.id.name_TextView)).getText().toString());
        assertEquals("04:00", ((TextView) review.findViewById(R.id.duration_TextView)).getText().toString());
        // a WAV of 240 s at 8000 one-byte samples a second
        try (InputStream in = new URL(audio).openStream()) {
            byte[] wav = in.readAllBytes();
            assertEquals("RIFF", new String(wav, 0, 4, StandardCharsets.US_ASCII));
            // A 44-byte header plus 240 × 8000 = 1,920,000 sample bytes makes 1,920,044 bytes in
            // all.
            assertEquals(44 + 240 * 8000, wav.length);
        }

        // On row 0 (entry a1), the background layout, not the play layout, opens the page.
        list.getChildAt(0).findViewById(R.id.audio_bg_Layout).performClick();
        Intent page = next(review);
        assertEquals("a1", page.getStringExtra("audioId"));
        Activity pageScreen = open(DailyPleasureActivity.class, page);
        String url = shadowOf((WebView) pageScreen.findViewById(R.id.webview)).getLastLoadedUrl();
        // The URL is passed as the failure message so a mismatch shows what was loaded.
        assertTrue(url, url.contains("happy/index.html") && url.contains("a1"));
    }

    /** With nothing to review, the bottom play button leaves the empty list as it is. */
    @Test
    public void playWithNothingToReviewKeepsTheScreen() {
        StubServer.ensureStarted();
        // Hands the stub app an empty CopyOnWriteArrayList supplier for study.audios. The
        // zero-count assertion below checks that the screen then has no entries.
        StubServer.app("wepass").shared("study.audios", CopyOnWriteArrayList::new);
        Activity review = open(ReviewActivity.class, intent(ReviewActivity.class));
        // The loading dialog closing marks the load as done, since an empty list gives no row
        // count to wait for.
        Wait.until(() -> !ShadowDialog.getLatestDialog().isShowing());

        tap(review.findViewById(R.id.bottom_play_ImageView));
        // After the tap, the list still has zero rows.
        assertEquals(0, ((ListView) review.findViewById(R.id.to_review_ListView)).getAdapter().getCount());
    }
}
