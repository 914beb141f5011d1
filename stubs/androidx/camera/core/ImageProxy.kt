// Stand-in for CameraX (not served here): one camera frame handed to an analyzer. The stand-in's
// frames come from an image file (see CameraFrameSource).
package androidx.camera.core

import android.graphics.Bitmap
import android.graphics.ImageFormat
import android.media.Image
import java.nio.ByteBuffer

/** A frame; close it when done, as the camera hands out the next one only then. */
interface ImageProxy : AutoCloseable {
    /** The frame as a JPEG android.media.Image with one plane (the encoded bytes). */
    val image: Image?

    val imageInfo: ImageInfo

    /** The decoded picture of the frame (as CameraX 1.3's ImageProxy.toBitmap()). */
    fun toBitmap(): Bitmap

    override fun close()
}

interface ImageInfo {
    /** Degrees to turn the frame clockwise to make it upright; the stand-in's frames are upright. */
    val rotationDegrees: Int
}

/** A frame made from CameraFrameSource's file; [onClose] runs once, on the first close(). */
internal class FileFrameImageProxy(
    private val frame: CameraFrameSource.Frame,
    private val onClose: () -> Unit
) : ImageProxy {
    private var closed = false

    override val image: Image = JpegImage(frame.jpeg, frame.bitmap.width, frame.bitmap.height)

    override val imageInfo: ImageInfo = object : ImageInfo {
        override val rotationDegrees: Int = 0
    }

    override fun toBitmap(): Bitmap = frame.bitmap

    override fun close() {
        synchronized(this) {
            if (closed) return
            closed = true
        }
        image.close()
        onClose()
    }
}

/** A JPEG image as a camera gives it: format 256 and one plane holding the encoded bytes. */
private class JpegImage(jpeg: ByteArray, private val w: Int, private val h: Int) : Image() {
    private val timestamp = System.nanoTime()
    private val planes: Array<Plane> = arrayOf(JpegPlane(ByteBuffer.wrap(jpeg)))

    init {
        mIsImageValid = true
    }

    override fun getFormat(): Int = ImageFormat.JPEG

    override fun getWidth(): Int = w

    override fun getHeight(): Int = h

    override fun getTimestamp(): Long = timestamp

    override fun getTransform(): Int = 0

    override fun getScalingMode(): Int = 0

    override fun getPlanes(): Array<Plane> = planes

    override fun close() {
        mIsImageValid = false
    }

    private class JpegPlane(private val buffer: ByteBuffer) : Plane() {
        override fun getRowStride(): Int = 0

        override fun getPixelStride(): Int = 0

        override fun getBuffer(): ByteBuffer = buffer
    }
}
