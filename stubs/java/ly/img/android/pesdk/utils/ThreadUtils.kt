/* Stand-in for the editor SDK core (not served by any registry): small view and thread helpers. */
package ly.img.android.pesdk.utils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.view.View

object ThreadUtils {
    /** Runs at once on the main thread, else posts to it. */
    @JvmStatic
    fun runOnMainThread(runnable: MainThreadRunnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) runnable.run() else Handler(Looper.getMainLooper()).post(runnable)
    }

    abstract class MainThreadRunnable : Runnable
}

object VectorUtils {
    /** Takes the span from top to bottom off the side (top or bottom) of the rect that it covers. */
    @JvmStatic
    fun cutVerticalIntersection(rect: Rect, top: Float, bottom: Float) {
        if (top <= rect.top && bottom > rect.top) {
            rect.top = minOf(bottom.toInt(), rect.bottom)
        } else if (bottom >= rect.bottom && top < rect.bottom) {
            rect.bottom = maxOf(top.toInt(), rect.top)
        }
    }
}

/** Gives the views a hardware layer while the animation runs. */
class SetHardwareAnimatedViews(vararg views: View?) : AnimatorListenerAdapter() {
    private val views = views.filterNotNull()
    private val layerTypes = IntArray(this.views.size)

    override fun onAnimationStart(animation: Animator) = views.forEachIndexed { i, view ->
        layerTypes[i] = view.layerType
        view.setLayerType(View.LAYER_TYPE_HARDWARE, null)
    }

    override fun onAnimationEnd(animation: Animator) = views.forEachIndexed { i, view -> view.setLayerType(layerTypes[i], null) }
}
