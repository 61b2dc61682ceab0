/*
 * Thin helpers over a VideoView: put sets the source and starts playback, and applies the loop
 * flag once the media player is prepared.
 */
package dorviro.fr.purpleteartools

import android.net.Uri
import android.widget.VideoView

object Video {
    fun put(videoView: VideoView, uri: Uri, loop: Boolean) {
        videoView.setVideoURI(uri)
        videoView.setOnPreparedListener { player -> player.isLooping = loop }
        videoView.start()
    }

    fun pause(videoView: VideoView) {
        videoView.pause()
    }

    fun start(videoView: VideoView) {
        videoView.start()
    }
}
