/*
 * Robolectric tests of ChapterSwitcher, the screen where a chapter code is typed and saved into
 * game/params.json under the app's external files folder.
 */
package fr.dorviro.friendzone.activities

import android.view.ViewGroup
import android.widget.EditText
import com.google.gson.JsonParser
import fr.dorviro.friendzone.activities.chapterSwitcher.ChapterSwitcher
import fr.dorviro.ledernierjour.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ChapterSwitcherTest {
    /**
     * The window gets focus before each test, and the first test checks that the code field then
     * holds it.
     */
    private val activity = Robolectric.buildActivity(ChapterSwitcher::class.java).setup().windowFocusChanged(true).get()

    /** Types the code, then presses the layout's Save button. */
    private fun save(code: String) {
        val field = activity.findViewById<EditText>(R.id.cs_edittext)
        field.setText(code)
        (field.parent as ViewGroup).getChildAt(1).performClick()
    }

    @Test
    fun storesAKnownCodeWithoutItsSpacesAndCloses() {
        assertTrue(activity.findViewById<EditText>(R.id.cs_edittext).hasFocus())
        // Leading, trailing and inner spaces are removed, so " 9 c " is stored as 9c.
        save(" 9 c ")
        val stored = File(activity.getExternalFilesDir(null), "game/params.json").readText()
        assertEquals("9c", JsonParser.parseString(stored).asJsonObject["chapterCode"].asString)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun refusesAnUnknownCodeWithAToast() {
        // 9c is known but 9C is not, so codes are matched case-sensitively.
        save("9C")
        assertEquals("Chapter code 9C not found.", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
    }
}
