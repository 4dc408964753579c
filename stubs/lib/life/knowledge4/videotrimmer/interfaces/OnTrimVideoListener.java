// Stand-in for K4LVideoTrimmer's trim listener (life.knowledge4.videotrimmer, served by no
// registry): told when saving starts, the saved clip, a cancel and an error.
package life.knowledge4.videotrimmer.interfaces;

import android.net.Uri;

public interface OnTrimVideoListener {

    void onTrimStarted();

    void getResult(Uri uri);

    void cancelAction();

    void onError(String message);
}
