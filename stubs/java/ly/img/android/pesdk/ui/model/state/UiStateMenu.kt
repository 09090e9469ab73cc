/* Stand-in for the editor SDK core (not served by any registry): the stack of open tool panels. */
package ly.img.android.pesdk.ui.model.state

import android.view.ViewGroup
import ly.img.android.pesdk.backend.model.state.manager.ImglyState
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.panels.AbstractToolPanel

/**
 * Tool panels made from the TOOL_IDs that the host registers, one per tool, attached again when the tool is reopened;
 * the top one is attached to [container].
 */
class UiStateMenu : ImglyState() {
    private val tools = HashMap<String, Class<out AbstractToolPanel>>()
    private val panels = HashMap<String, AbstractToolPanel>()
    private val stack = ArrayList<AbstractToolPanel>()
    lateinit var container: ViewGroup

    val currentTool: AbstractToolPanel?
        get() = stack.lastOrNull()

    fun registerTools(vararg types: Class<out AbstractToolPanel>) = types.forEach { tools[it.getField("TOOL_ID").get(null) as String] = it }

    fun openSubToolPanel(toolId: String) {
        currentTool?.detach(false)
        stack += panels.getOrPut(toolId) { tools.getValue(toolId).getConstructor(StateHandler::class.java).newInstance(stateHandler) }
        stack.last().attach(container)
        dispatchEvent("UiStateMenu.TOOL_STACK_CHANGED")
    }

    fun goBackwards(revertChanges: Boolean) {
        (stack.removeLastOrNull() ?: return).detach(revertChanges)
        currentTool?.attach(container)
        dispatchEvent("UiStateMenu.TOOL_STACK_CHANGED")
    }
}
