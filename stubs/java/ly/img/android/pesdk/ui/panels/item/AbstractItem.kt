/* Stand-in for the editor SDK core (not served by any registry): the list items. */
package ly.img.android.pesdk.ui.panels.item

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.widget.TextView
import java.io.Serializable
import ly.img.android.pesdk.backend.model.config.ColorAsset
import ly.img.android.pesdk.ui.R

/** An item of a list: shows its word and icon in a TextView. */
abstract class AbstractItem : Serializable {
    open var isEnabled = true
    open val nameRes: Int
        get() = 0
    open val iconRes: Int
        get() = 0

    open fun createView(context: Context) = TextView(context)

    open fun bindView(view: TextView) {
        if (nameRes != 0) view.setText(nameRes)
        if (iconRes != 0) view.setCompoundDrawablesWithIntrinsicBounds(0, iconRes, 0, 0)
    }

    /** Shows a swatch of the colour above the word. */
    protected fun showColor(view: TextView, color: Int) = view.setCompoundDrawablesWithIntrinsicBounds(null, GradientDrawable().apply {
        setColor(color)
        setStroke(2, Color.GRAY)
        setSize(48, 48)
    }, null, null)
}

open class AbstractIdItem(val id: String) : AbstractItem()

open class OptionItem(val id: Int) : AbstractItem()

open class ColorItem(override val nameRes: Int, val data: ColorAsset) : AbstractItem() {
    override fun bindView(view: TextView) {
        super.bindView(view)
        showColor(view, data.color)
    }
}

/** Picks a colour from the photo in the editor; it has no colour of its own. */
class ColorPipetteItem(nameRes: Int) : ColorItem(nameRes, ColorAsset(Color.TRANSPARENT))

class HistoryOption(id: Int, override val iconRes: Int, enabled: Boolean) : OptionItem(id) {
    init {
        isEnabled = enabled
    }

    override val nameRes
        get() = if (iconRes == R.drawable.imgly_icon_redo) R.string.pesdk_common_button_redo else R.string.pesdk_common_button_undo
}

class ToggleOption(id: Int, override val nameRes: Int, override val iconRes: Int) : OptionItem(id)

/** Takes the free space of its row by weight. */
class SpaceFillItem(val weight: Int) : OptionItem(-1)
