/*
 * Lets the user pick a place, a date, a time and an optional duration, then schedules a one-shot
 * wake-up alarm that broadcasts the chosen coordinates and duration to AlarmReciever. The search
 * fragment, the date and time dialogs and the number picker each write their result into public
 * fields and text views of this activity. setClick validates those fields in a fixed order and
 * builds a confirmation message with bold labels. On OK it hands the intent to AlarmManager and
 * closes the activity.
 */
package taltetra.com.fakegpslocation.main;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.format.DateFormat;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Calendar;

import taltetra.com.fakegpslocation.R;
import taltetra.com.fakegpslocation.fragments.SearchResultFragment;
import taltetra.com.fakegpslocation.google_places_api.PicPlaceResult;
import taltetra.com.fakegpslocation.receivers.AlarmReciever;
import taltetra.com.fakegpslocation.util.FragmentsUtil;
import taltetra.com.fakegpslocation.util.ToastUtil;

public class AlarmActivity extends BaseActivity {

    public static final String ALERT_TAG = "ALERT_TAG";

    private static final int PLACE_AUTOCOMPLETE_REQUEST_CODE = 1;

    /**
     * Both stay empty strings until a search result is picked; setClick treats an empty value as
     * meaning that no location was chosen.
     */
    public String Lat = "", Lng = "";
    /**
     * Day 0 and Hour -1 mark a date or time not yet picked: a date picker never reports day 0 and
     * hours run 0 to 23. Month is zero-based, exactly as the date dialog reports it.
     */
    public int Year, Month, Day, Hour=-1, Minute;
    /**
     * Total duration in milliseconds, computed in setClick from the hour and minute text views.
     */
    public long Duration;
    private TextView edit_date, edit_time, edit_location;

    private LinearLayout searchLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm);

        setTitle(getString(R.string.schedualLocation));

        edit_date = (TextView) findViewById(R.id.edit_date);
        edit_time = (TextView) findViewById(R.id.edit_time);
        edit_location = (TextView) findViewById(R.id.edit_location);
        searchLayout = (LinearLayout) findViewById(R.id.searchLayout);

        // The search fragment is attached at creation; afterwards only the visibility of
        // searchLayout decides whether it is shown.
        showSearchBarBox();
    }

    void alert(SpannableStringBuilder msg, DialogInterface.OnClickListener yes) {
        AlertDialog.Builder ad = new AlertDialog.Builder(AlarmActivity.this);
        ad.setTitle(getString(R.string.confirm_schdule));
        ad.setMessage(msg);
        ad.setPositiveButton(android.R.string.ok, yes);
        ad.setNegativeButton(android.R.string.cancel, null);
        ad.create().show();
    }

    private void showSearchBarBox(){
        SearchResultFragment searchResultFragment = SearchResultFragment.newInstance();
        searchResultFragment.setPlaceSearchListener(new SearchResultFragment.PlaceSearchListener() {
            @Override
            public void onResultSelected(PicPlaceResult item) {
                // Coordinates are kept as strings and put into the alarm intent unchanged.
                Lat = item.getPlaceCoordinates().getLatAsString();
                Lng = item.getPlaceCoordinates().getLonAsString();
                searchLayout.setVisibility(View.GONE);
                edit_location.setText(item.getPlaceAddress());
            }

            @Override
            public void onMyLocationClick() {
                ToastUtil.toster("onMyLocationClick()", false);
            }

            @Override
            public void onSearchOpened() {

            }

            @Override
            public void onSearchClosed() {

            }
        });
        FragmentsUtil.openFragment(getSupportFragmentManager(), searchResultFragment, R.id.searchContainer);
    }

    public void setClick(View view) {
        System.out.println("setclick");
        // Checks run in the order location, date, time, and only the first missing item is
        // reported.
        if (Lat.isEmpty() || Lng.isEmpty()) {
            ToastUtil.toster(getString(R.string.missing_location), true);
        }else{
            if (Day == 0){
                ToastUtil.toster(getString(R.string.missing_date), true);
            }else{
                if (Hour == -1){
                    ToastUtil.toster(getString(R.string.missing_time), true);
                }else {

                    String DurationStrM = ((TextView)findViewById(R.id.edit_duration_minutes)).getText().toString();
                    String DurationStrH = ((TextView)findViewById(R.id.edit_duration_hours)).getText().toString();
                    // Both views must hold digits, which the number picker writes as two-digit
                    // values. For example, "01" hours and "30" minutes give 30*60 + 1*3600 = 5400
                    // seconds, which the next line turns into 5,400,000 ms.
                    Duration = Integer.parseInt(DurationStrM) * 60 + Integer.parseInt(DurationStrH) * 60 * 60;
                    Duration *= 1000;

                    final Calendar calendar = Calendar.getInstance();
                    // This set call leaves seconds and milliseconds at their values from
                    // getInstance, so the alarm fires within that minute rather than on its exact
                    // start.
                    calendar.set(Year, Month, Day, Hour, Minute);

                    // The intent is built before the dialog so that the OK listener can capture it
                    // as a final local.
                    final Intent intent = new Intent(this, AlarmReciever.class);
                    intent.putExtra("lat", Lat);
                    intent.putExtra("lng", Lng);
                    intent.putExtra("duration", Duration);
                    intent.putExtra("action", AlarmReciever.START_LOCATION);

                    SpannableStringBuilder msg = new SpannableStringBuilder();
                    msg.append(String.format("%s:\n%s", getString(R.string.location), edit_location.getText()));
                    msg.append("\n");
                    msg.append(String.format("%s: %s", getString(R.string.date), edit_date.getText()));
                    msg.append("\n");
                    msg.append(String.format("%s: %s", getString(R.string.time), edit_time.getText()));
                    // The duration line is added only for a non-zero duration, so its label may be
                    // absent and durationIndex below may be -1.
                    if (Duration != 0) {
                        msg.append("\n");
                        msg.append(String.format("%s: %s - %s | %s - %s", getString(R.string.duration),
                                getString(R.string.hours), DurationStrH,
                                getString(R.string.minutes), DurationStrM));
                    }

                    // set bold style
                    int locationIndex = msg.toString().indexOf(getString(R.string.location) + ":");
                    int dateIndex = msg.toString().indexOf(getString(R.string.date) + ":");
                    int timeIndex = msg.toString().indexOf(getString(R.string.time) + ":");
                    int durationIndex = msg.toString().indexOf(getString(R.string.duration) + ":");

                    // Each span covers the label plus its colon. For example, a label "Date" found
                    // at index 20 is bolded from 20 to 25.
                    if (locationIndex != -1) {
                        msg.setSpan(new StyleSpan(Typeface.BOLD), locationIndex, locationIndex + getString(R.string.location).length() + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    }
                    if (dateIndex != -1) {
                        msg.setSpan(new StyleSpan(Typeface.BOLD), dateIndex, dateIndex + getString(R.string.date).length() + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    }
                    if (timeIndex != -1) {
                        msg.setSpan(new StyleSpan(Typeface.BOLD), timeIndex, timeIndex + getString(R.string.time).length() + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    }
                    if (durationIndex != -1) {
                        msg.setSpan(new StyleSpan(Typeface.BOLD), durationIndex, durationIndex + getString(R.string.duration).length() + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    }

                    alert(msg, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Log.i(ALERT_TAG, String.format("send Alarm from its Activity: Time: %s, Lat:%s Lng:%s Duration: %d",
                                    calendar.getTime(), Lat, Lng, Duration));
                            // Request code 1 with FLAG_UPDATE_CURRENT reuses the same
                            // PendingIntent and replaces its extras. An alarm set with an equal
                            // PendingIntent cancels the earlier one, so only one scheduled
                            // location is pending at a time.
                            PendingIntent pendingIntent = PendingIntent.getBroadcast(AlarmActivity.this, 1,
                                    intent, PendingIntent.FLAG_UPDATE_CURRENT);
                            AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);

                            // RTC_WAKEUP takes wall-clock milliseconds and wakes the device when
                            // the alarm fires.
                            am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);

                            finish();
                        }
                    });
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is kept in the field inherited from BaseActivity.
        this.menu = menu;
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the home button, simply closes the activity.
        finish();
        return true;
    }

    public void locationClick(View view){
        System.out.println("locationClick");
        searchLayout.setVisibility(View.VISIBLE);
    }

    public void cancelSearchClick(View view){
        searchLayout.setVisibility(View.GONE);
    }

    public void cancelClick(View view){
        finish();
    }

    public void timeClick (View view){
        DialogFragment newFragment = new TimePickerFragment();
        newFragment.show(getSupportFragmentManager(), "timePicker");
    }

    public void dateClick (View view){
        DialogFragment newFragment = new DatePickerFragment();
        newFragment.show(getSupportFragmentManager(), "datePicker");
    }

    public void durationClick(View view){
        switch (view.getId()){
            case R.id.edit_duration_hours:
                numberPicker((TextView)view, getString(R.string.set_hours));
                break;
            case R.id.edit_duration_minutes:
                numberPicker((TextView)view, getString(R.string.set_minutes));
                break;
        }
    }

    /**
     * Shows a 0 to 100 picker that does not wrap. OK writes the chosen value into the given view,
     * where setClick later parses it; cancel leaves the view's text unchanged.
     */
    public void numberPicker(final TextView textView, String title){
        final Dialog d = new Dialog(this);
        d.setTitle(title);
        d.setContentView(R.layout.number_picker_dialog);
        Button b1 = (Button) d.findViewById(R.id.button1);
        Button b2 = (Button) d.findViewById(R.id.button2);
        final NumberPicker np = (NumberPicker) d.findViewById(R.id.numberPicker1);
        np.setMaxValue(100);
        np.setMinValue(0);
        np.setWrapSelectorWheel(false);
        b1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values are zero-padded to two digits, so 5 is shown as "05" and still parses as
                // 5.
                textView.setText(String.format("%02d", np.getValue()));
                d.dismiss();
            }
        });
        b2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });
        d.show();
    }

    public static class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener{
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The dialog opens at the current hour and minute.
            final Calendar c = Calendar.getInstance();
            int hour = c.get(Calendar.HOUR_OF_DAY);
            int minute = c.get(Calendar.MINUTE);
            return new TimePickerDialog(getActivity(), this, hour, minute,
                    DateFormat.is24HourFormat(getActivity()));
        }

        @Override
        public void onTimeSet(TimePicker timePicker, int hour, int minute) {
            // The fragment writes straight into its host, so it must be shown from an
            // AlarmActivity.
            AlarmActivity activity = (AlarmActivity) getActivity();
            activity.Hour = hour;
            activity.Minute = minute;
            // Setting Hour here replaces the -1 sentinel, which lets setClick pass its time check.
            activity.edit_time.setText(String.format("%02d:%02d", hour, minute));
        }
    }

    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), this, year, month, day);
            return datePickerDialog;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            AlarmActivity activity = (AlarmActivity) getActivity();
            activity.Year = year;
            activity.Month = month;
            activity.Day = day;
            // month is zero-based; shown to the user as 1-12
            activity.edit_date.setText(day + "/" + (month + 1) + "/" + year);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open search box; only a back press with the box hidden finishes the
        // activity.
        if (searchLayout.getVisibility() == View.VISIBLE)
            searchLayout.setVisibility(View.GONE);
         else
            finish();
        }

}
