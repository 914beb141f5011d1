/*
 * Serves many unrelated callback interfaces from one class: `kind`, fixed at construction, and the
 * untyped `target` decide which callback an instance answers. Each method casts `target` to the
 * type it expects, so an instance works only for the methods that match the object it was built
 * with. The methods cover several areas: node visitors that flatten parsed markup into a
 * `StringBuilder`, read-only views of a barcode result, the storage-choice flow of the home
 * screen, billing setup, settings fetching and caching, and token-refresh backoff. The rest are
 * Task callbacks that release a latch and small provider or forwarding hooks.
 */
package app.bridge

import A0.n
import analytics.AnalyticsEvent
import analytics.EventLogger
import android.app.Application
import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.graphics.Rect
import android.os.Bundle
import android.util.Log
import androidx.lifecycle.LifecycleOwnerKt
import billing.BillingSetupJob
import choice.ChoiceListener
import choice.Feature
import choice.UserChoice
import com.facebook.ads.MediaView
import com.facebook.ads.MediaViewListener
import com.google.android.gms.internal.ads.zzcfz
import com.google.android.gms.internal.ads.zzdff
import com.google.android.gms.internal.ads.zzgcf
import com.google.android.gms.internal.base.zac
import com.google.android.gms.internal.mlkit_vision_barcode.zzra
import com.google.android.gms.internal.mlkit_vision_barcode.zzrb
import com.google.android.gms.internal.mlkit_vision_barcode.zzrd
import com.google.android.gms.internal.mlkit_vision_barcode.zzrs
import com.google.android.gms.internal.mlkit_vision_barcode.zzu
import com.google.android.gms.internal.mlkit_vision_barcode.zzwe
import com.google.android.gms.internal.mlkit_vision_barcode.zzwo
import com.google.android.gms.internal.mlkit_vision_barcode.zzws
import com.google.android.gms.tasks.OnCanceledListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseNetworkException
import com.pelsanix.linkprotector.R
import com.pelsanix.linkprotector.core.auth.view.AuthActivity
import com.pelsanix.linkprotector.core.favorites.view.FavoritesActivity
import com.pelsanix.linkprotector.core.home.view.HomeActivity
import com.pelsanix.linkprotector.core.premiumpurchase.view.PremiumPurchaseActivity
import com.pelsanix.linkprotector.core.sitemanager.view.SiteManagerActivity
import app.util2.y_2
import java.io.File
import java.io.FileWriter
import java.io.IOException
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference
import kotlin.NoWhenBranchMatchedException
import org.json.JSONObject
import app.coroutines.internal.L_2
import app.coroutines.internal.W_2
import storage.StorageLocation
import util.AppUtils

class ListenerAdapter : zzcfz, OnFailureListener, E1.a_2, OnSuccessListener<Any?>, OnCanceledListener, zzgcf, L.e_2, M2.a_2, ChoiceListener, T1.m, SuccessContinuation<Any?, Any?>, zzwo, W3.a_2, T.b_2, a2.c_2, MediaViewListener, com.google.android.gms.common.api.internal.t_2, e7.o_2, i2.p_2, k2.i_2 {
    // Selects which of the merged callbacks this instance serves.
    val kind: Int
    /**
     * Holds the object the active callback casts to its expected type; a mismatched kind and
     * target shows up as a ClassCastException on first use.
     */
    var target: Any? = null

    /**
     * Stores the object and kind exactly as given, without checking that they belong together.
     */
    constructor(o: Any?, i: Int) {
        kind = i
        target = o
    }

    /**
     * Kind 6 gets a one-count latch that onSuccess, onCanceled and the non-2 branch of onFailure
     * release, so a waiting thread resumes on any outcome; other kinds get an empty concurrent
     * map.
     */
    constructor(i: Int) {
        kind = i
        if (i == 6) {
            target = CountDownLatch(1)
        } else {
            target = ConcurrentHashMap<Any?, Any?>()
            AtomicInteger(0)
        }
    }

    /**
     * Uses kind 24 and keeps only the request, which accept later writes into the outgoing parcel;
     * the api argument is not stored.
     */
    constructor(api: e1.g, request: e1.a_2) {
        kind = 24
        target = request
    }

    /**
     * Starts with no target, and the Boolean is not kept.
     */
    constructor(i: Int, z: Boolean) {
        target = null
        kind = i
    }

    /**
     * Uses kind 3 and builds the `B2.g` refresher from the app after calling `app.a()`. It then
     * initializes `c_2` with the application context before adding a listener built from this
     * instance, so the listener is only registered once that setup has run.
     */
    constructor(app: s2.f) {
        kind = 3
        target = null
        app.a()
        target = B2.g(app)
        com.google.android.gms.common.api.internal.c_2.b(app.a.applicationContext as Application)
        com.google.android.gms.common.api.internal.c_2.e.a(B2.n(this, 0))
    }

    /**
     * Head visitor for text extraction: text inside elements for which H holds, and `c7.d` nodes,
     * are appended verbatim, while other text is passed to `b7.b_2.a` together with the C check of
     * the buffer's current end. Before a block element (`d.c`) or a "br" element, a single space
     * is added, but only once the buffer has content and C is false for it, so separators are
     * neither leading nor doubled.
     */
    override fun a(p: c7.p_2, i: Int) {
        if (p is c7.r_2) {
            val r = p
            val text = r.z()
            if (c7.l_2.H(r.a) || r is c7.d) {
                val sb = target as StringBuilder
                sb.append(text)
            } else {
                val sb2 = target as StringBuilder
                b7.b_2.a(text, sb2, c7.r_2.C(sb2))
            }
        } else if (p is c7.l_2) {
            val l = p
            val sb3 = target as StringBuilder
            if (sb3.length > 0 && (l.d.c || l.q() == "br")) {
                if (!c7.r_2.C(sb3)) {
                    sb3.append(' ')
                }
            }
        }
    }

    /**
     * For every kind except 22, a callback from `e1.f(source, 1)` is written first, then the
     * stored request, then a null, and call code 2 is sent; the remote side completes the source
     * through that callback. For kind 22, only the target is written, code 1 is sent and the
     * source is completed with null at once, without waiting for a reply. The parcel's write order
     * must match what the service reads.
     */
    override fun accept(o: Any?, o2: Any?) {
        if (kind != 22) {
            val client = o as e1.h
            val source = o2 as TaskCompletionSource<Any?>
            val callback = e1.f(source, 1)
            val service = client.getService() as e1.e_2
            val parcel = service.zaa()
            zac.zad(parcel, callback)
            zac.zac(parcel, target as e1.a_2)
            zac.zad(parcel, null)
            service.zac(2, parcel)
        } else {
            val client = o as b1.c_2
            val source = o2 as TaskCompletionSource<Any?>
            val service = client.getService() as b1.a_2
            val parcel = service.zaa()
            zac.zac(parcel, target as com.google.android.gms.common.internal.v_2)
            service.zad(1, parcel)
            source.setResult(null)
        }
    }

    /**
     * Hands `billingClient.d` a kind-19 adapter over the same activity; that adapter's `f` is the
     * method that reacts to a billing result.
     */
    override fun b() {
        val premiumPurchaseActivity = target as PremiumPurchaseActivity
        val f = ListenerAdapter(premiumPurchaseActivity, 19)
        premiumPurchaseActivity.billingClient.d(f)
    }

    // Bounding box of the barcode's corner points.
    override fun c(): Rect? {
        // Returns null when there are no corner points. Otherwise it takes the min and max of x
        // and y, for example (10,5), (30,2), (20,40) give Rect(10, 2, 30, 40).
        if ((target as zzu).zze == null) {
            return null
        }
        var left = Int.MAX_VALUE
        var top = Int.MAX_VALUE
        var right = Int.MIN_VALUE
        var bottom = Int.MIN_VALUE
        for (index in (target as zzu).zze.indices) {
            val point = (target as zzu).zze[index]
            left = Math.min(left, point.x)
            right = Math.max(right, point.x)
            top = Math.min(top, point.y)
            bottom = Math.max(bottom, point.y)
        }
        return Rect(left, top, right, bottom)
    }

    /**
     * Dismisses the storage dialog only if one exists; it is never recreated here.
     */
    override fun cancel() {
        val dialog = (target as HomeActivity).storageDialog
        if (dialog != null) {
            dialog.dismiss()
        }
    }

    /**
     * Read-only views over the barcode result held in target; each call reads the field afresh.
     */
    override fun d(): Int {
        return (target as zzu).zzd
    }

    /**
     * Choice ordinal 0 stores remotely and 1 stores locally; any other ordinal throws. The offline
     * check returns early, so no analytics event is logged in that case.
     */
    override fun onChoiceSelected(userChoice: UserChoice, feature: Feature) {
        val homeActivity = target as HomeActivity
        when (userChoice.ordinal) {
            // Remote storage needs a network connection and a signed-in user.
            0 -> {
                if (!AppUtils.isOnline(homeActivity)) {
                    AppUtils.showToast(homeActivity, homeActivity.getString(R.string.device_network_issue))
                    return
                }
                if (homeActivity.isSignedIn()) {
                    homeActivity.applyStorage(StorageLocation.REMOTE)
                } else {
                    val authLauncher = homeActivity.authLauncher()
                    authLauncher.launch(Intent(homeActivity.baseContext, AuthActivity::class.java))
                }
                // The dialog closes whether storage was applied or the sign-in screen was
                // launched, and only if it is currently visible.
                val dialog = homeActivity.storageDialog
                if (dialog != null && dialog.isVisible) {
                    homeActivity.storageDialog?.dismiss()
                }
            }
            1 -> {
                val dialog = homeActivity.storageDialog
                if (dialog != null && dialog.isVisible) {
                    homeActivity.storageDialog?.dismiss()
                }
                // The local choice is saved before any screen opens. Feature 0 opens the site
                // manager with an empty URL extra, in a new task and excluded from recents.
                // Feature 2 opens favorites. Other features only save the choice.
                homeActivity.storageViewModel().saveStorageChoice(feature, StorageLocation.LOCAL)
                when (feature.ordinal) {
                    0 -> {
                        val intent2 = Intent(homeActivity, SiteManagerActivity::class.java)
                        intent2.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                        intent2.putExtra("URL", "")
                        homeActivity.startActivity(intent2)
                    }
                    2 -> {
                        homeActivity.startActivity(Intent(homeActivity, FavoritesActivity::class.java))
                    }
                }
            }
            else -> throw NoWhenBranchMatchedException()
        }
        // The event name is a feature prefix followed by the choice's string form, for example
        // feature 1 with a choice printing LOCAL gives STORAGE_PP_LOCAL. valueOf throws if no such
        // constant exists, and feature 4 logs nothing.
        when (feature.ordinal) {
            0 -> EventLogger.log(AnalyticsEvent.valueOf("STORAGE_SM_" + userChoice))
            1 -> EventLogger.log(AnalyticsEvent.valueOf("STORAGE_PP_" + userChoice))
            2 -> EventLogger.log(AnalyticsEvent.valueOf("STORAGE_FAV_" + userChoice))
            3 -> EventLogger.log(AnalyticsEvent.valueOf("STORAGE_SHRN_" + userChoice))
            4 -> {
            }
            else -> throw NoWhenBranchMatchedException()
        }
    }

    /**
     * Only a zero response code starts BillingSetupJob, in the activity's lifecycle scope on
     * dispatcher `W_2.b`, so the job is cancelled with the activity; any other code is ignored.
     */
    override fun f(billingResult: T.d) {
        if (billingResult.a == 0) {
            val premiumPurchaseActivity = target as PremiumPurchaseActivity
            L_2.m(LifecycleOwnerKt.getLifecycleScope(premiumPurchaseActivity), W_2.b, 0, BillingSetupJob(premiumPurchaseActivity, null), 2)
        }
    }

    override fun g(p: c7.p_2, i: Int) {
        if (p is c7.l_2) {
            val element = p
            val next = element.o()
            if (element.d.c) {
                if (next is c7.r_2 || (next is c7.l_2 && !next.d.d)) {
                    val sb3 = target as StringBuilder
                    if (!c7.r_2.C(sb3)) {
                        sb3.append(' ')
                    }
                }
            }
        }
    }

    override fun getFormat(): Int {
        return (target as zzu).zza
    }

    /**
     * Returns null when the result has no `zzj` part; otherwise it wraps its `zzb` value.
     */
    override fun getUrl(): C0.g? {
        val bookmark = (target as zzu).zzj
        if (bookmark != null) {
            return C0.g(bookmark.zzb, 1)
        }
        return null
    }

    override fun h(): Array<Point>? {
        return (target as zzu).zze
    }

    /**
     * Reads `list[0]` with no size check, so an empty list throws; the first element's c() result
     * decides between `H.j` and `H.m`.
     */
    override fun i(): H.e_2 {
        val list = target as List<*>
        if ((list[0] as S.a_2).c()) {
            return H.j(list, 1)
        }
        return H.m(list)
    }

    /**
     * Forwards the bundle under the fixed pair "clx" and "_ae".
     */
    override fun j(bundle: Bundle) {
        (target as w2.c_2).a("clx", "_ae", bundle)
    }

    /**
     * Returns the held list itself, not a copy.
     */
    override fun k(): List<*> {
        return target as List<*>
    }

    /**
     * True only for a one-element list whose element reports c(); two elements give false even if
     * both do.
     */
    override fun l(): Boolean {
        val list = target as List<*>
        if (list.size == 1 && (list[0] as S.a_2).c()) {
            return true
        }
        return false
    }

    /**
     * A null billingResult throws from `!!` before the deferred is touched; otherwise the deferred
     * is completed with what `T.h` builds from the result and the list.
     */
    fun completeDeferred(billingResult: T.d?, list: ArrayList<*>?) {
        val deferred = target as r6.r_2
        val result = T.h(billingResult!!, list)
        (deferred as r6.s_2).S(result)
    }

    /**
     * For each outer key, collects the inner values whose inner keys appear in collection, for
     * example {"a": {"x":"1","y":"2"}} with [x] gives {"a": {"1"}}. Equal values collapse into one
     * set entry, and each set is unmodifiable.
     */
    fun valuesForKeys(collection: Collection<*>): HashMap<String?, Set<String?>> {
        val map = HashMap<String?, Set<String?>>()
        val source = target as Map<*, *>
        for (s in source.keys) {
            val set: Set<String?>
            if (!source.containsKey(s)) {
                set = Collections.emptySet()
            } else {
                val values = HashSet<String?>()
                for (entry in (source[s] as Map<*, *>).entries) {
                    if (collection.contains(entry.key)) {
                        values.add(entry.value as String?)
                    }
                }
                set = Collections.unmodifiableSet(values)
            }
            map[s as String?] = set
        }
        return map
    }

    override fun onCanceled() {
        (target as CountDownLatch).countDown()
    }

    /**
     * Forwards completion only when an end-screen listener is set; the other media callbacks do
     * nothing.
     */
    override fun onComplete(mediaView: MediaView) {
        val onEndScreenAdListener = (target as a0.e_2).u
        onEndScreenAdListener?.onVideoComplete()
    }

    override fun onEnterFullscreen(mediaView: MediaView) {
    }

    override fun onExitFullscreen(mediaView: MediaView) {
    }

    /**
     * Kind 2 reacts only to network failures and ignores other exceptions; every other kind
     * releases the latch.
     */
    override fun onFailure(e: Exception) {
        if (kind != 2) {
            (target as CountDownLatch).countDown()
        } else if (e is FirebaseNetworkException) {
            val logger = B2.g.e
            logger.e("Failure to refresh token; scheduling refresh after failure")
            val refresher = (target as r2.c_2).c as B2.g
            val seconds = refresher.b.toInt()
            // Doubles the delay up to 960 seconds; unknown values restart at 30.
            if ((seconds != 30) && (seconds != 60) && (seconds != 120) && (seconds != 240) && (seconds != 480)) {
                refresher.b = if (seconds != 960) 30L else 960L
            } else {
                // For example, a delay of 240 becomes 480, and the next refresh is due at now +
                // 480000 ms.
                refresher.b = 2L * refresher.b
            }
            // The due time and the posted delay both come from the updated value in b, so they
            // always agree.
            val currentTimeMillis = System.currentTimeMillis()
            refresher.a = refresher.b * 1000L + currentTimeMillis
            logger.e("Scheduling refresh for " + refresher.a)
            refresher.c.postDelayed(refresher.d, refresher.b * 1000L)
        }
    }

    override fun onFullscreenBackground(mediaView: MediaView) {
    }

    override fun onFullscreenForeground(mediaView: MediaView) {
    }

    override fun onPause(mediaView: MediaView) {
    }

    override fun onPlay(mediaView: MediaView) {
    }

    override fun onSuccess(o: Any?) {
        (target as CountDownLatch).countDown()
    }

    override fun onVolumeChange(mediaView: MediaView, f: Float) {
    }

    /**
     * A failed request logs the error and leaves the cached file, preferences and pending task
     * untouched. The method still returns a completed null task, so the chain never fails from
     * here.
     */
    override fun then(o: Any?): Task<Any?> {
        val controller = target as V2.c_2
        val settingsCall = controller.f as s5.c_2
        val requestData = controller.b as V2.e_2
        var writer: FileWriter? = null
        var settingsJson: JSONObject?
        try {
            val queryParams = s5.c_2.l(requestData)
            val url = settingsCall.b as String
            val request = s5.g(queryParams, url)
            val headers = request.d as HashMap<String, String>
            headers["User-Agent"] = "Crashlytics Android SDK/19.1.0"
            headers["X-CRASHLYTICS-DEVELOPER-TOKEN"] = "YOUR_CRASHLYTICS_DEVELOPER_TOKEN"
            s5.c_2.e(request, requestData)
            Log.isLoggable("FirebaseCrashlytics", 3)
            queryParams.toString()
            Log.isLoggable("FirebaseCrashlytics", 2)
            settingsJson = settingsCall.m(request.k())
        } catch (iOException: IOException) {
            Log.e("FirebaseCrashlytics", "Settings request failed.", iOException)
            settingsJson = null
        }
        if (settingsJson != null) {
            val settings = (controller.c as N3.d).k(settingsJson)
            val expiresAt = settings.c
            val cache = controller.e as X0.i_2
            Log.isLoggable("FirebaseCrashlytics", 2)
            // `expires_at` goes into the JSON before it is written, so the cache file records the
            // parsed expiry. The finally block closes the writer even when the write fails.
            try {
                settingsJson.put("expires_at", expiresAt)
                writer = FileWriter((cache.a as File))
                writer.write(settingsJson.toString())
                writer.flush()
            } catch (exception: Exception) {
                Log.e("FirebaseCrashlytics", "Failed to cache settings", exception)
            } finally {
                O2.h.c(writer, "Failed to close settings writer.")
            }
            settingsJson.toString()
            Log.isLoggable("FirebaseCrashlytics", 3)
            // Saves the instance identifier, publishes the settings to the atomic reference and
            // only then completes the pending task. trySetResult does not throw if that task was
            // already completed.
            val instanceId = requestData.f
            val editor = (controller.a as Context).getSharedPreferences("com.google.firebase.crashlytics", 0).edit()
            editor.putString("existing_instance_identifier", instanceId)
            editor.apply()
            (controller.s as AtomicReference<Any?>).set(settings)
            val taskCompletionSource = (controller.t as AtomicReference<*>).get() as TaskCompletionSource<Any?>
            taskCompletionSource.trySetResult(settings)
        }
        return Tasks.forResult(null)
    }

    /**
     * Builds a log event whose type depends on `X3.a_2.c()` and that carries the target's options,
     * then wraps it for `zzws`.
     */
    override fun zza_4(): zzwe {
        val event = zzrd()
        event.zze(if (X3.a_2.c()) zzra.TYPE_THICK else zzra.TYPE_THIN)
        val options = zzrs()
        options.zzb(target as zzrb)
        event.zzh(options.zzc())
        return zzws.zzf(event)
    }

    /**
     * Kind 20 delegates to another provider, kind 25 derives its value through `y_2.e`, and any
     * other kind wraps the context. A null value throws, because these provider methods must not
     * return null.
     */
    override fun zza_5(): Any {
        when (kind) {
            20 -> {
                val provided = (target as a2.c_2).zza_5() as Z1.f?
                if (provided == null) {
                    throw NullPointerException("Cannot return null from a non-@Nullable @Provides method")
                }
                return provided
            }
            25 -> {
                val provided = y_2.e((target as f0.k_2).a)
                if (provided == null) {
                    throw NullPointerException("Cannot return null from a non-@Nullable @Provides method")
                }
                return provided
            }
            else -> {
                val context: Context? = (target as h2.g).a.a
                if (context == null) {
                    throw NullPointerException("Cannot return null from a non-@Nullable @Provides method")
                }
                return h2.o_2(context)
            }
        }
    }

    /**
     * Registers a handler built from the loader under "split-install-errors".
     */
    override fun zza() {
        val loader = target as k2.b_2
        loader.a("split-install-errors", X0.i_2(loader))
    }

    /**
     * Passes only the error's message on, which can be null.
     */
    override fun zza(e: Throwable) {
        (target as zzdff).zzb(e.message)
    }

    /**
     * Calls zzaa on the web view when one is present; the four arguments are not used.
     */
    override fun zza(z: Boolean, i: Int, s: String?, s2: String?) {
        val webView = (target as n).c
        webView?.zzaa()
    }

    /**
     * Casts the value to `I0.p_2` before forwarding, so any other type throws a
     * ClassCastException.
     */
    override fun zzb(o: Any?) {
        (target as zzdff).zza(o as I0.p_2?)
    }
}
