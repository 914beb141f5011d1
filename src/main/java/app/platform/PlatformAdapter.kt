/*
 * Implements several interfaces in one class, with the constructor id selecting what some methods
 * return. zza maps ids 13 to 27 to separate static calls and uses one fallback for every other id,
 * and get returns l_2.d for id 11 and o0.b_2(1) otherwise. Several interface methods have empty
 * bodies or return null. The companion builds okio Paths by writing a name into a Buffer and
 * passing it on with a normalize flag.
 */
package app.platform

import U5.O_2
import android.os.Bundle
import android.util.Log
import com.google.android.gms.internal.measurement.zzow
import com.google.android.gms.internal.measurement.zzox
import com.google.android.gms.internal.measurement.zzpj
import com.google.android.gms.internal.measurement.zzqa
import com.google.android.gms.internal.measurement.zzqs
import com.google.android.gms.internal.measurement.zzrf
import com.google.android.gms.internal.measurement.zzrk
import com.google.android.gms.internal.measurement.zzrl
import com.google.android.gms.internal.measurement.zzrr
import com.google.android.gms.internal.measurement.zzrw
import com.google.android.gms.internal.measurement.zzrx
import app.util2.s_2
import java.io.File
import java.util.ArrayList
import java.util.HashSet
import m0.l_2
import okio.Buffer
import okio.Path

class PlatformAdapter(@JvmField val id: Int) : F0.d, C2.f, M2.a_2, P2.c_2, i2.e_2, S5.a_2, u1.B_2 {

    override fun e(classLoader: ClassLoader, file: File, file2: File, enabled: Boolean): Boolean {
        // Forwards all four arguments and adds a new PlatformAdapter with id 9 and the literal
        // "path"; the Boolean result is returned unchanged.
        return O_2.y(
            classLoader,
            file,
            file2,
            enabled,
            PlatformAdapter(9),
            "path",
            O3.b_2(10)
        )
    }

    /**
     * a and c have empty bodies, and b always returns null.
     */
    override fun a() {

    }

    override fun b(): String? {
        return null
    }

    override fun c(s: String, l: Long) {

    }

    fun makePathElements(
        classLoader: Any,
        fileList: ArrayList<*>,
        file: File,
        arrayList2: ArrayList<*>
    ): Array<Any?> {
        // Each list argument is preceded by the MutableList class object, with the method name
        // passed first. The result is cast to Array<Any?>, so a value of any other type throws
        // ClassCastException.
        return s_2.k(
            classLoader, "makePathElements",
            MutableList::class.java, fileList, file,
            MutableList::class.java, arrayList2
        ) as Array<Any?>
    }

    override fun g(classLoader: ClassLoader, path: HashSet<*>) {
        f3.d.p(
            classLoader,
            path,
            M3.a_2(10)
        )
    }

    override fun zza(): Any? {
        return when (id) {
            13 -> zzrl.zzg()
            14 -> zzrr.zzb()
            15 -> zzox.zzc()
            16 -> zzpj.zza()
            // Ids 17 and 22 convert their call's result with toInt before returning it.
            17 -> zzow.zzak().toInt()
            18 -> zzow.zzao()
            19 -> zzow.zzt()
            20 -> zzqa.zza()
            21 -> zzrf.zzb()
            22 -> zzow.zzl().toInt()
            23 -> zzow.zzay()
            24 -> zzow.zzat()
            25 -> zzrk.zza()
            26 -> zzrx.zzb()
            27 -> zzrw.zzc()
            else -> zzqs.zzb()
        }
    }

    override fun i(componentContainer: T2.c_2): Any {
        return O3.h()
    }

    override fun get(): Any? {
        return when (id) {
            11 -> l_2.d
            else -> o0.b_2(1)
        }
    }

    override fun j(bundle: Bundle) {
        // Only asks whether the Crashlytics tag is loggable at level 3 (DEBUG); bundle is not
        // read.
        Log.isLoggable("FirebaseCrashlytics", 3)
    }

    companion object {
        @JvmStatic
        fun createPath(
            name: String,
            normalize: Boolean
        ): Path {
            val buffer = Buffer()
            buffer.writeUtf8(name)
            return X6.c_2.d(buffer, normalize)
        }

        @JvmStatic
        fun fromFile(file: File): Path {
            // Uses the file's toString path with normalize set to false.
            return createPath(file.toString(), false)
        }
    }
}
