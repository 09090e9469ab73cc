/* Stand-in for the editor SDK core (not served by any registry): the event accessor contract. */
package ly.img.android.pesdk.backend.model

import ly.img.android.pesdk.backend.model.state.manager.StateHandler

/** Routes event names to the callbacks of one listener class; found by [StateHandler.registerListener]. */
interface EventAccessorInterface {
    val synchronyCalls: Map<String, Call>
    val mainThreadCalls: Map<String, Call>
    val workerThreadCalls: Map<String, Call>
    val initCall: Call

    fun interface Call {
        fun call(caller: StateHandler, obj: Any, isRevert: Boolean)
    }
}

interface EventSetInterface {
    fun interface TimeOutCallback {
        fun call(caller: StateHandler, obj: Any)
    }
}
