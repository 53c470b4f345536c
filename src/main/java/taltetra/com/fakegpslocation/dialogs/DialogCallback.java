/*
 * Lets a dialog report a pressed button by its id, or a chosen list option by its position.
 */
package taltetra.com.fakegpslocation.dialogs;

public interface DialogCallback {

    void onDialogButtonPressed(int id, BaseDialogFragment dialog);

    void onDialogOptionPressed(int position, BaseDialogFragment dialog);
}
