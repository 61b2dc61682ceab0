/*
 * Plain JUnit tests, with no Android runtime, of how chapter JSON picks an ad screen, what
 * EndParams keeps from its JSON, which consent language directory the default locale gives, and
 * the AdMob app id.
 */
package fr.dorviro.friendzone.config

import com.google.ads.consent.ConsentLanguage
import fr.dorviro.friendzone.activities.ad.InterstitialAds
import fr.dorviro.friendzone.activities.ad.mediation.AdMobMediation
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.Locale

class ConfigTest {
    /**
     * Deserializes chapter JSON and asks it for its ad type; the !! fails the test if
     * deserializing gives null.
     */
    private fun adType(json: String) = ChapterParams.Deserializer().deserialize(json)!!.determineAdType()

    @Test
    fun chapterParamsNameTheAdScreen() {
        assertEquals(AdMobMediation::class.java, ChapterParams.determineAdClass(adType("""{"at":1}""")))
        assertEquals(InterstitialAds::class.java, ChapterParams.determineAdClass(adType("""{"at":2}""")))
        // An at other than 1 or 2, or no at at all, gives NONE.
        assertEquals(ChapterParams.AdsType.NONE, adType("""{"at":3}"""))
        assertEquals(ChapterParams.AdsType.NONE, adType("{}"))
    }

    @Test(expected = IllegalStateException::class)
    fun noAdHasNoScreen() {
        ChapterParams.determineAdClass(ChapterParams.AdsType.NONE)
    }

    @Test
    fun endParamsKeepWhatTheJsonGives() {
        val end = EndParams.Deserializer().deserialize("""{"s":"end","sdi":3}""")!!
        assertEquals("end", end.s)
        assertEquals(3, end.sdi)
        // A key absent from the JSON, here ipn, stays null.
        assertNull(end.ipn)
    }

    @Test
    fun consentLanguageFollowsTheDefaultLocale() {
        val saved = Locale.getDefault()
        try {
            // French, German and Spanish locales map to their own directory whatever the region,
            // while Italian falls back to en; the default locale is JVM-wide, so finally restores
            // it.
            for ((tag, directory) in listOf("fr-CA" to "fr", "de-DE" to "de", "es-MX" to "es", "it-IT" to "en")) {
                Locale.setDefault(Locale.forLanguageTag(tag))
                assertEquals(directory, ConsentLanguage.determineLangDirectory())
            }
        } finally {
            Locale.setDefault(saved)
        }
    }

    @Test
    fun adMobHasItsAppId() {
        assertTrue(AdNetworks.appId(AdNetworks.Network.ADMOB).startsWith("ca-app-pub-"))
    }
}
