package ly.img.android.pesdk.ui.panels.item

import android.widget.TextView
import ly.img.android.pesdk.backend.model.config.FontAsset

/** A font of the strip, shown by its name in its own typeface. */
open class FontItem(id: String, val name: String) : AbstractIdItem(id) {

    /**
     * Throws NoSuchElementException for an id missing from the map.
     */
    fun getData(assetMap: Map<String, FontAsset>): FontAsset = assetMap.getValue(id)

    override fun bindView(view: TextView) {
        view.text = name
        view.typeface = FontAsset.created[id]?.typeface
    }
}
