/* Stand-in for the editor SDK core (not served by any registry): rectangles. */
package ly.img.android.pesdk.backend.model.chunk

import android.graphics.Rect
import android.graphics.RectF

class MultiRect : RectF() {
    val width: Float
        get() = width()
    val height: Float
        get() = height()

    companion object {
        @JvmStatic
        fun obtain() = MultiRect()
    }
}

/** A pool of Rects. */
object RectRecycler {
    private val pool = ArrayList<Rect>()

    @JvmStatic
    fun obtain(): Rect = synchronized(pool) { pool.removeLastOrNull() } ?: Rect()

    @JvmStatic
    fun recycle(rect: Rect) = synchronized(pool) { pool += rect }
}
