// Stand-in for ML Kit's vision-common InputImage (the real one belongs to ML Kit barcode scanning,
// whose native detector does not run here; see stubs/com/google/mlkit/vision/barcode). It holds the
// picture upright as a Bitmap for the barcode-scanner stand-in.
package com.google.mlkit.vision.common

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageFormat
import android.graphics.Matrix
import android.media.Image

class InputImage private constructor(internal val bitmap: Bitmap) {

    companion object {
        /**
         * A camera frame, turned by [rotationDegrees] to make it upright. The stand-in takes JPEG
         * frames (what the CameraX stand-in hands out); other formats are refused.
         */
        @JvmStatic
        fun fromMediaImage(image: Image, rotationDegrees: Int): InputImage {
            require(image.format == ImageFormat.JPEG) { "the stand-in reads JPEG frames only, not format ${image.format}" }
            val buffer = image.planes[0].buffer.duplicate()
            val bytes = ByteArray(buffer.remaining()).also { buffer.get(it) }
            val picture = requireNotNull(BitmapFactory.decodeByteArray(bytes, 0, bytes.size)) { "the frame is no JPEG picture" }
            if (rotationDegrees % 360 == 0) return InputImage(picture)
            val turn = Matrix().apply { postRotate(rotationDegrees.toFloat()) }
            return InputImage(Bitmap.createBitmap(picture, 0, 0, picture.width, picture.height, turn, true))
        }
    }
}
