/*
 * Renders the view's text as a filled vector outline rather than through normal text drawing.
 * draw() first passes the text through stripText(), which removes unwanted characters and caches
 * the last input and result. If the result is blank, the preview string resource is used instead.
 * The text is then turned into a path at ten times the text size, its bounds are measured, and the
 * canvas is scaled back down before the path is drawn centred in the view.
 */
package ly.img.android.pesdk.ui.model

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.os.Build
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import java.util.regex.Pattern
import ly.img.android.pesdk.backend.model.chunk.MultiRect
import ly.img.android.pesdk.ui.text.R

open class FontStyleTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        includeFontPadding = false
        // Uses a software layer before Android P and a hardware layer from P on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        } else {
            setLayerType(View.LAYER_TYPE_HARDWARE, null)
        }
    }

    val drawBounds: MultiRect = MultiRect.obtain()
    val defaultText = resources.getText(R.string.pesdk_text_button_fontPreview).toString()
    /**
     * Matches any character that is not a letter, number, punctuation mark or separator, for
     * example an emoji, so that character is removed.
     */
    val textRegex = "[^\\p{L}\\p{N}\\p{P}\\p{Z}]"
    val drawPaint: TextPaint = TextPaint().apply {
        style = Paint.Style.FILL
    }

    val drawPath = Path()
    var cachedText: CharSequence? = null
    var cachedResult = ""

    /**
     * Made final because the init block calls it during construction, so no subclass override can
     * run before the subclass is set up.
     */
    final override fun setLayerType(layerType: Int, paint: Paint?) {
        super.setLayerType(layerType, paint)
    }

    /**
     * Does not call super, so the usual background and text drawing are skipped and only the path
     * is painted.
     */
    @SuppressLint("MissingSuperCall")
    override fun draw(canvas: Canvas) {

        drawPaint.color = textColors.getColorForState(drawableState, textColors.defaultColor)
        drawPaint.typeface = typeface


        // The path is built at ten times the size and scaled by 0.1 below, so a textSize of 40 px
        // is drawn back at 40 px.
        drawPaint.textSize = textSize * 10
        var text = stripText(text)
        if (text.isBlank()) {
            text = defaultText
        }

        drawPaint.getTextPath(text, 0, text.length, 0f, 0f, drawPath)
        drawPath.computeBounds(drawBounds, false)
        canvas.let {
            it.scale(0.1f, 0.1f, width / 2f, height / 2f)
            // Moves the path's bounding box to the origin, then offsets it by half the gap between
            // the view size and the bounds on each axis.
            it.translate(
                -drawBounds.left + (width - drawBounds.width) / 2,
                -drawBounds.top + (height - drawBounds.height) / 2
            )
            it.drawPath(drawPath, drawPaint)
        }
    }


    fun stripText(text: CharSequence): String {
        // Compares by equality, so redrawing the same text skips the regex.
        if (text == cachedText) {
            return cachedResult
        }
        val answer = Pattern.compile(textRegex).matcher(text).replaceAll("")
        cachedText = text
        cachedResult = answer
        return answer
    }


}
