package taltetra.com.fakegpslocation.main;

import android.app.ProgressDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;

/**
 * Base of the app's screens: keeps the options menu and shows one progress dialog at a time.
 */
public class BaseActivity extends AppCompatActivity {

    protected Menu menu;
    private ProgressDialog progressDialog;

    public void showProgressDialog(String text) {
        dismissProgressDialog();
        progressDialog = ProgressDialog.show(this, null, text, true);
    }

    public void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
