/*
 * Reads device and app identity: the UDID kept in MyApp.simpleStorage, and the installed version
 * name of this package.
 */
package taltetra.com.fakegpslocation.util;

import android.content.pm.PackageManager;

import taltetra.com.fakegpslocation.main.MyApp;

public class DeviceUtil {

    public static String getDeviceUDID() {
        return MyApp.simpleStorage.getDeviceUDID();
    }

    public static String getDeviceVersion() {
        try {
            // Looks up the app's own package, using flags 0, since only versionName is read.
            return MyApp.appContext.getPackageManager().getPackageInfo(MyApp.appContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}
