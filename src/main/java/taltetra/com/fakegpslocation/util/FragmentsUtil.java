package taltetra.com.fakegpslocation.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

public class FragmentsUtil {

    /**
     * Puts the fragment into the container, in place of what it held.
     */
    public static void openFragment(FragmentManager fragmentManager, Fragment fragment, int containerId) {
        fragmentManager.beginTransaction().replace(containerId, fragment).commit();
    }
}
