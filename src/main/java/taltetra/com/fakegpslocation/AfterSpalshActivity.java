/*
 * Inflates the activity_after_spalsh layout on creation and sets the window title from the
 * app_name string resource.
 */
package taltetra.com.fakegpslocation;

import android.os.Bundle;

import taltetra.com.fakegpslocation.main.BaseActivity;

public class AfterSpalshActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_after_spalsh);

        setTitle(getString(R.string.app_name));
    }
}
