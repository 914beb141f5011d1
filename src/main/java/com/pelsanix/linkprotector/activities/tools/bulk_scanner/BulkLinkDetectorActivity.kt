/*
 * Finds links in free text, typed or received through a plain-text share intent, lists them, and
 * lets the user save one as a favorite. Every edit of et_text rebuilds detectedLinks: the text is
 * split into tokens, glued URLs are split again at each "http", and addDetectedLink cleans,
 * prefixes and validates each piece. The adapter shows that same list. Signed-in users save
 * favorites through the API, and everyone else saves them to the local database, with the BulkView
 * callbacks reporting the result.
 */
package com.pelsanix.linkprotector.activities.tools.bulk_scanner

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import b9.BulkClickListener
import b9.BulkPresenter
import b9.BulkView
import b9.DetectedItemClickListener
import b9.DetectedItemLongClickListener
import b9.FavoritesCallback
import b9.SaveLinkCoroutine
import c9.DetectedLinksAdapter
import com.pelsanix.linkprotector.R
import com.pelsanix.linkprotector.models.api.ResponseCodes
import com.pelsanix.linkprotector.models.api.favorits.add.ReqAddToFavorites
import com.pelsanix.linkprotector.models.api.favorits.add.ResAddToFavorites
import com.pelsanix.linkprotector.models.local.UserProps
import d9.DetectedLink
import java.net.URL
import kotlinx.android.synthetic.main.activity_bulk_link_detector.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import l8.BaseActivity
import l9.AnalyticsEvent
import l9.AppUtils
import q7.showMessage
import q7.showSnackbar
import q7.showToast
import qb.UrlChecker
import vb.ApiCall

class BulkLinkDetectorActivity : BaseActivity(), BulkView {

    private lateinit var presenter: BulkPresenter
    private lateinit var adapter: DetectedLinksAdapter
    lateinit var user: UserProps
    /**
     * Holds a share intent's EXTRA_TEXT or stays empty; onStart uses its emptiness to tell a
     * shared scan from a manual one.
     */
    private var sharedText = ""

    /**
     * Passed by reference to DetectedLinksAdapter, so additions show after notifyDataSetChanged.
     */
    private val detectedLinks = ArrayList<DetectedLink?>()


    override fun onCreate(state: Bundle?) {
        super.onCreate(state)
        setContentView(R.layout.activity_bulk_link_detector)
        db = getLocalDatabase(applicationContext)
        niv_toolbar_back.setOnClickListener(BulkClickListener(this, 0))
        tv_toolbar_title.text = getString(R.string.text_url_scan_title)
        presenter = BulkPresenter(this, jsonPlaceHolder)
        user = getUserProps()
        setupBannerAd(getString(R.string.bulk_banner), av_bulk_big)
        // The adapter must exist before the TextWatcher and the setText below, since
        // afterTextChanged calls notifyDataSetChanged on this lateinit field.
        adapter = DetectedLinksAdapter(this, detectedLinks, this)
        lv_detected_links.adapter = adapter
        tv_video_help_bulk.setOnClickListener(BulkClickListener(this, 1))
        lv_detected_links.setOnItemClickListener(DetectedItemClickListener(this))
        lv_detected_links.setOnItemLongClickListener(DetectedItemLongClickListener(this))
        et_text.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Clearing first makes the list reflect the whole current text instead of piling
                // up across keystrokes.
                detectedLinks.clear()
                adapter.notifyDataSetChanged()
                val formattedString = s.toString().replace("\n", " ").replace("\t", " ").split(" ")
                for (startStr in formattedString) {
                    if (startStr.lowercase().contains("http")) {
                        val tStr = startStr.replace("http", " http")
                        val filters = tStr.split(" ")
                        for (line in filters) {
                            addDetectedLink(line)
                        }
                    } else {
                        addDetectedLink(startStr)
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(before: CharSequence?, start: Int, before1: Int, count: Int) {
            }
        })
        // setText fires afterTextChanged, so shared text is scanned exactly like typed text.
        if (intent?.action == Intent.ACTION_SEND && "text/plain" == intent.type) {
            val str = intent.getStringExtra(Intent.EXTRA_TEXT)
            sharedText = str ?: ""
            et_text.setText(sharedText)
        }
    }

    private fun addDetectedLink(line: String) {
        var url = line

        // remove excess left and right parenthesis, as well as `*`
        if (url.startsWith("(") || url.startsWith("*"))
            // This removes every "(" and "*" in the string, not only leading ones; "(example.com)"
            // becomes "example.com)".
            url = url.replace("(", "").replace("*", "")
        if (url.endsWith(")") || url.endsWith("*")) {
            // Every ")" and "*" anywhere is removed, so "example.com)" becomes "example.com".
            url = url.reversed().replace(")", "").replace("*", "").reversed()
        }

        // Logic to add http if url is not valid
        if (url.lowercase().length > 3 && url.contains(".") && (!url.lowercase()
                .startsWith("http://") && !url.lowercase()
                .startsWith("ftp://") && !url.lowercase()
                .startsWith("file://") && !url.lowercase()
                .startsWith("https://") && !url.lowercase()
                .startsWith("mailto:") && !url.lowercase()
                .startsWith("telnet://")) && !AppUtils.isValidURL(url)
        )
            url = "http://$url"
        val urlValidator = UrlChecker()
        // Only strings that UrlChecker accepts are listed; all others are dropped without notice.
        if (urlValidator.isValidUrl(url)) {
            detectedLinks.add(DetectedLink(url))
            adapter.notifyDataSetChanged()
        }
    }

    override fun onStart() {
        super.onStart()
        // onStart runs each time the screen becomes visible, so coming back to it logs the event
        // again.
        if (sharedText.isEmpty()) logEvent(AnalyticsEvent.MANUAL_BULK_SCAN) else logEvent(
            AnalyticsEvent.BULK_SCAN_SHARE
        )
    }

    override fun addUrlToFavorites(url: String) {
        // enqueue sends the request asynchronously and hands its outcome to a FavoritesCallback
        // built with the presenter.
        if (isSignedIn()) presenter.api.addToFavorites(
            user.token,
            ReqAddToFavorites(
                getString(R.string.bulk_text_source),
                user.currentToken,
                user.uid,
                url,
                ""
            )
        )
            .enqueue(FavoritesCallback(presenter))
        else {
            // These locals make the coroutine capture the presenter and db as they are at this
            // call, not the activity's fields later.
            val presenter = presenter
            val dao = db
            val source = getString(R.string.bulk_text_source)
            // java.net.URL throws MalformedURLException for a string it cannot parse, before the
            // coroutine is launched.
            val host = URL(url).host
            GlobalScope.launch(Dispatchers.IO) { SaveLinkCoroutine(dao, url, host, source, presenter).init() }
        }
    }

    override fun onAddSucceeded(name: String) {
        showToast(getString(R.string.x_url_added_to_fav, name))
    }

    override fun onAddFailed(name: String) {
        showToast(getString(R.string.failed_to_add_to_fav))
    }

    override fun onAddToFavoritesFailure(call: ApiCall<ResAddToFavorites>?, t: Throwable?) {
        // With a throwable, its message goes to the snackbar; without one, the call's string form
        // goes to showMessage and a generic snackbar is shown.
        if (t != null) {
            showMessage(getString(R.string.invalid_server_response), "user/tools/shortner/shortnerDashboard")
            bulk_root.showSnackbar(t.message.toString())
        } else {
            showMessage(call.toString(), "user/tools/shortner/shortnerDashboard")
            bulk_root.showSnackbar(getString(R.string.something_went_wrong))
        }
    }

    override fun onAddToFavoritesResponse(body: ResAddToFavorites) {
        // Any response code other than these three shows no feedback.
        when (body.responseCode) {
            ResponseCodes.SUCCESS -> bulk_root.showSnackbar(getString(R.string.url_added_to_fav))
            ResponseCodes.NOT_AUTHORIZED -> bulk_root.showSnackbar(getString(R.string.not_authorized))
            ResponseCodes.ALREADY_PRESENT -> bulk_root.showSnackbar(getString(R.string.url_is_already_present_in_fav))
        }
    }

    companion object {
        const val DEFAULT_FLAG = 0
    }
}
