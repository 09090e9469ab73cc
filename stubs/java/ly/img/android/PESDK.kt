/* Stand-in for the editor SDK core (not served by any registry): the app context and the product. */
package ly.img.android

import android.content.Context

object PESDK {
    private lateinit var appContext: Context

    /** The host gives the app context here before any panel opens. */
    @JvmStatic
    fun init(context: Context) {
        appContext = context.applicationContext
    }

    @JvmStatic
    fun getAppSystemService(name: String): Any? = appContext.getSystemService(name)
}

enum class IMGLYProduct { PESDK, VESDK }
