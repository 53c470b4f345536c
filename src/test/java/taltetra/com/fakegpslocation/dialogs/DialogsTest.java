/*
 * Checks the app's two dialog fragments on a live AfterSpalshActivity: AppDialog, with a title,
 * subtitle, icon and colored buttons, and CooserDialog, with a titled list and an optional footer.
 * Each test shows a dialog through the support FragmentManager and idles the main looper so the
 * dialog gets created. It then inspects the dialog's views and taps, checking that the shared
 * callback got the button id or row position and that the dialog's tag no longer finds a fragment.
 * A last test recreates the activity with both dialogs open and expects neither of them to come
 * back.
 */
package taltetra.com.fakegpslocation.dialogs;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import taltetra.com.fakegpslocation.AfterSpalshActivity;
import taltetra.com.fakegpslocation.AppTestSupport;
import taltetra.com.fakegpslocation.R;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestSupport.ShadowTestProviders.class)
public class DialogsTest {
    /**
     * Holds the last button id and the last option position passed to the callback; -1 means that
     * kind of callback has not fired.
     */
    private final int[] got = {-1, -1};
    private final DialogCallback callback = new DialogCallback() {
        public void onDialogButtonPressed(int id, BaseDialogFragment dialog) { got[0] = id; }
        public void onDialogOptionPressed(int position, BaseDialogFragment dialog) { got[1] = position; }
    };

    private AfterSpalshActivity screen;

    /**
     * Each call resets the app and builds a new activity, which is kept in screen so that views
     * such as the footer can use it as their context.
     */
    private FragmentManager screen() {
        AppTestSupport.freshApp();
        screen = Robolectric.buildActivity(AfterSpalshActivity.class).setup().get();
        return screen.getSupportFragmentManager();
    }

    /**
     * Reads the resource id that Robolectric records when a drawable is loaded from a resource.
     */
    private static int resOf(ImageView v) {
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void appDialogShowsItsPartsAndReportsThePressedButton() {
        FragmentManager fm = screen();
        AppDialog d = new AppDialog("Stop?", "Mock ends", R.drawable.yellow_circle, R.drawable.ic_place, new AppDialogButton[]{
                new AppDialogButton(7, R.color.colorAccent, "Yes"), new AppDialogButton(8, R.color.colorPrimary, "No")}, callback);
        d.show(fm, AppDialog.DIALOG_NAME);
        AppTestSupport.idle();
        View v = d.getView();
        assertTrue(d.getDialog().isShowing());
        assertEquals("Stop?", ((TextView) v.findViewById(R.id.title)).getText().toString());
        assertEquals("Mock ends", ((TextView) v.findViewById(R.id.sub_title)).getText().toString());
        assertEquals(R.drawable.yellow_circle, shadowOf(v.findViewById(R.id.icon_frame).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.ic_place, resOf((ImageView) v.findViewById(R.id.icon)));
        assertEquals(2, ((LinearLayout) v.findViewById(R.id.buttons)).getChildCount());
        // The button is found by the id given to AppDialogButton, so the view id equals that id (8
        // here).
        Button no = v.findViewById(8);
        assertEquals("No", no.getText().toString());
        // The button background is a plain color drawable holding the button's color resource.
        assertEquals(v.getResources().getColor(R.color.colorPrimary), ((ColorDrawable) no.getBackground()).getColor());
        no.performClick();
        AppTestSupport.idle();
        assertEquals(8, got[0]);
        // After a press the dialog dismisses itself, so its tag finds no fragment.
        assertNull(fm.findFragmentByTag(AppDialog.DIALOG_NAME));
    }

    @Test
    public void chooserListsTheRowsAndReportsTheTappedPosition() {
        FragmentManager fm = screen();
        ChooserRow[] rows = {new ChooserRow(R.drawable.ic_history, "History"), new ChooserRow(R.drawable.ic_favorite, "Favourites")};
        TextView footer = new TextView(screen);
        CooserDialog d = new CooserDialog("Open", rows, footer, callback);
        d.show(fm, CooserDialog.DIALOG_NAME);
        AppTestSupport.idle();
        View v = d.getView();
        assertEquals("Open", ((TextView) v.findViewById(R.id.chooser_title)).getText().toString());
        // The footer view passed in is added straight into footer_container.
        assertSame(v.findViewById(R.id.footer_container), footer.getParent());
        ListView list = v.findViewById(R.id.option_list);
        // Rows come from the list adapter; of these two rows, the first shows its divider and the
        // last does not.
        View first = list.getAdapter().getView(0, null, list), last = list.getAdapter().getView(1, null, list);
        assertEquals("History", ((TextView) first.findViewById(R.id.text)).getText().toString());
        assertEquals(R.drawable.ic_history, resOf((ImageView) first.findViewById(R.id.icon)));
        assertEquals(View.VISIBLE, first.findViewById(R.id.divider).getVisibility());
        assertEquals(View.GONE, last.findViewById(R.id.divider).getVisibility());
        shadowOf(list).performItemClick(1);
        AppTestSupport.idle();
        assertEquals(1, got[1]);
        assertNull(fm.findFragmentByTag(CooserDialog.DIALOG_NAME));
    }

    @Test
    public void chooserWithoutTitleOrFooterHidesThem() {
        FragmentManager fm = screen();
        // An empty title and a null footer both hide their containers.
        CooserDialog d = new CooserDialog("", new ChooserRow[]{new ChooserRow(R.drawable.ic_place, "Here")}, null, callback);
        d.show(fm, CooserDialog.DIALOG_NAME);
        AppTestSupport.idle();
        assertEquals(View.GONE, d.getView().findViewById(R.id.chooser_title).getVisibility());
        assertEquals(View.GONE, d.getView().findViewById(R.id.footer_container).getVisibility());
    }

    @Test
    public void dialogsRecreatedAfterRotationCloseInsteadOfCrashing() {
        AppTestSupport.freshApp();
        ActivityController<AfterSpalshActivity> controller = Robolectric.buildActivity(AfterSpalshActivity.class).setup();
        FragmentManager fm = controller.get().getSupportFragmentManager();
        new AppDialog("Stop?", "Mock ends", R.drawable.yellow_circle, R.drawable.ic_place, new AppDialogButton[]{
                new AppDialogButton(7, R.color.colorAccent, "Yes")}, callback).show(fm, AppDialog.DIALOG_NAME);
        new CooserDialog("Open", new ChooserRow[]{new ChooserRow(R.drawable.ic_place, "Here")}, null, callback)
                .show(fm, CooserDialog.DIALOG_NAME);
        AppTestSupport.idle();
        // recreate destroys and rebuilds the activity; the new FragmentManager must hold neither
        // dialog.
        fm = controller.recreate().get().getSupportFragmentManager();
        AppTestSupport.idle();
        assertNull(fm.findFragmentByTag(AppDialog.DIALOG_NAME));
        assertNull(fm.findFragmentByTag(CooserDialog.DIALOG_NAME));
    }
}
