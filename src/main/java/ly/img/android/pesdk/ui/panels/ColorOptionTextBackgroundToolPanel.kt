package ly.img.android.pesdk.ui.panels

import androidx.annotation.ColorInt
import androidx.annotation.Keep
import ly.img.android.pesdk.backend.model.state.layer.TextLayerSettings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.panels.item.ColorItem
import java.util.ArrayList

/**
 * A Panel that show a list of colors into which the user can change the background color of a [TextLayerSettings].
 */
@Keep
open class ColorOptionTextBackgroundToolPanel
/**
 * Create a Panel that show a list of colors into which the user can change the background color
 * of [TextLayerSettings].
 */
@Keep
constructor(stateHandler: StateHandler) : ColorOptionTextToolPanel(stateHandler) {

    override val colorList: ArrayList<ColorItem>
        get() = textConfig.textBackgroundColorList

    // Reads 0 when no text layer is selected; a write always updates the UI state, so the colour
    // is kept even without a selected layer.
    override var color: Int
        get() = currentTextLayerSettings?.stickerConfig?.backgroundColor ?: 0
        set(@ColorInt value) {
            uiStateText.setTextBackgroundColor(value)
            currentTextLayerSettings?.apply {
                // The layer config is updated only when a text layer is selected, followed by
                // refreshConfig so the change is applied.
                stickerConfig.backgroundColor = value
                refreshConfig()
            }
        }

    companion object {
        const val TOOL_ID = "imgly_tool_text_background_color"

    }
}
