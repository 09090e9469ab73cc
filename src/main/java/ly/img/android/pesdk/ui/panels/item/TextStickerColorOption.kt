package ly.img.android.pesdk.ui.panels.item

import android.widget.TextView

/** A colour option of the text panel, showing its current colour. */
class TextStickerColorOption(id: Int, var color: Int) : TextStickerOption(id) {

    override fun bindView(view: TextView) {
        super.bindView(view)
        // Read at each bind, so a new colour shows once the item is invalidated.
        showColor(view, color)
    }
}
