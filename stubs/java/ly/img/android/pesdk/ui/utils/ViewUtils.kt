/* Stand-in for the editor SDK core (not served by any registry): view helpers and id lists. */
package ly.img.android.pesdk.ui.utils

import android.graphics.Rect
import android.view.View
import ly.img.android.pesdk.backend.model.chunk.RectRecycler
import ly.img.android.pesdk.ui.panels.item.AbstractIdItem
import ly.img.android.pesdk.utils.DataSourceArrayList

object ViewUtils {
    /** The visible part of the window on screen, in a Rect from [RectRecycler]. */
    @JvmStatic
    fun obtainScreenVisibleDisplayFrame(view: View): Rect = RectRecycler.obtain().also(view::getWindowVisibleDisplayFrame)

    /** The view's y on screen without its translation. */
    @JvmStatic
    fun getOriginScreenViewY(view: View): Float = IntArray(2).also(view::getLocationOnScreen)[1] - view.translationY
}

class DataSourceIdItemList<T : AbstractIdItem> : DataSourceArrayList<T>() {
    fun findById(id: String): T? = firstOrNull { it.id == id }
}
