// Stand-in for the budiyev code-scanner library (served by no registry). The camera is a device:
// no frame is read. A code is put in front of it with CodeScanner.showCode(text) (a test), or with
// the setting camera.code (-Dcamera.code=... on the start command); while a scanner's preview runs,
// the code is handed once to its DecodeCallback, on the main thread, and is then gone.
package com.budiyev.android.codescanner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.util.ArrayList;
import java.util.List;

public class CodeScanner {
    /**
     * Scanners whose preview runs, most recently started last.
     */
    private static final List<CodeScanner> sPreviewing = new ArrayList<>();
    /**
     * The code in front of the camera, not read yet.
     */
    private static String sCode = System.getProperty("camera.code");

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private DecodeCallback mDecodeCallback;
    private boolean mPreviewActive;

    public CodeScanner(@NonNull Context context, @NonNull CodeScannerView view) {
    }

    /**
     * Puts text in front of the camera, as a QR code: the scanner whose preview runs (or the next
     * one to start it) decodes it.
     */
    public static void showCode(String text) {
        sCode = text;
        for (CodeScanner scanner : new ArrayList<>(sPreviewing)) {
            scanner.decodeLater();
        }
    }

    public void setDecodeCallback(DecodeCallback decodeCallback) {
        mDecodeCallback = decodeCallback;
    }

    public void startPreview() {
        if (!mPreviewActive) {
            mPreviewActive = true;
            sPreviewing.add(this);
        }
        decodeLater();
    }

    public void stopPreview() {
        mPreviewActive = false;
        sPreviewing.remove(this);
    }

    public void releaseResources() {
        stopPreview();
    }

    public boolean isPreviewActive() {
        return mPreviewActive;
    }

    private void decodeLater() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The latest scanner to start its preview holds the camera.
                boolean holdsCamera = !sPreviewing.isEmpty()
                        && sPreviewing.get(sPreviewing.size() - 1) == CodeScanner.this;
                if (holdsCamera && sCode != null && mDecodeCallback != null) {
                    String text = sCode;
                    sCode = null;
                    mDecodeCallback.onDecoded(new Result(text, null, null, BarcodeFormat.QR_CODE));
                }
            }
        });
    }
}
