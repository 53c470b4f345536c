/*
 * Shows a star rating screen with no title bar, tints the filled stars, and returns the chosen
 * rating to the calling activity when the done button is tapped. The rating goes back as a float
 * extra under RATING with RESULT_OK, and the activity then finishes itself.
 */
package taltetra.com.fakegpslocation.feedback;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.graphics.drawable.DrawableWrapper;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.RatingBar;

import taltetra.com.fakegpslocation.R;
import taltetra.com.fakegpslocation.main.MyApp;

public class Feedback extends AppCompatActivity {

    public static final String RATING = "rating";
    private long mLogTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.feedback);

        final RatingBar ratingBar = (RatingBar) findViewById(R.id.ratingbar_1);
        LayerDrawable stars = null;

        // The progress drawable may be a plain LayerDrawable or one wrapped by the support
        // library, and both are unwrapped to the layer list. Any other type leaves stars null, so
        // the tint below is skipped.
        if (ratingBar.getProgressDrawable() instanceof LayerDrawable) {
            stars = (LayerDrawable) ratingBar.getProgressDrawable();
        } else if(ratingBar.getProgressDrawable() instanceof DrawableWrapper){
            DrawableWrapper wrapper = (DrawableWrapper)ratingBar.getProgressDrawable();
            if(wrapper.getWrappedDrawable() instanceof LayerDrawable){
                stars = (LayerDrawable) wrapper.getWrappedDrawable();
            }
        }
        if (stars != null){
            // Index 2 is the progress layer of a rating bar's layer list, so only the filled stars
            // take the primary dark colour. SRC_ATOP keeps each star's own shape.
            stars.getDrawable(2).setColorFilter(MyApp.appContext.getResources().getColor(R.color.colorPrimaryDark), PorterDuff.Mode.SRC_ATOP);
        }

        findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                log("feedback click with rating " + ratingBar.getRating());

                Intent intent = new Intent();
                intent.putExtra(RATING, ratingBar.getRating());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private void log(String s) {
        // Prints the milliseconds since the previous call. On the first call mLogTime is still 0,
        // so the figure is the whole current epoch time.
        Log.w("FEEDBACK_LOG", " {" + (System.currentTimeMillis() - mLogTime) + "} " + s);
        mLogTime = System.currentTimeMillis();
    }
}
