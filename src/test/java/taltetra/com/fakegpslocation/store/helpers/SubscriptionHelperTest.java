package taltetra.com.fakegpslocation.store.helpers;

import android.content.Intent;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

import taltetra.com.fakegpslocation.AppTestSupport;
import taltetra.com.fakegpslocation.store.managers.UserManager;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestSupport.ShadowTestProviders.class)
public class SubscriptionHelperTest {

    private static void referrer(String ref) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", ref));
        AppTestSupport.idle();
    }

    @Test
    public void installReferrerSetsTheUcFromItsFirstDigitToTheLineEnd() {
        AppTestSupport.freshApp();
        referrer("utm_source=google");
        assertFalse(SubscriptionHelper.hasUC());
        assertFalse(SubscriptionHelper.needBlock());
        referrer("utm_source=aff&uc=42ab\nnext");
        assertEquals("42ab", UserManager.get().getUc());
        assertTrue(SubscriptionHelper.needBlock());
    }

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
