/*
 * Checks GcmManager's registration round trip through the general settings, and the app's handling
 * of a cancel broadcast.
 */
package taltetra.com.fakegpslocation.gcm;

import android.content.Intent;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import org.robolectric.shadows.ShadowLog;

import taltetra.com.fakegpslocation.R;
import taltetra.com.fakegpslocation.main.MyApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import taltetra.com.fakegpslocation.AppTestSupport;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestSupport.ShadowTestProviders.class)
public class GcmTest {

    @Test
    public void registrationIdIsSavedAndReadBackOnTheNextInstance() throws Exception {
        MyApp app = AppTestSupport.freshApp();
        GcmManager gcm = GcmManager.getInstace(app);
        assertTrue(gcm.isRegistrationIDEmpty());
        gcm.registerInBackground();
        // Registration runs in the background and ends by writing the id into the GCM key of the
        // general settings.
        AppTestSupport.waitFor(() -> !MyApp.generalSettings.getGCMKey().isEmpty());
        // The expected id comes from a second registration with the same sender id, so the test
        // relies on both calls giving the same id.
        String id = GoogleCloudMessaging.getInstance(app).register(app.getString(R.string.gcm_id));
        assertEquals(id, MyApp.generalSettings.getGCMKey());
        // Dropping the singleton makes the next getInstace build a new manager, which must read
        // the stored id back.
        gcm.removeInstance();
        GcmManager next = GcmManager.getInstace(app);
        assertNotSame(gcm, next);
        assertEquals(id, next.getRegistrationID());
        assertFalse(next.isRegistrationIDEmpty());
    }

    @Test
    public void cancelNotificationIsTaken() {
        MyApp app = AppTestSupport.freshApp();
        app.sendBroadcast(new Intent("cancel"));
        AppTestSupport.idle();
        // The cancel broadcast's handler logs "cancel" under tag shuffTest.
        assertEquals("cancel", ShadowLog.getLogsForTag("shuffTest").get(0).msg);
    }
}
