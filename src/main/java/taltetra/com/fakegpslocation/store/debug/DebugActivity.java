/*
 * Builds its view in code, with no layout file: a selectable, scrollable text that dumps
 * UserManager, AdsManager and CoinsManager as Gson JSON, along with the string form of
 * MyApp.simpleStorage.
 */
package taltetra.com.fakegpslocation.store.debug;

import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;

import taltetra.com.fakegpslocation.main.BaseActivity;
import taltetra.com.fakegpslocation.main.MyApp;
import taltetra.com.fakegpslocation.store.managers.AdsManager;
import taltetra.com.fakegpslocation.store.managers.CoinsManager;
import taltetra.com.fakegpslocation.store.managers.UserManager;

/**
 * Shows the stored state as text.
 */
public class DebugActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Gson gson = new Gson();
        TextView text = new TextView(this);
        // Selectable so the dump can be copied.
        text.setTextIsSelectable(true);
        // Gson serializes each manager through its fields; simpleStorage is shown through its
        // toString.
        text.setText("UserManager: " + gson.toJson(UserManager.get())
                + "\n\nAdsManager: " + gson.toJson(AdsManager.get())
                + "\n\nCoinsManager: " + gson.toJson(CoinsManager.get())
                + "\n\nSimpleStorage: " + MyApp.simpleStorage);
        // A ScrollView holds the text because the dump can be taller than the screen.
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(text);
        setContentView(scrollView);
    }
}
