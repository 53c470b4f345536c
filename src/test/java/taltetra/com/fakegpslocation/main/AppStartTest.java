/*
 * Starts the app fresh and checks that MyApp's static services are all set. It then stores a
 * location as latitude and longitude strings and launches MainActivity. The test asserts that the
 * map shows exactly one marker, placed at that stored position, and that the footer is visible.
 */
package taltetra.com.fakegpslocation.main;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import taltetra.com.fakegpslocation.AppTestSupport;
import taltetra.com.fakegpslocation.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestSupport.ShadowTestProviders.class)
public class AppStartTest {

    @Test
    public void appStartsOnTheMainScreenWithAMarkerAtTheStoredLocation() {
        AppTestSupport.freshApp();
        assertNotNull(MyApp.simpleStorage);
        assertNotNull(MyApp.generalSettings);
        assertNotNull(MyApp.apiService);
        assertNotNull(MyApp.rewardManager);
        assertNotNull(MyApp.googleApiClient);
        // The location is stored before the activity is built, so setup can read it when placing
        // the first marker.
        MyApp.generalSettings.setLat("48.8584");
        MyApp.generalSettings.setLon("2.2945");

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTestSupport.idle();

        // The idle call above lets pending map work run before the fragment's GoogleMap is fetched
        // and its markers are read.
        GoogleMap map = AppTestSupport.map((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map));
        assertEquals(1, map.getMarkers().size());
        assertEquals(new LatLng(48.8584, 2.2945), map.getMarkers().get(0).getPosition());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.footer).getVisibility());
    }
}
