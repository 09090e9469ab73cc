/* Stand-in for the editor SDK core (not served by any registry): models and event routing. */
package ly.img.android.pesdk.backend.model.state.manager

import android.os.Handler
import android.os.Looper
import kotlin.reflect.KClass
import ly.img.android.IMGLYProduct
import ly.img.android.pesdk.backend.model.EventAccessorInterface
import ly.img.android.pesdk.backend.model.EventSetInterface
import ly.img.android.pesdk.backend.model.state.AbsLayerSettings
import ly.img.android.pesdk.utils.ThreadUtils

/**
 * Holds one model per class and routes events to the registered listeners through the
 * `$<SimpleName>_EventAccessor` class beside each listener's class.
 */
class StateHandler @JvmOverloads constructor(val product: IMGLYProduct = IMGLYProduct.PESDK) {
    private val models = HashMap<Class<*>, Any>()
    private val listeners = LinkedHashMap<Any, EventAccessorInterface>()
    private val firedEvents = HashSet<String>()
    private val timeOuts = HashMap<Pair<Any, EventSetInterface.TimeOutCallback>, Runnable>()
    private val mainHandler = Handler(Looper.getMainLooper())

    @Suppress("UNCHECKED_CAST")
    fun <T : Any> getStateModel(type: Class<T>): T =
        models[type] as T? ?: type.getConstructor().newInstance().also {
            models[type] = it
            bind(it)
        }

    fun <T : Any> getSettingsModel(type: Class<T>): T = getStateModel(type)

    operator fun <T : Any> get(type: KClass<T>): T = getStateModel(type.java)

    @Suppress("UNCHECKED_CAST")
    fun <T : AbsLayerSettings> createLayerSettingsModel(type: Class<T>, vararg args: Any): T =
        (type.constructors.first { it.parameterCount == args.size }.newInstance(*args) as T).also { bind(it) }

    private fun bind(model: Any) {
        if (model is ImglyState) model.bind(this)
        if (model is ImglySettings) model.onCreate()
    }

    /** Registers a listener that has an event accessor (others get no events) and replays what fired before. */
    fun registerListener(listener: Any) {
        val type = listener.javaClass
        val accessor = try {
            Class.forName("${type.`package`!!.name}.\$${type.simpleName}_EventAccessor")
        } catch (e: ClassNotFoundException) {
            return
        }.getConstructor().newInstance() as EventAccessorInterface
        listeners[listener] = accessor
        accessor.initCall.call(this, listener, false)
    }

    fun unregisterListener(listener: Any) {
        listeners.remove(listener)
        timeOuts.keys.filter { it.first === listener }.forEach { mainHandler.removeCallbacks(timeOuts.remove(it)!!) }
    }

    fun dispatchEvent(event: String) {
        firedEvents += event
        for ((listener, accessor) in listeners.entries.toList()) {
            accessor.synchronyCalls[event]?.call(this, listener, false)
            accessor.mainThreadCalls[event]?.let { call ->
                ThreadUtils.runOnMainThread(object : ThreadUtils.MainThreadRunnable() {
                    override fun run() {
                        if (listeners[listener] === accessor) call.call(this@StateHandler, listener, false)
                    }
                })
            }
            accessor.workerThreadCalls[event]?.let { call -> Thread { call.call(this, listener, false) }.start() }
        }
    }

    /** True once the event has fired on this handler. */
    fun hasInitCall(event: String) = event in firedEvents

    /** Runs the callback once after [ms] on the main thread; a new call for the same pair replaces the pending one. */
    fun setTimeOut(ms: Int, obj: Any, callback: EventSetInterface.TimeOutCallback) {
        val key = obj to callback
        timeOuts.remove(key)?.let(mainHandler::removeCallbacks)
        val runnable = Runnable {
            timeOuts.remove(key)
            callback.call(this, obj)
        }
        timeOuts[key] = runnable
        mainHandler.postDelayed(runnable, ms.toLong())
    }
}
