/*
 * Static helpers for the store flow. check opens the store's subscription screen one second after
 * it is called, and refreshIfNeeded restarts the calling activity when the store's result asks for
 * it. checkAndSetUcPattern stores a digit-led fragment of a source string as the user's uc and
 * sets the user type to UC; hasUC and needBlock later read that state from UserManager. checkFlag
 * and checkIfExist share one marker file per wallType on external storage, and only checkFlag
 * creates it.
 */
package taltetra.com.fakegpslocation.store.helpers;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import taltetra.com.fakegpslocation.main.MyApp;
import taltetra.com.fakegpslocation.store.StoreActivity;
import taltetra.com.fakegpslocation.store.managers.UserManager;

public abstract class SubscriptionHelper {
    public static final String PURCHASE_ACTION = "izakos.com.fakegpslocation.s2s";
    public static final int NONE = -1;
    public static final int UC = 100;
    public static final int PLAYER = 101;
    public static final int REGISTERED = 102;
    public static final int FREE = 103;
    public static final int INSTALLS = 0;
    public static final int ENGAGEMENT = 1;
    public static final int LEADS = 2;
    public static final int SALES = 3;


    /**
     * The no-argument Handler binds to the calling thread's Looper, so this must run on a thread
     * that has one, normally the UI thread. The caller's onActivityResult then receives request
     * code 9002.
     */
    public static void check(final Activity activity){
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(activity, StoreActivity.class);
                intent.putExtra("screen", StoreActivity.Screen.SUBSCRIBE);
                activity.startActivityForResult(intent, 9002);
            }
        }, 1000);
    }

    /**
     * When data is null, the read inside the try throws and is caught, so needRefresh stays false
     * and nothing happens. When it is true, the activity finishes and relaunches with its own
     * original intent, which rebuilds its screen.
     */
    public static void refreshIfNeeded(Activity activity, Intent data) {
        Log.w("REMOVEME", "refreshIfNeeded: ");
        boolean needRefresh = false;
        Log.w("REMOVEME", "needRefresh1: " + needRefresh);
        try {
            needRefresh = data.getBooleanExtra("needRefresh", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.w("REMOVEME", "needRefresh: " + needRefresh);

        if (needRefresh) {
            activity.finish();
            activity.startActivity(activity.getIntent());
        }
    }

    public static void checkAndSetUcPattern(String source) {
        // The lazy groups match nothing and the trailing greedy part takes the rest, so a match
        // runs from the first digit to the end of that line. For example, "ref=ab12x" yields
        // "12x".
        Pattern pattern = Pattern.compile("\\d.*?.*?.*?.*?.*?.*?.*?.*");
        Matcher matcher = pattern.matcher(source);
        if (matcher.find()) {
            // setUc and setUserType each call save, so the object is written twice here.
            UserManager.get().setUc(matcher.group(0));
            UserManager.get().setUserType(UC);
            EventsHelper.fabric("uc referrer", UserManager.get().getUc());
        } else {
            // A source with no digit at all takes this branch and leaves uc and userType
            // unchanged.
            EventsHelper.fabric("unknown referrer", source);
        }
    }

    public static boolean hasUC() {
        // getUc returns "" instead of null, so a user who never had a uc set reports false here.
        return !UserManager.get().getUc().isEmpty();
    }

    public static boolean hasTempUC() {
        return !UserManager.get().getTempUc().isEmpty();
    }

    /**
     * True only when userType is UC (100), which checkAndSetUcPattern sets.
     */
    public static boolean needBlock() {
        return UserManager.get().userType == UC;
    }

    public static boolean checkFlag(int wallType) {
        String extStorageDirectory =
                Environment.getExternalStorageDirectory().getAbsolutePath();
        File dir = new File(extStorageDirectory + "/backup");
        dir.mkdirs();
        // For example, wallType 2 gives "<package>_map_admin02.sys" in the backup folder. Only the
        // file's presence acts as the flag; its content is never read.
        File file = new File(dir, MyApp.appContext.getApplicationContext().getPackageName() + "_map_admin0" + wallType + ".sys");

        // The first call for a wallType returns false and creates an empty file, so later calls
        // return true. If creation fails, the next call returns false again.
        if (file.exists()) {

            return true;
        } else {
            // creates the flag file so that the next check finds it
            try {
                FileOutputStream outputStream = new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            return false;
        }
    }

    /**
     * Uses the same path as checkFlag but only reads it: it reports whether the marker exists
     * without creating it, although the backup directory is still created.
     */
    public static boolean checkIfExist(int wallType) {
        String extStorageDirectory =
                Environment.getExternalStorageDirectory().getAbsolutePath();
        File dir = new File(extStorageDirectory + "/backup");
        dir.mkdirs();
        File file = new File(dir, MyApp.appContext.getApplicationContext().getPackageName() + "_map_admin0" + wallType + ".sys");
        surce:
        {
            if (file.exists()) {
                return true;
            } else {
                return false;
            }
        }
    }

}
