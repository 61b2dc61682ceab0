/*
 * Screen for typing a chapter code; it owns a ChapterSwitcherModel and passes focus handling and
 * saving to it, and save ignores its View argument.
 */
package fr.dorviro.friendzone.activities.chapterSwitcher

import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import fr.dorviro.ledernierjour.R

class ChapterSwitcher : AppCompatActivity() {
    private val model = ChapterSwitcherModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chapter_switcher)
    }

    /**
     * The model's flag is cleared on its first read, so the edit field is focused only on the
     * first focus change.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if( model.isFirstStart()) {
            model.gainFocus(this)
        }
    }

    fun save(view: View) {
        model.save(this)
    }
}
