/* Stand-in for the editor SDK core (not served by any registry): the list adapter of the panels. */
package ly.img.android.pesdk.ui.adapter

import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import ly.img.android.pesdk.ui.panels.item.AbstractItem
import ly.img.android.pesdk.ui.panels.item.SpaceFillItem
import ly.img.android.pesdk.utils.DataSourceArrayList

/** Shows its items in the row of a list view, one view each, and follows the changes of a DataSourceArrayList. */
class DataSourceListAdapter : DataSourceArrayList.Callback {
    fun interface OnItemClickListener<T> {
        fun onItemClick(entity: T)
    }

    private var data: List<AbstractItem> = emptyList()
    private var selection: AbstractItem? = null
    private var listener: OnItemClickListener<AbstractItem>? = null
    private var verticalLayout = false
    private var row: LinearLayout? = null

    fun setData(data: List<AbstractItem>) {
        this.data = data
        (data as? DataSourceArrayList<*>)?.addCallback(this)
        render()
    }

    fun setSelection(item: AbstractItem?) {
        selection = item
        data.forEach(::invalidateItem)
    }

    @Suppress("UNCHECKED_CAST")
    fun setOnItemClickListener(listener: OnItemClickListener<out AbstractItem>) {
        this.listener = listener as OnItemClickListener<AbstractItem>
    }

    /** Items fill the row's width in a vertical list. */
    fun setUseVerticalLayout(verticalLayout: Boolean) {
        this.verticalLayout = verticalLayout
    }

    fun indexOf(item: AbstractItem?) = data.indexOf(item)

    /** Shows the item's current state in its view. */
    fun invalidateItem(item: AbstractItem) {
        val view = row?.getChildAt(indexOf(item)) as? TextView ?: return
        view.isSelected = item == selection
        view.setBackgroundColor(if (view.isSelected) SELECTED_COLOR else 0)
        view.alpha = if (item.isEnabled) 1f else 0.4f
        item.bindView(view)
    }

    /** Shows the items in the row; once the row leaves the window, the adapter stops following its list. */
    fun bindTo(row: LinearLayout) {
        this.row = row
        row.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(view: View) {}

            override fun onViewDetachedFromWindow(view: View) {
                (data as? DataSourceArrayList<*>)?.removeCallback(this@DataSourceListAdapter)
            }
        })
        render()
    }

    override fun listInvalid(data: MutableList<*>) = render()

    private fun render() {
        val row = row ?: return
        row.removeAllViews()
        for (item in data) {
            val view = item.createView(row.context)
            view.gravity = Gravity.CENTER
            view.setPadding(16, 12, 16, 12)
            view.setOnClickListener { if (item.isEnabled) listener?.onItemClick(item) }
            row.addView(view, when {
                item is SpaceFillItem -> LinearLayout.LayoutParams(0, 0, item.weight.toFloat())
                verticalLayout -> LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 160)
                else -> LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            })
            invalidateItem(item)
        }
    }

    private companion object {
        const val SELECTED_COLOR = 0x6633B5E5
    }
}
