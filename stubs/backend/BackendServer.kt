// Stand-in of the app's backend (not to be had here): a JSON-over-HTTP server on 127.0.0.1 that
// answers the endpoints the app's Retrofit interface calls, each wrapped in the app's
// BaseResponse and computed from the request and the server's own state (BackendStore); it also
// serves small test pages and redirects for link scans, and resolves its short links.
package backend

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.pelsanix.linkprotector.core.account.model.payload.primary_subscription.PrimarySubscriptionResponse
import com.pelsanix.linkprotector.core.account.model.payload.subscription_history.SubscriptionHistory
import com.pelsanix.linkprotector.core.account.model.payload.subscription_history.SubscriptionHistoryItem
import com.pelsanix.linkprotector.core.account.model.payload.transaction_history.TransactionHistoryAdapterItem
import com.pelsanix.linkprotector.core.account.model.payload.transaction_history.TransactionHistoryResponse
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
import com.pelsanix.linkprotector.core.detection.payload.scanurl.request.UrlModel
import com.pelsanix.linkprotector.core.detection.payload.scanurl.response.ActionColor
import com.pelsanix.linkprotector.core.detection.payload.scanurl.response.FeedbackVibration
import com.pelsanix.linkprotector.core.detection.payload.scanurl.response.LikeDislike
import com.pelsanix.linkprotector.core.detection.payload.scanurl.response.Metadata
import com.pelsanix.linkprotector.core.detection.payload.scanurl.response.Redirect
import com.pelsanix.linkprotector.core.detection.payload.scanurl.response.ScanUrlResponse
import com.pelsanix.linkprotector.core.detection.payload.scanurl.response.SocialMedia
import com.pelsanix.linkprotector.core.detection.payload.scanurl.response.WarningColor
import com.pelsanix.linkprotector.core.detection.payload.scanurl.response.WarningColors
import com.pelsanix.linkprotector.core.favorites.payload.request.FavoriteUpdate
import com.pelsanix.linkprotector.core.favorites.payload.request.SyncFavoriteRequest
import com.pelsanix.linkprotector.core.favorites.payload.response.SyncFavoriteResponse
import com.pelsanix.linkprotector.core.home.model.data.models.NotificationParams
import com.pelsanix.linkprotector.core.home.model.data.models.Text
import com.pelsanix.linkprotector.core.sitemanager.payload.request.SiteManagerSyncRequest
import com.pelsanix.linkprotector.core.sitemanager.payload.request.SiteUpdate
import com.pelsanix.linkprotector.core.sitemanager.payload.response.SiteManagerSyncResponse
import com.pelsanix.linkprotector.core.splash.model.activate.request.ActivateAppRequest
import com.pelsanix.linkprotector.core.splash.model.activate.response.ActivationResponse
import com.pelsanix.linkprotector.core.splash.model.activate.response.ConfigResponse
import com.pelsanix.linkprotector.core.urlshortener.model.payload.request.RequestLinkActivation
import com.pelsanix.linkprotector.core.urlshortener.model.payload.request.ShrinkRequest
import com.pelsanix.linkprotector.core.urlshortener.model.payload.response.Link
import com.pelsanix.linkprotector.core.urlshortener.model.payload.response.ShortenerDashboardResponse
import com.pelsanix.linkprotector.core.urlshortener.model.payload.response.ShrinkActivationResponse
import com.pelsanix.linkprotector.core.urlshortener.model.payload.response.ShrinkResponse
import com.pelsanix.linkprotector.network.payload.BaseResponse
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import com.velrirel.linkprotector.endpoints.detection.payload.response.AdditionalData
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URI
import java.net.URLDecoder
import java.net.URLEncoder
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.UUID
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger
import com.pelsanix.linkprotector.core.detection.payload.quickscan.response.AdditionalMessage as QuickMessage
import com.pelsanix.linkprotector.core.detection.payload.scanurl.response.AdditionalMessage as ScanMessage

/** Starts on [port] (0: any free port) of 127.0.0.1; with [verbose] it logs every request. */
class BackendServer(private val requestedPort: Int = 0, private val verbose: Boolean = false) {
    private val gson = Gson()
    private val startedAt = System.currentTimeMillis()
    private val data = BackendData.load()
    private val scanner = UrlScanner(data) { port }
    private val domains by lazy { data.domains(scanner) }
    private var server: HttpServer? = null
    private var pool: ExecutorService? = null
    private val received = AtomicInteger()
    private val answered = AtomicInteger()
    val store = BackendStore()

    /** The requests received so far, and whether one is still being answered (the start command waits on them). */
    val requests: Int get() = received.get()
    val busy: Boolean get() = answered.get() < received.get()

    val port: Int get() = server?.address?.port ?: throw IllegalStateException("the backend is not started")
    val baseUrl: String get() = "http://127.0.0.1:$port/"

    fun start(): BackendServer {
        val threads = Executors.newFixedThreadPool(8) { task -> Thread(task, "backend").apply { isDaemon = true } }
        server = HttpServer.create(InetSocketAddress(InetAddress.getByAddress(byteArrayOf(127, 0, 0, 1)), requestedPort), 0).apply {
            createContext("/") { handle(it) }
            executor = threads
            start()
        }
        pool = threads
        return this
    }

    fun stop() {
        server?.stop(0)
        pool?.shutdownNow()
        server = null
    }

    /** The one-time code currently valid for [email] (what the server printed), for tests. */
    fun lastOtp(email: String): String? = store.lastCode(email)

    /** One request: its path (without the leading '/'), query, body and signed-in user. */
    private inner class Call(val exchange: HttpExchange) {
        val path: String = exchange.requestURI.path.trimStart('/')
        val query: Map<String, String> = exchange.requestURI.rawQuery.orEmpty().split('&').filter { it.isNotEmpty() }
            .associate { decode(it.substringBefore('=')) to decode(it.substringAfter('=', "")) }
        val body: String = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        private val bearer: String? = exchange.requestHeaders.getFirst("Authorization")?.trim()
            ?.let { if (it.startsWith("Bearer ", true)) it.substring(7).trim() else it }?.takeIf { it.isNotEmpty() }
        val user: User? = store.user(bearer)
        /** The part of the path after the endpoint key (the {token} of a path parameter). */
        var tail = ""

        fun <T> read(type: Class<T>): T = try {
            gson.fromJson(body, type)
        } catch (e: Exception) {
            null
        } ?: throw Refusal(400, "The request needs a JSON body")

        fun signedIn(): User = user ?: throw Refusal(if (bearer == null) 402 else 401, "Sign in first")

        fun long(name: String): Long = query[name]?.let { it.toLongOrNull() ?: throw Refusal(400, "$name must be a number") } ?: 0L
    }

    private val routes: Map<String, (Call) -> Any?> = linkedMapOf(
        "auth/activate" to ::activate,
        "auth/login" to { _ -> throw Refusal(400, "Google sign-in can't be checked here; sign in with a code sent by email") },
        "auth/sendOtp" to ::sendOtp,
        "auth/validateOtp" to ::validateOtp,
        "subscription/getSubscriptionHistoryByUid" to ::subscriptionHistory,
        "subscription/getSubscrionDetailsByToken" to ::transactions,
        "subscription/getPrimarySubscription" to ::primarySubscription,
        "subscription/initiatePayment" to ::initiatePayment,
        "dashboard/getUserProfileByUid" to { c -> profile(c.signedIn()) },
        "dashboard/getNotifications" to ::notifications,
        "data/syncFavorites" to ::syncFavorites,
        "data/syncSites" to ::syncSites,
        "detection/initialDefinition" to { _ -> definitions(0, 0, 0) },
        "detection/updateDefinition" to { c -> definitions(c.long("latestDomain"), c.long("latestDictionary"), c.long("colorsUpdatedAt")) },
        "detection/quickScan" to ::quickScan,
        "detection/scanUrl" to ::scanUrl,
        "detection/getArticleByScanId" to ::article,
        "user/getPacksListForCountry" to ::packs,
        "user/updateNotificationToken" to ::notificationToken,
        "data/shrink/shortenUrl" to ::shorten,
        "data/shrink/shortnerDashboard" to ::shortenerDashboard,
        "data/shrink/urlActivation" to ::activation,
        "relations/feedback" to ::feedback
    )

    private fun handle(exchange: HttpExchange) {
        received.incrementAndGet()
        var code = 200
        try {
            val call = Call(exchange)
            when {
                call.path == "test/redirect" -> code = testRedirect(call)
                call.path == "test/page" -> send(exchange, 200, "text/html; charset=utf-8", testPage(call.query))
                call.path.startsWith("s/") -> {
                    val destination = store.click(call.path.removePrefix("s/"))
                    code = if (destination == null) 404 else 302
                    if (destination == null) send(exchange, 404, "text/plain; charset=utf-8", "This short link does not exist or is deactivated")
                    else redirect(exchange, 302, destination)
                }
                else -> {
                    val route = routes.entries.firstOrNull { call.path == it.key || call.path.startsWith(it.key + "/") }
                        ?: throw Refusal(404, "No endpoint ${call.path}")
                    call.tail = call.path.removePrefix(route.key).trimStart('/')
                    reply(exchange, 200, BaseResponse(200, true, route.value(call), "Success", false, System.currentTimeMillis()))
                }
            }
        } catch (refusal: Refusal) {
            code = refusal.code
            reply(exchange, 200, BaseResponse<Any?>(refusal.code, false, null, refusal.message.orEmpty(), false, System.currentTimeMillis()))
        } catch (e: Exception) {
            code = 500
            reply(exchange, 500, BaseResponse<Any?>(500, false, null, e.toString(), false, System.currentTimeMillis()))
        } finally {
            if (verbose) println("[backend] ${exchange.requestMethod} ${exchange.requestURI} -> $code")
            exchange.close()
            answered.incrementAndGet()
        }
    }

    private fun reply(exchange: HttpExchange, status: Int, body: BaseResponse<*>) =
        send(exchange, status, "application/json; charset=utf-8", gson.toJson(body))

    private fun send(exchange: HttpExchange, status: Int, type: String, body: String) {
        val bytes = body.toByteArray()
        exchange.responseHeaders.set("Content-Type", type)
        exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) exchange.responseBody.use { it.write(bytes) }
    }

    private fun redirect(exchange: HttpExchange, status: Int, location: String) {
        exchange.responseHeaders.set("Location", location)
        exchange.sendResponseHeaders(status, -1)
    }

    // --- sign-in -------------------------------------------------------------------------------

    private fun activate(c: Call): ActivationResponse {
        val request = c.read(ActivateAppRequest::class.java)
        val device = listOf(request.authenticator, request.brandName, request.modelNo, request.otp, request.securityCode).map(::str)
        if (device.all { it.isBlank() }) throw Refusal(400, "The device sent no details")
        if (request.versionCode < data.definitions.minVersionCode) throw Refusal(203, "This version of the app must be updated")
        val ids = store.device(device.joinToString("\u0000"))
        return ActivationResponse(ids.encryptionKey, ids.licenseKey, ids.uid, config())
    }

    private fun sendOtp(c: Call): List<SendOtpResponse> {
        val email = email(c.read(SendOtpRequest::class.java).email)
        val number = store.issueCode(email)
        return listOf(SendOtpResponse(email, "stdout", number, UUID.randomUUID().toString()))
    }

    private fun validateOtp(c: Call): LoginResponse {
        val request = c.read(ValidateOtpRequest::class.java)
        val email = email(request.email)
        store.checkCode(email, str(request.otp))
        return profile(store.login(email, str(request.encryption)))
    }

    /** The user as sign-in and the profile show it: on the free plan, no pack ever held. */
    private fun profile(user: User) = LoginResponse(
        user.token, "free", user.email, user.loginDate, readable(user.loginDate), 0, "", 0, "",
        user.uid, user.encryptionKey, config(), ArrayList()
    )

    private fun config() = ConfigResponse(ArrayList(data.definitions.videoConfig))

    // --- subscriptions: payment attempts are kept, none is ever verified or active --------------

    private fun subscriptionHistory(c: Call) = SubscriptionHistory().apply {
        for (p in store.purchases(c.signedIn())) add(SubscriptionHistoryItem(
            "", "", 0, 0, "", p.localId, p.message, p.trId, "", 0, "", 0, p.planId, "", 0, "", 0, "",
            readable(p.timestamp), p.timestamp, 0, "", p.subscriptionStatus, p.planId, p.token, "subscription", p.uid
        ))
    }

    private fun transactions(c: Call): TransactionHistoryResponse {
        val token = c.tail.ifEmpty { c.query["token"].orEmpty() }
        return TransactionHistoryResponse().apply { addAll(store.purchases(c.signedIn()).filter { it.token == token }) }
    }

    private fun primarySubscription(c: Call): PrimarySubscriptionResponse {
        val user = c.signedIn()
        val last = store.purchases(user).lastOrNull()
        return PrimarySubscriptionResponse("free", 0, "", 0, "", "INACTIVE", last?.token.orEmpty(), user.uid, last?.trId.orEmpty(), false)
    }

    /** Read as a JSON tree: the request's skuDetails is a Play Billing object, not plain data. */
    private fun initiatePayment(c: Call): Nothing {
        val user = c.signedIn()
        val request = try { JsonParser.parseString(c.body).asJsonObject } catch (e: Exception) { throw Refusal(400, "The request needs a JSON body") }
        fun field(name: String) = request.get(name)?.takeIf { it.isJsonPrimitive }?.asString.orEmpty()
        if (field("purchaseToken").isBlank()) throw Refusal(400, "The purchase has no token")
        // Kept as cancelled: a status of the app's SubscriptionStatus, which the transaction list reads.
        val now = System.currentTimeMillis()
        store.recordPurchase(TransactionHistoryAdapterItem(
            "", field("autoRenewing") == "true", "", "", store.hex(8), "Not verified: this server can't reach Google Play",
            0, "", field("productId"), 0, "", now, c.body, "SUBSCRIPTION_CANCELLED", now, field("purchaseToken"),
            field("orderId"), user.uid
        ))
        throw Refusal(400, "The purchase could not be verified (this server can't reach Google Play); no subscription was activated")
    }

    // --- home ----------------------------------------------------------------------------------

    private fun notifications(c: Call) = data.definitions.notifications
        .filter { when (it.audience) { "guest" -> c.user == null; "user" -> c.user != null; else -> true } }
        .map {
            linkedMapOf(
                "id" to it.id, "title" to data.text(it.title), "description" to data.text(it.desc),
                "category" to it.category, "action" to it.action, "url" to it.url.replace("{base}", baseUrl),
                "params" to gson.toJson(NotificationParams(Text(it.desc, it.title))),
                "expiry" to startedAt + it.validDays * 86_400_000L
            )
        }

    private fun packs(c: Call): List<Map<String, String>> {
        val country = (c.query["countryCode"] ?: c.query["country"] ?: c.tail).trim().lowercase()
        return (data.definitions.packs[country] ?: data.definitions.packs["default"].orEmpty()).map { mapOf("id" to it) }
    }

    /** Kept per signed-in user, or per activated device (its uid header) before anyone signs in. */
    private fun notificationToken(c: Call): Map<String, String> {
        val device = c.exchange.requestHeaders.getFirst("uid")?.trim().orEmpty()
        val owner = c.user?.uid ?: device.ifEmpty { null } ?: c.signedIn().uid
        val body = c.body.trim()
        val token = c.query["token"] ?: when {
            body.startsWith("{") -> (JsonParser.parseString(body) as? JsonObject)?.get("token")?.asString
            body.startsWith("\"") -> gson.fromJson(body, String::class.java)
            else -> body
        }
        if (token.isNullOrBlank()) throw Refusal(400, "No notification token")
        store.setNotificationToken(owner, token)
        return mapOf("uid" to owner, "token" to token)
    }

    private fun feedback(c: Call): FeedbackApiResponse {
        val request = c.read(FeedbackRequest::class.java)
        if (str(request.feedbackMessage).isBlank()) throw Refusal(400, "Write a message first")
        if (request.rating !in 0..5) throw Refusal(400, "A rating is 0 to 5 stars")
        return FeedbackApiResponse(
            str(request.brand), str(request.deviceDetails), str(request.email), request.feedbackMessage,
            str(request.feedbackTime).ifBlank { readable(System.currentTimeMillis()) }, str(request.feedbackType),
            c.user != null, request.versionCode, str(request.versionName)
        ).also(store::addFeedback)
    }

    // --- sync ----------------------------------------------------------------------------------

    private fun syncFavorites(c: Call): SyncFavoriteResponse {
        val user = c.signedIn()
        val request = c.read(SyncFavoriteRequest::class.java)
        val updates = (request.updates as List<FavoriteUpdate?>?).orEmpty().filterNotNull().map {
            FavoriteUpdate(it.createdTimestamp, str(it.favId), it.lastModified, str(it.link), str(it.name), str(it.tagId), user.uid)
        }
        val result = store.sync("favorites", user, request.lastSyncID, updates, ids(request.deletes), { it.favId }, { it.lastModified })
        return SyncFavoriteResponse(result.deletes, result.lastSyncID, result.updates, result.reset)
    }

    private fun syncSites(c: Call): SiteManagerSyncResponse {
        val user = c.signedIn()
        val request = c.read(SiteManagerSyncRequest::class.java)
        val updates = (request.updates as List<SiteUpdate?>?).orEmpty().filterNotNull().map {
            SiteUpdate(it.blocked, it.createdTimestamp, it.lastModified, str(it.link), str(it.siteId), user.uid)
        }
        val result = store.sync("sites", user, request.lastSyncID, updates, ids(request.deletes), { it.siteId }, { it.lastModified })
        return SiteManagerSyncResponse(result.deletes, result.lastSyncID, result.updates, result.reset)
    }

    /** Delete ids as strings; Gson reads a bare number as a Double (5 -> 5.0), written back as 5. */
    private fun ids(list: List<Any?>?): List<String> = list.orEmpty().mapNotNull {
        if (it is Double && it % 1.0 == 0.0) it.toLong().toString() else it?.toString()
    }

    // --- detection -----------------------------------------------------------------------------

    /** The definitions newer than the client's three watermarks, at most [PAGE] domains at once. */
    private fun definitions(latestDomain: Long, latestDictionary: Long, colorsUpdatedAt: Long): DefinitionUpdateResponse {
        val newer = domains.filter { it.lastSync > latestDomain }
        val page = if (newer.size <= PAGE) newer else newer.take(PAGE) + newer.drop(PAGE).takeWhile { it.lastSync == newer[PAGE - 1].lastSync }
        return DefinitionUpdateResponse(
            data.definitions.dictionary.filter { it.timestamp > latestDictionary }, page, page.size < newer.size,
            ArrayList(data.definitions.resultColors.filter { it.lastUpdate > colorsUpdatedAt })
        )
    }

    private fun quickScan(c: Call): QuickScanUrlResponse {
        val request = c.read(QuickScanRequestBody::class.java)
        val url = str(request.url).trim().ifEmpty { throw Refusal(400, "No URL to scan") }
        val rating = scanner.assess(url)
        val verdict = rating.verdict
        val (background, text, _) = data.colors(verdict.scanResult)
        val messages = ranked(rating.findings).map { (f, priority) ->
            QuickMessage(f.key, messageColors(f)[0].toInt(), messageColors(f)[1], f.text, priority)
        }
        val updateAvailable = (domains.maxOfOrNull { it.lastSync } ?: 0) > request.latestDomain ||
            (data.definitions.dictionary.maxOfOrNull { it.timestamp } ?: 0) > request.latestDictionary
        return QuickScanUrlResponse(
            ArrayList(messages), rating.adult, background, verdict == Verdict.DANGER, "qs_close", verdict.dismissAction,
            verdict.dismissText, url, rating.government, rating.host, rating.malware, rating.phishing,
            "qs_title_" + verdict.key, verdict.scanResult, text, verdict.timeout, verdict != Verdict.SAFE,
            "qs_sub_" + verdict.key, request.isRescanning, request.isRescanning,
            verdict != Verdict.SAFE && !rating.listed && !request.isRescanning, updateAvailable
        )
    }

    /**
     * With isServerRedirect the server follows the redirects itself (pages of this server only);
     * otherwise the client's list is the hop chain. Every hop is rated; the worst verdict counts.
     */
    private fun scanUrl(c: Call): ScanUrlResponse {
        val request = c.read(ScanUrlRequest::class.java)
        val urls = (request.url as List<UrlModel?>?).orEmpty().filterNotNull().filter { str(it.url).isNotBlank() }
        if (urls.isEmpty()) throw Refusal(400, "No URL to scan")
        val source = urls.first().url.trim()
        val trail = if (request.isServerRedirect) scanner.follow(source, urls.first().responseCode)
        else Trail(urls.map { Redirect(it.responseCode, it.url.trim()) }, null, false)
        val destination = trail.hops.last().url
        val final = scanner.assess(destination, trail.hops.size - 1, trail.tooMany, trail.page)
        val worse = trail.hops.dropLast(1).map { scanner.assess(it.url) }.filter { it.verdict > final.verdict }
        val findings = final.findings + worse.map { Finding("HOP", "Passes through ${it.host} (rated ${it.verdict.name.lowercase()})", 0) }
        val verdict = (worse.map { it.verdict } + final.verdict).max()
        val (background, text, _) = data.colors(verdict.scanResult)
        val page = trail.page
        val social = page?.social.orEmpty()
        val brand = final.host.split('.').dropLast(1).lastOrNull()?.takeIf { !final.ipAddress && it.length > 2 }
        val scanId = UUID.randomUUID().toString()
        store.saveArticle(scanId, ArticleByScanIdResponse(page?.articleList.orEmpty(), page?.featureImage.orEmpty()))
        return ScanUrlResponse(
            ActionColor(mix(background, WHITE, 0.85), mix(background, BLACK, 0.7), background, mix(background, WHITE, 0.3),
                background, mix(background, BLACK, 0.35), text, text),
            ranked(findings).map { (f, priority) -> ScanMessage(f.key, messageColors(f)[0], messageColors(f)[1], f.text, priority) },
            0, if (final.listed || worse.any { it.listed }) 0 else (100 - 20 * final.score).coerceIn(0, 100), destination,
            FeedbackVibration(verdict.vibration, verdict.vibration > 0), verdict.name, final.government, final.ipAddress,
            LikeDislike("0", "0", 0),
            Metadata(
                if (final.adult) "18+" else "General", page?.description.orEmpty(), page?.keywords.orEmpty(),
                page?.title?.takeIf { it.isNotBlank() } ?: final.host, ArrayList(page?.links.orEmpty()),
                SocialMedia(ArrayList(social), if (brand == null) 0 else social.count { it.contains(brand, true) }), page?.article ?: false
            ),
            trail.hops, trail.hops.size - 1, data.text("qs_title_" + verdict.key), scanId, source,
            WarningColors(text, listOf(WarningColor(background, 0), WarningColor(mix(background, WHITE, 0.4), 1))),
            final.adult,
            arrayListOf(
                AdditionalData("", final.host, "Host"),
                AdditionalData("", when (final.scheme) { "https" -> "HTTPS"; "http" -> "HTTP (not secure)"; null -> "unknown"; else -> final.scheme }, "Connection"),
                AdditionalData("", (trail.hops.size - 1).toString(), "Redirects"),
                AdditionalData("", if (final.ipAddress) final.host else "not looked up", "Server IP"),
                AdditionalData("", "unknown", "Domain age"),
                AdditionalData("", if (final.ipAddress) "none" else final.host.substringAfterLast('.'), "Top-level domain")
            )
        )
    }

    private fun article(c: Call): ArticleByScanIdResponse {
        val scanId = c.query["scanId"] ?: c.tail
        return store.article(scanId) ?: throw Refusal(400, "No scan with id $scanId")
    }

    /** Findings most serious first, numbered from 1. */
    private fun ranked(findings: List<Finding>) = findings.sortedByDescending { it.weight }.mapIndexed { i, f -> f to i + 1 }

    /** Background and border of a message chip: red against the site, green for it, grey else. */
    private fun messageColors(f: Finding): List<Long> = when {
        f.weight > 0 -> listOf(0xFFFFEBEE, 0xFFC62828)
        f.weight < 0 || f.key == "HTTPS" || f.key == "CLEAN" -> listOf(0xFFE8F5E9, 0xFF2E7D32)
        else -> listOf(0xFFECEFF1, 0xFF90A4AE)
    }

    // --- shortener -----------------------------------------------------------------------------

    private fun shorten(c: Call): ShrinkResponse {
        val user = c.signedIn()
        val request = c.read(ShrinkRequest::class.java)
        val destination = str(request.destination).trim()
        val uri = try { URI(destination) } catch (e: Exception) { null }
        if (uri == null || uri.scheme?.lowercase() !in listOf("http", "https") || uri.host.isNullOrBlank()) {
            throw Refusal(400, "Enter a full web address starting with http:// or https://")
        }
        val path = str(request.custPath).trim()
        if (path.isNotEmpty() && !Regex("[A-Za-z0-9_-]{3,30}").matches(path)) {
            throw Refusal(400, "A short name has 3 to 30 letters, digits, '-' or '_'")
        }
        val rating = scanner.assess(destination)
        if (rating.verdict == Verdict.DANGER) throw Refusal(400, "${rating.host} was rated dangerous; it can't be shortened")
        val link = store.shorten(user, path, destination, rating.verdict.name)
        return ShrinkResponse(destination, baseUrl + "s/" + link.path)
    }

    private fun shortenerDashboard(c: Call): ShortenerDashboardResponse {
        val links = store.links(c.signedIn())
        return ShortenerDashboardResponse(links.size, links.map {
            Link(it.active, "", false, it.clicks, it.createdOn, it.destination, it.path, it.lastClick, it.scanResult, it.createdOn, it.owner, it.path)
        })
    }

    private fun activation(c: Call): ShrinkActivationResponse {
        val user = c.signedIn()
        val request = c.read(RequestLinkActivation::class.java)
        val link = store.setActive(user, str(request.path), request.status)
        return ShrinkActivationResponse(link.path, link.active)
    }

    // --- test pages ----------------------------------------------------------------------------

    /** GET test/redirect?to=URL[&status=301|302|303|307|308]: a redirect to [to] (default 302). */
    private fun testRedirect(c: Call): Int {
        val to = c.query["to"] ?: throw Refusal(400, "test/redirect needs ?to=")
        val status = c.query["status"]?.toIntOrNull()?.takeIf { it in 300..399 } ?: 302
        redirect(c.exchange, status, to)
        return status
    }

    /**
     * GET test/page?title=T[&article=1][&adult=1][&refresh=URL]: a small page with that title, a
     * description, links (to a next test page and outside), two social profiles named after the
     * title and, with article=1, an article.
     */
    private fun testPage(q: Map<String, String>): String {
        val title = q["title"]?.takeIf { it.isNotBlank() } ?: "Test page"
        val slug = title.lowercase().replace(Regex("[^a-z0-9]+"), "-").trim('-').ifEmpty { "page" }
        val article = q["article"] == "1"
        fun esc(s: String) = s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
        return buildString {
            append("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>${esc(title)}</title>\n")
            append("<meta name=\"description\" content=\"${esc("A local test page: $title")}\">\n")
            append("<meta name=\"keywords\" content=\"test,$slug\">\n")
            if (article) append("<meta property=\"og:type\" content=\"article\">\n")
            if (q["adult"] == "1") append("<meta name=\"rating\" content=\"adult\">\n")
            q["refresh"]?.let { append("<meta http-equiv=\"refresh\" content=\"0;url=${esc(it)}\">\n") }
            append("</head><body>").append(if (article) "<article>" else "<div>")
            append("<h1>${esc(title)}</h1>\n<p>This page is served by the backend stand-in for link-scan tests.</p>\n")
            append("<p>Read <a href=\"/test/page?title=${URLEncoder.encode("$title, part 2", "UTF-8")}\">the next part</a> ")
            append("or <a href=\"https://example.org/$slug\">an outside page</a>.</p>\n")
            append("<p>Follow <a href=\"https://twitter.com/$slug\">$slug on Twitter</a> and ")
            append("<a href=\"https://www.facebook.com/$slug\">on Facebook</a>.</p>\n")
            append(if (article) "</article>" else "</div>").append("</body></html>\n")
        }
    }

    // --- helpers -------------------------------------------------------------------------------

    /** Gson leaves a missing key null even in a non-null Kotlin field: read such fields through here. */
    private fun str(value: String?): String = value ?: ""

    private fun email(value: String?): String {
        val email = str(value).trim().lowercase()
        if (!Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+").matches(email)) throw Refusal(400, "Enter a valid email address")
        return email
    }

    private fun decode(s: String) = URLDecoder.decode(s, Charsets.UTF_8)

    private fun readable(ms: Long): String =
        if (ms == 0L) "" else DateTimeFormatter.ofPattern("dd MMM yyyy, HH:mm 'UTC'").format(Instant.ofEpochMilli(ms).atZone(ZoneOffset.UTC))

    /** Blends two opaque ARGB colours: [t] = 0 gives [a], 1 gives [b]. */
    private fun mix(a: Long, b: Long, t: Double): Long = (0..2).fold(0xFF000000L) { acc, i ->
        val shift = 16 - 8 * i
        val ca = (a shr shift) and 0xFF
        val cb = (b shr shift) and 0xFF
        acc or (Math.round(ca + (cb - ca) * t) shl shift)
    }

    companion object {
        const val PAGE = 100
        const val WHITE = 0xFFFFFFFFL
        const val BLACK = 0xFF000000L
    }
}

/** Starts the stand-in on the port given (default 8765) and prints its base URL. */
fun main(args: Array<String>) {
    val server = BackendServer(args.firstOrNull()?.toInt() ?: 8765, verbose = true).start()
    println(server.baseUrl)
    Thread.currentThread().join()
}
