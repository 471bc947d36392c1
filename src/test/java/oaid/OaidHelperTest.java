package oaid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The OAID: one loader per process at most, and the value kept under "ks_oaid" is returned. */
@RunWith(RobolectricTestRunner.class)
public class OaidHelperTest {

    @Test
    public void startsTheLoaderOnceAndReturnsTheCachedValue() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("", OaidHelper.getOaid(context));
        assertEquals("", OaidHelper.getOaid(context));
        for (int i = 0; i < 500 && OaidHelper.loading; i++) {
            Thread.sleep(10);
        }
        // This device offers no OAID: the one load fails and no other starts.
        assertTrue(OaidHelper.failed);
        assertEquals("", OaidHelper.getOaid(context));
        assertEquals(1, ShadowLog.getLogsForTag("OAIDHelper").stream()
                .filter(log -> log.msg.startsWith("manufacturer:")).count());

        context.getSharedPreferences("ks_oaid", Context.MODE_PRIVATE).edit().putString("ks_oaid", "oaid-1").commit();
        assertEquals("oaid-1", OaidHelper.getOaid(context));
    }
}
