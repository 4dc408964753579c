// Stand-in for the budiyev code-scanner library (served by no registry): what a scanner hands a
// decoded code to. See CodeScanner for how a code gets in front of the stand-in camera.
package com.budiyev.android.codescanner;

import androidx.annotation.NonNull;

import com.google.zxing.Result;

public interface DecodeCallback {

    void onDecoded(@NonNull Result result);
}
