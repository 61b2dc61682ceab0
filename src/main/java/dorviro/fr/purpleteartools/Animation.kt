package dorviro.fr.purpleteartools

import android.content.Context
import android.view.View
import android.view.animation.AnimationUtils

object Animation {
    enum class Animations {
        ANIMATION_FADEOUT
    }

    /**
     * Plays the animation on the view for duration ms; a fade out leaves the view hidden.
     */
    fun setAnimation(view: View, animation: Animations, context: Context, duration: Long) {
        when (animation) {
            Animations.ANIMATION_FADEOUT -> {
                // Loaded anew on each call, so setting its duration here cannot change the fade of
                // other views.
                val fadeOut = AnimationUtils.loadAnimation(context, android.R.anim.fade_out)
                fadeOut.duration = duration
                // A hidden view still draws while its animation runs.
                view.visibility = View.GONE
                view.startAnimation(fadeOut)
            }
        }
    }
}
