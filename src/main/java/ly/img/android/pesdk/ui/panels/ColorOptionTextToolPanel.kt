/*
 * Base class for the text colour panels. It looks up the text UI config, the text UI state and the
 * layer list once, from the state handler. It holds the selected text layer only between preAttach
 * and onDetached. Outside that window the subclasses' colour getter returns 0 and their setter
 * updates only the UI state.
 */
package ly.img.android.pesdk.ui.panels

import android.content.Context
import android.view.View
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.model.state.layer.TextLayerSettings
import ly.img.android.pesdk.backend.model.state.manager.Settings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.model.state.UiConfigText
import ly.img.android.pesdk.ui.model.state.UiStateText

/**
 * This Class is a super Class of the text Color Tools.
 * It gives access to the text config, the text ui state and the selected text layer.
 */
abstract class ColorOptionTextToolPanel(stateHandler: StateHandler) :
    ColorOptionToolPanel(stateHandler) {


    protected val textConfig: UiConfigText = stateHandler[UiConfigText::class]
    protected val uiStateText: UiStateText = stateHandler[UiStateText::class]
    private val layerListSettings: LayerListSettings =
        stateHandler[LayerListSettings::class]
    protected var currentTextLayerSettings: TextLayerSettings? = null
        private set

    override fun getHistoryLevel() = -2

    /**
     * Declares the layer list as the settings this panel's history covers.
     */
    override fun getHistorySettings(): Array<Class<out Settings<*>>> {
        return arrayOf(LayerListSettings::class.java)
    }

    override fun preAttach(context: Context?, view: View) {
        super.preAttach(context, view)
        // Becomes null when nothing is selected or when the selection is not a text layer.
        currentTextLayerSettings = layerListSettings.selected as? TextLayerSettings
    }

    override fun onDetached() {
        super.onDetached()
        currentTextLayerSettings = null
    }


}
