/* Stand-in for the editor SDK core (not served by any registry): state and settings models. */
package ly.img.android.pesdk.backend.model.state.manager

import android.os.Parcel
import android.os.Parcelable
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty
import ly.img.android.IMGLYProduct
import ly.img.android.pesdk.utils.DataSourceArrayList

/** A model that one [StateHandler] creates once and binds. */
open class ImglyState {
    lateinit var stateHandler: StateHandler
        private set

    internal fun bind(stateHandler: StateHandler) {
        this.stateHandler = stateHandler
        onBind(stateHandler)
    }

    protected open fun onBind(stateHandler: StateHandler) {}

    protected fun dispatchEvent(event: String) = stateHandler.dispatchEvent(event)
}

/** A model whose state the history keeps: [saveState] returns a copy that [restoreState] takes back. */
open class Settings<T> : ImglyState() {
    open fun saveState(): Any? = null

    open fun restoreState(state: Any?) {}
}

/**
 * Settings whose values are declared with [value]; they go through a Parcel in declaration order.
 * A restored list value refills the default list, so the callbacks on it stay.
 */
abstract class ImglySettings(parcel: Parcel? = null) : Settings<ImglySettings>(), Parcelable, Cloneable {
    private val values = ArrayList<Value<*>>()
    private val restored = parcel?.let { source -> List(source.readInt()) { source.readValue(javaClass.classLoader) } }

    val product: IMGLYProduct
        get() = stateHandler.product

    /** Runs once the model is bound to its StateHandler. */
    open fun onCreate() {}

    open fun hasNonDefaults() = values.any { it.changed }

    protected fun <T> value(default: T): ReadWriteProperty<Any?, T> = Value(default, values.size).also { values += it }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(values.size)
        values.forEach { dest.writeValue(it.current) }
    }

    /** A copy with values of its own, made through the Parcel constructor. */
    override fun clone(): Any {
        val parcel = Parcel.obtain()
        try {
            writeToParcel(parcel, 0)
            parcel.setDataPosition(0)
            return javaClass.getConstructor(Parcel::class.java).newInstance(parcel)
        } finally {
            parcel.recycle()
        }
    }

    private inner class Value<T>(private var value: T, private val index: Int) : ReadWriteProperty<Any?, T> {
        // Restored lazily: a callback on a restored list may read values declared after it.
        private var restore = restored != null && index < restored.size
        var changed = false

        @Suppress("UNCHECKED_CAST")
        val current: T
            get() {
                if (restore) {
                    restore = false
                    val saved = restored!![index]
                    val list = value
                    if (list is DataSourceArrayList<*>) (list as DataSourceArrayList<Any?>).set(saved as List<Any?>) else value = saved as T
                }
                return value
            }

        override fun getValue(thisRef: Any?, property: KProperty<*>) = current

        override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
            restore = false
            changed = true
            this.value = value
        }
    }
}
