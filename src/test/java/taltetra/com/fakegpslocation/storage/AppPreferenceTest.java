/*
 * Checks that AppPreference keeps general settings, user settings and the user profile in three
 * separate SharedPreferences files (GeneralSettings, UserSettings, UserProfile), under the keys
 * the code writes. It also checks that getLocation joins Lat and Lon with a comma, and that the
 * instance made after removeInstance reports the defaults.
 */
package taltetra.com.fakegpslocation.storage;

import android.content.SharedPreferences;

import taltetra.com.fakegpslocation.main.MyApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import taltetra.com.fakegpslocation.AppTestSupport;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestSupport.ShadowTestProviders.class)
public class AppPreferenceTest {

    @Test
    public void keepsEachSettingInItsOwnFile() {
        MyApp app = AppTestSupport.freshApp();
        assertEquals("0.0,0.0", MyApp.generalSettings.getLocation());
        MyApp.generalSettings.setLat("32.1");
        MyApp.generalSettings.setLon("34.8");
        // true selects miles: getDistanceUnitName then returns "Mile" and the stored UnitDistance
        // flag is true.
        MyApp.userSettings.setDistanceUnit(true);
        MyApp.userProfile.setFirstName("Dana");
        SharedPreferences general = app.getSharedPreferences("GeneralSettings", 0);
        assertEquals("32.1", general.getString("Lat", null));
        assertEquals("34.8", general.getString("Lon", null));
        assertEquals("32.1,34.8", MyApp.generalSettings.getLocation());
        assertTrue(app.getSharedPreferences("UserSettings", 0).getBoolean("UnitDistance", false));
        assertEquals("Mile", MyApp.userSettings.getDistanceUnitName());
        // The key is spelled "firstNaem" as the code writes it; the next assertion shows it lands
        // only in the UserProfile file.
        assertEquals("Dana", app.getSharedPreferences("UserProfile", 0).getString("firstNaem", null));
        assertFalse(general.contains("firstNaem"));

        AppPreference.removeInstance();
        AppPreference fresh = AppPreference.getInstans(app);
        // Although the files were written above, the instance from getInstans after removeInstance
        // must report the defaults again, such as "0.0,0.0" and "Km".
        assertEquals("0.0,0.0", fresh.getGeneralSettings().getLocation());
        assertEquals("Km", fresh.getUserSettings().getDistanceUnitName());
        assertEquals("", fresh.getUserProfil().getFirstName());
    }
}
