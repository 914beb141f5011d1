// Library internals that R8 merged into NetworkCallbacks (GMS measurement flag suppliers, Play Core
// split-install helpers, OkHttp's ALPN encoding, Crashlytics settings parsing, ...), moved here
// unchanged. Nothing in the app reaches them; this file stays out of the build (tools/out-of-build.txt).
package app.network2

import android.content.Context


import com.google.android.gms.internal.measurement.zzow
import com.google.android.gms.internal.measurement.zzpd
import com.google.android.gms.internal.measurement.zzpi
import com.google.android.gms.internal.measurement.zzpu
import com.google.android.gms.internal.measurement.zzqb
import com.google.android.gms.internal.measurement.zzqh
import com.google.android.gms.internal.measurement.zzrl
import com.google.android.gms.internal.measurement.zzrw
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.play.core.splitinstall.internal.zzbh
import com.google.android.play.core.splitinstall.internal.zzbl

import app.util2.s_2

import U5.O_2

import java.io.File
import java.io.IOException
import java.util.ArrayList
import java.util.Arrays
import java.util.HashSet

import okhttp3.Protocol

import okio.Buffer

import org.json.JSONException
import org.json.JSONObject

import app.coroutines.internal.L0_2

/**
 * Callback implementation shared by several components.
 *
 * [kind] selects what [i] creates and which value [zza] supplies.
 */
class NetworkCallbacksLibraryParts(
    val kind: Int,
) :
    C2.f,
    SuccessContinuation<Void, Boolean>,
    V2.d,
    i2.e_2,
    i2.f,
    m1.a_2,
    u1.B_2 {
        /**
         * Only kinds 13 to 27 have their own supplier; every other kind falls through to
         * zzqh.zzb().
         */
        override fun zza(): Any =
            when (kind) {
                13 -> zzrl.zzk()
                14 -> zzpu.zza()
                15 -> zzow.zzag().toInt()
                16 -> zzpi.zzb()
                17 -> zzow.zzaz()
                18 -> zzow.zzab()
                19 -> zzow.zzan()
                20 -> zzow.zzg()
                21 -> zzpd.zzb()
                22 -> zzow.zzj().toInt()
                23 -> zzow.zzav()
                24 -> zzow.zzar()
                25 -> zzqb.zzb()
                26 -> zzpd.zze()
                27 -> zzrw.zze()

                else -> zzqh.zzb()
            }

        @Throws(
            Exception::class,
        )
        /**
         * The Void result is ignored; this always yields an already completed task holding true.
         */
        override fun then(result: Void?): Task<Boolean> {
            return Tasks.forResult(true)
        }

        override fun e(
            classLoader: ClassLoader,
            zipFile: File,
            optimizedDirectory: File,
            isZip: Boolean,
        ): Boolean = O_2.y(classLoader, zipFile, optimizedDirectory, isZip, P3.a_2(9), "zip", O3.b_2(9))

        override fun g(
            classLoader: ClassLoader,
            extractedLibs: HashSet<File>,
        ) {
            injectNativeLibraryPaths(classLoader, extractedLibs, T1.e_2(9))
        }

        companion object {
            /**
             * Adds the parent directories of [paths] to the class loader's native library
             * directories and rebuilds its native library path elements.
             */
            @JvmStatic
            fun injectNativeLibraryPaths(
                loader: ClassLoader,
                paths: HashSet<File>,
                resolver: i2.g,
            ) {
                // Empty input returns before any reflection, so the loader is left unchanged.
                if (paths.isEmpty()) return

                // A set, so several files in one directory add that directory once; a file without
                // a parent adds null.
                val directories: HashSet<File?> = HashSet<File?>()
                val pathsIterator = paths.iterator()
                while (pathsIterator.hasNext()) {
                    val path = pathsIterator.next()
                    directories.add(path.parentFile)
                }

                val pathListField = s_2.l(loader, "pathList")

                val pathList: Any?
                try {
                    pathList = Any::class.java.cast(pathListField.get(loader))
                } catch (e: Exception) {
                    throw zzbl(
                        "Failed to get value of field " +
                            pathListField.name +
                            " of type " + loader.javaClass.name +
                            " on object of type " + Any::class.java.name,
                        e,
                    )
                }

                val nativeLibraryDirectoriesField = s_2.l(pathList, "nativeLibraryDirectories")
                val directoriesAccessor = s5.g(pathList, nativeLibraryDirectoriesField, 17, List::class.java)

                // Reading, extending and writing back the directory list happen under one lock on
                // s_2's class, the same lock the path element update takes, so two calls cannot
                // interleave inside either step.
                synchronized(s_2::class.java) {
                    val nativeLibraryDirectories = directoriesAccessor.p() as Collection<File?>
                    val newNativeLibraryDirectories = ArrayList<File?>(nativeLibraryDirectories)

                    // From here on, directories holds only entries not yet registered, so existing
                    // directories are never added twice and path elements below are built only for
                    // new ones.
                    directories.removeAll(newNativeLibraryDirectories)

                    newNativeLibraryDirectories.addAll(directories)
                    directoriesAccessor.q(newNativeLibraryDirectories)
                }

                val exceptionsList = ArrayList<IOException>()
                // Failures are collected into exceptionsList instead of being thrown one at a
                // time.
                val libraryPathElements =
                    resolver.b(pathList, ArrayList<File?>(directories), exceptionsList)

                // Any collected failure aborts before nativeLibraryPathElements is written,
                // although the directory list above has already been updated.
                if (exceptionsList.isNotEmpty()) {
                    val makePathElementsError = zzbh("Error in makePathElements")
                    for (exception in exceptionsList) {
                        try {
                            // addSuppressed is invoked reflectively; if the call fails, that
                            // exception is dropped and the aggregate error is still thrown.
                            Throwable::class.java.getDeclaredMethod(
                                "addSuppressed",
                                Throwable::class.java,
                            ).invoke(
                                makePathElementsError,
                                exception,
                            )
                        } catch (ignored: Exception) {
                        }
                    }
                    throw makePathElementsError
                }

                synchronized(s_2::class.java) {
                    val nativeLibraryPathElementsField =
                        s_2.i(
                            "nativeLibraryPathElements",
                            Any::class.java,
                            pathList,
                        )
                    nativeLibraryPathElementsField.s(
                        Arrays.asList(
                            *libraryPathElements,
                        ),
                    )
                }
            }

            @JvmStatic
            fun isDalvik(): Boolean {
                val property = System.getProperty("java.vm.name")
                // Exact, case-sensitive match; a missing property yields false.
                return "Dalvik" == property
            }

            /** Encodes the protocol names, each prefixed with its length. */
            @JvmStatic
            fun encodeProtocols(protocols: List<Protocol>): ByteArray {
                // Each name is written as one length byte and then its UTF-8 text, so "http/1.1"
                // becomes the byte 8 followed by eight bytes.
                val buffer = Buffer()
                for (nextName in toProtocolNames(protocols)) {
                    val length = nextName.length
                    buffer.writeByte(length)
                    buffer.writeUtf8(nextName)
                }
                // Reads every byte written, leaving the buffer empty.
                return buffer.readByteArray(buffer.size)
            }

            /** Returns the names of [protocols], leaving out HTTP/1.0. */
            @JvmStatic
            fun toProtocolNames(protocols: List<Protocol>): ArrayList<String> {
                val supported = ArrayList<Protocol>()
                for (next in protocols) {
                    // HTTP/1.0 is dropped; the remaining protocols keep their order.
                    if (next != Protocol.HTTP_1_0) {
                        supported.add(next)
                    }
                }
                val names =
                    ArrayList<String>(supported.size)
                val iterator: Iterator<Protocol> = supported.iterator()
                while (iterator.hasNext()) {
                    val protocol: Protocol = iterator.next()
                    // toString gives the protocol identifier, such as "h2" or "http/1.1".
                    names.add(protocol.toString())
                }
                return names
            }
        }

        /**
         * Kind 3 takes a different branch; every other kind resolves three components from the
         * container.
         */
        override fun i(container: T2.c_2): Any =
            when (kind) {
                3 ->
                    O3.d(
                        container.d(
                            O3.h::class.java,
                        ),
                    )

                else ->
                    X3.c_2(
                        container.a(X3.e_2::class.java) as X3.e_2,
                        container.a(O3.d::class.java) as O3.d,
                        container.a(O3.g::class.java) as O3.g,
                    )
            }

        @Throws(
            JSONException::class,
        )
        override fun a(
            provider: s5.j?,
            json: JSONObject,
        ): V2.b_2 {
            // Missing keys fall back to defaults: settings version 0, cache 3600 s, upload rate 10
            // per minute, backoff base 1.2, backoff step 60 s.
            val settingsVersion = json.optInt("settings_version", 0)
            val cacheTime = json.optInt("cache_duration", 3600)
            val onDemandUploadRatePerMinute = json.optDouble("on_demand_upload_rate_per_minute", 10.0)
            val onDemandBackoffBase = json.optDouble("on_demand_backoff_base", 1.2)
            val onDemandBackoffStepSeconds =
                json.optInt(
                    "on_demand_backoff_step_duration_seconds",
                    60,
                )
            val sessionData: JSONObject
            val sessionData2: F3.q_2
            // Without a session object the limit defaults to 8 custom exception events.
            if (json.has("session")) {
                sessionData = json.getJSONObject("session")
                sessionData2 =
                    F3.q_2(
                        sessionData.optInt("max_custom_exception_events", 8),
                    )
            } else {
                sessionData = JSONObject()
                sessionData2 =
                    F3.q_2(
                        sessionData.optInt("max_custom_exception_events", 8),
                    )
            }
            // Unlike the other keys, features is mandatory: getJSONObject throws JSONException if
            // it is absent or not an object.
            val features = json.getJSONObject("features")
            val featureFlags =
                V2.a_2(
                    features.optBoolean("collect_reports", true),
                    features.optBoolean("collect_anrs", false),
                    features.optBoolean("collect_build_ids", false),
                )
            val expiresAtMillis: Long
            // An explicit expires_at wins; otherwise the expiry is now plus cache_duration, so the
            // default 3600 s adds 3,600,000 ms. Multiplying by 1000L keeps the product in Long.
            if (json.has("expires_at")) {
                expiresAtMillis = json.optLong("expires_at")
            } else {
                // The provider is required here even though the current time is read directly.
                provider!!.javaClass
                // A null provider throws NullPointerException before the current time is read.
                expiresAtMillis =
                    cacheTime * 1000L +
                        System.currentTimeMillis()
            }
            return V2.b_2(
                expiresAtMillis,
                sessionData2,
                featureFlags,
                onDemandUploadRatePerMinute,
                onDemandBackoffBase,
                onDemandBackoffStepSeconds,
            )
        }

        override fun j(value: L0_2?) {
        }

        fun onTaskResult(result: com.google.android.gms.common.api.s_2?): Any? = null

        override fun d(
            context: Context,
            name: String,
        ): Int = m1.c_2.a(context, name)

        override fun b(
            context: Context,
            name: String,
            isPrimary: Boolean,
        ): Int = m1.c_2.d(context, name, isPrimary)

        /**
         * Always reports success without touching either file.
         */
        override fun h(
            dependency: Any?,
            sourceFile: File?,
            targetFile: File?,
        ): Boolean = true
    }
