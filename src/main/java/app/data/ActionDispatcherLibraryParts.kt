// Library internals that R8 merged into ActionDispatcher (Coil's memory cache, Firebase Analytics
// trigger registration, FCM's messenger, Crashlytics' stack-trace trimming, kotlinx.serialization's
// cache, Firebase Auth's reCAPTCHA set-up, a Dagger provider, an ads URL-load failure), moved here
// unchanged. Nothing in the app reaches them; this file stays out of the build (tools/out-of-build.txt).
package app.data

import adlogging.AdLogger
import adsupport.AdLoadFuture
import analytics.AnalyticsEvent
import analytics.AnalyticsLogger
import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import android.text.TextUtils
import android.util.Log
import android.util.SparseIntArray
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.activity.result.ActivityResult
import androidx.room.RoomDatabase
import appcore.AppInstance
import authrecaptcha.RecaptchaClient
import availability.AvailabilityChecker
import app.sync.BaseActivity
import app.sync.ClientCallback
import app.sync.SyncType
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.internal.Preconditions
import com.google.android.gms.internal.ads.zzapl
import com.google.android.gms.internal.ads.zzapq
import com.google.android.gms.internal.consent_sdk.zza
import com.google.android.gms.internal.firebase_auth_api.zzac
import com.google.android.gms.internal.firebase_auth_api.zzafn
import com.google.android.gms.internal.firebase_auth_api.zzah
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.recaptcha.Recaptcha
import com.google.android.recaptcha.RecaptchaException
import com.google.android.recaptcha.RecaptchaTasksClient
import com.google.firebase.auth.internal.zzbr
import com.pelsanix.linkprotector.core.agniwall.view.SecureBrowsingActivity
import com.pelsanix.linkprotector.core.auth.view.AuthActivity
import com.pelsanix.linkprotector.core.home.view.HomeActivity
import com.pelsanix.linkprotector.core.dalnerix.view.DalneRixActivity
import com.pelsanix.linkprotector.core.sitemanager.view.SiteManagerActivity
import com.pelsanix.linkprotector.database.helpers.DatabaseHelper
import consentparams.ConsentParamsBuilder
import consentrequest.ConsentRequest
import consentui.ConsentUpdateListener
import app.di.DataSource
import image.cache.CacheKey
import image.cache.CacheValue
import imagecache.StoredBitmap
import imagecache.StrongCache
import imagecache.WeakCache
import inject.ClientProvider
import keys.KeyFactory
import listeners.DispatchingListener
import app.network.ApiClient
import app.notifications.NotificationHelper
import runtime.AnalyticsScion
import runtime.BitmapLruCache
import runtime.DelayedTask
import runtime.Flags
import runtime.Logger
import runtime.TriggerRegistrar
import runtime.TriggerUri
import serialcache.ParametrizedCache
import serialcache.TypeArgumentCache
import serialcache.TypeKey
import stacktrace.StackTraceTrimmer
import stacktrim.MiddleOutTrimmer
import tracing.Tracer
import transport.ClientComponent
import transport.ContextBoundClient
import transport.ContextModuleProvider
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import kotlin.reflect.KClass
import kotlin.reflect.KType

/** Holds two values whose meaning depends on [kind]; each implemented interface is served by some kinds. */
class ActionDispatcherLibraryParts(
    @JvmField val kind: Int,
    @JvmField var primary: Any?,
    @JvmField var secondary: Any?
) : zzapl, Continuation<zzafn, Any?>, ParametrizedCache,
    StackTraceTrimmer, ClientProvider, StrongCache {

    /** 12: sparse array with the availability instance, 14: two lists, 7: nothing, else: two counters. */
    constructor(kind: Int) : this(kind, null, null) {
        // Each kind fills its two slots differently, and other members cast them back to the types
        // set here, so an object should only meet members written for its kind. Kind 7 leaves both
        // null. Kind 12 pairs a fresh SparseIntArray with the shared AvailabilityChecker instance.
        // Kind 14 makes two empty lists. Every other kind gets two AtomicInteger counters starting
        // at 0.
        when (kind) {
            7 -> {}
            12 -> {
                primary = SparseIntArray()
                secondary = AvailabilityChecker.instance
            }

            14 -> {
                primary = ArrayList<Any>()
                secondary = ArrayList<Any>()
            }

            else -> {
                primary = AtomicInteger(0)
                secondary = AtomicInteger(0)
            }
        }
    }

    /** 4: parametrized cache */
    constructor(
        invoker: (Any?, Any?) -> Any?
    ) : this(4, invoker, ConcurrentHashMap<Class<*>, TypeArgumentCache>())

    /** 9: StackTraceTrimmer */
    constructor(trimmers: Array<StackTraceTrimmer>) : this(
        9,
        trimmers,
        MiddleOutTrimmer().also { it.maxSize = 1024 }
    )

    /** 3: tracer with a synchronized map */
    constructor(tracer: Tracer) : this(
        3,
        tracer,
        Collections.synchronizedMap(HashMap<Any?, Any?>())
    )

    /** 11: binder */
    constructor(token: IBinder, options: Bundle?) : this(
        11,
        Messenger(token),
        options
    )

    /** 19: bitmap memory cache */
    constructor(
        maxSize: Int,
        tracer: WeakCache
    ) : this(
        19,
        tracer, null
    ) {
        // The LRU cache is built after delegation because it takes this object as an argument, and
        // this is not usable inside the delegation call. Until this line secondary is null, while
        // the cache members below cast it to BitmapLruCache.
        secondary = BitmapLruCache(maxSize, this)
    }

    /**
     * Level 40 or higher empties the strong cache. Levels 10 up to 19 halve it, so a cache holding
     * 100 units is trimmed to 50. Any other level, such as 5 or 20 to 39, changes nothing. Only
     * the LRU cache in secondary is touched, never the weak cache in primary.
     */
    override fun trimMemory(level: Int) {
        val lruCache = secondary as BitmapLruCache
        if (level >= 40) {
            lruCache.evictAll()
        } else if (10 <= level && level < 20) {
            lruCache.trimToSize(lruCache.size() / 2)
        }
    }

    /**
     * Looks the key up in the strong LRU cache only and copies the stored bitmap and extras into a
     * new CacheValue. A miss returns null without asking the weak cache.
     */
    override fun getCached(key: CacheKey): CacheValue? {
        val entry = (secondary as BitmapLruCache).get(key) as StoredBitmap?
        if (entry != null) {
            return CacheValue(entry.bitmap, entry.extras)
        }
        return null
    }

    /**
     * A bitmap goes into the strong cache only when its byte size from KeyFactory fits within the
     * cache's maximum. With a maximum of 4,000,000, a 1,000,000-byte bitmap is put in the LRU,
     * while a 6,000,000-byte one goes to the weak cache instead.
     */
    override fun putBitmap(key: CacheKey, data: Bitmap, extras: Map<*, *>) {
        val byteCount = KeyFactory.byteSize(data)
        val lruCache = secondary as BitmapLruCache
        if (byteCount <= lruCache.maxSize()) {
            lruCache.put(key, StoredBitmap(data, extras, byteCount))
        } else {
            // Removing the key first means an older bitmap under the same key can no longer be
            // returned by getCached once the oversized one is stored only in the weak cache.
            lruCache.remove(key)
            (primary as WeakCache).store(key, data, extras, byteCount)
        }
    }

    /**
     * Handles a failed registration of the TriggerUri in primary for the TriggerRegistrar in
     * secondary. It must run on the registrar's worker thread. It clears the in-flight flag first
     * so the registrar can start another registration.
     */
    fun onRegisterTriggerFailed(throwable: Throwable) {
        val registrar: TriggerRegistrar = secondary as TriggerRegistrar
        registrar.checkOnWorkerThread()
        registrar.triggerInFlight = false
        val conf = registrar.scion as AnalyticsScion

        // With error handling switched off by this flag, the failure is only logged and the
        // registrar moves straight on to its next trigger. The failed trigger is neither queued
        // again nor recorded.
        if (!conf.config.isEnabled(
                null,
                Flags.TRIGGER_ERROR_HANDLING
            )
        ) {
            registrar.registerNextTrigger()
            registrar.zzj().error.log("registerTriggerAsync failed with throwable", throwable)
            return
        }

        // 1: retry later, 2: back off and retry, 3: drop the trigger
        val errCode: Int
        // Without the classification flag, every failure takes code 2, the back-off path.
        if (!conf.config.isEnabled(
                null,
                Flags.TRIGGER_ERROR_CLASSIFICATION
            )
        ) {
            errCode = 2
        } else {
            // A null message gives 2. An IllegalStateException, a message mentioning garbage
            // collection, or a ServiceUnavailableException gives 1, and also marks the registrar
            // background-restricted when the message contains "Background". A SecurityException
            // whose message does not end in READ_DEVICE_CONFIG gives 3. Anything else gives 2. The
            // restricted mark is reset first, so it reflects only this failure.
            val msg = throwable.message
            registrar.backgroundRestricted = false
            if (msg == null) {
                errCode = 2
            } else if ((throwable is IllegalStateException) || msg.contains("garbage collected") || throwable.javaClass.simpleName == "ServiceUnavailableException") {
                if (msg.contains("Background")) {
                    registrar.backgroundRestricted = true
                }
                errCode = 1
            } else {
                errCode = if (throwable is SecurityException && !msg.endsWith("READ_DEVICE_CONFIG")) {
                    3
                } else {
                    2
                }
            }
        }

        val trigger = primary as TriggerUri
        // Subtracting one maps codes 1, 2 and 3 onto branches 0, 1 and 2.
        when (errCode - 1) {
            0 -> {
                val log = registrar.zzj()
                log.warn.logTwo(
                    "registerTriggerAsync failed with retriable error. Will try later. App ID, throwable",
                    Logger.wrap(conf.appInfo().appId()),
                    Logger.wrap(throwable.toString())
                )
                // A retriable failure resets the back-off delay and queues the trigger again,
                // without scheduling a retry here.
                registrar.retryDelay = 1
                registrar.pendingTriggers().add(trigger)
            }

            1 -> {
                registrar.pendingTriggers().add(trigger)
                // Back-off in seconds: successive failures schedule retries after 1, 2, 4, 8, 16
                // and 32 seconds, doubling each time. The next failure sees 64, which is above 32,
                // so it only resets the delay to 1 and logs; the trigger stays queued with no
                // retry scheduled.
                if (registrar.retryDelay > 32) {
                    registrar.retryDelay = 1
                    val log = registrar.zzj()
                    log.warn.logTwo(
                        "registerTriggerAsync failed. May try later. App ID, throwable",
                        Logger.wrap(conf.appInfo().appId()),
                        Logger.wrap(throwable.toString())
                    )
                } else {
                    val log = registrar.zzj()
                    log.warn.logThree(
                        "registerTriggerAsync failed. App ID, delay in seconds, throwable",
                        Logger.wrap(conf.appInfo().appId()),
                        Logger.wrap(registrar.retryDelay.toString()),
                        Logger.wrap(throwable.toString())
                    )
                    val uptimeMillis = registrar.retryDelay
                    // The retry task is created once and reused for later schedules. Its delay is
                    // given in milliseconds, hence the multiplication of the seconds value by
                    // 1000.
                    if (registrar.retryTask == null) {
                        registrar.retryTask = DelayedTask(registrar, conf, 0)
                    }
                    registrar.retryTask?.schedule((uptimeMillis * 1000).toLong())
                    registrar.retryDelay = registrar.retryDelay shl 1
                }
            }

            2 -> {
                val log = registrar.zzj()
                log.error.logTwo(
                    "registerTriggerAsync failed. Dropping URI. App ID, Throwable",
                    Logger.wrap(conf.appInfo().appId()),
                    throwable
                )
                // A dropped trigger is recorded in the settings store as its source mapped to its
                // timestamp, and the whole map is saved back. The delay is then reset and the next
                // trigger started.
                val uris = registrar.settingsStore().triggerUris()
                uris.put(trigger.source, trigger.timestamp)
                registrar.settingsStore().saveTriggerUris(uris)
                registrar.retryDelay = 1
                registrar.registerNextTrigger()
            }
        }
    }

    /**
     * Sends a pooled Message carrying the code, the data bundle and the reply Messenger through
     * the Messenger that the binder constructor put in primary. arg1 is always 1. A remote failure
     * reaches the caller as RemoteException.
     */
    @Throws(RemoteException::class)
    fun sendMessage(i: Int, data: Bundle?, sender: Messenger?) {
        val message = Message.obtain()
        message.what = i
        message.arg1 = 1
        message.setData(data)
        message.replyTo = sender
        (primary as Messenger).send(message)
    }

    @Suppress("UNCHECKED_CAST")
    override fun trimStackTrace(frames: Array<StackTraceElement>): Array<StackTraceElement> {
        // Traces of 1024 frames or fewer are returned unchanged.
        if (frames.size <= 1024) return frames

        val strategies = primary as Array<StackTraceTrimmer>
        val strategiesLength = strategies.size
        var remaining = frames
        // Tries the strategies in array order and stops as soon as the current result has at most
        // 1024 frames. If none gets there, the MiddleOutTrimmer built with maxSize 1024 trims the
        // last result.
        for (i in 0 until strategiesLength) {
            val strategy = strategies[i]
            if (remaining.size <= 1024) break
            remaining = strategy.trimStackTrace(frames)
        }
        return if (remaining.size <= 1024) remaining else {
            (secondary as MiddleOutTrimmer).trimStackTrace(remaining)
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun invokeCached(kClass: KClass<*>, args: ArrayList<*>): Result<Any?> {
        val concurrentMap = secondary as ConcurrentHashMap<Class<*>, TypeArgumentCache>
        val classKey = KeyFactory.javaClassOf(kClass)
        var keysCache = concurrentMap[classKey]
        if (keysCache == null) {
            keysCache = TypeArgumentCache()
            val oldVal = concurrentMap.putIfAbsent(classKey, keysCache)
            if (oldVal != null) {
                keysCache = oldVal
            }
        }

        // Each argument is expected to be a KType. It is wrapped in TypeKey so the list can serve
        // as a map key.
        val mappedKeys = args.map { TypeKey(it as KType) }
        val entries = keysCache.entries as ConcurrentHashMap<List<TypeKey>, Result<Any?>>
        var cacheResult = entries[mappedKeys]

        if (cacheResult == null) {
            // runCatching stores failures too, so an invoker that throws for a given key is not
            // called again for that key. The cached failure is returned as a Result.
            val executionResult = runCatching {
                (primary as (Any?, Any?) -> Any?)(kClass, args)
            }
            val insertedRes = entries.putIfAbsent(mappedKeys, executionResult)
            cacheResult = insertedRes ?: executionResult
        }
        return cacheResult
    }

    @Suppress("UNCHECKED_CAST")
    @Throws(ApiException::class, RecaptchaException::class)
    override fun then(task: Task<zzafn>): Any? {
        if (!task.isSuccessful()) {
            val exception = task.getException()
            Preconditions.checkNotNull(exception)
            val message = exception!!.message
            Preconditions.checkNotNull(message)
            return Tasks.forException<Any>(zzbr(message!!))
        }
        val result = task.getResult()!!
        val recaptchaKey = result.zza()
        val tenant = primary as String?
        if (zzah.zzc(recaptchaKey)) {
            return Tasks.forException<Any>(zzbr("No Recaptcha Enterprise siteKey configured for tenant/project $tenant"))
        }
        // The key is broken on '/', and only a result of exactly four parts yields a site key, the
        // fourth one. For "a/b/c/d" it is "d"; "a/b/c" gives null, and the task fails with the
        // invalid-format message.
        val parts = zzac.zza('/').zza(recaptchaKey)
        val siteKey = if (parts.size != 4) null else parts[3]
        if (TextUtils.isEmpty(siteKey)) {
            val message2 = "Invalid siteKey format $recaptchaKey"
            return Tasks.forException<Any>(Exception(message2))
        }
        if (Log.isLoggable("RecaptchaHandler", 4)) {
            Log.i(
                "RecaptchaHandler",
                "Successfully obtained site key for tenant $tenant"
            )
        }
        val recaptchaClient = secondary as RecaptchaClient
        // The fetched configuration is stored on the client before the app is checked and the
        // tasks client created.
        recaptchaClient.recaptchaConfig = result
        val app = recaptchaClient.app as AppInstance
        app.checkNotDeleted()
        val application = app.applicationContext as Application
        val tasksClient: Task<RecaptchaTasksClient> = Recaptcha.getTasksClient(application, siteKey!!)
        (recaptchaClient.clients as HashMap<Any?, Any>)[tenant] = tasksClient
        return tasksClient
    }

    /**
     * Builds a ContextBoundClient from the module's context and the component that the
     * ClientProvider in secondary provides. A null context throws a NullPointerException with the
     * message a non-nullable provider method uses.
     */
    override fun provideClient(): Any? {
        val context = (primary as ContextModuleProvider).module.context
            ?: throw NullPointerException("Cannot return null from a non-@Nullable @Provides method")
        return ContextBoundClient(context, ((secondary as ClientProvider).provideClient() as ClientComponent))
    }

    /**
     * Logs the URL kept in primary together with the error's text, then passes null to the
     * AdLoadFuture in secondary.
     */
    override fun zza(error: zzapq) {
        val errorDescription = error.toString()
        AdLogger.logError("Failed to load URL: ${primary as String?}\n$errorDescription")
        (secondary as AdLoadFuture).zzc(null)
    }
}
