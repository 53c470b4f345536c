package taltetra.com.fakegpslocation.dialogs;

/**
 * One button of an AppDialog: the id reported back, a background colour resource and its text.
 */
public class AppDialogButton {

    public int id;
    public int color;
    public String text;

    public AppDialogButton(int id, int color, String text) {
        this.id = id;
        this.color = color;
        this.text = text;
    }
}
