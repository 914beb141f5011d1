package vision.barcode.camera

import app.detection.ui.CallbackAdapter
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.os.SystemClock
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import app.dispatch2.DispatchWrapper
import binding.ContentBinding
import com.google.android.gms.common.internal.Preconditions
import com.google.android.gms.internal.mlkit_vision_barcode.zzxa
import com.google.android.gms.internal.mlkit_vision_common.zzms
import com.google.android.gms.internal.mlkit_vision_common.zzmu
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.common.MlKitException
import components.ComponentGraph
import detection.BarcodeDetectorImpl
import detection.DetectorComponent
import detection.DetectorFactory
import detection.ModuleSupport
import app.ui.ScreenEventHandler
import frames.FrameInput
import listeners.CompleteListener
import listeners.FailureListener
import mlkit.MlKitContext
import options.DetectorOptions
import java.nio.Buffer
import java.util.concurrent.Executor

@SuppressLint("UnsafeOptInUsageError")
class BarcodeAnalyzer(val context: Context, val qr: ContentBinding) :
    ImageAnalysis.Analyzer {

    val detector: BarcodeDetectorImpl

    init {
        // combined barcode format flags
        val formats = intArrayOf(4096)[0] or 0x100
        val options = DetectorOptions(formats)
        val factory = MlKitContext.getInstance().get(DetectorFactory::class.java) as DetectorFactory
        detector = BarcodeDetectorImpl(
            options,
            factory.detectors.get(options) as DetectorComponent,
            factory.executorSelector.executorProvider.get() as Executor,
            zzxa.zzb(if (ModuleSupport.isBundled()) "barcode-scanning" else "play-services-mlkit-barcode-scanning")
        )
    }

    override fun analyze(imageProxy: ImageProxy) {
        val image = imageProxy.image
        if (image != null) {
            val rotationDegrees = imageProxy.imageInfo.rotationDegrees
            val elapsedRealtime = SystemClock.elapsedRealtime()
            FrameInput.checkRotation(rotationDegrees)
            // 256 and 35 are the JPEG and YUV_420_888 values of ImageFormat, as the message
            // states.
            Preconditions.checkArgument(image.format == 256 || image.format == 35, "Only JPEG and YUV_420_888 are supported now")
            val planes = image.planes
            val limit: Int
            val frameInput: FrameInput
            if (image.format == 256) {
                limit = image.planes[0].buffer.limit()
                Preconditions.checkArgument(image.format == 256, "Only JPEG is supported now")
                val jpegPlanes = image.planes
                if (jpegPlanes == null || jpegPlanes.size != 1) {
                    throw IllegalArgumentException("Unexpected image format, JPEG should have exactly 1 image plane")
                }
                val buffer = jpegPlanes[0].buffer
                (buffer as Buffer).rewind()
                val remaining = buffer.remaining()
                val bytes = ByteArray(remaining)
                buffer.get(bytes)
                val bitmap = BitmapFactory.decodeByteArray(bytes, 0, remaining)
                val width = bitmap.width
                val height = bitmap.height
                val rotatedBitmap: Bitmap
                if (rotationDegrees == 0) {
                    // The bitmap is copied even at 0 degrees. Rotation is baked into the pixels,
                    // so the detector gets an upright frame.
                    rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height)
                } else {
                    val matrix = Matrix()
                    matrix.postRotate(rotationDegrees.toFloat())
                    rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true)
                }
                frameInput = FrameInput(rotatedBitmap)
            } else {
                for (plane in planes) {
                    // The planes are rewound so the detector reads each one from the beginning.
                    if (plane.buffer != null) {
                        (plane.buffer as Buffer).rewind()
                    }
                }
                frameInput = FrameInput(image, image.width, image.height, rotationDegrees)
                // A 4:2:0 frame is estimated at 1.5 times the Y plane. For example, 307200 bytes
                // gives 460800.
                limit = image.planes[0].buffer.limit() * 3 / 2
            }
            zzmu.zza(
                zzms.zzb("vision-common"),
                image.format,
                5,
                elapsedRealtime,
                image.height,
                image.width,
                limit,
                rotationDegrees
            )
            // The closed check and the submit happen under the detector's lock, so a close made
            // under the same lock cannot land between them.
            val task: Task<*> = synchronized(detector) {
                if (detector.closed.get()) {
                    Tasks.forException<Any>(MlKitException("This detector is already closed!", 14))
                } else if (frameInput.width >= 32 && frameInput.height >= 32) {
                    detector.component.submit(
                        detector.executor,
                        ComponentGraph(6, detector, frameInput),
                        detector.cancellationSource.token
                    )
                } else {
                    Tasks.forException<Any>(MlKitException("InputImage width and height should be at least 32!", 3))
                }
            }
            val width = frameInput.width
            val height = frameInput.height
            val processTask = task.onSuccessTask(DispatchWrapper(detector, width, height))
            val successHandler = ScreenEventHandler(this, 7)
            // The listeners are attached on every path, including the already-failed tasks above.
            processTask.addOnSuccessListener(CallbackAdapter(successHandler, 3))
                .addOnFailureListener(FailureListener(this, 17))
                .addOnCompleteListener(CompleteListener(7, image, imageProxy))
        }
    }
}
