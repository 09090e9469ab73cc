/* Stand-in for the editor SDK core: only the emoji switch of the GL text renderer, which is not rebuilt. */
package ly.img.android.pesdk.backend.layer

object TextGlLayer {
    @JvmField
    var ALLOW_SYSTEM_EMOJI = false
}
