// Stand-in for CameraX (not served here): where the stand-in camera gets its picture. Not a
// CameraX class. A test points it at an image file; every frame the camera hands out is that file.
package androidx.camera.core

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.ByteArrayOutputStream
import java.io.File

/**
 * The image file the stand-in camera films. [path] wins; when it is null the system property
 * "camerax.frame" is read. With neither set (or a file that does not decode) the camera hands
 * out no frames.
 */
object CameraFrameSource {
    const val PROPERTY = "camerax.frame"

    @JvmStatic
    @Volatile
    var path: String? = null
        get() = field ?: System.getProperty(PROPERTY)

    /** One frame: the decoded picture and the same picture as JPEG bytes (the Image's plane). */
    internal class Frame(val bitmap: Bitmap, val jpeg: ByteArray)

    /** Reads and decodes the file afresh, so a test may change the file or the path at any time. */
    internal fun nextFrame(): Frame? {
        val file = File(path ?: return null)
        if (!file.isFile) return null
        val bytes = file.readBytes()
        val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size) ?: return null
        val isJpeg = bytes.size > 2 && bytes[0] == 0xFF.toByte() && bytes[1] == 0xD8.toByte()
        val jpeg = if (isJpeg) {
            bytes
        } else {
            val out = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out)
            out.toByteArray()
        }
        return Frame(bitmap, jpeg)
    }
}
