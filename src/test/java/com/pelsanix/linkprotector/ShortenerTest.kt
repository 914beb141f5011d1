/*
 * These tests cover a signed-in user's URL shortener screen against a running BackendServer.
 * Before each test, the setup starts the server, prepares the app, takes the ApiClient from the
 * app's Kodein container and signs in. open() starts the screen with an empty "URL" extra, and
 * rows() reads the bindings of the list's attached rows. follow() asks the server directly what a
 * short path answers. One test shortens through the UI and follows the short link. The other test
 * creates a link through the API, switches it off in its details and expects a 404.
 */
package com.pelsanix.linkprotector

import android.content.Intent
import android.view.View
import android.widget.Switch
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import com.pelsanix.linkprotector.core.urlshortener.model.payload.request.ShrinkRequest
import com.pelsanix.linkprotector.core.urlshortener.view.UrlShortenerActivity
import app.network.ApiClient
import app.shortener.adapter.ShrunkLinkAdapter
import app.urlshortener.ui2.LinkDetailsFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.DIAware
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.net.HttpURLConnection
import java.net.URL

/** The URL shortener of a signed-in user, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class ShortenerTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var backend: BackendServer
    private lateinit var client: ApiClient

    @Before
    fun signIn() {
        backend = Device.serve()
        Device.start(app)
        // The client is resolved from the same DI container the app uses, so later calls reach the
        // same server.
        client = (app as DIAware).direct.instance()
        // Signing in comes last, after the app has been started and the client resolved.
        Device.signIn(app, backend, "user@example.com")
    }

    @After
    fun stop() = backend.stop()

    /** Opened as the home screen opens it. */
    private fun open(): UrlShortenerActivity {
        val intent = Intent(app, UrlShortenerActivity::class.java).putExtra("URL", "")
        return Robolectric.buildActivity(UrlShortenerActivity::class.java, intent).setup().get()
    }

    /** The list's rows as shown. */
    private fun rows(screen: UrlShortenerActivity) = (screen.binding.list as RecyclerView).let { list ->
        (0 until list.childCount).map { (list.getChildViewHolder(list.getChildAt(it)) as ShrunkLinkAdapter.ShrunkLinkHolder).binding }
    }

    /** What the stand-in answers for a short link: the redirect target, or the status. */
    private fun follow(path: String): String {
        val http = URL(backend.baseUrl + "s/" + path).openConnection() as HttpURLConnection
        // Redirects are not followed, so a 3xx response keeps its Location header. With no
        // Location, the status code comes back as text, for example "404".
        http.instanceFollowRedirects = false
        return http.getHeaderField("Location") ?: http.responseCode.toString()
    }

    @Test
    fun shortenedUrlIsListedAndItsShortLinkRedirects() {
        val screen = open()
        // A visible header is the sign that the list has loaded and is empty.
        Device.waitFor("the empty list") { screen.binding.headerText.visibility == View.VISIBLE }

        // enter the URL, then shorten it in the dialog that opens
        screen.binding.urlInput.setText("https://example.org/some/page")
        screen.binding.image.performClick()
        Device.waitFor("the shorten dialog") { screen.tracker?.view != null }
        screen.tracker!!.requireView().findViewById<View>(R.id.btn_shorten).performClick()

        Device.waitFor("the short link in the list") { rows(screen).size == 1 }
        val row = rows(screen).single()
        assertEquals("https://example.org/some/page", row.tvDestination.text.toString())
        assertEquals(app.getString(R.string.shrunk_link_active), row.tvStatus.text.toString())
        assertEquals(app.getString(R.string.your_shrunk_links, "1"), screen.binding.extraView.text.toString())
        // The path is shown as "/mylink", for example, and the slash is dropped so follow() can
        // append it after "s/".
        val path = row.tvPath.text.removePrefix("/").toString()
        assertEquals("https://example.org/some/page", follow(path))
    }

    @Test
    fun deactivatingInTheDetailsStopsTheShortLink() {
        // getLoginResponse() is non-null only after the sign-in in signIn(), and its uid ties the
        // link to this user.
        val uid = client.prefs.getLoginResponse()!!.uid
        // The link is created synchronously before the screen opens, so the screen's first load
        // lists it.
        client.api.shrinkUrl(ShrinkRequest("mylink", "https://example.org/", uid)).execute()
        val screen = open()
        Device.waitFor("the link in the list") { rows(screen).size == 1 }

        // open the link's details and switch it off
        rows(screen).single().root.performClick()
        fun details() = screen.supportFragmentManager.fragments.filterIsInstance<LinkDetailsFragment>().singleOrNull()?.view
        Device.waitFor("the details") { details() != null }
        details()!!.findViewById<Switch>(R.id.statusSwitch).performClick()

        Device.waitFor("the row marked inactive") { rows(screen).single().tvStatus.text.toString() == app.getString(R.string.shrunk_link_inactive) }
        // The deactivated path returns no Location, so follow() gives the status code instead.
        assertEquals("404", follow("mylink"))
    }
}
