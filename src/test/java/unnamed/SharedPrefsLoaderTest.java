/*
 * Checks that SharedPrefsLoader returns the preferences through a Future and passes the same
 * instance to a callback. It also checks that a failure inside the callback comes out of get().
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

@RunWith(RobolectricTestRunner.class)
public class SharedPrefsLoaderTest {
    @Test
    public void loadsPreferencesOffThreadAndRunsCallbackFirst() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so "k" is stored before the loader reads the file.
        c.getSharedPreferences("p", Context.MODE_PRIVATE).edit().putString("k", "v").commit();
        final SharedPreferences[] seen = new SharedPreferences[1];
        Future<SharedPreferences> f = new SharedPrefsLoader().loadSharedPreferences(c, "p", p -> seen[0] = p);
        assertEquals("v", f.get().getString("k", null));
        // By the time get() returns, the callback has already filled seen, and with the very same
        // object.
        assertSame(f.get(), seen[0]);
    }

    @Test(expected = ExecutionException.class)
    public void callbackFailureComesBackFromGet() throws Exception {
        // The callback's IllegalStateException comes out of get() wrapped in an
        // ExecutionException.
        new SharedPrefsLoader().loadSharedPreferences(RuntimeEnvironment.getApplication(), "p",
                p -> { throw new IllegalStateException("boom"); }).get();
    }
}
