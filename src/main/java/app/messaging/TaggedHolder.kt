/*
 * Packs several unrelated roles into one holder of four untyped slots, with the constructor
 * choosing what each slot holds. The executor constructor builds a serial task queue that enqueue
 * and enqueueTask extend. The AppMeasurement constructor backs bundle and saveBundle with one
 * SharedPreferences entry. The five-argument constructor supplies the slots read by writeJson,
 * then and provide. Methods cast slots without checking kind, so each must only be called on an
 * instance built for its layout.
 */
package app.messaging

import android.Manifest
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Base64
import android.util.JsonWriter
import android.util.Log
import app.bridge.InitTask
import app.data.SplitCompatManager
import app.dispatch2.DispatchWrapper
import app.json.JsonUtils
import app.json.JsonWritable
import app.measurement.AppMeasurement
import app.measurement.FeatureFlags
import app.measurement.MeasurementConfig
import app.providers.ValueProvider
import app.recaptcha.RecaptchaClient
import app.storage.RecaptchaStorage
import app.types.EmptyTag
import app.util2.BaseComponent
import app.util2.CombinedResult
import app.util2.ConfigComponent
import app.util2.HeaderComponent
import app.util2.TokenComponent
import com.google.android.gms.common.internal.L_2
import com.google.android.gms.internal.firebase_auth_api.zzach
import com.google.android.gms.internal.measurement.zzrl
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.recaptcha.RecaptchaAction
import com.google.firebase.auth.FirebaseAuth
import org.kodein.type.q_2
import overlay.ProviderAdapter
import java.util.ArrayDeque
import java.util.Arrays
import java.util.concurrent.Callable
import java.util.concurrent.Executor
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Holds four values whose meaning depends on [kind].
 */
internal class TaggedHolder : Continuation<Any?, Any?>, JsonWritable, ValueProvider {
  private val kind: Int
  private var primary: Any? = null
  private var secondary: Any? = null
  private var tertiary: Any? = null
  private var quaternary: Any? = null

  /**
   * Kind 1 leaves every slot null, which the permission checks need; kind 8 seeds an empty string
   * and an empty list; any other kind, including the 0 used by getInstance, gets only an empty
   * ArrayDeque in quaternary.
   */
  constructor(typeTag: Int) {
    this.kind = typeTag
    when (typeTag) {
      1 -> {
      }
      8 -> {
        primary = ""

        secondary = null

        tertiary = ArrayList<Any>()

        quaternary = null
      }
      else -> {
        primary = null

        secondary = null

        tertiary = null

        quaternary = ArrayDeque<Any>()
      }
    }
  }

  /**
   * Stores kind and slots as given, unchecked. In slot order, writeJson expects uri, verb, header
   * map and optional bytes; then expects a String, RecaptchaAction, FirebaseAuth and
   * DispatchWrapper; provide expects four ValueProviders.
   */
  constructor(
    dispatcher: Any?,
    proxy: Any?,
    options: Any?,
    callback: Any?,
    typeTag: Int
  ) {
    kind = typeTag
    primary = dispatcher
    secondary = proxy
    tertiary = options
    quaternary = callback
  }

  /**
   * The tail task starts already completed with null so the first enqueued callable can start at
   * once, and tertiary is a private lock object. An InitTask for this holder is handed to the
   * executor before the constructor returns.
   */
  constructor(executor: Executor) {
    kind = 4
    primary = executor
    secondary = Tasks.forResult(null)
    tertiary = Any()
    quaternary = ThreadLocal<Any>()
    executor.execute(InitTask(this, 6))
  }

  /**
   * primary is the preferences key, secondary the empty Bundle used when nothing is stored, and
   * tertiary, left null, is the cache that bundle and saveBundle fill.
   */
  constructor(app: AppMeasurement?, appIdentifier: String?) {
    kind = 9
    quaternary = app
    L_2.e(appIdentifier)
    primary = appIdentifier
    secondary = Bundle()
  }

  /**
   * Checks only on the first call and caches the Boolean in tertiary, so a grant made later is not
   * seen; tertiary must start null or Boolean, as with kind 1, or the cast fails.
   */
  fun hasNetworkStatePermission(context: Context): Boolean {
    if (tertiary == null) {
      tertiary = (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE)
        == PackageManager.PERMISSION_GRANTED)
    }
    // The debug check looks at the network result.
    if (!(tertiary as Boolean)) {
      Log.isLoggable("FirebaseMessaging", Log.DEBUG)
    }
    return tertiary as Boolean
  }

  /**
   * Same caching as the network check, kept in secondary.
   */
  fun hasWakeLockPermission(context: Context): Boolean {
    if (secondary == null) {
      secondary = (context.checkCallingOrSelfPermission(Manifest.permission.WAKE_LOCK)
        == PackageManager.PERMISSION_GRANTED)
    }
    if (!(secondary as Boolean)) {
      Log.isLoggable("FirebaseMessaging", Log.DEBUG)
    }
    return secondary as Boolean
  }

  /**
   * Chains callable on the current tail, so callables run one after another in call order, then
   * stores a further continuation as the new tail. Holding the tertiary lock makes reading and
   * replacing the tail one step, so two callers never chain onto the same tail. Returns the
   * callable's task, not the tail.
   */
  fun enqueue(callable: Callable<*>): Task<*> {
    synchronized(tertiary!!) {
      val contTask = (secondary as Task<Any>).continueWith(
        primary as Executor, DispatchWrapper(callable, 10))
      val continuation = ProviderAdapter(4)
      secondary = contTask.continueWith(primary as Executor, continuation)
      return contTask
    }
  }

  /**
   * Same queue as enqueue, but with continueWithTask, so the returned task finishes when the Task
   * produced by the wrapper finishes.
   */
  fun enqueueTask(callable: Callable<*>): Task<*> {
    synchronized(tertiary!!) {
      val contTask = (secondary as Task<Any>).continueWithTask(
        primary as Executor, DispatchWrapper(callable, 10))
      val continuation = ProviderAdapter(4)
      secondary = contTask.continueWith(primary as Executor, continuation)
      return contTask
    }
  }

  /**
   * Writes a name first, so the caller must already be inside an open object; the body field
   * appears only when quaternary holds bytes, encoded with default Base64 flags.
   */
  override fun writeJson(writer: JsonWriter) {
    writer.name("params").beginObject()
    writer
      .name("firstline")
      .beginObject()
      .name("uri")
      .value(primary as String?)
      .name("verb")
      .value(secondary as String?)
      .endObject()
    JsonUtils.writeMap(writer, tertiary as Map<String, String>)
    val body = quaternary as ByteArray?
    if (body != null) {
      writer.name("body").value(Base64.encodeToString(body, 0))
    }
    writer.endObject()
  }

  /**
   * Loads lazily from the JSON array under key primary and caches it in tertiary. When nothing is
   * stored or the text does not parse, the empty secondary Bundle is cached instead, so storage is
   * not read again until saveBundle replaces the cache.
   */
  val bundle: Bundle
    get() {
      if (tertiary == null) {
        val appMeasurement = quaternary as AppMeasurement
        val string: String? = appMeasurement.sharedPreferences().getString(primary as String?, null)
        if (string != null) {
          val bundle = Bundle()
          var array: JSONArray? = null
          try {
            array = JSONArray(string)
          } catch (e: JSONException) {
            appMeasurement.zzj().error.log("Error loading bundle from SharedPreferences. Values will be lost")
          }
          // Each entry holds n (name), t (type code) and v (value as text); a malformed entry is
          // logged and dropped while the rest load. Example: {"n":"a","t":"l","v":"5"} puts Long 5
          // under a.
          if (array != null) {
            for (i in 0 until array.length()) {
              try {
                val jsonObject = array.getJSONObject(i)
                val string1 = jsonObject.getString("n")
                val string2 = jsonObject.getString("t")
                val c = when (string2) {
                  "s" -> 0
                  "d" -> 1
                  "l" -> 2
                  "ia" -> 3
                  "la" -> 4
                  else -> -1
                }
                when (c) {
                  0 -> bundle.putString(string1, jsonObject.getString("v"))
                  1 -> bundle.putDouble(string1, jsonObject.getString("v").toDouble())
                  2 -> bundle.putLong(string1, jsonObject.getString("v").toLong())
                  3 -> {
                    // Array entries load only when zzrl.zza() and the ARRAY_VALUES flag both hold,
                    // otherwise they are skipped without a log. The text is a JSON array such as
                    // "[1, 2]", as saveBundle writes it; optInt turns a non-numeric element into
                    // 0.
                    if (zzrl.zza() &&
                      (appMeasurement.host as MeasurementConfig)
                        .flags.isEnabled(
                          null,
                          FeatureFlags.ARRAY_VALUES
                        )
                    ) {
                      val jsonArray = JSONArray(jsonObject.getString("v"))
                      val length = jsonArray.length()
                      val intArray = IntArray(length)
                      for (i1 in 0 until length) {
                        intArray[i1] = jsonArray.optInt(i1)
                      }
                      bundle.putIntArray(string1, intArray)
                    }
                  }
                  // Same gate and parsing for long arrays, using optLong.
                  4 -> {
                    if (zzrl.zza() &&
                      (appMeasurement.host as MeasurementConfig)
                        .flags.isEnabled(
                          null,
                          FeatureFlags.ARRAY_VALUES
                        )
                    ) {
                      val jsonArray = JSONArray(jsonObject.getString("v"))
                      val length = jsonArray.length()
                      val longArray = LongArray(length)
                      for (i2 in 0 until length) {
                        longArray[i2] = jsonArray.optLong(i2).toLong()
                      }
                      bundle.putLongArray(string1, longArray)
                    }
                  }
                  else -> appMeasurement.zzj().error.logValue("Unrecognized persisted bundle type. Type", string2)
                }
              } catch (e: NumberFormatException) {
                appMeasurement
                  .zzj()
                  .error
                  .log("Error reading value from SharedPreferences. Value dropped")
              } catch (e: JSONException) {
                appMeasurement
                  .zzj()
                  .error
                  .log("Error reading value from SharedPreferences. Value dropped")
              }
            }
            tertiary = bundle
          }
        }
      }
      if (tertiary == null) {
        tertiary = secondary
      }
      return tertiary as Bundle
    }

  /**
   * Replaces the stored entry with the whole Bundle; a null or empty Bundle removes the key. apply
   * writes in the background, and the same Bundle object is cached in tertiary so bundle returns
   * it without rereading storage.
   */
  fun saveBundle(bundle: Bundle?) {
    var bundle: Bundle? = bundle
    if (bundle == null) {
      bundle = Bundle()
    }
    val appMeasurement = quaternary as AppMeasurement?
    val edit: SharedPreferences.Editor? = appMeasurement!!.sharedPreferences().edit()
    if (bundle!!.size() == 0) {
      edit!!.remove(primary as String?)
    } else {
      val k = primary as String?
      val jsonArray = JSONArray()
      for (s in bundle.keySet()) {
        // Null values are not stored, so they are gone after a reload.
        val obj = bundle[s] ?: continue
        try {
          val jsonObject = JSONObject()
          jsonObject.put("n", s)
          val zza: Boolean = zzrl.zza()
          // With the flag on, String, Long, IntArray, LongArray and Double are kept; with it off,
          // arrays are refused too. Any other type, such as Integer, is logged and skipped.
          if (zza && (appMeasurement.host as MeasurementConfig)
            .flags.isEnabled(null, FeatureFlags.ARRAY_VALUES)
          ) {
            if (obj is String) {
              jsonObject.put("v", obj.toString())
              jsonObject.put("t", "s")
            } else if (obj is Long) {
              jsonObject.put("v", obj.toString())
              jsonObject.put("t", "l")
            } else if (obj is IntArray) {
              jsonObject.put("v", Arrays.toString(obj))
              jsonObject.put("t", "ia")
            } else if (obj is LongArray) {
              jsonObject.put("v", Arrays.toString(obj))
              jsonObject.put("t", "la")
            } else if (obj is Double) {
              jsonObject.put("v", obj.toString())
              jsonObject.put("t", "d")
            } else {
              appMeasurement
                .zzj()
                .error
                .logValue(
                  "Cannot serialize bundle value to SharedPreferences. Type",
                  obj.javaClass
                )
              continue
            }
          } else {
            jsonObject.put("v", obj.toString())
            if (obj is String) {
              jsonObject.put("t", "s")
            } else if (obj is Long) {
              jsonObject.put("t", "l")
            } else if (obj is Double) {
              jsonObject.put("t", "d")
            } else {
              appMeasurement
                .zzj()
                .error
                .logValue(
                  "Cannot serialize bundle value to SharedPreferences. Type",
                  obj.javaClass
                )
              continue
            }
          }
          jsonArray.put(jsonObject)
        } catch (e: JSONException) {
          // Only this entry is lost; the others are still saved.
          appMeasurement.zzj().error.logValue("Cannot serialize bundle value to SharedPreferences", e)
        }
      }
      edit!!.putString(k, jsonArray.toString())
    }
    edit!!.apply()
    tertiary = bundle
  }

  /**
   * A successful task is passed through wrapped in a finished Task. A failure that zzach.zzc
   * accepts is retried by fetching a token for the primary String and action, then chaining the
   * DispatchWrapper and then SplitCompatManager; any other failure is logged and returned as a
   * failed task.
   */
  override fun then(task: Task<Any?>): Any? {
    val recaptchaAction = secondary as RecaptchaAction
    val recaptchaOption = tertiary as FirebaseAuth
    val recaptchaOption2 = primary as String
    val continuation = quaternary as Continuation<*, *>
    if (task.isSuccessful) return Tasks.forResult(task.result)
    val exception = task.exception
    L_2.i(exception)
    if (zzach.zzc(exception)) {
      if (Log.isLoggable("RecaptchaCallWrapper", Log.INFO)) {
        Log.i("RecaptchaCallWrapper", "Falling back to recaptcha enterprise flow for action $recaptchaAction")
      }
      // Creates the client on first use.
      if (recaptchaOption.f() == null) {
        // The client is stored in j while holding the auth object's lock, and f() is read again
        // below instead of the local client.
        val app = recaptchaOption.a
        val storage = RecaptchaStorage()
        val client = RecaptchaClient()
        client.cache = HashMap()
        client.app = app
        client.auth = recaptchaOption
        client.storage = storage
        synchronized(recaptchaOption) {
          recaptchaOption.j = client
        }
      }
      val recaptchaClient = recaptchaOption.f()
      val option = continuation as DispatchWrapper
      val contTask =
        recaptchaClient.fetchToken(recaptchaOption2, false, recaptchaAction)
          .continueWithTask(option)
      return contTask.continueWithTask(
        SplitCompatManager(
          recaptchaOption2, recaptchaClient, recaptchaAction, option))
    }
    Log.e("RecaptchaCallWrapper",
      "Initial task failed for action ${recaptchaAction}with exception - ${exception?.message}")
    return Tasks.forException(exception!!)
  }

  override fun toString(): String {
    // Only kind 6 has its own form: each non-null type slot adds its f() text, and quaternary
    // appears as tag unless it is EmptyTag. With all type slots null and quaternary EmptyTag, the
    // result is "[]".
    when (kind) {
      6 -> {
        val info = ArrayList<Any>()
        val contextType: q_2? = primary as q_2?
        if (contextType != null) info += "contextType=${contextType.f()}"
        val argType: q_2? = secondary as q_2?
        if (argType != null) info += "argType=${argType.f()}"
        val type: q_2? = tertiary as q_2?
        if (type != null) info += "type=${type.f()}"
        if (quaternary != EmptyTag) info += "tag=${quaternary}"
        return info.joinToString(", ", "[", "]")
      }
      else -> return super.toString()
    }
  }

  /**
   * Calls provide on the slots in order primary to quaternary; a slot that is not a ValueProvider,
   * or a result of the wrong component type, throws ClassCastException.
   */
  override fun provide(): CombinedResult {
    val baseProvider = (primary as ValueProvider).provide()
    val headerProvider = (secondary as ValueProvider).provide() as HeaderComponent
    val tokenProvider = (tertiary as ValueProvider).provide() as TokenComponent
    val configProvider = (quaternary as ValueProvider).provide() as ConfigComponent
    return CombinedResult(baseProvider as BaseComponent, headerProvider, tokenProvider, configProvider)
  }

  companion object {
    private var instance: TaggedHolder? = null

    @JvmStatic
    @Synchronized
    fun getInstance(): TaggedHolder {
      if (instance == null) {
        instance = TaggedHolder(0)
      }
      return instance!!
    }
  }
}
