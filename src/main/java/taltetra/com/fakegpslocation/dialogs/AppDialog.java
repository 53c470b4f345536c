/*
 * Shows a dialog fragment with a title, a message, an icon on a coloured frame, and one button for
 * each AppDialogButton given to the constructor. onCreateView inflates dialog_app, fills these
 * views and adds a dialog_btn row for each button, giving the button the id from its descriptor. A
 * click dismisses the dialog and then reports that id to the DialogCallback. When there are no
 * buttons, the dialog dismisses itself instead of drawing.
 */
package taltetra.com.fakegpslocation.dialogs;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import taltetra.com.fakegpslocation.R;

public class AppDialog extends BaseDialogFragment implements View.OnClickListener {


    public final static String DIALOG_NAME = "app_dialog";

    private ImageView iconIv;
    private TextView messageTv;
    private TextView titleTv;
    private RelativeLayout iconFrame;
    private LinearLayout buttonsContainer;

    private String title;
    private String message;
    private int iconBg;
    private int icon;
    private AppDialogButton[] buttons;

    private DialogCallback callback;

    /**
     * The framework re-creates fragments through this constructor; fields set by the other
     * constructor are not restored, so such a copy closes itself in onCreateView.
     */
    public AppDialog() {
    }

    /**
     * Keeps everything in plain fields, not in fragment arguments. iconBg and icon are resource
     * ids, passed later to setBackgroundResource and setImageResource.
     */
    public AppDialog(String title, String message, int iconBg, int icon, AppDialogButton[] buttons,
                     DialogCallback callback) {

        this.callback = callback;
        this.title = title;
        this.message = message;
        this.iconBg = iconBg;
        this.icon = icon;
        this.buttons = buttons;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        if (buttons == null) {
            dismiss();
            return null;
        }
        View view = inflater.inflate(R.layout.dialog_app, container, false);
        // The no-title feature is requested before onCreateView returns the content. The
        // transparent window background lets the layout's own background show at the corners.
        this.getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        this.getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        titleTv = (TextView) view.findViewById(R.id.title);
        messageTv = (TextView) view.findViewById(R.id.sub_title);
        iconFrame = (RelativeLayout) view.findViewById(R.id.icon_frame);
        iconIv = (ImageView) view.findViewById(R.id.icon);
        buttonsContainer = (LinearLayout) view.findViewById(R.id.buttons);

        titleTv.setText(title);
        messageTv.setText(message);
        iconFrame.setBackgroundResource(iconBg);
        iconIv.setImageResource(icon);

        for (int i = 0; i < buttons.length; i++) {
            View row = getActivity().getLayoutInflater().inflate(R.layout.dialog_btn, null);
            Button b = (Button) row.findViewById(R.id.button);
            // Each button's id comes from its descriptor, so onClick can tell the buttons apart by
            // v.getId(); two descriptors with the same id could not be told apart in the callback.
            b.setId(buttons[i].id);
            b.setBackgroundResource(buttons[i].color);
            b.setText(buttons[i].text);
            b.setOnClickListener(this);

            buttonsContainer.addView(row);
        }
        return view;
    }

    private void dismissDialog() {

        dismiss();
    }

    @Override
    public void onClick(View v) {

        // Dismisses first and then notifies, passing this dialog so the callback can see which
        // dialog the button id came from.
        dismissDialog();
        if (callback != null)
            callback.onDialogButtonPressed(v.getId(), this);
    }

}
