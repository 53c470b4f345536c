/*
 * Shows a short or long toast with the given text, using the application context MyApp holds.
 */
package taltetra.com.fakegpslocation.util;

import android.widget.Toast;

import taltetra.com.fakegpslocation.main.MyApp;

public class ToastUtil {

    public static void toster(String text, boolean longDuration) {
        Toast.makeText(MyApp.appContext, text, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
