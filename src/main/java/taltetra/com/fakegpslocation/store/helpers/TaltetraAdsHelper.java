/*
 * Lays a full-size WebView over the activity's content view and plays an embedded YouTube video in
 * it with autoplay. The view is tagged so that removeScreens can later find it, detach it and
 * destroy it.
 */
package taltetra.com.fakegpslocation.store.helpers;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * Shows a video in a screen of its own, laid over the activity's content.
 */
public class TaltetraAdsHelper {
    private static final String SCREEN_TAG = "TaltetraAdsHelper.screen";

    public static void loadVideo(Activity activity, String videoId) {
        WebView screen = new WebView(activity);
        // The tag is the only handle to this view; removeScreens looks it up by the same value.
        screen.setTag(SCREEN_TAG);
        // JavaScript is enabled for the embedded player.
        screen.getSettings().setJavaScriptEnabled(true);
        // An opaque black background keeps the activity underneath hidden while the video loads.
        screen.setBackgroundColor(0xff000000);
        screen.loadUrl("https://www.youtube.com/embed/" + videoId + "?autoplay=1");
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(screen,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Closes an open video screen; says whether there was one.
     */
    public static boolean removeScreens(Activity activity) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // findViewWithTag returns the first match, so each call closes at most one screen, even if
        // loadVideo ran twice.
        View screen = content.findViewWithTag(SCREEN_TAG);
        if (screen == null) {
            return false;
        }
        // The view is detached from the layout before the WebView is destroyed.
        content.removeView(screen);
        ((WebView) screen).destroy();
        return true;
    }
}
