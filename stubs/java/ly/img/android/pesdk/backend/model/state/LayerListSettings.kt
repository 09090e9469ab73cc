/* Stand-in for the editor SDK core (not served by any registry): layers, assets and canvas settings. */
package ly.img.android.pesdk.backend.model.state

import ly.img.android.pesdk.backend.model.state.manager.ImglyState
import ly.img.android.pesdk.backend.model.state.manager.Settings

abstract class AbsLayerSettings : Settings<AbsLayerSettings>()

/** The ordered layers (the last one on top) and the selected one. */
class LayerListSettings : Settings<LayerListSettings>() {
    private val layerList = ArrayList<AbsLayerSettings>()
    val layers: List<AbsLayerSettings>
        get() = layerList

    var selected: AbsLayerSettings? = null
        set(value) {
            field = value
            dispatchEvent("LayerListSettings.SELECTED_LAYER")
        }

    fun addLayer(layer: AbsLayerSettings) {
        layerList += layer
        dispatchEvent("LayerListSettings.LAYER_LIST")
    }

    fun addAndSelectLayer(layer: AbsLayerSettings) {
        addLayer(layer)
        selected = layer
    }

    fun removeLayer(layer: AbsLayerSettings) {
        layerList -= layer
        dispatchEvent("LayerListSettings.LAYER_LIST")
        if (selected === layer) selected = null
    }

    fun bringLayerToFront(layer: AbsLayerSettings) {
        if (layerList.remove(layer)) addLayer(layer)
    }

    override fun saveState() = layerList.map { it to it.saveState() } to selected

    @Suppress("UNCHECKED_CAST")
    override fun restoreState(state: Any?) {
        val (layers, selected) = state as Pair<List<Pair<AbsLayerSettings, Any?>>, AbsLayerSettings?>
        layerList.clear()
        layers.forEach { (layer, layerState) -> layerList += layer.also { it.restoreState(layerState) } }
        dispatchEvent("LayerListSettings.LAYER_LIST")
        this.selected = selected
    }
}

/** The assets by class, each by its id; the host adds its fonts to the FontAsset map. */
class AssetConfig : Settings<AssetConfig>() {
    private val maps = HashMap<Class<*>, MutableMap<String, Any>>()

    @Suppress("UNCHECKED_CAST")
    fun <T : Any> getAssetMap(type: Class<T>) = maps.getOrPut(type, ::LinkedHashMap) as MutableMap<String, T>

    fun <T : Any> requireAssetById(type: Class<T>, id: String): T =
        getAssetMap(type)[id] ?: throw IllegalArgumentException("No ${type.simpleName} with id $id")
}

class CanvasSettings : ImglyState() {
    var autoSelectSprites = true
}
