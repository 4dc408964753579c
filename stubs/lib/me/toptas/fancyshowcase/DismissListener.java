// Stand-in for FancyShowCaseView (me.toptas.fancyshowcase, served by no registry): told when a
// showcase is dismissed, or skipped because its showOnce id was shown before.
package me.toptas.fancyshowcase;

public interface DismissListener {
    void onDismiss(String id);

    void onSkipped(String id);
}
