package com.evtatec.videomanager.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.VideoView;

import com.evtatec.videomanager.utils.Logger;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * The video of a feed row, played in place when the row scrolls into view. setVideoUrl names the
 * video and shows its thumbnail until playNewVideo starts it; isPlaying tells the list whether it
 * is already running, so a visible video is started once.
 */
public class McoyVideoView extends VideoView {
    private static final String TAG = "McoyVideoView";

    public boolean isPlaying;

    private String videoUrl;
    private String thumbnailUrl;

    public McoyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // The thumbnail covers the video surface until the video has a frame to show.
                setBackground(null);
            }
        });
        setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                isPlaying = false;
            }
        });
        setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                Logger.err(TAG, "cannot play " + videoUrl + " (" + what + ", " + extra + ")");
                isPlaying = false;
                return true;
            }
        });
    }

    /**
     * Names the row's video and shows its thumbnail. A recycled row given another video stops the
     * one it was playing.
     */
    public void setVideoUrl(String videoUrl, String thumbnailUrl) {
        if (videoUrl.equals(this.videoUrl)) {
            return;
        }
        if (isPlaying) {
            stopPlayback();
            isPlaying = false;
        }
        this.videoUrl = videoUrl;
        this.thumbnailUrl = thumbnailUrl;
        setBackground(null);
        ImageLoader.getInstance().loadImage(thumbnailUrl, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (!isPlaying && imageUri.equals(McoyVideoView.this.thumbnailUrl)) {
                    setBackground(new BitmapDrawable(getResources(), loadedImage));
                }
            }
        });
    }

    /**
     * Starts the video named by setVideoUrl from its beginning.
     */
    public void playNewVideo() {
        Logger.d(TAG, "play " + videoUrl);
        setVideoURI(Uri.parse(videoUrl));
        start();
        isPlaying = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        // The player is released with the view's surface, so the video must be started again.
        isPlaying = false;
        super.onDetachedFromWindow();
    }
}
