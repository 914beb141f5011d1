/*
 * Bundles many small helpers into one class. The kind number, fixed at construction, picks what
 * toString, get, createComponent and getValue return. The remaining members ignore kind: file
 * move, delete, write and clear helpers; delegations that load native libraries from zips or split
 * APKs; a default settings builder; and an ad-overlay launcher. The secondary constructor always
 * sets kind 2.
 */
package overlay

import prefs.PrefsHelper
import source.FloatSource
import encoding.Encoder
import components.ComponentContainer
import checks.Preconditions2
import settings.AppSettings
import settings.ConfigSource
import settings.FeatureFlags
import session.SessionLimits
import streams.Deadline
import streams.StreamSink
import inject.Provider
import app.data.FeatureProvider
import app.dispatch2.DispatchHandler
import app.dispatch2.DispatchWrapper
import app.network2.NetworkCallbacks
import app.platform.PlatformAdapter
import app.util2.ViewUtils
import splitinstall.ResourceLoader
import splitinstall.ResourceProvider
import paths.PathFinder
import zip.ZipFinder
import zip.ZipIndex
import zipsupport.ZipService
import modules.ModuleRegistrar
import spec.Spec
import defaults.DefaultValues
import values.ValueHolder

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.core.util.Preconditions

import com.google.android.gms.ads.internal.overlay.AdOverlayInfoParcel
import com.google.android.gms.internal.measurement.zzow
import com.google.android.gms.internal.measurement.zzpc
import com.google.android.gms.internal.measurement.zzpd
import com.google.android.gms.internal.measurement.zzpo
import com.google.android.gms.internal.measurement.zzpp
import com.google.android.gms.internal.measurement.zzqa
import com.google.android.gms.internal.measurement.zzqm
import com.google.android.gms.internal.measurement.zzqz
import com.google.android.gms.internal.measurement.zzrf
import com.google.android.gms.internal.measurement.zzrl
import com.google.android.gms.internal.measurement.zzrw
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

import org.json.JSONObject

class ProviderAdapter(val kind: Int) : FloatSource, Continuation<Any?, Any?>, Encoder,
    ConfigSource, com.google.android.gms.common.api.internal.v_2,
    ResourceProvider, ResourceLoader, Provider, ModuleRegistrar {

    constructor(first: Spec, second: Spec) : this(2) {
        Preconditions.checkArgument(0.0f <= 0.0f)
    }

    /**
     * Any existing target is removed first. If that delete or the rename fails, IOException is
     * thrown and the source stays where it was.
     */
    fun moveFile(from: File, to: File) {
        deleteFile(to)
        if (!from.renameTo(to)) {
            throw IOException("failed to rename " + from +
                    " to " + to)
        }
    }

    override fun extractZipLibraries(loader: ClassLoader, source: File, target: File, force: Boolean): Boolean {
        // The loader's result is returned unchanged; the platform adapter, path string and zip
        // finder passed in are fixed, not taken from the caller.
        return Preconditions2.loadLibraries(
            loader, source, target, force,
            PlatformAdapter(9), "path",
            ZipFinder(10)
        )
    }

    override fun makePathElements(target: Any?, firstList: ArrayList<*>, secondList: ArrayList<*>): Array<Any?> {
        // The reflective result is cast to an array, so a non-array result throws
        // ClassCastException.
        return ViewUtils.invokeMethodWithFile(target, "makePathElements", List::class.java, firstList, null, List::class.java, secondList) as Array<Any?>
    }

    @Throws(FileNotFoundException::class)
    fun createWriter(file: File): StreamSink {
        // The file is opened for overwrite, not append. If the open fails, the parent folders are
        // created and the open is tried exactly once more; a second failure propagates.
        return try {
            StreamSink(1, FileOutputStream(file, false), Deadline())
        } catch (_: FileNotFoundException) {
            file.parentFile.mkdirs()
            StreamSink(1, FileOutputStream(file, false), Deadline())
        }
    }

    override fun toString(): String {
        return when (kind) {
            5 -> "FileSystem.SYSTEM"
            else -> super.toString()
        }
    }

    fun deleteFile(file: File) {
        // A file that is already absent passes, since delete returns false but exists is false
        // too. Only a file that survives deletion throws.
        if (!file.delete() && file.exists()) {
            throw IOException("failed to delete $file")
        }
    }

    override fun createSettings(provider: FeatureProvider, json: JSONObject?): AppSettings {
        // The JSON is not read, so every call gives the same defaults apart from the expiry time.
        return buildDefaultConfig(provider)
    }

    override fun get(): Any? {
        return when (kind) {
            // Kind 11 returns one shared instance; every other kind builds a new holder on each
            // call.
            11 -> DefaultValues.shared
            else -> ValueHolder(0)
        }
    }

    override fun createComponent(c: ComponentContainer): Any? {
        return when (kind) {
            // Kind 3 wraps all registered dispatch handlers. Any other kind casts the container's
            // ZipIndex, which throws if it is missing or of another type.
            3 -> DispatchWrapper(c.getAll(DispatchHandler::class.java))
            else -> ZipService(c.get(ZipIndex::class.java) as ZipIndex)
        }
    }

    override fun then(task: Task<Any?>): Any? = null

    override fun getValue(): Any? {
        // Kinds 17, 20, 22 and 26 convert their result with toInt, so those return Int. Any kind
        // outside 13 to 27 falls through to the last call.
        return when (kind) {
            13 -> zzrl.zzf()
            14 -> zzpo.zzb()
            15 -> zzpp.zzb()
            16 -> zzqm.zza()
            17 -> zzow.zzae().toInt()
            18 -> zzqa.zzb()
            19 -> zzow.zzv()
            20 -> zzow.zzh().toInt()
            21 -> zzrf.zzd()
            22 -> zzow.zzc().toInt()
            23 -> zzpd.zzc()
            24 -> zzow.zzax()
            25 -> zzow.zzap()
            26 -> zzpc.zza().toInt()
            27 -> zzrw.zzd()
            else -> zzqz.zzb()
        }
    }

    @Throws(IOException::class)
    fun deleteRecursively(directory: File) {
        // Only the contents are deleted: for dir/a/b.txt, b.txt goes, then a, but dir itself
        // remains. A null from listFiles (a missing path, a plain file or an unreadable folder)
        // becomes IOException.
        val files = directory.listFiles()
        if (files == null) {
            throw IOException("not a readable directory: $directory")
        }
        for (file in files) {
            if (file.isDirectory) {
                deleteRecursively(file)
            }
            if (!file.delete()) {
                throw IOException("failed to delete $file")
            }
        }
    }

    override fun installSplitLibraries(classLoader: ClassLoader, apkPaths: HashSet<*>) {
        NetworkCallbacks.injectNativeLibraryPaths(classLoader, apkPaths, PathFinder(10))
    }

    fun fileExists(file: File): Boolean = file.exists()

    companion object {
        @JvmStatic
        fun buildDefaultConfig(provider: FeatureProvider): AppSettings {
            val pool = SessionLimits(8)
            val policy = FeatureFlags(true, false, false)
            // settings expire one hour from now
            val expiry = System.currentTimeMillis() + 3600000
            return AppSettings(expiry, pool, policy,
                10.0,
                1.2,
                60)
        }

        @JvmStatic
        fun launchAdOverlay(context: Context, parcel: AdOverlayInfoParcel, shouldCallOnOverlayOpened: Boolean) {
            // When parcel.v is 4 and parcel.c is null, the click callbacks run and the overlay
            // goes through PathFinder.launch. Otherwise the parcel is packed into an intent for
            // the ads activity.
            if (parcel.v == 4 && parcel.c == null) {
                parcel.b?.onAdClicked()
                parcel.F?.zzdG()
                val activity = parcel.d.zzi()
                val adConfig = parcel.a
                // The activity from parcel.d is used only when adConfig is present, adConfig.u is
                // true and that activity is non-null. Every other case uses the passed context.
                val actualContext = if (adConfig != null && adConfig.u && activity != null) activity else context
                PathFinder.launch(actualContext, adConfig, parcel.t, adConfig?.t)
            } else {
                val intent = Intent()
                intent.setClassName(context, "com.google.android.gms.ads.AdActivity")
                intent.putExtra("com.google.android.gms.ads.internal.overlay.useClientJar", parcel.x.d)
                intent.putExtra("shouldCallOnOverlayOpened", shouldCallOnOverlayOpened)
                val bundle = Bundle(1)
                bundle.putParcelable("com.google.android.gms.ads.inernal.overlay.AdOverlayInfo", parcel)
                intent.putExtra("com.google.android.gms.ads.inernal.overlay.AdOverlayInfo", bundle)
                // The extra flag is added only when the context is not an Activity.
                if (!(context is Activity)) {
                    intent.addFlags(268435456)
                }
                PrefsHelper.startIntent(context, intent)
            }
        }
    }
}
