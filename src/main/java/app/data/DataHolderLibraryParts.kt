// Library internals that R8 merged into DataHolder (Firebase component discovery, datatransport,
// Firebase Auth, Play Services tasks, Coil's request options, JSON string quoting, Play Billing's
// logger, FCM, kotlinx.serialization, Play Core), moved here unchanged. Nothing in the app reaches
// them; this file stays out of the build (tools/out-of-build.txt).
package app.data

import B0.H_2
import D.l_2
import D.m
import F6.U_2
import F6.a0_2
import F6.b0_2
import F6.r_2
import F6.s_2
import T.q_2
import W6.n
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import androidx.activity.result.ActivityResult
import androidx.browser.customtabs.CustomTabsIntent
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.util.CursorUtil
import androidx.room.util.DBUtil
import coil.request.NullRequestDataException
import com.google.android.datatransport.cct.CctBackendFactory
import com.google.android.datatransport.runtime.backends.TransportBackendDiscovery
import com.google.android.gms.common.internal.Preconditions
import com.google.android.gms.internal.firebase_auth_api.zzacl
import com.google.android.gms.internal.play_billing.zze
import com.google.android.gms.internal.play_billing.zzjh
import com.google.android.gms.internal.play_billing.zzjl
import com.google.android.gms.internal.play_billing.zzkc
import com.google.android.gms.internal.play_billing.zzkm
import com.google.android.gms.internal.play_billing.zzks
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.auth.internal.GenericIdpActivity
import com.pelsanix.linkprotector.core.onboardingandpermissions.view.OnboardNewUserConfigActivity
import app.sync.A_2
import f0.u_2
import java.io.IOException
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Proxy
import java.util.Collections
import tags.TagEntity

/**
 * Each constructor stores kind, primary and secondary, and each member casts them to the types its
 * own constructor stored. Calling a member on an object built by another constructor can therefore
 * fail those casts.
 */
class DataHolderLibraryParts :
    OnCompleteListener<Any?>,
    b0_2,
    SuccessContinuation<Boolean, Void>,
    q_2,
    Continuation<Bundle, Task<Bundle>> {

    /**
     * Kind 16 resolves a series of service interfaces in a fixed order. The config found first is
     * kept in primary because every later lookup is built with it. Each lookup takes the found
     * implementation, or else m7.a_2.a's result for the interface. If either throws, it takes a
     * dynamic Proxy for that interface whose handler m7.c_2 holds the caught Throwable, so a
     * failed lookup does not stop the constructor.
     */
    constructor() {
        kind = 16
        val defaults = m7.b_2()
        val configLookup = ServiceLookup(16, defaults, Collections.emptySet<String>())
        val loadedConfig = try {
            configLookup.find(m7.b_2::class.java) ?: m7.a_2.a(m7.b_2::class.java)
        } catch (e: Throwable) {
            Proxy.newProxyInstance(
                m7.b_2::class.java.classLoader,
                arrayOf<Class<*>>(m7.b_2::class.java),
                m7.c_2(m7.b_2::class.java, null, e)
            )
        }
        val config = loadedConfig as m7.b_2
        primary = config

        // The lookups for p7.f and p7.e_2 are each given their own name set, copied from m7.a_2.b
        // and m7.a_2.c into a HashSet. The other lookups get an empty set.
        val firstLookup = ServiceLookup(16, config, HashSet(m7.a_2.b.toTypedArray().asList()))
        B3.a_2.q(
            try {
                firstLookup.find(p7.f::class.java) ?: m7.a_2.a(p7.f::class.java)
            } catch (e: Throwable) {
                Proxy.newProxyInstance(
                    p7.f::class.java.classLoader,
                    arrayOf<Class<*>>(p7.f::class.java),
                    m7.c_2(p7.f::class.java, null, e)
                )
            }
        )

        val secondLookup = ServiceLookup(16, config, HashSet(m7.a_2.c.toTypedArray().asList()))
        B3.a_2.q(
            try {
                secondLookup.find(p7.e_2::class.java) ?: m7.a_2.a(p7.e_2::class.java)
            } catch (e: Throwable) {
                Proxy.newProxyInstance(
                    p7.e_2::class.java.classLoader,
                    arrayOf<Class<*>>(p7.e_2::class.java),
                    m7.c_2(p7.e_2::class.java, null, e)
                )
            }
        )

        val thirdLookup = ServiceLookup(16, config, Collections.emptySet<String>())
        B3.a_2.q(
            try {
                thirdLookup.find(p7.i_2::class.java) ?: m7.a_2.a(p7.i_2::class.java)
            } catch (e: Throwable) {
                Proxy.newProxyInstance(
                    p7.i_2::class.java.classLoader,
                    arrayOf<Class<*>>(p7.i_2::class.java),
                    m7.c_2(p7.i_2::class.java, null, e)
                )
            }
        )

        val fourthLookup = ServiceLookup(16, config, Collections.emptySet<String>())
        B3.a_2.q(
            try {
                fourthLookup.find(p7.a_2::class.java) ?: m7.a_2.a(p7.a_2::class.java)
            } catch (e: Throwable) {
                Proxy.newProxyInstance(
                    p7.a_2::class.java.classLoader,
                    arrayOf<Class<*>>(p7.a_2::class.java),
                    m7.c_2(p7.a_2::class.java, null, e)
                )
            }
        )

        val fifthLookup = ServiceLookup(16, config, Collections.emptySet<String>())
        B3.a_2.q(
            try {
                fifthLookup.find(p7.h::class.java) ?: m7.a_2.a(p7.h::class.java)
            } catch (e: Throwable) {
                Proxy.newProxyInstance(
                    p7.h::class.java.classLoader,
                    arrayOf<Class<*>>(p7.h::class.java),
                    m7.c_2(p7.h::class.java, null, e)
                )
            }
        )

        val listLookup = ServiceLookup(16, config, Collections.emptySet<String>())
        // For p7.g, all implementations are collected into secondary. If that throws, the list
        // holds a single Proxy whose handler is m7.d built with the error.
        secondary = try {
            listLookup.findAll()
        } catch (e: Throwable) {
            Collections.singletonList(
                Proxy.newProxyInstance(
                    p7.g::class.java.classLoader,
                    arrayOf<Class<*>>(p7.g::class.java),
                    m7.d(e)
                )
            )
        }

        // Falls back to the second interface before using the default implementation
        val fallbackLookup = ServiceLookup(16, primary as m7.b_2, Collections.emptySet<String>())
        B3.a_2.q(
            try {
                fallbackLookup.find(p7.c_2::class.java)
                    ?: fallbackLookup.find(p7.b_2::class.java)
                    ?: m7.a_2.a(p7.c_2::class.java)
            } catch (e: Throwable) {
                // The error proxy's handler receives both p7.c_2 and p7.b_2, although the proxy
                // itself implements only p7.c_2.
                Proxy.newProxyInstance(
                    p7.c_2::class.java.classLoader,
                    arrayOf<Class<*>>(p7.c_2::class.java),
                    m7.c_2(p7.c_2::class.java, p7.b_2::class.java, e)
                )
            }
        )

        val lastLookup = ServiceLookup(16, primary as m7.b_2, Collections.emptySet<String>())
        B3.a_2.q(
            try {
                lastLookup.find(p7.d::class.java) ?: m7.a_2.a(p7.d::class.java)
            } catch (e: Throwable) {
                Proxy.newProxyInstance(
                    p7.d::class.java.classLoader,
                    arrayOf<Class<*>>(p7.d::class.java),
                    m7.c_2(p7.d::class.java, null, e)
                )
            }
        )
    }

    /**
     * Kind 5 pairs a controller with a task; then(Boolean) works through the controller.
     */
    constructor(controller: O2.q_2, task: Task<*>) {
        kind = 5
        secondary = controller
        primary = task
    }

    /**
     * Kind 7 sets up the billing logger. primary keeps the client info stamped on every logged
     * entry, and secondary holds the transport. If preparing u_2 or obtaining the transport
     * throws, the exception is swallowed and transport.a is set to true instead, so construction
     * goes on.
     */
    constructor(context: Context, clientInfo: zzkc) {
        kind = 7
        val transport = P2.h()
        try {
            u_2.b(context)
            transport.b = u_2.a().c(d0.a_2.e).a(
                "PLAY_BILLING_LIBRARY",
                c0.c_2("proto"),
                M3.a_2(6)
            )
        } catch (e: Throwable) {
            transport.a = true
        }
        secondary = transport
        primary = clientInfo
    }

    /**
     * Kind 12 keeps primary from source.m() and formats the message at once with String.format, so
     * format errors surface here. For example, format "%d left" with 3 stores "3 left".
     */
    constructor(source: d7.a_2, format: String, vararg args: Any?) {
        kind = 12
        primary = source.m()
        secondary = String.format(format, *args)
    }

    /**
     * Kind 3 serves i(): primary is the function that computes values, and a fresh s_2 in
     * secondary holds their cache.
     */
    constructor(compute: g6.e_2) {
        kind = 3
        primary = compute
        secondary = s_2()
    }

    /**
     * Kind 11 backs toString: the instance in secondary gives the printed name, and add fills the
     * list in primary. A null instance fails the precondition check at once.
     */
    constructor(instance: Any?) {
        kind = 11
        Preconditions.checkNotNull(instance)
        secondary = instance
        primary = ArrayList<String>()
    }

    /**
     * Sets kind and primary and leaves secondary null. Members that test secondary for null, such
     * as build, withProperty and getBackendFactory, then start from an empty state.
     */
    constructor(primary: Any?, kind: Int) {
        this.kind = kind
        this.primary = primary
        this.secondary = null
    }

    /**
     * Kind 19 keeps the callbacks for updateOptions and chooses secondary by SDK level. Below 26,
     * or whenever D.a_2.a is set, it is D.k_2(false). From 28 up it is D.k_2(true). At exactly 26
     * or 27 it is l_2(). On SDK 27 with D.a_2.a unset, for example, l_2() is chosen.
     */
    constructor(loader: p.g, callbacks: m) {
        kind = 19
        primary = callbacks
        val sdkInt = Build.VERSION.SDK_INT
        val blocked = D.a_2.a
        secondary = if (sdkInt < 26 || blocked) {
            D.k_2(false)
        } else if (sdkInt != 26 && sdkInt != 27) {
            D.k_2(true)
        } else {
            l_2()
        }
    }

    companion object {

        /**
         * For a NullRequestDataException, the drawable from request.K, request.J and request.M.l
         * is tried first, falling back to the one from request.I, request.H and request.M.k. Any
         * other error goes straight to the second. The drawable may end up null, and the result is
         * built either way.
         */
        @JvmStatic
        fun createErrorResult(
            request: z.i_2,
            throwable: Throwable,
        ): z.e_2 {
            val drawable: Drawable? =
                if (throwable is NullRequestDataException) {
                    D.e_2.b(request, request.K, request.J, request.M.l)
                        ?: D.e_2.b(request, request.I, request.H, request.M.k)
                } else {
                    D.e_2.b(request, request.I, request.H, request.M.k)
                }
            return z.e_2(drawable, request, throwable)
        }

        @JvmStatic
        fun jsonQuote(vararg items: String): DataHolder {
            try {
                val encoded = arrayOfNulls<n>(items.size)
                val buffer = W6.k_2()
                for (i in items.indices) {
                    val value = items[i]
                    val replacements = Q.c_2.e
                    buffer.W(34)
                    val length = value.length
                    var last = 0
                    for (index in 0 until length) {
                        val ch = value[index]
                        val replacement: String?
                        if (ch < '\u0080') {
                            replacement = replacements[ch.code]
                            if (replacement == null) {
                                continue
                            }
                        } else if (ch == '\u2028') {
                            replacement = "\\u2028"
                        } else {
                            if (ch != '\u2029') {
                                continue
                            }
                            replacement = "\\u2029"
                        }
                        // Unchanged characters are copied in runs. For "a" + U+2028 + "b", the run
                        // "a" is written, then the escape, last moves past the separator, and the
                        // tail "b" is copied after the loop.
                        if (last < index) {
                            buffer.c0(last, index, value)
                        }
                        buffer.d0(replacement)
                        last = index + 1
                    }
                    if (last < length) {
                        buffer.c0(last, length, value)
                    }
                    buffer.W(34)
                    // Drop the leading quote before reading the encoded bytes
                    buffer.readByte()
                    encoded[i] = buffer.v(buffer.b)
                }
                // items is cloned, so later changes to the caller's array do not reach the holder.
                // An IOException from the buffer is rethrown as an AssertionError.
                return DataHolder(6, items.clone(), W6.b_2.g(encoded))
            } catch (e: IOException) {
                throw AssertionError(e)
            }
        }
    }

    /**
     * Appends name=value to the list that toString prints. The value goes through toString, so
     * null becomes "null".
     */
    fun add(value: Any?, name: String) {
        val entry = name + "=" + value.toString()
        (primary as ArrayList<String>).add(entry)
    }

    /**
     * Returns the name in primary with a snapshot of the properties. The map is copied, so later
     * withProperty calls do not change a built result, and an object with no properties gets an
     * empty map.
     */
    fun build(): a3.b_2 {
        val properties: Map<*, *> = if (secondary as HashMap<*, *>? == null) {
            Collections.emptyMap<Any, Any>()
        } else {
            Collections.unmodifiableMap(HashMap(secondary as HashMap<*, *>))
        }
        return a3.b_2(primary as String, properties)
    }

    /**
     * The holder for the key yields a cache keyed by the list of wrapped type arguments. On a
     * miss, the function in primary is called, and a Throwable it throws is passed to Q6.l_2.j
     * instead of propagating. The outcome is wrapped in T5.k_2, and putIfAbsent keeps whichever
     * entry a racing thread stored first.
     */
    override fun i(key: n6.c_2, types: ArrayList<n6.r_2>): Any? {
        val holder = (secondary as s_2).get(J2.b_2.n(key)) as U_2
        val stored = holder.a.get()
        val cache = (stored ?: holder.a(r_2(0))) as a0_2
        val wrappedTypes = ArrayList<F6.L_2>(U5.u_2.y(types, 10))
        for (type in types) {
            wrappedTypes.add(F6.L_2(type))
        }
        val entries = cache.a
        var result = entries.get(wrappedTypes)
        if (result == null) {
            val computed: Any? = try {
                (primary as g6.e_2).invoke(key, types) as B6.b_2
            } catch (e: Throwable) {
                Q6.l_2.j(e)
            }
            val wrapped = T5.k_2(computed)
            result = entries.putIfAbsent(wrappedTypes, wrapped)
            if (result == null) {
                result = wrapped
            }
        }
        return (result as T5.k_2).a
    }

    /**
     * Reads the meta-data of the retriever's service class and turns it into registrar entries. A
     * missing PackageManager, missing service info or unknown package each logs a warning and
     * yields an empty list.
     */
    fun discover(): ArrayList<C2.e_2> {
        val list = ArrayList<C2.e_2>()
        val retriever = secondary as A0.g
        val context = primary as Context
        val service = retriever.b as Class<*>
        var metadata: Bundle? = null
        try {
            val packageManager = context.packageManager
            if (packageManager == null) {
                Log.w("ComponentDiscovery", "Context has no PackageManager.")
            } else {
                val serviceInfo = packageManager.getServiceInfo(ComponentName(context, service), 128)
                if (serviceInfo == null) {
                    Log.w("ComponentDiscovery", "$service has no service info.")
                } else {
                    metadata = serviceInfo.metaData
                }
            }
        } catch (e: PackageManager.NameNotFoundException) {
            Log.w("ComponentDiscovery", "Application info not found.")
        }
        val names: List<String>
        if (metadata == null) {
            Log.w("ComponentDiscovery", "Could not retrieve metadata, returning empty list of registrars.")
            names = Collections.emptyList()
        } else {
            val found = ArrayList<String>()
            names = found
            // A key counts only when its value is exactly the registrar string and the key starts
            // with the 31-character prefix, which substring(31) strips. For example,
            // "com.google.firebase.components:a.B" gives "a.B".
            for (key in metadata.keySet()) {
                if ("com.google.firebase.components.ComponentRegistrar" == metadata.get(key)
                    && key.startsWith("com.google.firebase.components:")
                ) {
                    found.add(key.substring(31))
                }
            }
        }
        // Each name is wrapped in C2.e_2 with 0 as its second argument.
        for (name in names) {
            list.add(C2.e_2(name, 0))
        }
        return list
    }

    /**
     * Returns a new instance of the factory class registered for name, or null. The name-to-class
     * map is built on the first call and cached in secondary even when empty, so the meta-data is
     * read only once.
     */
    fun getBackendFactory(name: String): CctBackendFactory? {
        if (secondary as Map<*, *>? == null) {
            val context = primary as Context
            var metadata: Bundle?
            try {
                val packageManager = context.packageManager
                if (packageManager == null) {
                    Log.w("BackendRegistry", "Context has no PackageManager.")
                    metadata = null
                } else {
                    val serviceInfo = packageManager.getServiceInfo(
                        ComponentName(context, TransportBackendDiscovery::class.java),
                        128
                    )
                    if (serviceInfo != null) {
                        metadata = serviceInfo.metaData
                    } else {
                        Log.w("BackendRegistry", "TransportBackendDiscovery has no service info.")
                        metadata = null
                    }
                }
            } catch (e: PackageManager.NameNotFoundException) {
                Log.w("BackendRegistry", "Application info not found.")
                metadata = null
            }
            val backends: Map<*, *>
            if (metadata == null) {
                Log.w("BackendRegistry", "Could not retrieve metadata, returning empty list of transport backends.")
                backends = Collections.emptyMap<String, String>()
            } else {
                val found = HashMap<String, String>()
                for (key in metadata.keySet()) {
                    val value = metadata.get(key)
                    // Keys look like "backend:<class>", with a comma-separated list of names as
                    // the value. Each trimmed, non-empty name maps to the class after the
                    // 8-character prefix. For "backend:x.F" = "cct, gcm", both cct and gcm map to
                    // x.F; a name listed under two keys keeps the last one read.
                    if (value is String && key.startsWith("backend:")) {
                        for (part in value.split(",")) {
                            val backendName = part.trim { it <= ' ' }
                            if (!backendName.isEmpty()) {
                                found.put(backendName, key.substring(8))
                            }
                        }
                    }
                }
                backends = found
            }
            secondary = backends
        }
        val className = (secondary as Map<*, *>).get(name) as String? ?: return null
        // Reflection failures are logged and fall through to null, so a registered but unloadable
        // class looks the same to callers as an unregistered name.
        try {
            return Class.forName(className).asSubclass(CctBackendFactory::class.java)
                .getDeclaredConstructor().newInstance()
        } catch (e: ClassNotFoundException) {
            Log.w("BackendRegistry", "Class $className is not found.", e)
        } catch (e: IllegalAccessException) {
            Log.w("BackendRegistry", "Could not instantiate $className.", e)
        } catch (e: InstantiationException) {
            Log.w("BackendRegistry", "Could not instantiate $className.", e)
        } catch (e: NoSuchMethodException) {
            Log.w("BackendRegistry", "Could not instantiate $className", e)
        } catch (e: InvocationTargetException) {
            Log.w("BackendRegistry", "Could not instantiate $className", e)
        }
        return null
    }

    override fun onComplete(task: Task<Any?>) {
        when (kind) {
            // Kind 1 opens the sign-in link from the completed task. If some activity resolves a
            // plain VIEW intent, the link opens in a custom tab when any custom-tabs service is
            // installed. Otherwise it opens through a browser intent carrying the package name
            // from secondary as the application id. If nothing resolves, zzacl.zzb is called with
            // the activity and that package name.
            1 -> {
                val intent = Intent("android.intent.action.VIEW")
                val activity = primary as GenericIdpActivity
                val info = activity.packageManager.resolveActivity(intent, 0)
                val packageName = secondary as String
                if (info != null) {
                    val services = activity.packageManager.queryIntentServices(
                        Intent("android.support.customtabs.action.CustomTabsService"),
                        0
                    )
                    if (services != null && !services.isEmpty()) {
                        val tabsIntent = CustomTabsIntent.Builder().build()
                        Log.i("GenericIdpActivity", "Opening IDP Sign In link in a custom chrome tab.")
                        tabsIntent.launchUrl(activity, task.result as Uri)
                    } else {
                        val browserIntent = Intent("android.intent.action.VIEW", task.result as Uri)
                        browserIntent.putExtra("com.android.browser.application_id", packageName)
                        Log.i("GenericIdpActivity", "Opening IDP Sign In link in a browser window.")
                        browserIntent.addFlags(1073741824)
                        browserIntent.addFlags(268435456)
                        activity.startActivity(browserIntent)
                    }
                } else {
                    Log.e("GenericIdpActivity", "Device cannot resolve intent for: android.intent.action.VIEW")
                    zzacl.zzb(activity, packageName)
                }
            }
            else -> {
                // Every other kind removes the finished completion source from queue.e while
                // holding the lock queue.f, so the removal does not race with other users of that
                // collection.
                val queue = primary as i2.c_2
                val completionSource = secondary as TaskCompletionSource<*>
                synchronized(queue.f) {
                    queue.e.remove(completionSource)
                }
            }
        }
    }

    /**
     * Turns a request and a resolved size into options. The requested config becomes ARGB_8888 in
     * two cases: there are transformations and the config is not in D.f.a, or J2.b_2.p holds for
     * the config and either request.q is false or the checker in secondary rejects the size.
     */
    fun buildOptions(request: z.i_2, size: A.h): z.l_2 {
        val noTransformations = request.l.isEmpty()
        var config = request.g
        if (!noTransformations && !U5.p_2.p(D.f.a, config)
            || J2.b_2.p(config) && (J2.b_2.p(config) && !request.q || !(secondary as D.i_2).a(size))
        ) {
            config = Bitmap.Config.ARGB_8888
        }
        val undefined = A.b_2.a
        // request.C is used only when both dimensions of the size are defined. A size with an
        // undefined width, for example, always gets FIT.
        val scale = if (size.a != undefined && size.b != undefined) request.C else A.g.FIT
        // allowRgb565 needs request.r, no transformations, and a config other than ALPHA_8.
        val allowRgb565 = request.r && request.l.isEmpty() && config != Bitmap.Config.ALPHA_8
        val colorSpace = request.h
        val premultiplied = D.e_2.a(request)
        val diskCachePolicy = request.u
        val networkCachePolicy = request.v
        val context = request.a
        val allowInexactSize = request.s
        val diskCacheKey = request.f
        val headers = request.n
        val tags = request.o
        val parameters = request.D
        val memoryCachePolicy = request.t
        return z.l_2(
            context, config, colorSpace, size, scale, premultiplied, allowRgb565, allowInexactSize,
            diskCacheKey, headers, tags, parameters, memoryCachePolicy, diskCachePolicy, networkCachePolicy
        )
    }

    /**
     * A config for which J2.b_2.p holds becomes ARGB_8888 when the checker's b() is false. When
     * options.o.a holds, the network policy is disabled while offline. Unchanged options come back
     * as the same instance; otherwise a copy is returned with only those two fields replaced.
     */
    fun updateOptions(options: z.l_2): z.l_2 {
        var config = options.b
        var networkCachePolicy = options.o
        var changed = false
        if (J2.b_2.p(config) && !(secondary as D.i_2).b()) {
            config = Bitmap.Config.ARGB_8888
            changed = true
        }
        if (options.o.a) {
            val callbacks = primary as m
            // callbacks.a() runs and e is read under the callbacks' lock, so the online value is
            // read right after that call, with no other holder of the lock in between.
            val online = synchronized(callbacks) {
                callbacks.a()
                callbacks.e
            }
            // Network reads are disabled while offline
            if (!online) {
                networkCachePolicy = z.b_2.DISABLED
                changed = true
            }
        }
        if (changed) {
            return z.l_2(
                options.a, config, options.c, options.d, options.e, options.f, options.g, options.h,
                options.i, options.j, options.k, options.l, options.m, options.n, networkCachePolicy
            )
        }
        return options
    }

    @Suppress("UNCHECKED_CAST")
    fun withProperty(annotation: Annotation) {
        // The map is created on first use and keyed by annotation class, so a second annotation of
        // the same class replaces the first.
        if (secondary as HashMap<*, *>? == null) {
            secondary = HashMap<Class<out Annotation>, Annotation>()
        }
        (secondary as HashMap<Class<out Annotation>, Annotation>).put(annotation.annotationClass.java, annotation)
    }

    /**
     * Logs a billing event stamped with the client info. A null event is ignored, and any
     * Throwable from building or sending is logged under BillingLogger instead of reaching the
     * caller.
     */
    fun logEvent(event: zzjh?) {
        if (event == null) {
            return
        }
        try {
            val builder = zzkm.zzc()
            builder.zzo(primary as zzkc)
            builder.zza(event)
            (secondary as P2.h).b(builder.zzf() as zzkm)
        } catch (e: Throwable) {
            zze.zzm("BillingLogger", "Unable to log.", e)
        }
    }

    /**
     * Kind 5 hands the value to the controller's e.e, wrapped in H_2 with 3, this and false, and
     * returns the task it gives back.
     */
    override fun then(value: Boolean?): Task<Void> {
        return (secondary as O2.q_2).e.e(H_2(3, this, false, value))
    }

    /**
     * Only a successful result holding a "google.messenger" entry leads to a new request with the
     * bundle in secondary. Any other outcome, failures included, passes the original task through.
     */
    override fun then(task: Task<Bundle>): Task<Bundle> {
        val rpc = primary as Y0.b_2
        if (task.isSuccessful) {
            val result = task.result
            if (result != null && result.containsKey("google.messenger")) {
                return rpc.a(secondary as Bundle).onSuccessTask(Y0.h.c, Y0.d.d)
            }
        }
        return task
    }

    /**
     * Kind 11 prints the instance's simple class name and the added entries, as in Foo{a=1, b=2}.
     * Kind 12 prints "<primary>: message". Other kinds use the default text.
     */
    override fun toString(): String {
        return when (kind) {
            11 -> {
                val sb = StringBuilder(100)
                sb.append(secondary!!.javaClass.simpleName)
                sb.append('{')
                val entries = primary as ArrayList<*>
                val size = entries.size
                for (index in 0 until size) {
                    sb.append(entries[index] as String)
                    if (index < size - 1) {
                        sb.append(", ")
                    }
                }
                sb.append('}').toString()
            }
            12 -> {
                "<" + (primary as String) + ">: " + (secondary as String)
            }
            else -> {
                super.toString()
            }
        }
    }

    /**
     * Works like logEvent but adds a result event, through zzm.
     */
    fun logResult(event: zzjl?) {
        if (event == null) {
            return
        }
        try {
            val builder = zzkm.zzc()
            builder.zzo(primary as zzkc)
            builder.zzm(event)
            (secondary as P2.h).b(builder.zzf() as zzkm)
        } catch (e: Throwable) {
            zze.zzm("BillingLogger", "Unable to log.", e)
        }
    }

    /**
     * Fails when the error-code map was never set. Otherwise it replaces the map in secondary with
     * an unmodifiable view, then builds the state from that and the Int? in primary.
     */
    fun buildState(): k2.c_2 {
        val errorCodes = secondary as Map<*, *>?
            ?: throw IllegalStateException("Property \"splitInstallErrorCodeByModule\" has not been set")
        val map = Collections.unmodifiableMap(errorCodes)
        if (map == null) {
            throw NullPointerException("Null splitInstallErrorCodeByModule")
        }
        secondary = map
        return k2.c_2(primary as Int?, secondary as Map<*, *>)
    }

    /**
     * Logs a report entry the same way as logEvent. There is no null check because the parameter
     * is non-null, and any failure while building or sending is logged, not thrown.
     */
    fun logReport(event: zzks) {
        try {
            val transport = secondary as P2.h
            val builder = zzkm.zzc()
            builder.zzo(primary as zzkc)
            builder.zzp(event)
            transport.b(builder.zzf() as zzkm)
        } catch (e: Throwable) {
            zze.zzm("BillingLogger", "Unable to log.", e)
        }
    }
}
