/* Stand-in for the editor SDK core (not served by any registry): text measuring. */
package ly.img.android.pesdk.backend.text

import android.graphics.Paint
import android.text.InputFilter
import android.text.TextPaint

class TextInBoundsDrawer {
    val paint = TextPaint(Paint.ANTI_ALIAS_FLAG)

    /** The height of one line in the paint's font. */
    val unsafeLineHeight: Float
        get() = paint.fontMetrics.let { it.bottom - it.top }

    companion object {
        /** Drops emoji (symbols, joiners and variation selectors) from typed text. */
        @JvmStatic
        fun getEditTextFilterEmoji() = InputFilter { source, start, end, _, _, _ ->
            val typed = source.subSequence(start, end).toString()
            val kept = buildString {
                typed.codePoints().forEach {
                    if (Character.getType(it) != Character.OTHER_SYMBOL.toInt() && it != 0x200D && it != 0xFE0F) appendCodePoint(it)
                }
            }
            if (kept.length == typed.length) null else kept
        }
    }
}
