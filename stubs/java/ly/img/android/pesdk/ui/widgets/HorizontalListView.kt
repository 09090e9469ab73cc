/* Stand-in for the editor SDK core (not served by any registry): the list views of the panels. */
package ly.img.android.pesdk.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import ly.img.android.pesdk.ui.R
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter
import ly.img.android.pesdk.ui.panels.item.AbstractItem

class HorizontalListView(context: Context, attrs: AttributeSet?) : HorizontalScrollView(context, attrs) {
    private val row = LinearLayout(context)
    private var adapter: DataSourceListAdapter? = null

    init {
        isFillViewport = true
        addView(row)
    }

    fun setAdapter(adapter: DataSourceListAdapter) {
        this.adapter = adapter
        adapter.bindTo(row)
    }

    fun scrollToPosition(position: Int) {
        post { row.getChildAt(position)?.let { smoothScrollTo(it.left - (width - it.width) / 2, 0) } }
    }

    fun scrollItemToVisibleArea(item: AbstractItem) = scrollToPosition(adapter?.indexOf(item) ?: -1)
}

class VerticalListView(context: Context, attrs: AttributeSet?) : ScrollView(context, attrs) {
    private val column = LinearLayout(context).also { it.orientation = LinearLayout.VERTICAL }

    init {
        addView(column)
    }

    fun setAdapter(adapter: DataSourceListAdapter) = adapter.bindTo(column)
}

/** Shows its content below a handle that opens and closes it on a tap; starts closed. */
class DraggableExpandView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private val handle = TextView(context)

    init {
        orientation = VERTICAL
        handle.setText(R.string.pesdk_common_button_expand)
        handle.setPadding(0, 16, 0, 16)
        handle.gravity = Gravity.CENTER
        handle.setOnClickListener { setOpen(getChildAt(1)?.visibility != VISIBLE) }
        addView(handle, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        close()
    }

    fun close() = setOpen(false)

    private fun setOpen(open: Boolean) {
        for (i in 1 until childCount) getChildAt(i).visibility = if (open) VISIBLE else GONE
    }
}
