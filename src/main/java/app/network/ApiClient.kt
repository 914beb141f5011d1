package app.network

import android.util.Log
import app.api.ApiCallback
import app.api.CallerInterface
import app.di.PrefsManager
import app.sync.BaseViewModel
import com.pelsanix.linkprotector.base.data.LoaderQueueData
import com.pelsanix.linkprotector.network.NetworkException
import com.pelsanix.linkprotector.network.payload.BaseResponse
import java.io.IOException
import java.util.Queue
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.awaitResponse
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The backend client. Every request carries the stored login's bearer token, the encryption and
 * licence keys and the uid from [prefs], read afresh for each request.
 */
class ApiClient(val prefs: PrefsManager) {

    val api: CallerInterface = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(OkHttpClient.Builder().addInterceptor { chain ->
            val request = chain.request().newBuilder()
            prefs.getLoginResponse()?.let { request.header("Authorization", "Bearer " + it.bearerToken) }
            request.header("encryptionKey", prefs.getPrefs().getString("PREF_ENCRYPTION_KEY", null) ?: "")
            request.header("licenseKey", prefs.getPrefs().getString("PREF_ACTIVATION_LIC", null) ?: "")
            request.header("uid", prefs.getActivationUid())
            chain.proceed(request.build())
        }.build())
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(CallerInterface::class.java)

    private val scope = CoroutineScope(Dispatchers.IO)

    fun <T> execute(call: Call<BaseResponse<T>>, groupKey: String, viewModel: ApiCallback) =
        Companion.execute(this, call, groupKey, viewModel)

    /**
     * Sends the messaging token; once the server has it (the reply's status, as the server answers a
     * refusal in the envelope), it is stored as NOTIFICATION_TOKEN so the same token is not sent again.
     */
    suspend fun updateNotificationToken(token: String) {
        try {
            if (api.updateNotificationToken(token).awaitResponse().let { it.isSuccessful && it.body()?.status == true })
                prefs.getPrefs().edit().putString("NOTIFICATION_TOKEN", token).apply()
        } catch (e: IOException) {
            Log.e("ApiClient", "updateNotificationToken failed", e)
        }
    }

    companion object {
        /** The backend's address: the system property linkprotector.api.url, else this machine. */
        val baseUrl: String get() = System.getProperty("linkprotector.api.url", "http://127.0.0.1:8765/")

        /**
         * Runs [call] off the main thread under [endpoint]. A view model caller first gets the
         * endpoint queued on its loader. Then [callback] hears dequeueLoader and onResponse(body,
         * endpoint, HTTP code), or onFailure with the HTTP code, or -1 when no response came
         * back (onFailure dequeues the loader itself).
         */
        @Suppress("UNCHECKED_CAST")
        fun <T> execute(client: ApiClient, call: Call<BaseResponse<T>>, endpoint: String, callback: ApiCallback) {
            if (callback is BaseViewModel) {
                callback.loaderQueue.add(endpoint)
                callback.loaderData.postValue(LoaderQueueData(endpoint, callback.loaderQueue as Queue<String>))
            }
            callback.setJob(client.scope.launch {
                val response = try {
                    call.awaitResponse()
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    callback.onFailure(endpoint, -1, NetworkException(e.message ?: e.toString(), -1))
                    return@launch
                }
                if (response.isSuccessful) {
                    // The loader is closed before the reply is handed on (as onFailure does), so
                    // what the reply shows is not held back behind it.
                    callback.dequeueLoader(Exception(""), endpoint, false)
                    callback.onResponse(response.body(), endpoint, response.code())
                } else {
                    callback.onFailure(endpoint, response.code(), NetworkException(response.message(), response.code()))
                }
            })
        }

        fun <T> executeCall(client: ApiClient, call: Call<BaseResponse<T>>, endpoint: String, callback: ApiCallback) =
            execute(client, call, endpoint, callback)

        fun <T> executeRequest(client: ApiClient, call: Call<BaseResponse<T>>, source: String, s: ApiCallback) =
            execute(client, call, source, s)
    }
}
