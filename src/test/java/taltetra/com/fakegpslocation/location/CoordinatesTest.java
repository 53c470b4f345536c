/*
 * Checks how Coordinates is built from a "lat,lon" string, from two strings, from a JSON array,
 * from a JSON object, from a LatLng and from doubles, and how it validates and prints. Bad text in
 * the single-string form gives 0,0, while the two-string form throws NumberFormatException. In the
 * JSON forms, each part that fails to parse falls back to 0 on its own.
 */
package taltetra.com.fakegpslocation.location;

import com.google.android.gms.maps.model.LatLng;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import taltetra.com.fakegpslocation.AppTestSupport;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestSupport.ShadowTestProviders.class)
public class CoordinatesTest {

    /**
     * Relies on Coordinates.equals comparing both latitude and longitude.
     */
    private static void is(double lat, double lon, Coordinates c) {
        assertEquals(new Coordinates(lat, lon), c);
    }

    @Test
    public void parsesTextAndJson() throws Exception {
        AppTestSupport.freshApp();
        is(32.1, 34.8, new Coordinates("32.1,34.8"));
        // A string with no comma gives 0,0 instead of throwing.
        is(0, 0, new Coordinates("32.1"));
        is(0, 0, new Coordinates("a,b"));
        is(-33.9, 151.2, new Coordinates("-33.9", "151.2"));
        try {
            // Unlike the single-string constructor, this form lets the parse error escape.
            new Coordinates("x", "1");
            fail();
        } catch (NumberFormatException expected) {
        }
        is(1.5, 2.5, new Coordinates(new JSONArray("[1.5,2.5]")));
        // A missing second element leaves longitude at 0, while latitude still parses.
        is(1.5, 0, new Coordinates(new JSONArray("[1.5]")));
        is(0, 0, new Coordinates(new JSONArray("[]")));
        // Lng given as the string "2.5" still parses, so the object form accepts both numbers and
        // numeric strings.
        is(1.5, 2.5, new Coordinates(new JSONObject("{\"Lat\":1.5,\"Lng\":\"2.5\"}")));
        // A non-numeric Lat becomes 0 without affecting Lng.
        is(0, 2.5, new Coordinates(new JSONObject("{\"Lat\":\"n\",\"Lng\":2.5}")));
    }

    @Test
    public void zeroIsInvalidAndPrintsWithoutSign() {
        AppTestSupport.freshApp();
        assertTrue(new Coordinates(32.1, 34.8).isValid());
        // Either coordinate being exactly 0 makes isValid false.
        assertFalse(new Coordinates(0, 34.8).isValid());
        assertFalse(new Coordinates(32.1, 0).isValid());
        // -0.0 prints as 0.0, so the sign of zero is dropped while -2.5 keeps its sign.
        assertEquals("0.0,-2.5", new Coordinates(-0.0, -2.5).getCoordinatesAsString());
        assertEquals("32.1,0.0", new Coordinates(new LatLng(32.1, -0.0)).getCoordinatesAsString());
        assertEquals(new LatLng(32.1, 34.8), new Coordinates("32.1,34.8").toLatLng());
    }
}
