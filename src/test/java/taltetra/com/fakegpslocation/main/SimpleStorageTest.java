/*
 * Tests SimpleStorage's history and favourite lists. After each change, reload() throws away the
 * singleton so the next instance is rebuilt from saved state, which proves the change was
 * persisted. It covers adding entries, toggling a favourite from either list, removing one entry,
 * and clearing each list.
 */
package taltetra.com.fakegpslocation.main;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.TimeZone;


import taltetra.com.fakegpslocation.AppTestSupport;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestSupport.ShadowTestProviders.class)
public class SimpleStorageTest {

    private static final LatLng A = new LatLng(1, 2), B = new LatLng(3, 4);

    private static SimpleStorage reload() {
        // Clearing the static instance makes getInstance build a new object, so anything it shows
        // must have been saved.
        SimpleStorage.instance = null;
        return SimpleStorage.getInstance();
    }

    @Test
    public void favouriteToggleWorksOnEitherListAndAfterReload() {
        AppTestSupport.freshApp();
        SimpleStorage s = MyApp.simpleStorage;
        s.addLocation(A);
        s.addLocation(B);
        // New entries go first: B, added after A, is at index 0.
        assertEquals(B, s.getList().get(0).getLatLng());
        // Index 1 is A, so A becomes the only favourite.
        s.updateFavorite(true, s.getList().get(1));
        s = reload();
        assertEquals(A, s.getFavList().get(0).getLatLng());
        assertTrue(s.getList().get(1).isFavorite());
        s.updateFavorite(false, s.getFavList().get(0));
        s = reload();
        assertTrue(s.isFavoriteListEmpty());
        assertFalse(s.getList().get(1).isFavorite());
        assertEquals(2, s.getList().size());

        // a row toggled on an hour after it was made, and off again (its list not shown anew)
        SimpleStorage.LastLocations row = s.getList().get(0);
        TimeZone zone = TimeZone.getDefault();
        try {
            // The default zone is switched to one whose raw offset differs from the current
            // zone's, so the toggle sees a different local time than when the row was made. It is
            // restored in finally so other tests keep the real zone.
            TimeZone.setDefault(TimeZone.getTimeZone(zone.getRawOffset() == 0 ? "GMT+1" : "GMT"));
            s.updateFavorite(true, row);
        } finally {
            TimeZone.setDefault(zone);
        }
        // The same row object, toggled off without reloading the list, must still leave neither
        // list marking it.
        s.updateFavorite(false, row);
        assertTrue(reload().isFavoriteListEmpty());
        assertFalse(reload().getList().get(0).isFavorite());
    }

    @Test
    public void removeTakesAnEntryOutOfBothListsAndClearsAreSaved() {
        AppTestSupport.freshApp();
        SimpleStorage s = MyApp.simpleStorage;
        s.addLocation(A);
        s.addLocation(B);
        s.updateFavorite(true, s.getList().get(0));
        s.updateFavorite(true, s.getList().get(1));
        s = reload();
        // A comes back at index 0 below, so the favourite list is newest-first and index 1 is B.
        // Removing B from the favourite list also takes it out of history.
        s.removeItemFromList(s.getFavList().get(1));
        assertEquals(1, s.getList().size());
        assertEquals(A, reload().getFavList().get(0).getLatLng());
        reload().deleteAllFav();
        assertTrue(reload().isFavoriteListEmpty());
        // Clearing favourites must leave history entries in place.
        assertFalse(reload().isHistoryListEmpty());
        reload().deleteAll();
        assertTrue(reload().isHistoryListEmpty());
    }
}
