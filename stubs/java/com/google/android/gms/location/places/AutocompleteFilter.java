// Stand-in for Google Play services Places (not served here): an autocomplete type filter. The
// stand-in's places file has no place types, so the filter is kept but narrows nothing.
package com.google.android.gms.location.places;

public class AutocompleteFilter {
    private final int typeFilter;

    private AutocompleteFilter(int typeFilter) {
        this.typeFilter = typeFilter;
    }

    public static final class Builder {
        private int typeFilter;

        public Builder setTypeFilter(int typeFilter) {
            this.typeFilter = typeFilter;
            return this;
        }

        public AutocompleteFilter build() {
            return new AutocompleteFilter(typeFilter);
        }
    }

    @Override
    public String toString() {
        return "AutocompleteFilter{typeFilter=" + typeFilter + "}";
    }
}
