// Stand-in for K4LVideoTrimmer's video listener (life.knowledge4.videotrimmer, served by no
// registry): told when the video is ready to play.
package life.knowledge4.videotrimmer.interfaces;

public interface OnK4LVideoListener {

    void onVideoPrepared();
}
