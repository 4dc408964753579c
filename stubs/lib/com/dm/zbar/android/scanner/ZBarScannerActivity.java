// Stand-in for the dm77 ZBarScanner library project (no published artifact): the camera screen
// that returns a scanned code. The camera is a device: no frame is read. A code is put in front
// of it with ZBarScannerActivity.showCode(text) (a test), or with the setting camera.code
// (-Dcamera.code=... on the start command); the open scanner (or the next one to open) then
// finishes with RESULT_OK and the code in the "SCAN_RESULT" extra. Back gives RESULT_CANCELED.
package com.dm.zbar.android.scanner;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class ZBarScannerActivity extends Activity {
    /**
     * The code in front of the camera, not read yet.
     */
    private static String sCode = System.getProperty("camera.code");
    /**
     * The scanner on screen, if any.
     */
    private static ZBarScannerActivity sResumed;

    /**
     * Puts text in front of the camera, as a bar or QR code.
     */
    public static void showCode(String text) {
        sCode = text;
        if (sResumed != null) {
            sResumed.scan();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView preview = new TextView(this);
        preview.setBackgroundColor(Color.BLACK);
        preview.setTextColor(Color.WHITE);
        preview.setGravity(Gravity.CENTER);
        preview.setText("Point the camera at the code");
        setContentView(preview);
    }

    @Override
    protected void onResume() {
        super.onResume();
        sResumed = this;
        scan();
    }

    @Override
    protected void onPause() {
        if (sResumed == this) {
            sResumed = null;
        }
        super.onPause();
    }

    private void scan() {
        if (sCode != null && !isFinishing()) {
            Intent data = new Intent();
            data.putExtra("SCAN_RESULT", sCode);
            sCode = null;
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
