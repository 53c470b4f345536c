/*
 * Drives MainActivity's search panel from start to finish: opening it, typing a query, clearing
 * it, pressing the back button and picking a result. Results arrive off the main thread, so each
 * step polls with waitFor, which idles the main looper between checks. Choosing the found place
 * must fake the location at its coordinates and drop a marker there. It must also close the panel
 * and show the location description.
 */
package taltetra.com.fakegpslocation.fragments;

import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import taltetra.com.fakegpslocation.AppTestSupport;
import taltetra.com.fakegpslocation.R;
import taltetra.com.fakegpslocation.main.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestSupport.ShadowTestProviders.class)
public class SearchTest {

    @Test
    public void searchListsMatchingPlacesAndChoosingOneSetsTheFakeLocationThere() {
        AppTestSupport.freshApp();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTestSupport.idle();
        activity.findViewById(R.id.search).performClick();
        AppTestSupport.idle();
        View container = activity.findViewById(R.id.searchContainer);
        assertEquals(View.VISIBLE, container.getVisibility());
        EditText search = container.findViewById(R.id.etSearch);
        ListView list = container.findViewById(R.id.searchResultList);

        search.setText("eiffel");
        // Only one place matches this query; the wait fails after ten seconds if the list never
        // reaches one row.
        AppTestSupport.waitFor(() -> list.getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Eiffel Tower", ((TextView) row.findViewById(R.id.txtTitle)).getText().toString());

        // Cancel empties both the search text and the result list at once, with no waiting.
        container.findViewById(R.id.btnCancelSearch).performClick();
        AppTestSupport.idle();
        assertEquals("", search.getText().toString());
        assertEquals(0, list.getCount());

        search.setText("eiffel");
        AppTestSupport.waitFor(() -> list.getCount() == 1);
        // A query that matches nothing must clear the row found earlier.
        search.setText("eiffelxyz");
        AppTestSupport.waitFor(() -> list.getCount() == 0);

        container.findViewById(R.id.btnBack).performClick();
        // The back button's click handler shows this toast text.
        assertEquals("onMyLocationClick()", ShadowToast.getTextOfLatestToast());

        search.setText("eiffel");
        AppTestSupport.waitFor(() -> list.getCount() == 1);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        LocationManager lm = (LocationManager) activity.getSystemService(LocationManager.class);
        // Picking the row fakes the location. The test waits for the network provider's fix, then
        // expects the GPS fix to sit at the place's coordinates within 1e-6 degrees.
        AppTestSupport.waitFor(() -> lm.getLastKnownLocation("network") != null);
        Location gps = lm.getLastKnownLocation("gps");
        assertEquals(48.85837, gps.getLatitude(), 1e-6);
        assertEquals(2.294481, gps.getLongitude(), 1e-6);
        GoogleMap map = AppTestSupport.map((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map));
        assertEquals(48.85837, map.getMarkers().get(0).getPosition().latitude, 1e-6);
        assertEquals(View.GONE, container.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.locationDesc).getVisibility());
    }
}
