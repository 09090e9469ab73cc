/* Stand-in for the editor SDK core (not served by any registry): the text layer model. */
package ly.img.android.pesdk.backend.model.state.layer

import ly.img.android.pesdk.backend.model.config.TextStickerConfig
import ly.img.android.pesdk.backend.model.state.AbsLayerSettings

class TextLayerSettings(stickerConfig: TextStickerConfig) : AbsLayerSettings() {
    var stickerConfig = stickerConfig
        private set

    /** Tells the listeners that the sticker config has changed. */
    fun refreshConfig() = dispatchEvent("TextLayerSettings.CONFIG")

    override fun saveState() = stickerConfig.copy()

    override fun restoreState(state: Any?) {
        stickerConfig = (state as TextStickerConfig).copy()
    }
}
