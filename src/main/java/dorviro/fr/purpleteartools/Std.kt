/*
 * Writes debug messages to Logcat at debug level under the tag Std.
 */
package dorviro.fr.purpleteartools

import android.util.Log

object Std {
    fun debug(message: String) {
        Log.d("Std", message)
    }
}
