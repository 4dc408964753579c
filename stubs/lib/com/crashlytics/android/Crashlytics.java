// Stand-in for the Crashlytics crash reporting kit (a crash reporting service, not served by any
// registry): the app only hands it to Fabric.with at start. Nothing is reported.
package com.crashlytics.android;

public class Crashlytics {
}
