/*
 * Shows a dialog listing ChooserRow options, each as an icon and a line of text, with an optional
 * title and an optional footer view below the list. Picking a row dismisses the dialog and reports
 * the row's position through onDialogOptionPressed. onClick, for any view that has it as listener,
 * reports the view id through onDialogButtonPressed instead. Its state comes only from the
 * four-argument constructor, so a copy made through the empty constructor closes itself.
 */
package taltetra.com.fakegpslocation.dialogs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import taltetra.com.fakegpslocation.R;
import taltetra.com.fakegpslocation.main.MyApp;
import taltetra.com.fakegpslocation.util.AppUtil;

public class CooserDialog extends BaseDialogFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    public final static String DIALOG_NAME = "CooserDialog";

    private ListView options;
    private LinearLayout footerContainer;

    private String title;

    private DialogCallback callback;
    private TextView titleTxt;
    private ChooserRow[] optionsRows;
    private View footerView;

    public CooserDialog() {
    }

    /**
     * footerView is later added straight into footer_container, and a view that already has a
     * parent cannot be added, so one footer instance can serve only one showing dialog.
     */
    public CooserDialog(String title, ChooserRow[] optionsRows, View footerView, DialogCallback callback) {

        this.title = title;
        this.footerView = footerView;
        this.callback = callback;
        this.optionsRows = optionsRows;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Re-created by the framework after rotation or a restart, it has no rows or callback.
        if (optionsRows == null) {
            dismiss();
            return null;
        }
        View view = inflater.inflate(R.layout.dialog_chooser, container, false);
        this.getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        this.getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        titleTxt = (TextView) view.findViewById(R.id.chooser_title);
        footerContainer = (LinearLayout) view.findViewById(R.id.footer_container);
        options = (ListView) view.findViewById(R.id.option_list);


        // A null or empty title hides the title view entirely instead of leaving a blank line.
        if (title == null || title.isEmpty()) {
            titleTxt.setVisibility(View.GONE);
        } else
            titleTxt.setText(title);

        // The resource and text-view ids of 0 are never used to build rows, because getView
        // inflates each row itself.
        options.setAdapter(new optionsAdapter(getActivity(), 0, 0, optionsRows));
        options.setOnItemClickListener(this);

        if (footerView != null)
            footerContainer.addView(footerView);
        else
            footerContainer.setVisibility(View.GONE);

        return view;
    }

    private void dismissDialog() {

        dismiss();
    }

    @Override
    public void onClick(View v) {

        dismissDialog();
        if (callback != null)
            callback.onDialogButtonPressed(v.getId(), this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The position is the index into optionsRows, so the callback can look up the chosen row
        // there.
        dismissDialog();
        if (callback != null)
            callback.onDialogOptionPressed(position, this);
    }

    /**
     * Adapter that renders each ChooserRow as an item_list_chooser row.
     */
    class optionsAdapter extends ArrayAdapter<ChooserRow> {

        ChooserRow[] options;

        public optionsAdapter(Context context, int resource, int textViewResourceId, ChooserRow[] options) {
            super(context, resource, textViewResourceId, options);
            this.options = options;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A fresh row is inflated on every call and convertView is ignored, so rows are never
            // recycled and fonts are applied again to each new row.
            View row = getActivity().getLayoutInflater().inflate(R.layout.item_list_chooser, null);
            ((TextView) row.findViewById(R.id.text)).setText(options[position].desc);
            ((ImageView) row.findViewById(R.id.icon)).setImageResource(options[position].icon);

            AppUtil.setTextFonts(MyApp.appContext, row);

            // Only the last row hides its divider: with 3 options, positions 0 and 1 show it and
            // position 2 does not. Both branches set the visibility, so no row depends on an
            // earlier state.
            if (position == this.getCount() - 1)
                row.findViewById(R.id.divider).setVisibility(View.GONE);
            else
                row.findViewById(R.id.divider).setVisibility(View.VISIBLE);

            return row;
        }
    }

}
