// Stand-in for Google Mobile Ads (not served here): a request for an ad, with per-network extras.
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class AdRequest {
    static final int ERROR_CODE_INVALID_REQUEST = 1;

    private final Map<Class<?>, Bundle> networkExtras;

    private AdRequest(Map<Class<?>, Bundle> networkExtras) {
        this.networkExtras = Collections.unmodifiableMap(new HashMap<Class<?>, Bundle>(networkExtras));
    }

    /**
     * Only network extras are kept in this stub; the real Builder also takes keywords, test
     * devices and other targeting.
     */
    public static final class Builder {
        private final Map<Class<?>, Bundle> networkExtras = new HashMap<Class<?>, Bundle>();

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
            this.networkExtras.put(adapterClass, networkExtras);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(networkExtras);
        }
    }

    @Override
    public String toString() {
        return "AdRequest{networkExtras=" + networkExtras.keySet() + "}";
    }
}
