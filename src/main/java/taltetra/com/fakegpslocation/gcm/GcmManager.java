/*
 * Keeps one process-wide holder for the device's Google Cloud Messaging registration ID, seeded
 * from the stored general settings when it is first created. registerInBackground fetches a new ID
 * on a separate thread, then stores it in the field and persists it through the same settings, so
 * later instances reload it. getInstace returns the existing holder and ignores later contexts
 * until removeInstance clears it.
 */
package taltetra.com.fakegpslocation.gcm;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import taltetra.com.fakegpslocation.R;
import taltetra.com.fakegpslocation.main.MyApp;

public class GcmManager {

    public static final String KEY_REG_ID = "RegistrationID";
    public static final String KEY_REG_PREFERECE = "RegistrationPref";
    private static GcmManager instance;
    private GoogleCloudMessaging googleCloudMessaging;
    private String registrationID;
    private Context context;
    private String SENDER_ID;


    /**
     * Reads the sender ID from resources and loads the saved registration ID. Both are in place
     * before registerInBackground can be called.
     */
    private GcmManager(Context context) {
        this.context = context;
        SENDER_ID = context.getString(R.string.gcm_id);
        googleCloudMessaging = GoogleCloudMessaging.getInstance(context);
        registrationID = getRegistrationIDFromPrefernce();

    }

    /**
     * This is not synchronized, and the first caller's context is kept for the life of the
     * instance.
     */
    public static GcmManager getInstace(Context context) {
        if (instance == null) {
            instance = new GcmManager(context);
        }

        return instance;
    }

    public void removeInstance() {
        instance = null;
    }

    private void saveRegistrationIDToPreference(String registrationID) {
        MyApp.generalSettings.setGCMKey(registrationID);
    }

    private String getRegistrationIDFromPrefernce() {
        return MyApp.generalSettings.getGCMKey();
    }


    public boolean isRegistrationIDEmpty() {
        if (registrationID.isEmpty()) {
            return true;
        } else {
            return false;
        }
    }

    AtomicInteger msgId = new AtomicInteger();

    public void registerInBackground() {


        Thread t1 = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // register blocks on the network, so it runs on the worker thread. On
                    // IOException the previous ID stays in the field and nothing is saved.
                    registrationID = googleCloudMessaging.register(SENDER_ID);
                    Log.i("gcmLog", "registeration id is : " + registrationID);
                    saveRegistrationIDToPreference(registrationID);
                } catch (IOException ex) {
                    Log.i("gcmLog", "registration failed", ex);
                }
            }
        });
        t1.start();


    }

    public String getRegistrationID() {
        return this.registrationID;
    }

    public void setRegistrationID(String sentRegID) {
        this.registrationID = sentRegID;
    }
}
