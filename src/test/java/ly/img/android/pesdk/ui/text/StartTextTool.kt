/*
 * Builds EditorActivity under Robolectric with native graphics on a 420 by 640 dp screen. It idles
 * the main looper for one second so posted work settles. It then draws the window's decor view
 * into an ARGB bitmap and writes that bitmap as a PNG at quality 100.
 */
package ly.img.android.pesdk.ui.text

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import java.io.File
import java.time.Duration
import ly.img.android.pesdk.ui.activity.EditorActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The start: runs the host example and saves its screen to target/text-tool.png (`mvn -B test -Dtest=StartTextTool`). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w420dp-h640dp")
class StartTextTool {
    @Test
    fun start() {
        val screen = Robolectric.buildActivity(EditorActivity::class.java).setup().get().window.decorView
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        File("target/text-tool.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
