/*
 * Declares the backend's calls for Retrofit: each method returns an unstarted Call whose body is
 * parsed into a BaseResponse around that endpoint's payload type, and nothing goes over the
 * network until ApiClient runs it. Paths are relative to the client's base URL; path and query
 * values come only from the method arguments, while request objects travel as the body.
 */
package app.api

import com.pelsanix.linkprotector.core.account.model.payload.primary_subscription.PrimarySubscriptionResponse
import com.pelsanix.linkprotector.core.account.model.payload.subscription_history.SubscriptionHistory
import com.pelsanix.linkprotector.core.account.model.payload.transaction_history.TransactionHistoryResponse
import com.pelsanix.linkprotector.core.auth.model.payload.login.request.LoginRequest
import com.pelsanix.linkprotector.core.auth.model.payload.login.response.LoginResponse
import com.pelsanix.linkprotector.core.auth.model.payload.otp.request.SendOtpRequest
import com.pelsanix.linkprotector.core.auth.model.payload.otp.request.ValidateOtpRequest
import com.pelsanix.linkprotector.core.auth.model.payload.otp.response.SendOtpResponse
import com.pelsanix.linkprotector.core.contactus.model.payload.FeedbackApiResponse
import com.pelsanix.linkprotector.core.contactus.model.payload.FeedbackRequest
import com.pelsanix.linkprotector.core.detection.payload.articleviewer.ArticleByScanIdResponse
import com.pelsanix.linkprotector.core.detection.payload.definitions.response.DefinitionUpdateResponse
import com.pelsanix.linkprotector.core.detection.payload.quickscan.request.QuickScanRequestBody
import com.pelsanix.linkprotector.core.detection.payload.quickscan.response.QuickScanUrlResponse
import com.pelsanix.linkprotector.core.detection.payload.scanurl.request.ScanUrlRequest
import com.pelsanix.linkprotector.core.detection.payload.scanurl.response.ScanUrlResponse
import com.pelsanix.linkprotector.core.favorites.payload.request.SyncFavoriteRequest
import com.pelsanix.linkprotector.core.favorites.payload.response.SyncFavoriteResponse
import com.pelsanix.linkprotector.core.home.model.payload.notification.NotificationResponse
import com.pelsanix.linkprotector.core.home.model.payload.premiumpacks.PacksForCountryResponse
import com.pelsanix.linkprotector.core.premiumpurchase.model.initpayment.request.InitiatePaymentRequest
import com.pelsanix.linkprotector.core.premiumpurchase.model.initpayment.response.SubscriptionStatusResponse
import com.pelsanix.linkprotector.core.sitemanager.payload.request.SiteManagerSyncRequest
import com.pelsanix.linkprotector.core.sitemanager.payload.response.SiteManagerSyncResponse
import com.pelsanix.linkprotector.core.splash.model.activate.request.ActivateAppRequest
import com.pelsanix.linkprotector.core.splash.model.activate.response.ActivationResponse
import com.pelsanix.linkprotector.core.urlshortener.model.payload.request.RequestLinkActivation
import com.pelsanix.linkprotector.core.urlshortener.model.payload.request.ShrinkRequest
import com.pelsanix.linkprotector.core.urlshortener.model.payload.response.ShortenerDashboardResponse
import com.pelsanix.linkprotector.core.urlshortener.model.payload.response.ShrinkActivationResponse
import com.pelsanix.linkprotector.core.urlshortener.model.payload.response.ShrinkResponse
import com.pelsanix.linkprotector.network.payload.BaseResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The backend's endpoints. Each path is also the key the callers hand to ApiClient.execute; calls
 * with a request object POST it as JSON, the others are GETs. The user is known to the server by
 * the headers ApiClient adds.
 */
interface CallerInterface {

    @POST("auth/activate")
    fun activate(@Body request: ActivateAppRequest): Call<BaseResponse<ActivationResponse>>

    /**
     * Login, OTP validation and the profile fetch below all answer with LoginResponse, so one
     * handler can read the user from any of them.
     */
    @POST("auth/login")
    fun loginUser(@Body request: LoginRequest): Call<BaseResponse<LoginResponse>>

    /**
     * Unlike its neighbours, this call answers with a list of SendOtpResponse inside the envelope.
     */
    @POST("auth/sendOtp")
    fun sendOtp(@Body request: SendOtpRequest): Call<BaseResponse<List<SendOtpResponse>>>

    @POST("auth/validateOtp")
    fun validateOtp(@Body request: ValidateOtpRequest): Call<BaseResponse<LoginResponse>>

    @GET("subscription/getSubscriptionHistoryByUid")
    fun getSubscriptionHistoryByUid(): Call<BaseResponse<SubscriptionHistory>>

    /**
     * The token argument fills the {token} segment and is percent-encoded by Retrofit.
     */
    @GET("subscription/getSubscrionDetailsByToken/{token}")
    fun getSubscriptionDetailsByToken(@Path("token") token: String): Call<BaseResponse<TransactionHistoryResponse>>

    @GET("subscription/getPrimarySubscription")
    fun fetchPrimarySubscription(): Call<BaseResponse<PrimarySubscriptionResponse>>

    @GET("dashboard/getUserProfileByUid")
    fun fetchUserProfile(): Call<BaseResponse<LoginResponse>>

    /**
     * Named syncNotes, yet it posts a SyncFavoriteRequest to the favorites path, so callers must
     * key it by that path.
     */
    @POST("data/syncFavorites")
    fun syncNotes(@Body request: SyncFavoriteRequest): Call<BaseResponse<SyncFavoriteResponse>>

    @POST("data/syncSites")
    fun syncSites(@Body request: SiteManagerSyncRequest): Call<BaseResponse<SiteManagerSyncResponse>>

    /**
     * The first full definition set and each later update share DefinitionUpdateResponse, so one
     * handler can store either.
     */
    @GET("detection/initialDefinition")
    fun getInitialDefinition(): Call<BaseResponse<DefinitionUpdateResponse>>

    /**
     * Each Long is non-null and so always sent; with 0, 0 and 0 the request becomes
     * detection/updateDefinition?latestDomain=0&latestDictionary=0&colorsUpdatedAt=0.
     */
    @GET("detection/updateDefinition")
    fun updateDefinition(
        @Query("latestDomain") latestDomain: Long,
        @Query("latestDictionary") latestDictionary: Long,
        @Query("colorsUpdatedAt") colorsUpdatedAt: Long
    ): Call<BaseResponse<DefinitionUpdateResponse>>

    /**
     * Quick scan and the full scan below use separate request and response types and are not
     * interchangeable.
     */
    @POST("detection/quickScan")
    fun quickScan(@Body request: QuickScanRequestBody): Call<BaseResponse<QuickScanUrlResponse>>

    @GET("dashboard/getNotifications")
    fun getNotifications(): Call<BaseResponse<NotificationResponse>>

    /**
     * countryCode is sent as given, e.g. countryCode=IN; this method applies no case change or
     * check.
     */
    @GET("user/getPacksListForCountry")
    fun getPacksListForCountry(@Query("countryCode") countryCode: String): Call<BaseResponse<PacksForCountryResponse>>

    @POST("subscription/initiatePayment")
    fun initiatePayment(@Body request: InitiatePaymentRequest): Call<BaseResponse<SubscriptionStatusResponse>>

    /**
     * A GET that carries the token in the query string; its payload is typed Any, so no model
     * class is bound to the reply.
     */
    @GET("user/updateNotificationToken")
    fun updateNotificationToken(@Query("token") token: String): Call<BaseResponse<Any>>

    /**
     * The three shrink calls share the data/shrink prefix: the dashboard read, shortening a URL,
     * and the activation update.
     */
    @GET("data/shrink/shortnerDashboard")
    fun loadDashboard(): Call<BaseResponse<ShortenerDashboardResponse>>

    @POST("data/shrink/shortenUrl")
    fun shrinkUrl(@Body request: ShrinkRequest): Call<BaseResponse<ShrinkResponse>>

    @POST("data/shrink/urlActivation")
    fun updateActivation(@Body request: RequestLinkActivation): Call<BaseResponse<ShrinkActivationResponse>>

    @POST("relations/feedback")
    fun sendFeedback(@Body request: FeedbackRequest): Call<BaseResponse<FeedbackApiResponse>>

    @POST("detection/scanUrl")
    fun scanUrl(@Body request: ScanUrlRequest): Call<BaseResponse<ScanUrlResponse>>

    /**
     * The scan id goes into the query string, e.g. getArticleByScanId?scanId=abc.
     */
    @GET("detection/getArticleByScanId")
    fun getArticleByScanId(@Query("scanId") scanId: String): Call<BaseResponse<ArticleByScanIdResponse>>
}
