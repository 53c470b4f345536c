/*
 * Asks for a promotion code and returns the outcome to the calling activity. Done compares the
 * typed text with a fixed code: a match finishes with RESULT_OK, anything else shows a toast and
 * stays open. Back always finishes with RESULT_CANCELED, and the field is cleared after either
 * button.
 */
package taltetra.com.fakegpslocation.promotioncode;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import taltetra.com.fakegpslocation.R;

public class Promotion extends AppCompatActivity {

    /**
     * Time of the previous log call; it starts at 0.
     */
    private long mLogTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.promotion_code);

        final EditText editText = (EditText) findViewById(R.id.promotion_code_et);
        final Button done = (Button) findViewById(R.id.done);
        Button back = (Button) findViewById(R.id.back);


        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String refferer = editText.getText().toString();
                log("Promotion click with refferer " + refferer);
                // The match is exact and case-sensitive, so surrounding spaces make the comparison
                // fail.
                if (!refferer.trim().isEmpty() && refferer.equals("333")) {
                    setResult(RESULT_OK, new Intent());
                    finish();
                } else {
                    Toast.makeText(Promotion.this, getString(R.string.not_match), Toast.LENGTH_SHORT).show();
                }
                // clear edit text
                editText.setText("");
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // clear edit text
                editText.setText("");
                setResult(RESULT_CANCELED, new Intent());
                finish();
            }
        });
    }


    private void log(String msg) {
        // Prints the milliseconds since the previous call, so two calls 1200 ms apart print
        // {1200}. The first call shows the whole current epoch time because mLogTime starts at 0.
        Log.w("FEEDBACK_LOG", " {" + (System.currentTimeMillis() - mLogTime) + "} " + msg);
        mLogTime = System.currentTimeMillis();
    }

}
