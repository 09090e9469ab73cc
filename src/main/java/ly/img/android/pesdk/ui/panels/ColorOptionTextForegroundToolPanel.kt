package ly.img.android.pesdk.ui.panels

import androidx.annotation.ColorInt
import androidx.annotation.Keep
import java.util.ArrayList
import ly.img.android.pesdk.backend.model.state.layer.TextLayerSettings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.panels.item.ColorItem

/**
 * A Panel that show a list of colors into which the user can change the text color of a [TextLayerSettings].
 */

open class ColorOptionTextForegroundToolPanel
/**
 * Create a Panel that show a list of colors into which the user can change the text color
 * of [TextLayerSettings].
 */
@Keep
constructor(stateHandler: StateHandler) : ColorOptionTextToolPanel(stateHandler) {

    override val colorList: ArrayList<ColorItem>
        get() = textConfig.textColorList

    // Reads 0 when no text layer is selected; a write always updates the UI state, and the layer
    // too when one is selected.
    override var color: Int
        get() = currentTextLayerSettings?.stickerConfig?.color ?: 0
        set(@ColorInt value) {
            uiStateText.setTextColor(value)
            currentTextLayerSettings?.apply {
                // The sticker colour change is applied through refreshConfig.
                stickerConfig.color = value
                refreshConfig()
            }
        }

    companion object {
        const val TOOL_ID = "imgly_tool_text_foreground_color"

    }
}
