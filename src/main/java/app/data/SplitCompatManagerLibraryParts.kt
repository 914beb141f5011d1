// Library internals that R8 merged into SplitCompatManager (Material's SnackbarManager, Crashlytics'
// blocking analytics logger, Play Core SplitCompat, Firebase Auth and Sessions pieces, a Dagger
// provider), moved here unchanged. Nothing in the app reaches them; this file stays out of the build
// (tools/out-of-build.txt).
package app.data

import auth.RecaptchaClient
import sessions.SendMessagesTask
import sessions.SessionServiceConnection
import snackbar.HandlerCallback
import snackbar.SnackbarCallback
import snackbar.SnackbarRecord
import snackbar.TransientBar
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.res.AssetManager
import android.content.res.XmlResourceParser
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.util.CursorUtil
import androidx.room.util.DBUtil
import com.google.android.gms.common.internal.Preconditions
import com.google.android.gms.internal.firebase_auth_api.zzach
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.android.play.core.splitinstall.internal.zzbl
import com.google.android.recaptcha.RecaptchaAction
import com.google.protobuf.r0_2
import com.google.protobuf.v0_2
import splitinstall.ContextProvider
import app.util2.HeaderComponent
import splitinstall.InstallListener
import splitinstall.InstallState
import splitinstall.StateUpdateRunnable
import app.util2.TokenComponent
import app.util2.ViewUtils
import inject.CachedProvider
import inject.ComponentProvider
import analytics.EventLogger
import analytics.EventReceiver
import callbacks.CallbackDispatcher
import common.Delegate
import execution.ExecutionContext
import logging.Logger
import module.ModuleInstaller
import signature.ApkSignatureVerifier
import splitcompat.SplitCollector
import splitcompat.SplitEntry
import splitcompat.SplitFileProcessor
import splitcompat.SplitStorage
import tagdata.TagEntity
import java.io.File
import java.io.IOException
import java.security.cert.CertificateException
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import java.util.ArrayList
import java.util.HashSet
import java.util.Objects
import java.util.concurrent.CountDownLatch
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.TimeUnit
import java.util.zip.ZipFile
import org.xmlpull.v1.XmlPullParserException
import app.coroutines.internal.CoroutineScopes
import app.coroutines.internal.CoroutineLauncher

/**
 * One class serves several unrelated roles, and the constructor used decides what the four untyped
 * fields hold. Each method casts those fields to the types its role expects. A method called on an
 * instance built for another role fails its cast, or gets null where a nullable cast meets an
 * unset field. The roles are a snackbar queue, a session message sender, a split checker, an
 * analytics waiter, a Recaptcha retry continuation, a provider and an install listener.
 */
class SplitCompatManagerLibraryParts : Continuation<Any?, Any?>, EventLogger, EventReceiver, SplitCollector, InstallListener, ComponentProvider {

    /**
     * source is the only field set once. In the snackbar role it is the lock taken by pause and
     * resume.
     */
    @JvmField val source: Any?             // database, lock, event delegate, coroutine context, split storage, tenant id, provider or install state
    @JvmField var helper: Any? = null      // insertion adapter, handler, time unit, context, intent, recaptcha client or provider
    @JvmField var state: Any? = null       // insertion adapter, current snackbar, lock, message queue, manifest reader, recaptcha action or provider
    /**
     * As the package-info cache, it stays null until getPackageInfo2 succeeds. In the analytics
     * role it is non-null only while awaitAppException is waiting.
     */
    @JvmField var cache: Any? = null       // statement, next snackbar, latch, service connection, package info, continuation, provider or listener owner


    companion object {
        @JvmField
        var instance: SplitCompatManager? = null

        /**
         * Creates the instance on the first call and stores it, so later calls return that same
         * object until something assigns instance again.
         */
        @JvmStatic
        fun getInstance(): SplitCompatManager {
            return instance ?: SplitCompatManager().also { instance = it }
        }

        /**
         * Keeps only messages whose what equals i and returns the one with the largest when; on
         * ties the first in list order wins, and an empty match gives null. Example: what 3 at
         * when 100 and 250, and what 4 at 300; with i = 3 the result is the 250 message.
         */
        @JvmStatic
        fun findLatestMessage(
            manager: SplitCompatManager,
            list: ArrayList<Message>,
            i: Int
        ): Message? {
            return list
                .filter { it.what == i }
                .maxByOrNull { it.`when` }
        }

    }

    /**
     * Snackbar role: a fresh lock object and a main-looper handler. state (current record) and
     * cache (next record) both start null.
     */
    constructor() {
        source = Any()
        helper = Handler(Looper.getMainLooper(), HandlerCallback(this, 0))
    }

    constructor(target: r0_2?, descriptor: v0_2?, value: Any?) {
        source = target
        helper = ""
        state = descriptor
        cache = value
    }

    /**
     * The argument order differs from the constructor below, because the first argument here goes
     * to cache. A call whose third argument is statically a Cloneable resolves to this overload,
     * so the same argument list fills the fields differently.
     */
    constructor(cacheValue: Any?, sourceValue: Any?, helperValue: Cloneable?, stateValue: Any?) {
        cache = cacheValue
        source = sourceValue
        helper = helperValue
        state = stateValue
    }

    constructor(sourceValue: Any?, helperValue: Any?, stateValue: Any?, cacheValue: Any?) {
        source = sourceValue
        helper = helperValue
        state = stateValue
        cache = cacheValue
    }

    /**
     * Analytics role: source logs the event, helper is the unit for the 500-count wait, and state
     * is a fresh lock used by awaitAppException.
     */
    constructor(loader: Delegate, unload: TimeUnit) {
        source = loader
        helper = unload
        state = Any()
    }

    /**
     * removeCallbacksAndMessages(record) drops any pending timeout whose obj is this record. Then
     * message 1, with i as arg1 and the bar, goes to TransientBar's handler. Returns false, and
     * leaves pending messages alone, when the record's callback reference yields null.
     */
    fun sendDelayedMessage(record: SnackbarRecord, i: Int): Boolean {
        val callback = record.callback.get() as SnackbarCallback?
        if (callback != null) {
            val handler = helper as Handler
            handler.removeCallbacksAndMessages(record)
            val mainHandler = TransientBar.handler
            mainHandler.sendMessage(mainHandler.obtainMessage(1, i, 0, callback.bar))
            return true
        }
        return false
    }

    /**
     * Compares by identity, so an equal but different callback object is not current; a null
     * callback or an empty current slot gives false.
     */
    fun isCurrent(callback: SnackbarCallback?): Boolean {
        val cur = state as SnackbarRecord?
        return cur != null && callback != null && cur.callback.get() === callback
    }

    /**
     * Removing the record's messages cancels its timeout, so the bar stays until resume. A second
     * pause, or a pause for a callback that is not current, changes nothing.
     */
    fun pause(callback: SnackbarCallback?) {
        synchronized(source!!) {
            if (isCurrent(callback)) {
                val cur = state as SnackbarRecord
                if (!cur.paused) {
                    cur.paused = true
                    val handler = helper as Handler
                    handler.removeCallbacksAndMessages(cur)
                }
            }
        }
    }

    /**
     * Session role: helper stays null, and state is a deque bounded at 20 messages that
     * sendLifecycleEvent empties.
     */
    constructor(executionContext: ExecutionContext) {
        source = executionContext
        state = LinkedBlockingDeque<Message>(20)
        cache = SessionServiceConnection(this, 0)
    }

    /**
     * The timeout is rescheduled from the record's full duration, not from the time left when it
     * was paused.
     */
    fun resume(callback: SnackbarCallback?) {
        synchronized(source!!) {
            if (isCurrent(callback)) {
                val cur = state as SnackbarRecord
                if (cur.paused) {
                    cur.paused = false
                    scheduleTimeout(cur)
                }
            }
        }
    }

    /**
     * Duration -2 schedules nothing, so the bar stays until something else hides it. Any earlier
     * timeout for the record is removed first, so only one is pending. Examples: -1 gives 1500 ms,
     * 0 or -5 gives 2750 ms, and 4000 stays 4000 ms; message 0 carries the record.
     */
    fun scheduleTimeout(record: SnackbarRecord) {
        var duration = record.duration
        if (duration == -2) {
            return
        }
        // -1 and other non-positive durations fall back to the short and long defaults
        if (duration <= 0) {
            duration = if (duration == -1) 1500 else 2750
        }
        val handler = helper as Handler
        handler.removeCallbacksAndMessages(record)
        handler.sendMessageDelayed(Message.obtain(handler, 0, record), duration.toLong())
    }

    @Suppress("UNCHECKED_CAST")
    fun sendLifecycleEvent(messageCode: Int) {
        // drainTo empties the deque, so the queued messages go out once and ahead of the new one,
        // in queue order.
        val list = ArrayList<Message>()
        (state as LinkedBlockingDeque<Message>).drainTo(list)
        val message = Message.obtain(null, messageCode, 0, 0)
        list.add(message)
        // The list is handed to SendMessagesTask on a scope built from the execution context in
        // source.
        CoroutineLauncher.launch(CoroutineScopes.of(source as ExecutionContext), null, 0, SendMessagesTask(this, list, null), 3)
    }

    /**
     * Does nothing when no record is waiting. Otherwise the waiting record becomes current and the
     * slot empties; if its callback is gone, current is cleared too and nothing is shown.
     */
    fun showNext() {
        val next = cache as SnackbarRecord?
        if (next != null) {
            state = next
            cache = null
            val callback = next.callback.get() as SnackbarCallback?
            if (callback != null) {
                val mainHandler = TransientBar.handler
                mainHandler.sendMessage(mainHandler.obtainMessage(0, callback.bar))
            } else {
                state = null
            }
        }
    }

    /**
     * Split role: the Delegate in state is the manifest reader whose parser field
     * checkVersionCodes sets for each file.
     */
    constructor(context: Context, storage: SplitStorage) {
        val reader = Delegate(28, false)
        source = storage
        helper = context
        state = reader
    }

    /**
     * A lookup that throws NameNotFoundException returns null without caching, so the next call
     * tries again. GET_SIGNATURES fills the signatures that verifySignatures reads.
     */
    fun getPackageInfo2(): PackageInfo? {
        val context = helper as Context
        if (cache as PackageInfo? == null) {
            try {
                val packageManager = context.packageManager
                cache = packageManager.getPackageInfo(
                    context.packageName, PackageManager.GET_SIGNATURES
                )
            } catch (e: PackageManager.NameNotFoundException) {
                return null
            }
        }
        return cache as PackageInfo?
    }

    /**
     * The entry in source and the modules go to the processor in cache, with a dispatcher wrapping
     * this instance as the callback.
     */
    @Throws(IOException::class)
    override fun collectSplits(file: ZipFile?, modules: HashSet<*>?) {
        val callback = CallbackDispatcher(this, 19)
        (cache as SplitFileProcessor).process(source as SplitEntry, modules, callback)
    }

    @Suppress("UNCHECKED_CAST")
    override fun then(task: Task<Any?>): Any? {
        var current: Task<*> = task
        if (!task.isSuccessful) {
            val exception = task.exception
            Preconditions.checkNotNull(exception)
            if (zzach.zzb(exception)) {
                // Level 4 is Log.INFO, so the refresh is logged only when INFO is enabled for this
                // tag.
                val loggable = Log.isLoggable("RecaptchaCallWrapper", 4)
                val tenantId = source as String
                if (loggable) {
                    Log.i("RecaptchaCallWrapper", "Invalid token - Refreshing Recaptcha Enterprise config and fetching new token for tenant $tenantId")
                }
                val forceRefresh = true
                val action = state as RecaptchaAction
                current = (helper as RecaptchaClient).getToken(tenantId, forceRefresh, action)
                    .continueWithTask(cache as Continuation<Any?, Task<Any?>>)
            }
        }
        return current
    }

    /**
     * Counts down only on "_ae" events that arrive while awaitAppException holds a latch; at other
     * times cache is null and the event is ignored.
     */
    override fun onEvent(s: String?, bundle: Bundle?) {
        val cur = cache as CountDownLatch?
        if (cur != null && "_ae" == s) {
            cur.countDown()
        }
    }

    /**
     * The latch is stored before logEvent, so an "_ae" callback fired during logging still
     * releases it. The wait is 500 units of helper's TimeUnit, for example 500 ms with
     * MILLISECONDS. Timeout and interrupt are both logged and not thrown. Holding the state lock
     * lets only one wait run at a time, and clearing cache afterwards makes late events no-ops.
     */
    override fun awaitAppException(bundle: Bundle?) {
        synchronized(state!!) {
            val logger = Logger.instance
            Objects.toString(bundle)
            logger.canLog(2)
            cache = CountDownLatch(1)
            (source as Delegate).logEvent(bundle)
            logger.canLog(2)
            try {
                val latch = cache as CountDownLatch
                if (latch.await(500, helper as TimeUnit)) {
                    logger.canLog(2)
                } else {
                    logger.e("Timeout exceeded while awaiting app exception callback from Analytics listener.", null)
                }
            } catch (e: InterruptedException) {
                Log.e("FirebaseCrashlytics", "Interrupted while awaiting app exception callback from Analytics listener.", null)
            }
            cache = null
        }
    }

    /**
     * Returns false at the first file whose manifest version code differs from the installed
     * app's, and true when all match or the array is empty. The AssetManager is built through its
     * hidden constructor by reflection, and each file is added through addAssetPath, whose
     * returned cookie picks the manifest to open.
     */
    @Throws(IOException::class, XmlPullParserException::class)
    fun checkVersionCodes(files: Array<File>): Boolean {
        val info = getPackageInfo2()
        // From API 28 longVersionCode includes the major part, so it can be compared with
        // vCodeMajor. A null package info throws here.
        val appVersionCode: Long = if (Build.VERSION.SDK_INT >= 28) info!!.longVersionCode else info!!.versionCode.toLong()
        val assetManager: AssetManager = try {
            val manager = AssetManager::class.java.getDeclaredConstructor().also {
                if (!it.isAccessible) it.isAccessible = true
            }.newInstance()
            manager
        } catch (e: Exception) {
            throw zzbl("Failed to invoke default constructor on class ".plus(AssetManager::class.java.name), e)
        }
        var i = files.size
        try {
        // Files are checked from the last index down to 0.
        while (--i >= 0) {
            val file: File = files[i]
            val reader = state as Delegate
            reader.parser = assetManager.openXmlResourceParser(
                ViewUtils.invokeMethod(assetManager, "addAssetPath", Int::class.javaObjectType, String::class.java, file.path) as Int,
                "AndroidManifest.xml"
            )
            val parser: XmlResourceParser? = reader.parser as XmlResourceParser?
            if (parser == null) {
                throw XmlPullParserException("Manifest file needs to be loaded before parsing.")
            }
            try {
            loop@ while (true) {
                // Per XmlPullParser, 1 is END_DOCUMENT and 2 is START_TAG. Other events are
                // skipped, so the first start tag must be manifest.
                when (parser.next()) {
                    1 -> throw XmlPullParserException("Couldn't find manifest entry at top-level.")
                    2 -> {
                        if (parser.name != "manifest") throw XmlPullParserException("Couldn't find manifest entry at top-level.")
                        val versionCode = parser.getAttributeValue("http://schemas.android.com/apk/res/android", "versionCode")
                        val versionCodeMajor = parser.getAttributeValue("http://schemas.android.com/apk/res/android", "versionCodeMajor")
                        if (versionCode == null) throw XmlPullParserException("Manifest entry doesn't contain 'versionCode' attribute.")
                        val vCode: Int = try {
                            versionCode.toInt()
                        } catch (e: NumberFormatException) {
                            throw XmlPullParserException("Couldn't parse versionCode to int: ".plus(e.message))
                        }
                        // versionCodeMajor forms the upper 32 bits of the full version code
                        val vCodeMajor: Long = try {
                            // Example: versionCode "5" with versionCodeMajor "2" gives 5 or (2 shl
                            // 32) = 8589934597. The mask stops a negative versionCode from filling
                            // the upper bits; without a major attribute the int is widened as is.
                            if (versionCodeMajor == null) vCode.toLong()
                            else (vCode.toLong() and 0xffffffffL) or (versionCodeMajor.toInt().toLong() shl 32)
                        } catch (e: NumberFormatException) {
                            throw XmlPullParserException("Couldn't parse versionCodeMajor to int: ".plus(e.message))
                        }
                        if (appVersionCode != vCodeMajor) {
                            return false
                        }
                        break@loop
                    }
                }
            }
            } finally {
                // Each parser is closed before the next file, and the AssetManager is closed after
                // the loop, also on early return or exception.
                parser.close()
            }
        }
        } finally {
            assetManager.close()
        }
        return true
    }

    /**
     * Every app certificate must equal the first certificate of some signer of each split.
     * Certificates that fail to decode are dropped and logged; if none remain, or there is no
     * package info, the result is false. Example: app signed by A, split by A and B, passes; app
     * signed by A and C, split by A only, fails at C.
     */
    fun verifySignatures(files: Array<File>): Boolean {
        val packageInfo = getPackageInfo2()
        val appCertificates: kotlin.collections.List<X509Certificate>? = packageInfo?.signatures?.let { sigs ->
            sigs.mapNotNull { sig ->
                try {
                    val cf = CertificateFactory.getInstance("X509")
                    cf.generateCertificate(sig.toByteArray().inputStream()) as X509Certificate
                } catch (e: CertificateException) {
                    Log.e("SplitCompat", "Cannot decode certificate.", e)
                    null
                }
            }
        }
        if (appCertificates.isNullOrEmpty()) {
            Log.e("SplitCompat", "No app certificates found.")
            return false
        }
        var i = files.size
        while (--i >= 0) {
            val file: File? = files[i]
            try {
                val filePath = file!!.absolutePath
                val splitCertificates = try {
                    ApkSignatureVerifier.verify(filePath)
                } catch (e: Exception) {
                    Log.e("SplitCompat", "Downloaded split $filePath is not signed.", e)
                    Log.e("SplitCompat", "Split verification failure.")
                    return false
                }
                // Rejects a split with no signers or whose first signer has an empty certificate
                // array.
                if (splitCertificates == null || splitCertificates.isEmpty() || splitCertificates[0].isEmpty()) {
                    Log.e("SplitCompat", "Downloaded split $filePath is not signed.")
                    Log.e("SplitCompat", "Split verification failure.")
                    return false
                }
                if (appCertificates.isNotEmpty()) {
                    for (appCert in appCertificates) {
                        var found = false
                        for (splitCert in splitCertificates) {
                            if (splitCert[0] == appCert) {
                                found = true
                                break
                            }
                        }
                        if (!found) {
                            Log.i("SplitCompat", "There's an app certificate that doesn't sign the split.")
                            Log.e("SplitCompat", "Split verification failure.")
                            return false
                        }
                    }
                } else {
                    Log.e("SplitCompat", "No certificates found for app.")
                    Log.e("SplitCompat", "Split verification failure.")
                    return false
                }
            } catch (e: Exception) {
                Log.e("SplitCompat", "Split verification error.", e)
                return false
            }
        }
        return true
    }

    /**
     * Builds a ModuleInstaller from the module context in source, the File from helper's provider,
     * the TokenComponent from state's provider, and cache's provider wrapped by CachedProvider.of.
     * A null context throws with the stated message.
     */
    override fun get(): Any {
        val context = (source as ContextProvider).module.context
        if (context == null) {
            throw NullPointerException("Cannot return null from a non-@Nullable @Provides method")
        }
        val file = (helper as ComponentProvider).get() as File
        val tokenComponent = (state as ComponentProvider).get() as TokenComponent
        val lazyProvider = CachedProvider.of(cache as ComponentProvider)
        return ModuleInstaller(context, file, tokenComponent, lazyProvider)
    }

    override fun onFailed(i: Int) {
        val installState = source as InstallState
        val headerComponent = cache as HeaderComponent
        // Posting runs the state update on the header component's handler thread rather than the
        // caller's; the error code i is passed through.
        headerComponent.handler.post(StateUpdateRunnable(headerComponent, installState, 6, i))
    }

    /**
     * The boolean extra guards against repeat broadcasts. The first call sets it on this intent
     * and broadcasts, and later calls see it set and only log.
     */
    override fun onSplitsVerified() {
        val intent = helper as Intent
        if (intent.getBooleanExtra("triggered_from_app_after_verification", false)) {
            (cache as HeaderComponent).logger.e("Splits copied and verified more than once.")
        } else {
            intent.putExtra("triggered_from_app_after_verification", true)
            (state as Context).sendBroadcast(intent)
        }
    }

    override fun onInstalled() {
        val installState = source as InstallState
        val headerComponent = cache as HeaderComponent
        headerComponent.handler.post(StateUpdateRunnable(headerComponent, installState, 5, 0))
    }
}
