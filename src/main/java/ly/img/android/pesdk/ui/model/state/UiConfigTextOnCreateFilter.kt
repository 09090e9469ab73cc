package ly.img.android.pesdk.ui.model.state

import ly.img.android.pesdk.ui.panels.item.OptionItem

/**
 * Accepts only option items whose id is 13.
 */
internal object UiConfigTextOnCreateFilter : (OptionItem) -> Boolean {
    override fun invoke(options: OptionItem): Boolean = options.id == 13
}
