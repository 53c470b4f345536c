/*
 * Shows that checkFlag(n) returns false the first time for a wall number and creates a marker file
 * under backup on external storage. After that, checkIfExist and checkFlag for that number return
 * true, while another number still starts false.
 */
package taltetra.com.fakegpslocation.store.helpers;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import taltetra.com.fakegpslocation.AppTestSupport;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestSupport.ShadowTestProviders.class)
public class SubscriptionHelperTest {

    @Test
    public void checkFlagIsFalseOnlyTheFirstTimeForEachWall() {
        AppTestSupport.freshApp();
        assertFalse(SubscriptionHelper.checkIfExist(3));
        assertFalse(SubscriptionHelper.checkFlag(3));
        assertTrue(new File(Environment.getExternalStorageDirectory(), "backup/taltetra.com.fakegpslocation_map_admin03.sys").exists());
        assertTrue(SubscriptionHelper.checkIfExist(3));
        assertTrue(SubscriptionHelper.checkFlag(3));
        assertFalse(SubscriptionHelper.checkFlag(1));
    }
}
