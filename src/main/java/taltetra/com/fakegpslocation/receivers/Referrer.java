/*
 * Receives a broadcast carrying a "referrer" string extra, prints it and passes it to
 * SubscriptionHelper.checkAndSetUcPattern. The value is null when the extra is absent, and any
 * exception from the helper is printed rather than thrown.
 */
package taltetra.com.fakegpslocation.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import taltetra.com.fakegpslocation.store.helpers.SubscriptionHelper;

public class Referrer extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        System.out.println("********** > onReceive Referrer");
        String ref = null;
        Bundle extras = intent.getExtras();
        if (extras != null) {
            try {
                ref = extras.getString("referrer");
                System.out.println("********** referrer > " + ref);
                SubscriptionHelper.checkAndSetUcPattern(ref);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
