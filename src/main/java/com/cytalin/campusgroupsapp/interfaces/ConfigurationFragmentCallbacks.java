/*
 * Host callbacks a fragment uses to launch an Intent, open a dialog of a given size, or report a
 * friction change.
 */
package com.cytalin.campusgroupsapp.interfaces;

import android.content.Intent;

public interface ConfigurationFragmentCallbacks {
    void openActivity(Intent intent);
    void openDialog(float size);
    void onFrictionChanged(float friction);
}
