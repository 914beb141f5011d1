// Checks the stand-in of the app's backend (stubs/backend) over HTTP on 127.0.0.1: its answers
// follow from what it is sent.
package backend

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.pelsanix.linkprotector.core.auth.model.payload.otp.request.SendOtpRequest
import com.pelsanix.linkprotector.core.auth.model.payload.otp.request.ValidateOtpRequest
import com.pelsanix.linkprotector.core.detection.payload.quickscan.request.QuickScanRequestBody
import com.pelsanix.linkprotector.core.detection.payload.scanurl.request.ScanUrlRequest
import com.pelsanix.linkprotector.core.detection.payload.scanurl.request.UrlModel
import com.pelsanix.linkprotector.core.splash.model.activate.request.ActivateAppRequest
import com.pelsanix.linkprotector.core.urlshortener.model.payload.request.RequestLinkActivation
import com.pelsanix.linkprotector.core.urlshortener.model.payload.request.ShrinkRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

class BackendServerTest {
    private val server = BackendServer().start()
    private val gson = Gson()

    @After
    fun stop() = server.stop()

    /** The BaseResponse envelope of one call. */
    private fun call(path: String, body: Any? = null, token: String? = null): JsonObject {
        val connection = URL(server.baseUrl + path).openConnection() as HttpURLConnection
        token?.let { connection.setRequestProperty("Authorization", "Bearer $it") }
        if (body != null) {
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json")
            connection.outputStream.use { it.write(gson.toJson(body).toByteArray()) }
        }
        assertEquals(200, connection.responseCode)
        return connection.inputStream.use { JsonParser.parseString(it.readBytes().toString(Charsets.UTF_8)).asJsonObject }
    }

    private fun signIn(email: String): String {
        call("auth/sendOtp", SendOtpRequest(email, "key", false, "d-1"))
        val code = server.lastOtp(email)!!
        return call("auth/validateOtp", ValidateOtpRequest(email, "key", code, "d-1")).getAsJsonObject("data")["bearerToken"].asString
    }

    @Test
    fun activationIsStablePerDeviceAndDiffersAcrossDevices() {
        fun activate(model: String) =
            call("auth/activate", ActivateAppRequest("", "Google", model, "id-$model", "key", 76, "3.3.42", 35)).getAsJsonObject("data")
        val first = activate("Pixel 7")
        val again = activate("Pixel 7")
        val other = activate("Pixel 8")
        for (key in listOf("userId", "encryptionKey", "licenseKey")) {
            assertEquals(first[key], again[key])
            assertNotEquals(first[key], other[key])
        }
    }

    @Test
    fun otpSignsInOnlyWithTheRightCode() {
        assertTrue(call("auth/sendOtp", SendOtpRequest("tester@example.org", "key", false, "d-1"))["status"].asBoolean)
        val code = server.lastOtp("tester@example.org")!!
        val wrong = call("auth/validateOtp", ValidateOtpRequest("tester@example.org", "key", "%04d".format((code.toInt() + 1) % 10_000), "d-1"))
        assertFalse(wrong["status"].asBoolean)
        assertEquals(400, wrong["responseCode"].asInt)
        val right = call("auth/validateOtp", ValidateOtpRequest("tester@example.org", "key", code, "d-1"))
        assertEquals(200, right["responseCode"].asInt)
        val token = right.getAsJsonObject("data")["bearerToken"].asString
        assertEquals("tester@example.org", call("dashboard/getUserProfileByUid", token = token).getAsJsonObject("data")["email"].asString)
        assertEquals(402, call("dashboard/getUserProfileByUid")["responseCode"].asInt)
    }

    @Test
    fun scansRateTheUrlAndFollowLocalRedirects() {
        fun quick(url: String) = call("detection/quickScan", QuickScanRequestBody(url, "com.android.chrome", "", false, 0, 0, false))
            .getAsJsonObject("data")["scanResult"].asString
        assertEquals("RESULT_SAFE", quick("https://example.org/"))
        assertNotEquals(quick("https://example.org/"), quick("http://203.0.113.7/"))
        assertEquals("RESULT_DANGER", quick("https://secure-bank-login.example.net/"))

        val start = server.baseUrl + "test/redirect?to=" + URLEncoder.encode("/test/page?title=Hello&article=1", "UTF-8")
        val scan = call("detection/scanUrl", ScanUrlRequest(true, listOf(UrlModel(200, start)))).getAsJsonObject("data")
        assertEquals(1, scan["redirectsCount"].asInt)
        assertEquals(listOf(302, 200), scan.getAsJsonArray("redirects").map { it.asJsonObject["statusCode"].asInt })
        assertEquals("Hello", scan.getAsJsonObject("metadata")["title"].asString)
        assertEquals("CAUTION", scan["finalResult"].asString)
        val article = call("detection/getArticleByScanId?scanId=" + scan["scanId"].asString).getAsJsonObject("data")
        assertEquals("Hello", article.getAsJsonArray("articleList")[0].asJsonObject["text"].asString)
    }

    @Test
    fun shortenerStoresResolvesAndDeactivatesLinks() {
        val token = signIn("short@example.org")
        val link = call("data/shrink/shortenUrl", ShrinkRequest("docs", "https://example.org/docs", ""), token).getAsJsonObject("data")
        assertEquals(server.baseUrl + "s/docs", link["finalUrl"].asString)
        fun open(): HttpURLConnection = (URL(link["finalUrl"].asString).openConnection() as HttpURLConnection).apply { instanceFollowRedirects = false }
        assertEquals("https://example.org/docs", open().run { assertEquals(302, responseCode); getHeaderField("Location") })
        val dashboard = call("data/shrink/shortnerDashboard", token = token).getAsJsonObject("data")
        assertEquals(1, dashboard["links"].asJsonArray[0].asJsonObject["clicks"].asInt)
        call("data/shrink/urlActivation", RequestLinkActivation("docs", false, ""), token)
        assertEquals(404, open().responseCode)
    }
}
