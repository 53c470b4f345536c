// Stand-in for the Vungle AdMob mediation adapter (not served here): builds the network extras bundle.
package com.vungle.mediation;

import android.os.Bundle;

public class VungleExtrasBuilder {
    public Bundle build() {
        return new Bundle();
    }
}
