package ly.img.android.pesdk.ui.panels.item

import android.content.Context
import android.widget.TextView
import ly.img.android.pesdk.backend.model.config.FontAsset
import ly.img.android.pesdk.ui.model.FontStyleTextView

/** A font of the big list, shown by the preview text drawn in its typeface. */
class FontPreviewItem(id: String, name: String) : FontItem(id, name) {

    override fun createView(context: Context): TextView = FontStyleTextView(context).apply { textSize = 24f }

    override fun bindView(view: TextView) {
        super.bindView(view)
        // Replaces the name set by super with the shared preview text; the typeface stays.
        view.text = FontAsset.currentPreviewText
    }
}
