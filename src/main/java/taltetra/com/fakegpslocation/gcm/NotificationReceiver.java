/*
 * Cancels the app's alarm when a broadcast with the action "cancel" arrives. matches needs the
 * whole action to equal that word, and other actions are ignored.
 */
package taltetra.com.fakegpslocation.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import taltetra.com.fakegpslocation.receivers.AlarmReciever;

public class NotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent.getAction().matches("cancel")) {
            Log.v("shuffTest", "cancel");
            new AlarmReciever().cancelAlarm(context);


        }
    }
}
