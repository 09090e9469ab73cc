/*
 * Checks UiConfigText and UiStateText on a bare StateHandler, without an activity. It covers the
 * font preview list following every font list change, defaults taken from the lists or setters,
 * failures on empty lists, the product-dependent option list, parcel and clone copies, and
 * UiStateText's fallback to the defaults. JUnit builds a new instance, and so a new handler, for
 * each test.
 */
package ly.img.android.pesdk.ui.text

import android.graphics.Paint
import android.os.Parcel
import ly.img.android.IMGLYProduct
import ly.img.android.pesdk.backend.model.config.ColorAsset
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.model.state.UiConfigText
import ly.img.android.pesdk.ui.model.state.UiStateText
import ly.img.android.pesdk.ui.panels.item.ColorItem
import ly.img.android.pesdk.ui.panels.item.FontItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The text tool's configuration and UI state. */
@RunWith(RobolectricTestRunner::class)
class UiConfigTextTest {
    private val handler = StateHandler()
    private val config = handler[UiConfigText::class]

    /**
     * Each font's name is its id in upper case, so previews can be compared as (id, name) pairs.
     */
    private fun fonts(vararg ids: String) = ids.map { FontItem(it, it.uppercase()) }

    @Test
    fun fontPreviewListFollowsEveryFontListChange() {
        fun previews(vararg ids: String) = assertEquals(ids.map { it to it.uppercase() }, config.fontPreviewList.map { it.id to it.name })
        config.setFontList(fonts("a", "b"))
        previews("a", "b")
        // Two lists passed together replace the old fonts with their items, in order.
        config.setFontList(fonts("c"), fonts("d"))
        previews("c", "d")
        // Adding, removing or setting items directly on fontList also reaches the preview list.
        config.fontList.add(FontItem("e", "E"))
        previews("c", "d", "e")
        config.fontList.removeAt(0)
        previews("d", "e")
        config.fontList[1] = FontItem("f", "F")
        previews("d", "f")
        config.fontList.clear()
        previews()
    }

    @Test
    fun defaultsComeFromTheListsOrTheSettersAndEmptyListsFail() {
        // With no fonts set, asking for the default font id throws.
        assertThrows(RuntimeException::class.java) { config.getDefaultFontId() }
        config.setFontList(*fonts("a", "b").toTypedArray())
        assertEquals("a", config.getDefaultFontId())
        assertEquals(listOf(-1, 0), listOf(config.getDefaultTextColor(), config.getDefaultTextBackgroundColor()))
        assertEquals(Paint.Align.CENTER, config.getDefaultTextAlignment())

        // Emptied colour lists make the default colour getters throw until the setters give
        // values.
        val empty = StateHandler()[UiConfigText::class].setTextColorList(emptyList()).setTextBackgroundColorList(emptyList())
        assertThrows(RuntimeException::class.java) { empty.getDefaultTextColor() }
        assertThrows(RuntimeException::class.java) { empty.getDefaultTextBackgroundColor() }
        assertEquals(listOf(5, 6), listOf(empty.setDefaultTextColor(5).getDefaultTextColor(), empty.setDefaultTextBackgroundColor(6).getDefaultTextBackgroundColor()))
    }

    @Test
    fun theVesdkOnlyOptionIsDroppedForThisProductOnly() {
        // The default product's option list holds ids 2 to 5. A VESDK handler keeps id 13.
        assertEquals(listOf(2, 3, 4, 5), config.optionList.map { it.id })
        assertTrue(StateHandler(IMGLYProduct.VESDK)[UiConfigText::class].optionList.any { it.id == 13 })
    }

    @Test
    fun parcelAndCloneKeepTheValues() {
        config.setFontList(fonts("a", "b")).setTextColorList(ColorItem(0, ColorAsset(7)))
            .setDefaultFontId("b").setDefaultTextBackgroundColor(8).setDefaultTextAlignment(Paint.Align.RIGHT)
        val parcel = Parcel.obtain()
        config.writeToParcel(parcel, 0)
        // The position is reset to 0 so that reading starts where writing began.
        parcel.setDataPosition(0)
        val copy = UiConfigText.CREATOR.createFromParcel(parcel)
        assertEquals(listOf("a", "b"), copy.fontPreviewList.map { it.id })
        assertEquals(config.optionList.map { it.id }, copy.optionList.map { it.id })
        assertEquals(listOf("b", 7, 8, Paint.Align.RIGHT), listOf(copy.getDefaultFontId(), copy.getDefaultTextColor(), copy.getDefaultTextBackgroundColor(), copy.getDefaultTextAlignment()))
        // After the parcel round trip, the copy's preview list still follows its own font list.
        copy.fontList.add(FontItem("c", "C"))
        assertEquals(listOf("a", "b", "c"), copy.fontPreviewList.map { it.id })

        val clone = config.clone() as UiConfigText
        // Giving the clone a new font list leaves the original's list unchanged.
        clone.setFontList(fonts("z"))
        assertEquals(listOf("a", "b"), config.fontList.map { it.id })
        assertEquals(listOf("z"), clone.fontPreviewList.map { it.id })
    }

    @Test
    fun uiStateTextKeepsTheLatestValuesAndFallsBackToTheDefaults() {
        config.setFontList(fonts("a")).setTextBackgroundColorList(ColorItem(0, ColorAsset(9)))
        val state = handler[UiStateText::class]
        // Before any set, the state reports the config's defaults. The background colour, 9, comes
        // from the single background colour item.
        assertEquals(listOf("a", -1, 9, Paint.Align.CENTER), listOf(state.latestUsedFontId, state.latestUsedTextColor, state.latestUsedTextBackgroundColor, state.latestTextAlignment))
        state.setFontId("b").setTextColor(1).setTextBackgroundColor(2).setTextAlignment(Paint.Align.LEFT)
        assertEquals(listOf("b", 1, 2, Paint.Align.LEFT), listOf(state.latestUsedFontId, state.latestUsedTextColor, state.latestUsedTextBackgroundColor, state.latestTextAlignment))
        // A null colour makes the state fall back to the default text colour again.
        state.setTextColor(null)
        assertEquals(-1, state.latestUsedTextColor)
    }
}
