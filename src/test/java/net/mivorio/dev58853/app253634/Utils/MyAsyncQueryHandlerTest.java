/*
 * Checks that an error thrown while MyAsyncQueryHandler's worker thread runs an insert reaches
 * onError with the original token and cookie. It also checks that the worker keeps serving
 * afterwards. Robolectric's shadow does not run the worker, so the test builds the worker handler
 * itself with createHandler on a HandlerThread. It fills the hidden WorkerArgs by reflection and
 * sends the insert message directly. The insert goes to a provider whose insert always throws. A
 * second test checks that the default onError rethrows the very exception it gets.
 */
package net.mivorio.dev58853.app253634.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyAsyncQueryHandlerTest {

    /** A provider whose inserts fail. */
    public static class FailingProvider extends ContentProvider {
        /**
         * Returning true lets the provider serve calls once it is registered.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) {
            throw new IllegalStateException("insert failed");
        }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * The authority "failing" must match the one registered in the test.
     */
    private static final Uri FAILING = Uri.parse("content://failing/rows");

    private static void waitForReply(AtomicReference<?> until) throws InterruptedException {
        // Waits at most 100 × 20 ms, about 2 s, draining the main looper where replies are
        // handled. It does not fail by itself; callers assert afterwards.
        for (int i = 0; i < 100 && until.get() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Sends an insert to the handler's own worker (Robolectric's AsyncQueryHandler shadow skips the worker). */
    private static void insertOnWorker(MyAsyncQueryHandler handler, Handler worker, int token, Object cookie)
            throws Exception {
        // WorkerArgs is a hidden nested class of AsyncQueryHandler, so it is built by reflection
        // with the fields the worker reads.
        Class<?> argsClass = Class.forName("android.content.AsyncQueryHandler$WorkerArgs");
        Constructor<?> constructor = argsClass.getDeclaredConstructor();
        constructor.setAccessible(true);
        Object args = constructor.newInstance();
        // Name and value pairs. handler is where the worker sends its reply, and cookie is carried
        // through to onError.
        for (Object[] field : new Object[][] {{"uri", FAILING}, {"handler", handler}, {"cookie", cookie},
                {"values", new ContentValues()}}) {
            Field f = argsClass.getDeclaredField((String) field[0]);
            f.setAccessible(true);
            f.set(args, field[1]);
        }
        // The message's what is the token, and it is obtained from the worker so that sendToTarget
        // delivers it on the worker thread.
        Message msg = worker.obtainMessage(token);
        msg.arg1 = 2; // AsyncQueryHandler.EVENT_ARG_INSERT
        msg.obj = args;
        msg.sendToTarget();
    }

    @Test
    public void workerErrorReachesOnErrorWithTokenAndCookie() throws Exception {
        Robolectric.setupContentProvider(FailingProvider.class, "failing");
        AtomicReference<Object[]> seen = new AtomicReference<>();
        MyAsyncQueryHandler handler = new MyAsyncQueryHandler(RuntimeEnvironment.getApplication().getContentResolver()) {
            @Override public void onError(int token, Object cookie, RuntimeException error) {
                // Token, cookie and error are stored in one array, so a single set makes all three
                // visible together.
                seen.set(new Object[] {token, cookie, error});
            }
        };
        // Robolectric's shadow of AsyncQueryHandler leaves the resolver unset: set it as the real one does
        Field resolver = android.content.AsyncQueryHandler.class.getDeclaredField("mResolver");
        resolver.setAccessible(true);
        // Stores the resolver in a WeakReference, the form the field holds; the worker reads it to
        // run the insert.
        resolver.set(handler, new java.lang.ref.WeakReference<>(RuntimeEnvironment.getApplication().getContentResolver()));
        HandlerThread thread = new HandlerThread("worker");
        thread.start();
        // Creates the worker handler on the new thread's looper instead of going through
        // startInsert.
        Handler worker = handler.createHandler(thread.getLooper());
        Object cookie = new Object();
        insertOnWorker(handler, worker, 42, cookie);
        waitForReply(seen);
        assertEquals(42, seen.get()[0]);
        // The very cookie instance must come back, not just an equal one.
        assertSame(cookie, seen.get()[1]);
        assertEquals("insert failed", ((RuntimeException) seen.get()[2]).getMessage());

        // the worker survived: a second call is answered too
        seen.set(null);
        insertOnWorker(handler, worker, 43, "again");
        waitForReply(seen);
        assertEquals(43, seen.get()[0]);
        thread.quit();
    }

    @Test
    public void defaultOnErrorRethrows() {
        MyAsyncQueryHandler handler = new MyAsyncQueryHandler(RuntimeEnvironment.getApplication().getContentResolver());
        IllegalStateException error = new IllegalStateException("boom");
        // assertThrows returns what was thrown; assertSame proves the same instance was rethrown,
        // not a wrapper.
        assertSame(error, assertThrows(IllegalStateException.class, () -> handler.onError(1, null, error)));
    }
}
