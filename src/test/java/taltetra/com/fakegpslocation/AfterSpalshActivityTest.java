/*
 * Checks that AfterSpalshActivity, built after a fresh app start, shows the app name as its window
 * title, its action bar title and the text of its layout's first view.
 */
package taltetra.com.fakegpslocation;

import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestSupport.ShadowTestProviders.class)
public class AfterSpalshActivityTest {

    @Test
    public void opensWithItsLayoutAndTheAppNameTitle() {
        AppTestSupport.freshApp();
        AfterSpalshActivity a = Robolectric.buildActivity(AfterSpalshActivity.class).setup().get();
        assertEquals("Fake GPS Location", a.getTitle().toString());
        assertEquals("Fake GPS Location", a.getSupportActionBar().getTitle().toString());
        // The content frame's first child is the inflated layout root, and the assertion below
        // expects that root's first child to be a TextView holding the name.
        ViewGroup layout = (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Fake GPS Location", ((TextView) layout.getChildAt(0)).getText().toString());
    }
}
