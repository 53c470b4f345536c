package taltetra.com.fakegpslocation.store.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * The exit confirmation: yes runs onYes, no closes the dialog.
 */
public class NativeAds {
    private static AlertDialog dialog;

    public static void dialog(Activity activity, String title, String message, final Runnable onYes) {
        onDestroy();
        dialog = new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        onYes.run();
                    }
                })
                .setNegativeButton(android.R.string.no, null)
                .show();
    }

    // The dialog holds no ad view, so there is nothing to pause or resume.
    public static void onPause() {
    }

    public static void onResume() {
    }

    public static void onDestroy() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
