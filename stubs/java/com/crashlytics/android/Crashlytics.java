// Stand-in for Crashlytics (not served here): the crash-reporting kit given to Fabric.with. It
// brings Answers along: Answers.getInstance() works once a Crashlytics kit is started.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
