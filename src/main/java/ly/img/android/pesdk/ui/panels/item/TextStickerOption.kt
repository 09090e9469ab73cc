package ly.img.android.pesdk.ui.panels.item

import ly.img.android.pesdk.ui.text.R

/** An option of the text panel, shown by the word of its id. */
open class TextStickerOption(id: Int) : OptionItem(id) {

    override val nameRes: Int
        get() = when (id) {
            // These must match TextOptionToolPanel's OPTION_ ids; other ids, such as undo and
            // redo, get 0.
            0 -> R.string.pesdk_text_button_add
            2 -> R.string.pesdk_text_button_font
            3 -> R.string.pesdk_text_button_color
            4 -> R.string.pesdk_text_button_backgroundColor
            5 -> R.string.pesdk_text_button_alignment
            9 -> R.string.pesdk_text_button_delete
            else -> 0
        }
}
