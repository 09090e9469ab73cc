/* Stand-in for the editor SDK core (not served by any registry): undo and redo. */
package ly.img.android.pesdk.backend.model.state

import ly.img.android.pesdk.backend.model.state.manager.ImglyState
import ly.img.android.pesdk.backend.model.state.manager.Settings

/** For each history level, a list of snapshots of settings and the position of the current one. */
class HistoryState : ImglyState() {
    private class Level {
        val states = ArrayList<Map<Class<*>, Any?>>()
        var position = -1
    }

    private val levels = HashMap<Int, Level>()

    private fun level(level: Int) = levels.getOrPut(level, ::Level)

    fun createSnapshot(settings: Array<out Class<*>>): Map<Class<*>, Any?> =
        settings.associateWith { (stateHandler.getSettingsModel(it) as Settings<*>).saveState() }

    fun restoreSnapshot(snapshot: Map<Class<*>, Any?>) =
        snapshot.forEach { (type, state) -> (stateHandler.getSettingsModel(type) as Settings<*>).restoreState(state) }

    fun hasStates(level: Int) = level(level).states.isNotEmpty()

    /** Adds the snapshot after the current one, dropping the redo states; an unchanged state is not added. */
    fun save(level: Int, snapshot: Map<Class<*>, Any?>) {
        val history = level(level)
        if (history.states.getOrNull(history.position) == snapshot) return
        history.states.subList(history.position + 1, history.states.size).clear()
        history.states += snapshot
        history.position++
        dispatchEvent("HistoryState.HISTORY_CREATED")
    }

    fun hasUndoState(level: Int) = level(level).position > 0

    fun hasRedoState(level: Int) = level(level).run { position < states.size - 1 }

    fun undo(level: Int) = move(level, -1, "HistoryState.UNDO")

    fun redo(level: Int) = move(level, 1, "HistoryState.REDO")

    private fun move(level: Int, step: Int, event: String) {
        val history = level(level)
        val target = history.position + step
        if (target !in history.states.indices) return
        history.position = target
        restoreSnapshot(history.states[target])
        dispatchEvent(event)
    }
}
