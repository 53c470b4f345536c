/*
 * Writes the current coin count into the title of the offerwall menu item; set and updatePoints do
 * the same thing.
 */
package taltetra.com.fakegpslocation.store.ads;

import android.app.Activity;
import android.view.Menu;

import taltetra.com.fakegpslocation.R;
import taltetra.com.fakegpslocation.store.managers.CoinsManager;

/**
 * Shows the user's coins on the offerwall menu item.
 */
public class Offerwall {

    public static void set(Activity activity, Menu menu) {
        updatePoints(activity, menu);
    }

    public static void updatePoints(Activity activity, Menu menu) {
        // A null menu, as before the options menu has been created, is skipped.
        if (menu != null) {
            menu.findItem(R.id.menu_offerwall_click).setTitle(activity.getString(R.string.coins_count, CoinsManager.get().coins));
        }
    }
}
