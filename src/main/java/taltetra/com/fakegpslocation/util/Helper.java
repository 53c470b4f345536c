package taltetra.com.fakegpslocation.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.location.Address;
import android.location.Geocoder;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import taltetra.com.fakegpslocation.R;
import taltetra.com.fakegpslocation.main.MyApp;

public class Helper {

    /**
     * A place's text and flag, as the screens and the notification show it.
     */
    public static class Country {
        private String description;
        private int flagRes;

        public Country(String description, int flagRes) {
            this.description = description;
            this.flagRes = flagRes;
        }

        public String getDescription() {
            return description;
        }

        public int getFlagRes() {
            return flagRes;
        }
    }

    /**
     * Reverse-geocodes the point, so it must run off the main thread. Gives "locality, country"
     * with the flag named after the country code (flag_us), or an unknown location with the plain
     * location icon.
     */
    public static Country setCountryDetails(LatLng latLng) {
        Address address = null;
        try {
            List<Address> addresses = new Geocoder(MyApp.appContext, Locale.getDefault())
                    .getFromLocation(latLng.latitude, latLng.longitude, 1);
            if (addresses != null && !addresses.isEmpty()) {
                address = addresses.get(0);
            }
        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        if (address == null || address.getCountryName() == null) {
            return new Country(MyApp.appContext.getString(R.string.unknown_location), R.drawable.ic_action_location_2_w);
        }
        String description = address.getLocality() == null ? address.getCountryName()
                : address.getLocality() + ", " + address.getCountryName();
        int flag = 0;
        if (address.getCountryCode() != null) {
            flag = MyApp.appContext.getResources().getIdentifier("flag_" + address.getCountryCode().toLowerCase(Locale.US),
                    "drawable", MyApp.appContext.getPackageName());
        }
        return new Country(description, flag != 0 ? flag : R.drawable.ic_action_location_2_w);
    }

    /**
     * The round background of the big set-location button, in the given colour.
     */
    public static Drawable bigButton(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        return drawable;
    }
}
