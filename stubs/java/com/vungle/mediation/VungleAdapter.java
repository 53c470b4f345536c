// Stand-in for the Vungle AdMob mediation adapter (not served here): only used as the key of its
// network extras in an AdRequest.
package com.vungle.mediation;

public class VungleAdapter {
}
