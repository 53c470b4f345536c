/*
 * Sends analytics events to two backends: Facebook app events by name, and Crashlytics Answers
 * custom events that carry one "value" attribute.
 */
package taltetra.com.fakegpslocation.store.helpers;

import android.app.Activity;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.facebook.appevents.AppEventsLogger;

import taltetra.com.fakegpslocation.main.MyApp;

public class EventsHelper {

    public static void appLunch(Activity activity) {
        facebook(activity, "app launch");
        // The launch is logged to both backends, with the app version as the Answers value.
        fabric("app launch", MyApp.appVersion);
    }

    public static void fabric(String name, String value) {
        Answers.getInstance().logCustom(new CustomEvent(name).putCustomAttribute("value", value));
    }

    public static void facebook(Activity activity, String event) {
        // A new logger is created on each call, bound to the given activity.
        AppEventsLogger.newLogger(activity).logEvent(event);
    }
}
