package ly.img.android.pesdk.ui.panels.item

/** A quick option of the text panel (add, delete). */
class TextStickerQuickOption(id: Int) : TextStickerOption(id)
