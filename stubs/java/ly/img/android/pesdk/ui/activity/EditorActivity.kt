/*
 * Stand-in for the photo editor that loads the text tool (the host program, which no registry serves):
 * one short example of its part, not the editor itself.
 */
package ly.img.android.pesdk.ui.activity

import android.app.Activity
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.text.TextPaint
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import ly.img.android.PESDK
import ly.img.android.pesdk.backend.model.config.FontAsset
import ly.img.android.pesdk.backend.model.state.AssetConfig
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.model.state.layer.TextLayerSettings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.R
import ly.img.android.pesdk.ui.model.state.UiConfigText
import ly.img.android.pesdk.ui.model.state.UiStateMenu
import ly.img.android.pesdk.ui.panels.ColorOptionTextBackgroundToolPanel
import ly.img.android.pesdk.ui.panels.ColorOptionTextForegroundToolPanel
import ly.img.android.pesdk.ui.panels.TextFontOptionToolPanel
import ly.img.android.pesdk.ui.panels.TextOptionToolPanel
import ly.img.android.pesdk.ui.panels.TextToolPanel
import ly.img.android.pesdk.ui.panels.item.FontItem

/** The action bar, a canvas stand-in and the container of the open panel; it opens the text options. */
class EditorActivity : Activity() {
    val stateHandler = StateHandler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        PESDK.init(this)
        setContentView(R.layout.imgly_editor_activity)

        val fontAssets = stateHandler[AssetConfig::class].getAssetMap(FontAsset::class.java)
        stateHandler[UiConfigText::class].setFontList(listOf("sans-serif" to "Sans", "serif" to "Serif", "monospace" to "Mono").map { (family, name) ->
            fontAssets[family] = FontAsset(family, family)
            FontItem(family, name)
        })

        val menu = stateHandler[UiStateMenu::class]
        requireViewById<View>(R.id.imglyAccept).setOnClickListener { menu.goBackwards(false) }
        requireViewById<View>(R.id.imglyCancel).setOnClickListener { menu.goBackwards(true) }
        stateHandler.registerListener(requireViewById<EditorCanvasView>(R.id.imglyCanvas).also { it.stateHandler = stateHandler })
        menu.container = requireViewById(R.id.imglyToolContainer)
        menu.registerTools(
            TextOptionToolPanel::class.java, TextToolPanel::class.java, TextFontOptionToolPanel::class.java,
            ColorOptionTextForegroundToolPanel::class.java, ColorOptionTextBackgroundToolPanel::class.java
        )
        menu.openSubToolPanel(TextOptionToolPanel.TOOL_ID)
    }
}

/**
 * Stands in for the editor's canvas: draws the text layers' texts one per row, the selected one framed.
 * A touch selects the row's layer; its end and a double tap become the editor's layer events.
 */
class EditorCanvasView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    lateinit var stateHandler: StateHandler
    private val paint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply { textSize = 48f }
    private val layers
        get() = stateHandler[LayerListSettings::class]
    private val textLayers
        get() = layers.layers.filterIsInstance<TextLayerSettings>()
    private val gestures = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDoubleTap(e: MotionEvent) = true.also { stateHandler.dispatchEvent("EditorShowState.LAYER_DOUBLE_TAPPED") }
    })

    override fun onDraw(canvas: Canvas) {
        textLayers.forEachIndexed { i, layer ->
            val config = layer.stickerConfig
            val top = i * ROW_HEIGHT
            paint.style = Paint.Style.FILL
            paint.color = config.backgroundColor
            canvas.drawRect(0f, top, width.toFloat(), top + ROW_HEIGHT, paint)
            paint.color = config.color
            paint.typeface = config.font.typeface
            paint.textAlign = config.align
            val x = when (config.align) {
                Paint.Align.LEFT -> 16f
                Paint.Align.RIGHT -> width - 16f
                else -> width / 2f
            }
            canvas.drawText(config.text.replace('\n', ' '), x, top + ROW_HEIGHT * 0.7f, paint)
            if (layer === layers.selected) {
                paint.style = Paint.Style.STROKE
                paint.color = Color.YELLOW
                canvas.drawRect(2f, top + 2f, width - 2f, top + ROW_HEIGHT - 2f, paint)
            }
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) layers.selected = textLayers.getOrNull((event.y / ROW_HEIGHT).toInt())
        gestures.onTouchEvent(event)
        if (event.action == MotionEvent.ACTION_UP) stateHandler.dispatchEvent("EditorShowState.LAYER_TOUCH_END")
        return true
    }

    private companion object {
        const val ROW_HEIGHT = 80f
    }
}
