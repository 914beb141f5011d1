// Library internals that R8 merged into ComponentDispatcher (Firebase component registrars, Compose
// colour-space and text-inclusion lambdas, ConstraintLayout's easing curves, a settings reader), moved
// here unchanged. Nothing in the app reaches them; this file stays out of the build (tools/out-of-build.txt).
package app.registry

import D3.d
import android.content.Context
import android.database.Cursor
import android.os.Build
import android.util.Base64
import android.util.Log
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.colorspace.ColorSpaces
import androidx.compose.ui.graphics.colorspace.DoubleFunction
import androidx.compose.ui.graphics.colorspace.Rgb
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextInclusionStrategy
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation
import androidx.constraintlayout.core.state.Interpolator
import androidx.constraintlayout.core.state.Transition
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.Task
import com.google.firebase.datatransport.TransportRegistrar
import com.google.firebase.installations.FirebaseInstallationsRegistrar
import com.google.firebase.perf.FirebasePerfRegistrar
import app.messaging.o_2
import app.data.g
import java.io.ByteArrayOutputStream
import java.io.IOException

// Shared callback implementation; kind selects which body runs
class ComponentDispatcherLibraryParts(private val kind: Int) :
    C2.f,
    DoubleFunction,
    TextInclusionStrategy,
    VisualTransformation,
    Interpolator,
    c0.h,
    m0.h,
    o2.e_2,
    d,
    Continuation<Any?, Any?>,
    e3.a_2,
    c0.f {

    /**
     * Failures are ignored.
     */
    override fun a(e: Exception?) {
    }

    /**
     * Always throws.
     */
    override fun get(): Any {
        throw IllegalStateException()
    }

    /**
     * Kind 18 reads every row. Kind 19 gives column 0 of the first row, or null when there are no
     * rows. Kind 20 reports whether any row exists.
     */
    override fun apply(cursor: Any?): Any? {
        if (kind == 18) {
            cursor as Cursor
            val list = ArrayList<f0.j>()
            while (cursor.moveToNext()) {
                val backendName = cursor.getString(1)
                    ?: throw NullPointerException("Null backendName")
                val priority = p0.a_2.b(cursor.getInt(2))
                val encodedString = cursor.getString(3)
                // A null column 3 stays null. Otherwise it is decoded with flag 0, Base64.DEFAULT.
                val bytes =
                    if (encodedString == null) null else Base64.decode(encodedString, 0)
                list.add(f0.j(backendName, bytes, priority))
            }
            return list
        } else if (kind == 19) {
            cursor as Cursor
            return if (!cursor.moveToNext()) null else cursor.getLong(0)
        } else if (kind == 20) {
            return (cursor as Cursor).count > 0
        } else {
            val p: p3.e_2 = cursor as p3.e_2
            val ins: g = o_2.a
            val outputStream = ByteArrayOutputStream()
            // An IOException is swallowed, so whatever bytes were written before it are still
            // returned.
            try {
                ins.j(p, outputStream)
            } catch (ignored: IOException) {
            }
            return outputStream.toByteArray()
        }
    }

    /**
     * Kind 27 gives the target SDK. Kind 28 gives the minimum SDK, readable from API 24, and an
     * empty string below that. Other kinds give a device type. An empty string means unknown.
     */
    override fun b(context: Context): String {
        if (kind == 27) {
            val applicationInfo = context.applicationInfo
            return if (applicationInfo != null) applicationInfo.targetSdkVersion.toString() else ""
        } else if (kind == 28) {
            val applicationInfo = context.applicationInfo
            return if (applicationInfo == null || Build.VERSION.SDK_INT < 24) ""
            else applicationInfo.minSdkVersion.toString()
        } else {
            val sdkInt = Build.VERSION.SDK_INT
            // The first match wins, so a device reporting both television and watch is "tv". The
            // embedded feature is only queried on API 26 and later.
            return if (context.packageManager.hasSystemFeature("android.hardware.type.television")) "tv"
            else if (context.packageManager.hasSystemFeature("android.hardware.type.watch")) "watch"
            else if (context.packageManager.hasSystemFeature("android.hardware.type.automotive")) "auto"
            else if (sdkInt >= 26 && context.packageManager.hasSystemFeature("android.hardware.type.embedded")) "embedded"
            else ""
        }
    }

    override fun filter(text: AnnotatedString): TransformedText {
        return VisualTransformation.Companion.a(text)
    }

    override fun getInterpolation(input: Float): Float {
        // Kinds 8 to 13 pick a curve. Any other kind falls back to Transition.b.
        return when (kind) {
            8 -> Transition.a(input)
            9 -> Transition.h(input)
            10 -> Transition.f(input)
            11 -> Transition.e(input)
            12 -> Transition.c(input)
            13 -> Transition.g(input)
            else -> Transition.b(input)
        }
    }

    override fun i(componentContainer: T2.c_2): Any {
        // Kind 17 and kind 0 are singled out. Every other kind uses the performance registrar.
        return when (kind) {
            17 -> FirebaseInstallationsRegistrar.a(componentContainer)
            0 -> TransportRegistrar.a(componentContainer)
            else -> FirebasePerfRegistrar.a(componentContainer)
        }
    }

    override fun invoke(value: Double): Double {
        return when (kind) {
            1 -> ColorSpaces.a(value)
            2 -> ColorSpaces.b(value)
            else -> Rgb.h(value)
        }
    }

    override fun isIncluded(srcBounds: Rect, layoutBounds: Rect): Boolean {
        return when (kind) {
            4 -> TextInclusionStrategy.Companion.c(srcBounds, layoutBounds)
            5 -> TextInclusionStrategy.Companion.a(srcBounds, layoutBounds)
            else -> TextInclusionStrategy.Companion.b(srcBounds, layoutBounds)
        }
    }

    /**
     * The task is not inspected. Kind 22 yields 403, every other kind yields -1.
     */
    override fun then(task: Task<Any?>): Any? {
        return when (kind) {
            22 -> 403
            else -> -1
        }
    }
}
