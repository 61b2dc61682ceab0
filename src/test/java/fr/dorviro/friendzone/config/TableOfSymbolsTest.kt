/*
 * Robolectric tests of TableOfSymbols lookups, of its file round trip through app storage and of
 * its Parcel round trip. Each test uses a table holding door=open and key=found with index 2.
 */
package fr.dorviro.friendzone.config

import android.os.Parcel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TableOfSymbolsTest {
    private val context = RuntimeEnvironment.getApplication()
    private val table = TableOfSymbols().apply {
        push("door", "open")
        push(Var("key", "found", 2))
    }

    @Test
    fun findsSymbolsByWholeVarOrByName() {
        assertTrue(table.condition("door", "open"))
        assertFalse(table.condition("door", "closed"))
        assertTrue(table.condition(Var("key", "found", 2)))
        // containsByName ignores the value: it gives 1 for key, the second symbol pushed, and -1
        // for an unknown name.
        assertEquals(1, table.containsByName(Var("key", "lost", -1)))
        assertEquals(-1, table.containsByName(Var("torch", "lit", -1)))
        table.set(Var("door", "closed", -1))
        assertTrue(table.condition("door", "closed"))
    }

    @Test(expected = IllegalArgumentException::class)
    fun setRefusesAnUnknownName() {
        table.set(Var("torch", "lit", -1))
    }

    @Test
    fun savesReadsBackAndResets() {
        // Nothing has been saved yet in this test's storage, so read reports false.
        assertFalse(TableOfSymbols().read(context))
        table.save(context)
        val read = TableOfSymbols()
        assertTrue(read.read(context))
        assertEquals(table, read)
        // reset leaves a stored empty table, which read accepts and which equals a new
        // TableOfSymbols.
        table.reset(context)
        assertTrue(read.read(context))
        assertEquals(TableOfSymbols(), read)
    }

    @Test
    fun crossesAParcel() {
        val parcel = Parcel.obtain()
        table.writeToParcel(parcel, 0)
        // Rewinds the parcel so that CREATOR reads from the start of what was written.
        parcel.setDataPosition(0)
        assertEquals(table, TableOfSymbols.CREATOR.createFromParcel(parcel))
        parcel.recycle()
    }
}
