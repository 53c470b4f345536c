/*
 * Small view helpers: converting dp to pixels by screen density, hiding the soft keyboard for a
 * view's window, and recursively setting the app typeface on text views.
 */
package taltetra.com.fakegpslocation.util;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

public class AppUtil {

    private static final String FONT_FAMILY = "sans-serif";

    public static float convertDpToPixel(float dp, Context context) {
        // Multiplies by the display density, e.g. 16dp on a density-2.0 screen gives 32px.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static void hideKeyBoard(View view) {
        // Uses the view's window token, so it acts on the window that holds the view.
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Sets the app's typeface on every TextView in the tree under view.
     */
    public static void setTextFonts(Context context, View view) {
        // TextView subclasses such as Button and EditText match here as well.
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(Typeface.create(FONT_FAMILY, Typeface.NORMAL));
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Walks the children depth-first; context is only passed down to each call.
            for (int i = 0; i < group.getChildCount(); i++) {
                setTextFonts(context, group.getChildAt(i));
            }
        }
    }
}
