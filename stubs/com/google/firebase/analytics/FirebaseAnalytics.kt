// Stand-in for Firebase Analytics, which no registry here serves: there is no analytics service,
// so it only hands out its one instance.
package com.google.firebase.analytics

import android.content.Context

class FirebaseAnalytics private constructor() {
    companion object {
        private val instance = FirebaseAnalytics()

        /**
         * Context is ignored.
         */
        fun getInstance(context: Context) = instance
    }
}
