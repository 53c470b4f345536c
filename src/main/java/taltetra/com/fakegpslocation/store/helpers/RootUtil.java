/*
 * Judges a device rooted if an su binary exists at any of four known paths, or if the build tags
 * contain test-keys. A rooted device is reported to Answers together with the device model.
 */
package taltetra.com.fakegpslocation.store.helpers;

import android.os.Build;

import java.io.File;

public class RootUtil {
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su"};

    public static boolean isDeviceRooted() {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        // Build.TAGS can be null, so it is checked before contains.
        return Build.TAGS != null && Build.TAGS.contains("test-keys");
    }

    public static void sendRootedEvent() {
        if (isDeviceRooted()) {
            EventsHelper.fabric("rooted", Build.MODEL);
        }
    }
}
