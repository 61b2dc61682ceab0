/*
 * Maps the default locale's language to a directory name, choosing fr, de or es by prefix and
 * falling back to en for any other language.
 */
package com.google.ads.consent

import java.util.Locale

class ConsentLanguage {
    enum class Code {
        FR, EN, JA, DE, ES_ES, ES_AL
    }

    companion object {
        fun determineLangDirectory(): String {
            // Kept when no branch matches, so a language of "it" returns "en".
            var language = "en"
            val locale = Locale.getDefault()
            val code = locale.language
            when {
                code.toLowerCase().startsWith("fr") -> language = "fr"
                code.toLowerCase().startsWith("de") -> language = "de"
                code.toLowerCase().startsWith("es") -> language = "es"
            }
            return language
        }
    }


}
