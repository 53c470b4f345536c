package taltetra.com.fakegpslocation.store.helpers;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import taltetra.com.fakegpslocation.main.MyApp;
import taltetra.com.fakegpslocation.purchase.ApiS2S;
import taltetra.com.fakegpslocation.store.managers.AdsManager;
import taltetra.com.fakegpslocation.store.managers.UserManager;
import taltetra.com.fakegpslocation.util.DeviceUtil;

/**
 * Sends the S2S conversions (install, engagement, lead, sale) of a user who came with a UC, each
 * one once.
 */
public class PixelHelper {
    private static final String TAG = "PixelHelper";

    public static String getDeviceUDID() {
        return DeviceUtil.getDeviceUDID();
    }

    public static void prepareForInstall() {
        if (SubscriptionHelper.hasUC() && !UserManager.get().installed) {
            send(SubscriptionHelper.INSTALLS);
        }
    }

    public static void prepareForEngagement() {
        if (SubscriptionHelper.hasUC() && !UserManager.get().engaged) {
            send(SubscriptionHelper.ENGAGEMENT);
        }
    }

    public static void prepareForLead() {
        if (SubscriptionHelper.hasUC() && !UserManager.get().leads) {
            send(SubscriptionHelper.LEADS);
        }
    }

    public static void prepareForSale() {
        if (SubscriptionHelper.hasUC() && !UserManager.get().sale) {
            send(SubscriptionHelper.SALES);
        }
    }

    /**
     * Marks one conversion in UserManager and sends it; the mark is taken back when the server did
     * not take it, so a later call sends it again.
     */
    private static void send(final int type) {
        final UserManager user = UserManager.get();
        mark(user, type, true);
        ApiS2S.mInterface.sendS2S(user.getUc(), user.getUniqueId(), String.valueOf(type)).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                Log.i(TAG, "sendS2S " + type + ": " + response.code());
                if (!response.isSuccessful()) {
                    mark(user, type, false);
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Log.w(TAG, "sendS2S " + type + " failed: " + t);
                mark(user, type, false);
            }
        });
    }

    private static void mark(UserManager user, int type, boolean sent) {
        switch (type) {
            case SubscriptionHelper.INSTALLS:
                user.setInstalled(sent);
                break;
            case SubscriptionHelper.ENGAGEMENT:
                user.setEngaged(sent);
                break;
            case SubscriptionHelper.LEADS:
                user.setLeads(sent);
                break;
            case SubscriptionHelper.SALES:
                user.setSale(sent);
                break;
        }
    }

    /**
     * Sends the S2SReceiver broadcast with this mode after AdsManager.time seconds.
     */
    public static void sendWithDelay(final int mode) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                MyApp.appContext.sendBroadcast(new Intent(SubscriptionHelper.PURCHASE_ACTION).putExtra("mode", mode));
            }
        }, AdsManager.get().time * 1000L);
    }

    /**
     * Asks the server whether this install's unique id is known, and sends the install conversion
     * when it isn't. A type other than NONE becomes the user type.
     */
    public static void checkUc(int type) {
        if (type != SubscriptionHelper.NONE) {
            UserManager.get().setUserType(type);
        }
        MyApp.apiService.checkUC(UserManager.get().getUniqueId()).enqueue(new Callback<ApiS2S.Success>() {
            @Override
            public void onResponse(Call<ApiS2S.Success> call, Response<ApiS2S.Success> response) {
                ApiS2S.Success known = response.body();
                Log.i(TAG, "checkUC: " + (known == null ? null : known.success));
                if (known != null && !Boolean.parseBoolean(known.success)) {
                    prepareForInstall();
                }
            }

            @Override
            public void onFailure(Call<ApiS2S.Success> call, Throwable t) {
                Log.w(TAG, "checkUC failed: " + t);
            }
        });
    }
}
