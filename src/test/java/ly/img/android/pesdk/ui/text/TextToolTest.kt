/*
 * Drives the text tool as a user would, inside an EditorActivity built by Robolectric. Tests find
 * views by their shown text, click them, type into the one EditText and idle the main looper. They
 * then check LayerListSettings, the UiConfigText option items and UiStateText. The ids passed to
 * option follow TextOptionToolPanel's constants: 3 colour, 5 alignment, 8 to front, 11 undo, 12
 * redo.
 */
package ly.img.android.pesdk.ui.text

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import java.time.Duration
import ly.img.android.pesdk.backend.model.state.CanvasSettings
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.model.state.layer.TextLayerSettings
import ly.img.android.pesdk.backend.text.TextInBoundsDrawer
import ly.img.android.pesdk.ui.activity.EditorActivity
import ly.img.android.pesdk.ui.model.FontStyleTextView
import ly.img.android.pesdk.ui.model.state.UiConfigText
import ly.img.android.pesdk.ui.model.state.UiStateText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** The text tool's jobs as a user does them in the host example. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TextToolTest {
    private lateinit var activity: EditorActivity
    private lateinit var layers: LayerListSettings
    private lateinit var config: UiConfigText

    @Before
    fun start() {
        activity = Robolectric.buildActivity(EditorActivity::class.java).setup().get()
        layers = activity.stateHandler[LayerListSettings::class]
        config = activity.stateHandler[UiConfigText::class]
        idle()
    }

    /**
     * Each action is followed by this idle, because posted work runs only when the looper is
     * idled. The default of 400 ms is longer than the panels' 300 ms animations.
     */
    private fun idle(ms: Long = 400) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Collects the view tree depth first, with the root before its children.
     */
    private fun views(root: View = activity.window.decorView): List<View> =
        listOf(root) + ((root as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())

    private fun click(word: String) {
        // single fails unless exactly one shown TextView carries the word, so labels must be
        // unique among visible views. isShown skips hidden panels.
        views().single { it is TextView && it.text.toString() == word && it.isShown }.performClick()
        idle()
    }

    /**
     * The view tree is searched again on each access, and it fails unless exactly one EditText
     * exists.
     */
    private val editText
        get() = views().filterIsInstance<EditText>().single()

    private fun type(text: String) {
        editText.setText(text)
        // The done action is sent the way the keyboard sends it, which commits the input.
        editText.onEditorAction(EditorInfo.IME_ACTION_DONE)
        idle()
    }

    private fun addText(text: String): TextLayerSettings {
        click("Add")
        type(text)
        // Relies on a new layer being appended at the end of the layer list.
        return layers.layers.last() as TextLayerSettings
    }

    /**
     * Searches both lists, and fails if an id appears in neither or in both.
     */
    private fun option(id: Int) = (config.optionList + config.quickOptionsList).single { it.id == id }

    @Test
    fun newTextTakesLatestStyleAndBlankOrEmojiAddsNothing() {
        // The style is set before the first add, so the layer made later must take these values.
        activity.stateHandler[UiStateText::class].setFontId("serif").setTextColor(1).setTextBackgroundColor(2).setTextAlignment(Paint.Align.LEFT)
        click("Add")
        // Input made only of spaces and the escaped pair adds no layer. With "Hi" in front, only
        // "Hi" is kept.
        type("  \uD83D\uDE00 ")
        assertTrue(layers.layers.isEmpty())

        val layer = addText("Hi \uD83D\uDE00")
        assertSame(layer, layers.selected)
        with(layer.stickerConfig) {
            assertEquals("Hi", text)
            assertEquals("serif", font.id)
            assertEquals(listOf(1, 2), listOf(color, backgroundColor))
            assertEquals(Paint.Align.LEFT, align)
        }
    }

    @Test
    fun editTextChangesItRemovesItWhenBlankAndRevertKeepsIt() {
        val layer = addText("Hi")
        // The double-tap event reopens the editor on the selected layer, filled with that layer's
        // text.
        activity.stateHandler.dispatchEvent("EditorShowState.LAYER_DOUBLE_TAPPED")
        idle()
        assertEquals("Hi", editText.text.toString())
        type("Hello")
        assertEquals(listOf("Hello"), layers.layers.map { (it as TextLayerSettings).stickerConfig.text })

        activity.stateHandler.dispatchEvent("EditorShowState.LAYER_DOUBLE_TAPPED")
        idle()
        editText.setText("Bye")
        // Cancel discards the edit in the field, so the layer keeps "Hello".
        click("Cancel")
        assertEquals("Hello", layer.stickerConfig.text)

        activity.stateHandler.dispatchEvent("EditorShowState.LAYER_DOUBLE_TAPPED")
        idle()
        // Committing blank input removes the edited layer.
        type(" ")
        assertTrue(layers.layers.isEmpty())

        // Reopened for a new text, then for another layer, the panel starts from that text, not the last input.
        val second = addText("Two")
        addText("Three")
        layers.selected = second
        activity.stateHandler.dispatchEvent("EditorShowState.LAYER_DOUBLE_TAPPED")
        idle()
        assertEquals("Two", editText.text.toString())
    }

    @Test
    fun keyboardLayoutFitsTheFieldsLinesAboveTheActionBar() {
        click("Add")
        val field = editText
        val actionBar = activity.requireViewById<View>(ly.img.android.pesdk.ui.R.id.imglyActionBar)
        val frame = Rect().also(field::getWindowVisibleDisplayFrame)
        val lineHeight = TextInBoundsDrawer().paint.apply {
            typeface = field.typeface
            textSize = field.textSize
        }.fontMetrics.let { it.bottom - it.top }
        // The content view's height is the visible frame minus the action bar's height.
        assertEquals(frame.height() - actionBar.height, activity.requireViewById<View>(R.id.contentView).layoutParams.height)
        // The bar's span is cut off the visible frame; the lines fill the rest.
        assertEquals(((frame.height() - actionBar.height) / lineHeight).toInt(), field.maxLines)
        assertEquals(field.maxLines, field.minLines)
        assertEquals(0f, actionBar.translationY)
    }

    @Test
    fun fontChoiceFromTheStripAndTheBigPreviewList() {
        val layer = addText("Hi")
        click("Font")
        // Picking from the strip sets the font on both the layer and UiStateText's latest font.
        click("Serif")
        assertEquals("serif", layer.stickerConfig.font.id)
        assertEquals("serif", activity.stateHandler[UiStateText::class].latestUsedFontId)

        click("More")
        val previews = views().filterIsInstance<FontStyleTextView>()
        // Each preview shows the layer's text, "Hi". FontPreviewItem binds
        // FontAsset.currentPreviewText, and the last preview selects monospace.
        assertEquals(listOf("Hi", "Hi", "Hi"), previews.map { it.text.toString() })
        assertTrue(previews.all { it.isShown })
        previews.last().performClick()
        assertEquals("monospace", layer.stickerConfig.font.id)
    }

    @Test
    fun fontStyleTextViewDrawsThePreviewStringForUnprintableText() {
        // Draws a FontStyleTextView with the given text into a 300 by 100 bitmap after a manual
        // layout.
        fun drawn(text: String) = FontStyleTextView(activity).run {
            this.text = text
            layout(0, 0, 300, 100)
            Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888).also { draw(Canvas(it)) }
        }
        val preview = drawn(activity.getString(R.string.pesdk_text_button_fontPreview))
        // Control characters draw exactly like the preview string. Ordinary text draws
        // differently, and the preview itself is not blank.
        assertTrue(drawn("\u0007\u0008").sameAs(preview))
        assertFalse(drawn("Xy").sameAs(preview))
        assertFalse(preview.sameAs(Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888)))
    }

    @Test
    fun colourPanelsSetTheTextAndBackgroundColour() {
        val layer = addText("Hi")
        click("Color")
        click("Red")
        // Accept closes the colour panel so that the Background option is shown again for the next
        // click.
        click("Accept")
        click("Background")
        click("Black")
        val state = activity.stateHandler[UiStateText::class]
        // The chosen colours reach both the layer and UiStateText's latest colours.
        assertEquals(listOf(-0x18AFB0, -0x1000000), listOf(layer.stickerConfig.color, layer.stickerConfig.backgroundColor))
        assertEquals(listOf(-0x18AFB0, -0x1000000), listOf(state.latestUsedTextColor, state.latestUsedTextBackgroundColor))
    }

    @Test
    fun textOptionsStepAlignmentBringToFrontAndDelete() {
        val first = addText("A")
        addText("B")
        // The newest layer, B, is on top, so to-front is disabled until A is selected.
        assertFalse(option(8).isEnabled)
        layers.selected = first
        assertTrue(option(8).isEnabled)
        click("To front")
        assertSame(first, layers.layers.last())
        assertFalse(option(8).isEnabled)

        // The layer starts at CENTER, so three steps give RIGHT, LEFT and CENTER. At each step the
        // layer and the option item must agree.
        val steps = listOf(Paint.Align.RIGHT, Paint.Align.LEFT, Paint.Align.CENTER).map {
            click("Alignment")
            listOf(first.stickerConfig.align, (option(5) as ly.img.android.pesdk.ui.panels.item.TextStickerAlignOption).align)
        }
        assertEquals(listOf(Paint.Align.RIGHT, Paint.Align.LEFT, Paint.Align.CENTER).map { listOf(it, it) }, steps)

        click("Delete")
        assertEquals(1, layers.layers.size)
        // Deleting the selected layer leaves one layer and clears the selection.
        assertNull(layers.selected)
    }

    @Test
    fun eventsReachTheTextOptionsSynchronouslyDebouncedAndReplayed() {
        // With automatic selection off, the added layer stays unselected.
        activity.stateHandler[CanvasSettings::class].autoSelectSprites = false
        val layer = addText("A")
        assertNull(layers.selected)
        assertTrue("history saved while away is replayed", option(11).isEnabled)

        layers.selected = layer
        layer.stickerConfig.color = 5
        layer.refreshConfig()
        // A colour changed with refreshConfig reaches option item 3.
        assertEquals(5, (option(3) as ly.img.android.pesdk.ui.panels.item.TextStickerColorOption).color)

        val quickBar = activity.requireViewById<View>(R.id.quickOptionList)
        quickBar.visibility = View.GONE
        // Timeline: events arrive at 0 and 20 ms. At 40 ms the bar is still GONE, and at 60 ms it
        // is VISIBLE, so one call runs between 20 and 40 ms after the last event. The GONE set
        // afterwards stays, so that call does not run twice.
        activity.stateHandler.dispatchEvent("UiStateMenu.TOOL_STACK_CHANGED")
        idle(20)
        activity.stateHandler.dispatchEvent("UiStateMenu.TOOL_STACK_CHANGED")
        idle(20)
        assertEquals(View.GONE, quickBar.visibility)
        idle(20)
        assertEquals(View.VISIBLE, quickBar.visibility)
        quickBar.visibility = View.GONE
        idle(100)
        assertEquals(View.GONE, quickBar.visibility)
    }

    @Test
    fun undoAndRedoRestoreLayerChanges() {
        val layer = addText("A")
        click("Alignment")
        // After an alignment step nothing has been undone, so redo is disabled.
        assertFalse(option(12).isEnabled)
        click("Undo")
        assertEquals(Paint.Align.CENTER, (layers.layers.single() as TextLayerSettings).stickerConfig.align)
        assertTrue(option(12).isEnabled)
        click("Redo")
        assertEquals(Paint.Align.RIGHT, (layers.layers.single() as TextLayerSettings).stickerConfig.align)
        click("Undo")
        // The second undo takes back the add itself, leaving no layers and nothing left to undo.
        click("Undo")
        assertTrue(layers.layers.isEmpty())
        assertFalse(option(11).isEnabled)
        click("Redo")
        // Redo brings back the same layer object, not a copy with equal values.
        assertSame(layer, layers.layers.single())
    }
}
