/*
 * Maps the integer "mode" extra to one PixelHelper call: 0 for install, 1 for engagement, 2 for
 * lead and 3 for sale. A missing extra defaults to 0 and so triggers the install call. Values
 * outside 0 to 3 do nothing, and exceptions from the helpers are printed instead of escaping
 * onReceive.
 */
package taltetra.com.fakegpslocation.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import taltetra.com.fakegpslocation.store.helpers.PixelHelper;

public class S2SReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        System.out.println("/******************---------------------********************/");
        try {
            switch (intent.getIntExtra("mode", 0)) {
                case 0:
                    PixelHelper.prepareForInstall();
                    break;
                case 1:
                    PixelHelper.prepareForEngagement();
                    break;
                case 2:
                    PixelHelper.prepareForLead();
                    break;
                case 3:
                    PixelHelper.prepareForSale();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
