package fr.dorviro.friendzone.activities.adConsent

import android.app.Activity
import android.net.Uri
import android.widget.VideoView
import fr.dorviro.ledernierjour.R
import java.io.File
import dorviro.fr.purpleteartools.Animation
import dorviro.fr.purpleteartools.Video

class AdConsentGraphics {
    /**
     * Fades out the overlay filter over 1280 ms.
     */
    fun fadeFilterOut(activity: Activity) {
        Animation.setAnimation(
            activity.findViewById(R.id.adconsent_filter),
            Animation.Animations.ANIMATION_FADEOUT,
            activity, 1280)
    }


    private fun startVideo(activity: Activity) {
        // Marked before the video is put, so later calls only resume playback.
        videoIsInit = true
        val videoView = activity.findViewById<VideoView>(R.id.adconsent_background_video)
        // Builds an android.resource URI to the raw adconsent video in this package.
        val uri = Uri.parse("android.resource://" + activity.packageName + File.separator + R.raw.adconsent)
        Video.put(videoView, uri, true)
    }

    private fun pauseVideo(activity: Activity) {
        val videoView = activity.findViewById<VideoView>(R.id.adconsent_background_video)
        Video.pause(videoView)
    }

    private fun playVideo(activity: Activity) {
        val videoView = activity.findViewById<VideoView>(R.id.adconsent_background_video)
        Video.start(videoView)
    }

    private var videoIsInit = false

    private fun backgroundVideoIsInit(): Boolean {
        return videoIsInit
    }

    /**
     * When play is true, the first call loads the video and later calls resume it; when play is
     * false, it pauses.
     */
    fun updateBackgroundVideo(play: Boolean, activity: Activity) {
        if (play) {
            if (backgroundVideoIsInit()) {
                playVideo(activity)
            } else {
                startVideo(activity)
            }
        } else {
            pauseVideo(activity)
        }
    }
}
