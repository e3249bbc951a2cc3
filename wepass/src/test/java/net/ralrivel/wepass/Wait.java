package net.ralrivel.wepass;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.loopj.android.http.AsyncHttpClient;

import java.io.InterruptedIOException;
import java.util.function.BooleanSupplier;

/** Runs the main looper, letting the server replacement answer, until a condition holds (30 s at most, for a loaded machine, unless told). */
public final class Wait {

    static {
        // android-async-http 1.4.6 keeps one HttpContext for all the requests of its client, so a request that overlaps
        // another can be handed that one's released connection and fail before it is sent ("Connection has been shut
        // down"); the tests let the library retry such a request, as it retries other unsent ones.
        AsyncHttpClient.allowRetryExceptionClass(InterruptedIOException.class);
    }

    private Wait() {
    }

    public static void until(BooleanSupplier condition) {
        until(condition, 30);
    }

    public static void until(BooleanSupplier condition, int seconds) {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in " + seconds + " s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
