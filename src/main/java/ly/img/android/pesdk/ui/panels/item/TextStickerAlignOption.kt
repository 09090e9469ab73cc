package ly.img.android.pesdk.ui.panels.item

import android.graphics.Paint
import android.view.Gravity
import android.widget.TextView

/** The alignment option of the text panel, its word aligned as the text is. */
class TextStickerAlignOption(id: Int, var align: Paint.Align) : TextStickerOption(id) {

    override fun bindView(view: TextView) {
        super.bindView(view)
        view.minWidth = 160
        // LEFT and RIGHT map directly; CENTER and any other value centre the word.
        view.gravity = Gravity.CENTER_VERTICAL or when (align) {
            Paint.Align.LEFT -> Gravity.LEFT
            Paint.Align.RIGHT -> Gravity.RIGHT
            else -> Gravity.CENTER_HORIZONTAL
        }
    }
}
