/*
 * Tests ScanActivity by feeding its camera a QR code. scan renders the text into a 200 by 200
 * black and white PNG with ZXing, writes it to a temporary file and points the system property
 * stub.camera.image at it before building the activity. A course link must start the lesson
 * chapters with the subject and chapter ids it carries. A mail code must instead finish the
 * scanner and leave the scan_yourself_qr message in CacheDataManager.
 */
package net.ralrivel.wepass.function.scan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Wait;
import net.ralrivel.wepass.entity.RecommendNetworkList;
import net.ralrivel.wepass.function.lesson.activity.LessonChapterActivity;
import net.ralrivel.wepass.manager.CacheDataManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScanActivityTest {

    @After
    public void clearCamera() {
        // The property is process-wide, so it is cleared after each test to keep the next one from
        // scanning a stale image.
        System.clearProperty("stub.camera.image");
    }

    /** Scanning a course's code opens that course's chapters at the chapter the code names. */
    @Test
    public void scannedCourseCodeOpensItsChapters() throws Exception {
        ScanActivity scan = scan("http://m.example.org/lesson?subjectId=s-acc&chapterId=acc-v1");
        // A one-slot array lets the lambda store the intent it found, since locals captured by a
        // lambda must be effectively final.
        Intent[] next = new Intent[1];
        Wait.until(() -> (next[0] = shadowOf(scan).getNextStartedActivity()) != null);
        assertEquals(LessonChapterActivity.class.getName(), next[0].getComponent().getClassName());
        // The subject id from the link arrives as the id of a serialized RecommendNetworkList,
        // while the chapter id travels as a plain string extra.
        assertEquals("s-acc", ((RecommendNetworkList) next[0].getSerializableExtra("recommendNetworkList")).getId());
        assertEquals("acc-v1", next[0].getStringExtra("chapterId"));
    }

    /** A code of another kind (a mail address with a subject) is no course's: the scanner closes asking for the course's code. */
    @Test
    public void scannedMailCodeAsksForTheCourseCode() throws Exception {
        ScanActivity scan = scan("mailto:help@example.org?subject=hello");
        Wait.until(scan::isFinishing);
        assertEquals(scan.getString(R.string.scan_yourself_qr), CacheDataManager.getInstance().getTempCallbackMsg());
    }

    /** Points the camera at a QR code of the text and opens the scanner. */
    private static ScanActivity scan(String text) throws Exception {
        // The matrix is 200 by 200 modules to match the image, and each set module becomes a black
        // pixel while the rest stay white.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xffffff);
            }
        }
        File file = File.createTempFile("scan", ".png");
        // deleteOnExit removes the image when the JVM exits, not when the test ends.
        file.deleteOnExit();
        ImageIO.write(image, "png", file);
        // Set before buildActivity, so the image path is in place when the activity is created and
        // set up.
        System.setProperty("stub.camera.image", file.getPath());
        return Robolectric.buildActivity(ScanActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ScanActivity.class)).setup().get();
    }
}
