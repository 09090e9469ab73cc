/* Stand-in for the editor SDK core (not served by any registry): the text sticker config and assets. */
package ly.img.android.pesdk.backend.model.config

import android.graphics.Paint
import android.graphics.Typeface
import java.io.Serializable

data class TextStickerConfig(
    var text: String,
    var align: Paint.Align,
    var font: FontAsset,
    var color: Int,
    var backgroundColor: Int
)

/** A font of the machine, by family name, under an id. */
class FontAsset(val id: String, fontFamily: String) {
    val typeface: Typeface = Typeface.create(fontFamily, Typeface.NORMAL)

    init {
        created[id] = this
    }

    companion object {
        /** The text that the font previews show. */
        @JvmField
        var currentPreviewText = ""

        /** Every font asset by id, for the list items, which reach no StateHandler. */
        @JvmField
        val created = HashMap<String, FontAsset>()
    }
}

class ColorAsset(val color: Int) : Serializable
