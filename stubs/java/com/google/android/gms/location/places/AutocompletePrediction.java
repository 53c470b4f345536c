// Stand-in for Google Play services Places (not served here): one autocomplete answer. The given
// style, if any, is applied to each place in the text that matches the typed query.
package com.google.android.gms.location.places;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.CharacterStyle;

public class AutocompletePrediction {
    private final Place place;
    private final String query;

    AutocompletePrediction(Place place, String query) {
        this.place = place;
        this.query = query;
    }

    public String getPlaceId() {
        return place.getId();
    }

    public CharSequence getPrimaryText(CharacterStyle matchStyle) {
        return styled(place.getName().toString(), matchStyle);
    }

    public CharSequence getSecondaryText(CharacterStyle matchStyle) {
        return styled(place.getAddress().toString(), matchStyle);
    }

    private CharSequence styled(String text, CharacterStyle style) {
        if (style == null || query.length() == 0) {
            return text;
        }
        SpannableString spannable = new SpannableString(text);
        int i = GeoDataApi.indexOfIgnoreCase(text, query, 0);
        while (i >= 0) {
            spannable.setSpan(CharacterStyle.wrap(style), i, i + query.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            i = GeoDataApi.indexOfIgnoreCase(text, query, i + query.length());
        }
        return spannable;
    }

    @Override
    public String toString() {
        return "AutocompletePrediction{" + place.getId() + ", " + place.getName() + "}";
    }
}
