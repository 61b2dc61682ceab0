/*
 * Reads the chapter code from an edit field, removes spaces and checks it against a fixed list. A
 * listed code is stored through Params and the activity is closed; any other code shows a short
 * toast and leaves the screen open.
 */
package fr.dorviro.friendzone.activities.chapterSwitcher

import android.app.Activity
import android.widget.EditText
import android.widget.Toast

import fr.dorviro.friendzone.config.Params
import fr.dorviro.ledernierjour.R

class ChapterSwitcherModel {
    private var isFirstStart = true
    private var params = Params()

    fun gainFocus(activity: Activity) {
        activity.findViewById<EditText>(R.id.cs_edittext).requestFocus()
    }

    // Returns true only on the first call
    fun isFirstStart() : Boolean {
        val wasFirstStart = isFirstStart
        isFirstStart = false
        return wasFirstStart
    }

    fun save(activity: Activity) {
        params.read(activity)
        val chapterCode = getChapterCode(activity)
        // Example: " 7 b" becomes "7b", which is listed, so it is saved; "11a" is not, so only the
        // toast appears.
        if (chapterCodeAllowed(chapterCode)) {
            params.setChapterCode(chapterCode)
            params.save(activity)
            activity.finish()
        } else {
            Toast.makeText(activity.applicationContext,
                "Chapter code $chapterCode not found.", Toast.LENGTH_SHORT).show()
        }
    }

    private fun chapterCodeAllowed(code: String) : Boolean {
        return code == "1a" || code == "2a" || code == "3a" || code == "4a" || code == "5a" ||
                code == "6a" || code == "7a" || code == "7b" || code == "8a" || code == "8b" ||
                code == "9a" || code == "9b" || code == "9c" || code == "9d" || code == "10a"
    }

    /**
     * Only spaces are removed, and the comparison is case-sensitive, so "7A" or a tab-padded code
     * fails the check.
     */
    private fun getChapterCode(activity: Activity) : String {
        return activity.findViewById<EditText>(R.id.cs_edittext).text.toString()
            .replace(" ", "")
    }
}
