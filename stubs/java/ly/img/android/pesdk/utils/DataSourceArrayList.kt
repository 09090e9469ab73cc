/* Stand-in for the editor SDK core (not served by any registry): lists that tell their changes. */
package ly.img.android.pesdk.utils

/** An ArrayList that calls its callbacks on every change. */
open class DataSourceArrayList<T> : ArrayList<T>() {
    /** Each change but a removal's announcement defaults to [listInvalid]. */
    interface Callback {
        fun beforeListItemRemoved(data: MutableList<*>, index: Int) {}
        fun beforeListItemsRemoved(data: MutableList<*>, from: Int, to: Int) {}
        fun listItemChanged(data: MutableList<*>, index: Int) = listInvalid(data)
        fun listItemAdded(data: MutableList<*>, index: Int) = listInvalid(data)
        fun listItemsAdded(data: MutableList<*>, from: Int, to: Int) = listInvalid(data)
        fun listItemRemoved(data: MutableList<*>, index: Int) = listInvalid(data)
        fun listItemsRemoved(data: MutableList<*>, from: Int, to: Int) = listInvalid(data)
        fun listInvalid(data: MutableList<*>)
    }

    private val callbacks = ArrayList<Callback>()

    fun addCallback(callback: Callback) {
        if (callback !in callbacks) callbacks += callback
    }

    fun removeCallback(callback: Callback) {
        callbacks -= callback
    }

    private inline fun tell(event: (Callback) -> Unit) = callbacks.toList().forEach(event)

    override fun add(element: T) = super.add(element).also { tell { it.listItemAdded(this, size - 1) } }

    override fun add(index: Int, element: T) {
        super.add(index, element)
        tell { it.listItemAdded(this, index) }
    }

    override fun addAll(elements: Collection<T>): Boolean {
        val from = size
        return super.addAll(elements).also { tell { it.listItemsAdded(this, from, size) } }
    }

    override fun set(index: Int, element: T): T = super.set(index, element).also { tell { it.listItemChanged(this, index) } }

    override fun removeAt(index: Int): T {
        tell { it.beforeListItemRemoved(this, index) }
        return super.removeAt(index).also { tell { it.listItemRemoved(this, index) } }
    }

    override fun remove(element: T): Boolean {
        val index = indexOf(element)
        if (index >= 0) removeAt(index)
        return index >= 0
    }

    override fun clear() {
        val to = size
        tell { it.beforeListItemsRemoved(this, 0, to) }
        super.clear()
        tell { it.listItemsRemoved(this, 0, to) }
    }

    /** Replaces all items. */
    fun set(list: List<T>) {
        super.clear()
        super.addAll(list)
        tell { it.listInvalid(this) }
    }
}
