package dorviro.fr.purpleteartools

import android.os.Handler
import android.os.Looper

/**
 * Runs steps on the main thread after their delay, and keeps the pushed ones so that kill() can
 * drop those not yet run.
 */
class MemoryHandler {
    private val handler = Handler(Looper.getMainLooper())
    private val steps = mutableListOf<Runnable2>()

    fun push(step: Runnable2) {
        steps.add(step)
    }

    /**
     * Posts only; a step not given to push() first stays out of reach of kill().
     */
    fun run(step: Runnable2) {
        handler.postDelayed(step, step.delay)
    }

    fun kill() {
        steps.forEach(handler::removeCallbacks)
        steps.clear()
    }
}
