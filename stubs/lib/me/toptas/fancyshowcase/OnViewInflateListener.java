// Stand-in for FancyShowCaseView (me.toptas.fancyshowcase, served by no registry): told the custom
// view of a showcase once it is inflated.
package me.toptas.fancyshowcase;

import android.view.View;

public interface OnViewInflateListener {
    void onViewInflated(View view);
}
