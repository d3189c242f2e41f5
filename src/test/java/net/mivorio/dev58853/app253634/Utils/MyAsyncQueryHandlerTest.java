package net.mivorio.dev58853.app253634.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyAsyncQueryHandlerTest {

    /** A provider whose queries fail. */
    public static class FailingProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            throw new IllegalStateException("query failed");
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private static final Uri FAILING = Uri.parse("content://failing/rows");

    private static void waitForReply(AtomicReference<?> until) throws InterruptedException {
        for (int i = 0; i < 100 && until.get() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void workerErrorReachesOnErrorWithTokenAndCookie() throws Exception {
        Robolectric.setupContentProvider(FailingProvider.class, "failing");
        AtomicReference<Object[]> seen = new AtomicReference<>();
        MyAsyncQueryHandler handler = new MyAsyncQueryHandler(RuntimeEnvironment.getApplication().getContentResolver()) {
            @Override public void onError(int token, Object cookie, RuntimeException error) {
                seen.set(new Object[] {token, cookie, error});
            }
        };
        Object cookie = new Object();
        handler.startQuery(42, cookie, FAILING, null, null, null, null);
        waitForReply(seen);
        assertEquals(42, seen.get()[0]);
        assertSame(cookie, seen.get()[1]);
        assertEquals("query failed", ((RuntimeException) seen.get()[2]).getMessage());

        // the worker survived: a second query is answered too
        seen.set(null);
        handler.startQuery(43, "again", FAILING, null, null, null, null);
        waitForReply(seen);
        assertEquals(43, seen.get()[0]);
    }

    @Test
    public void defaultOnErrorRethrows() {
        MyAsyncQueryHandler handler = new MyAsyncQueryHandler(RuntimeEnvironment.getApplication().getContentResolver());
        IllegalStateException error = new IllegalStateException("boom");
        assertSame(error, assertThrows(IllegalStateException.class, () -> handler.onError(1, null, error)));
    }
}
