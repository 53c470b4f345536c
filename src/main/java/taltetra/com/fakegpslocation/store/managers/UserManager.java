/*
 * Stores the user's profile as one JSON-serialized singleton in SharedPreferences: user type, uc
 * codes, status flags, purchase and unique id. Most setters save right away, while the lazy
 * getters for uc, tempUc and uniqueId fill in defaults only in memory. SubscriptionHelper reads
 * and writes uc and userType through this class.
 */
package taltetra.com.fakegpslocation.store.managers;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.ConcurrentModificationException;

import taltetra.com.fakegpslocation.main.MyApp;
import taltetra.com.fakegpslocation.purchase.Purchase;
import taltetra.com.fakegpslocation.store.helpers.PixelHelper;

public class UserManager {
    public static final String CLASS_NAME = "UserManager";
    private static UserManager instance;
    private static SharedPreferences sharedPref;

    /**
     * A fresh instance starts at 0, which matches none of the user-type constants in
     * SubscriptionHelper.
     */
    public int userType;
    public boolean engaged;
    private String tempUc;
    private String uc;
    public boolean actions;
    public boolean leads;
    public boolean installed;
    public boolean sale;
    private String uniqueId;
    private Purchase purchase;
    public boolean subscriber;
    public boolean rewarded;

    public String getTempUc() {
        if (tempUc == null) {
            tempUc = "";
        }
        return tempUc;
    }

    /**
     * Unlike the other setters, this one does not save. The value survives a restart only if a
     * later setter or save writes the object.
     */
    public void setTempUc(String tempUc) {
        this.tempUc = tempUc;
    }

    public void setRewarded(boolean rewarded) {
        this.rewarded = rewarded;
        save();
    }

    /**
     * Built once from the package name, an underscore and PixelHelper.getDeviceUDID(), then
     * cached. It is not saved here, so it is rebuilt after a restart until setUniqueId or another
     * save persists it.
     */
    public String getUniqueId() {
        if (uniqueId == null) {
            uniqueId = MyApp.appContext.getPackageName() + "_" +
                    PixelHelper.getDeviceUDID();
        }
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
        save();
    }

    public Purchase getPurchase() {
        return purchase;
    }

    public void setPurchase(Purchase purchase) {
        this.purchase = purchase;
        // The Purchase is written inside this object's JSON rather than under its own key.
        save();
    }

    public void setSubscriber(boolean subscriber) {
        this.subscriber = subscriber;
        save();
    }

    public void setActions(boolean actions) {
        this.actions = actions;
        save();
    }

    public void setSale(boolean sale) {
        this.sale = sale;
        save();
    }

    public void setInstalled(boolean installed) {
        this.installed = installed;
        save();
    }

    public void setEngaged(boolean engaged) {
        this.engaged = engaged;
        save();
    }

    public void setLeads(boolean leads) {
        this.leads = leads;
        save();
    }

    public void setUserType(int userType) {
        this.userType = userType;
        save();
    }

    /**
     * Returns "" instead of null, which lets SubscriptionHelper.hasUC call isEmpty without a null
     * check.
     */
    public String getUc() {
        if (uc == null) {
            uc = "";
        }
        return uc;
    }

    public void setUc(String uc) {
        this.uc = uc;
        save();
    }

    public static UserManager get() {
        if (instance == null) {
            Gson gson = new Gson();
            sharedPref = MyApp.appContext.getSharedPreferences(CLASS_NAME, Context.MODE_PRIVATE);
            // Static fields are skipped by Gson, so the JSON holds only the profile fields.
            instance = gson.fromJson(sharedPref.getString(CLASS_NAME, ""), UserManager.class);
            if (instance == null) instance = new UserManager();
        }
        return instance;
    }

    public void save() {
        Gson gson = new Gson();
        try {
            String json = gson.toJson(this);
            sharedPref.edit().putString(CLASS_NAME, json).commit();
        } catch (ConcurrentModificationException e) {
            e.printStackTrace();
        }
    }
}
