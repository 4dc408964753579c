// Stand-in for K4LVideoTrimmer (life.knowledge4.videotrimmer, served by no registry): plays the
// video with a line of file information; Save hands the clip on whole (cutting frames needs the
// device's codecs) as a copy in the destination folder, Cancel cancels.
package life.knowledge4.videotrimmer;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import life.knowledge4.videotrimmer.interfaces.OnK4LVideoListener;
import life.knowledge4.videotrimmer.interfaces.OnTrimVideoListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * No timeline, thumbnails or range bar are shown here, unlike the library, where the user picks
 * the part of the clip to keep.
 */
public class K4LVideoTrimmer extends FrameLayout {

    private final VideoView videoView;
    private final TextView information;
    private Uri source;
    private String destinationPath;
    private int maxDuration;
    private OnTrimVideoListener trimListener;
    private OnK4LVideoListener videoListener;

    public K4LVideoTrimmer(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        videoView.setOnPreparedListener(player -> {
            if (videoListener != null) {
                videoListener.onVideoPrepared();
            }
        });
        information = new TextView(context);
        Button cancel = new Button(context);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(v -> trimListener.cancelAction());
        Button save = new Button(context);
        save.setText("Save");
        save.setOnClickListener(v -> save());
        LinearLayout buttons = new LinearLayout(context);
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(save, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.addView(videoView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        column.addView(information);
        column.addView(buttons);
        addView(column);
    }

    /** Longest clip, in seconds. */
    public void setMaxDuration(int seconds) {
        // The value only appears in the information line here and nothing limits the clip, while
        // the library caps its range bar at this length.
        maxDuration = seconds;
        showInformation();
    }

    public void setOnTrimVideoListener(OnTrimVideoListener listener) {
        trimListener = listener;
    }

    public void setOnK4LVideoListener(OnK4LVideoListener listener) {
        videoListener = listener;
    }

    /** Folder (ending in "/") where the saved clip is written. */
    public void setDestinationPath(String path) {
        destinationPath = path;
    }

    public void setVideoURI(Uri uri) {
        source = uri;
        videoView.setVideoURI(uri);
        showInformation();
    }

    public void setVideoInformationVisibility(boolean visible) {
        information.setVisibility(visible ? VISIBLE : GONE);
    }

    public void destroy() {
        videoView.stopPlayback();
    }

    private void showInformation() {
        information.setText((source == null ? "" : source.getLastPathSegment() + "  ") + "max " + maxDuration + " s");
    }

    /**
     * The copy runs on the calling thread here, while the library trims in a background task.
     */
    private void save() {
        trimListener.onTrimStarted();
        File output = new File(destinationPath + "trimmed_" + System.currentTimeMillis() + ".mp4");
        try (InputStream in = source.getScheme() == null ? new FileInputStream(source.getPath())
                : getContext().getContentResolver().openInputStream(source);
             OutputStream out = new FileOutputStream(output)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            trimListener.onError(e.getMessage());
            return;
        }
        trimListener.getResult(Uri.fromFile(output));
    }
}
