package net.ralrivel.wepass;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WepassExceptionHandlerTest {

    /** The started app has its log folder (the log capture's), and a crash on any thread is written to crash.log there. */
    @Test
    public void aCrashIsWrittenToTheLogFile() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "log");
        assertTrue(dir.isDirectory());
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("题库加载失败");
        }, "loader");
        crashing.start();
        crashing.join();
        String log = new String(Files.readAllBytes(new File(dir, "crash.log").toPath()), StandardCharsets.UTF_8);
        assertTrue(log, log.contains(" loader") && log.contains("IllegalStateException: 题库加载失败"));
    }
}
