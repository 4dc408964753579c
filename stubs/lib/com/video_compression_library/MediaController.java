// Stand-in for the video compression module (com.video_compression_library, no published
// artifact): convertVideo hands the clip on unchanged (re-encoding needs the device's codecs),
// as a copy beside it that cachedFile then names.
package com.video_compression_library;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MediaController {

    public static File cachedFile;
    private static MediaController instance;

    public static MediaController getInstance() {
        if (instance == null) {
            instance = new MediaController();
        }
        return instance;
    }

    /** True when the clip at path was copied to cachedFile. */
    public boolean convertVideo(String path) {
        File source = new File(path);
        File output = new File(source.getParentFile(), "VIDEO_" + System.currentTimeMillis() + ".mp4");
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(output)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            return false;
        }
        cachedFile = output;
        return true;
    }
}
