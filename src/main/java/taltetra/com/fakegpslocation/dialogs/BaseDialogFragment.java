/*
 * Common base type for the app's dialog fragments, which DialogCallback hands back.
 */
package taltetra.com.fakegpslocation.dialogs;

import android.support.v4.app.DialogFragment;

public class BaseDialogFragment extends DialogFragment {
}
