/*
 * Runs the signed-in user's dashboard. It shows a paged history of checked links with scan, block,
 * short-URL and favorite counters. Swiping a history row right opens a delete confirmation, and
 * swiping it left opens an add-to-favorites form. It is the DashBoardView for DashBoardPresenter:
 * onCreate builds the presenter and asks for history, and the overridden callbacks take the
 * results and update the histories list, the adapter and the counter labels. histories is replaced
 * on a full load, extended on a page load and shrunk on a delete, and swipe positions index
 * straight into it. Every resume rechecks whether this app is the default browser.
 */
package com.pelsanix.linkprotector.activities.UserActivities.dashboard

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Canvas
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.pelsanix.linkprotector.R
import com.pelsanix.linkprotector.activities.Authenticate.login.LoginActivity
import com.pelsanix.linkprotector.activities.ask_permissions.default_browser_permission.DefaultBrowserActivity
import com.pelsanix.linkprotector.activities.tools.bulk_scanner.BulkLinkDetectorActivity
import com.pelsanix.linkprotector.activities.tools.favorite_links.FavoriteLinksActivity
import com.pelsanix.linkprotector.activities.tools.vpn.LPSafeVpnActivity
import com.pelsanix.linkprotector.models.adapter.HistoryAdapter
import com.pelsanix.linkprotector.models.adapter.RedirectsHistoryAdapter
import com.pelsanix.linkprotector.models.api.ResponseCodes
import com.pelsanix.linkprotector.models.api.deletehistory.ResDelHistory
import com.pelsanix.linkprotector.models.api.favorits.add.ResAddToFavorites
import com.pelsanix.linkprotector.models.api.history.reshistory.History
import com.pelsanix.linkprotector.models.api.history.reshistory.Path
import com.pelsanix.linkprotector.models.api.history.reshistory.ResponseHistory
import com.pelsanix.linkprotector.models.api.user_login.LoginResponse
import com.pelsanix.linkprotector.models.local.UserProps
import com.pelsanix.linkprotector.utils.camerax.QRScannerActivity

import java.net.URL
import java.util.ArrayList

import base.BaseActivity
import common.AnalyticsEvent
import favicon.FaviconLoader
import ui.UiUtils
import listeners.AddFavoriteListener
import listeners.DismissDialogListener
import dashboard.DashBoardPresenter
import dashboard.DashBoardView
import dashboard.DashboardCallback
import dashboard.DashboardClickListener
import dashboard.DeleteHistoryClickListener
import dashboard.HistoryUtils
import dashboard.SearchKeyListener

import soup.neumorphism.NeumorphButton
import soup.neumorphism.NeumorphCardView
import soup.neumorphism.NeumorphImageView

import network.ApiCall

import swipe.SwipeDecorator

class DashBoardActivity : BaseActivity(), DashBoardView {

    companion object {
        const val DEFAULT_VALUE = 0
    }

    /**
     * Read from stored props in onCreate and handed to the presenter, so it must be set before the
     * presenter is built.
     */
    lateinit var user: UserProps
    lateinit var presenter: DashBoardPresenter
    /**
     * Holds the add-to-favorites dialog from the left-swipe path so the favorite result and
     * failure callbacks can close it. It stays uninitialized until the first left swipe, which is
     * why every reader checks isInitialized first.
     */
    lateinit var dialog: Dialog
    /**
     * Incremented once for each add-to-favorites dialog opened by a left swipe.
     */
    var dialogOpenCount: Int = 0

    /**
     * Passed to startActivityForResult in qrScanner and matched in onActivityResult to pick up the
     * scanned URL.
     */
    val qrScanRequestCode = 135

    lateinit var adapter: HistoryAdapter
    lateinit var linearLayoutManager: LinearLayoutManager
    /**
     * Backing list for the history rows. Adapter positions from swipes index straight into it, so
     * it must hold the same order and count the adapter shows.
     */
    var histories = ArrayList<History>()
    /**
     * Cleared when a page load fails and set back to true on every resume.
     */
    var hasMoreHistory = true
    /**
     * Reset to 1 whenever a full history response replaces the list.
     */
    var currentPage = 1

    /**
     * Resolves which app handles a plain http view intent by default and compares that app's
     * package with this one. Any other package, including the system chooser returned when no
     * default is set, shows the protection error label and a welcome dialog. When this app is the
     * handler, the label is hidden.
     */
    fun checkDefaultBrowser() {
        val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse("http://"))
        val resolveInfos =
            packageManager.resolveActivity(browserIntent, PackageManager.MATCH_DEFAULT_ONLY)!!
        val packageName = resolveInfos.activityInfo.packageName

        if (packageName != this.packageName) {
            findViewById<TextView>(R.id.tv_protection_error).visibility = View.VISIBLE
            val dialog = Dialog(this)
            val view = LayoutInflater.from(this).inflate(R.layout.layout_dialog_welcome_change_browser, null)
            val btn = view.findViewById<NeumorphButton>(R.id.btn_fix_now)

            // The dialog's fix button is wired to the dashboard click listener with action code 1.
            btn.setOnClickListener(DashboardClickListener(this, 1))

            dialog.setContentView(view)

            UiUtils.setupDialog(dialog)
            dialog.show()
        } else
            findViewById<TextView>(R.id.tv_protection_error).visibility = View.GONE
    }

    /**
     * Swipe-only callback: a drag direction of 0 turns off drag-to-reorder, and both left and
     * right swipes are accepted.
     */
    var swipeCallback: ItemTouchHelper.SimpleCallback = object : ItemTouchHelper.SimpleCallback(
        0,
        ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
    ) {
        override fun onMove(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder
        ): Boolean {
            // Rows are never reordered, so no move is accepted.
            return false
        }

        // Right swipe asks to delete the entry, left swipe offers to add it to favorites
        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, i: Int) {
            val adapterPosition = viewHolder.adapterPosition
            // Redraws the swiped row so it returns to its place in the list; the row leaves only
            // through the delete result, never through the swipe itself.
            adapter.notifyItemChanged(adapterPosition)

            val data = histories[adapterPosition].data
            if (ItemTouchHelper.RIGHT == i) {
                this@DashBoardActivity.apply {
                    // The first path entry gives the id used for the consistency check. The last
                    // path entry's destination is the URL handed to the delete listener.
                    val tid = (data.path[0] as Path).tid
                    val url = (data.path[data.path.size - 1] as Path).destination
                    val dialog1 = Dialog(this)
                    val view = LayoutInflater.from(this)
                        .inflate(R.layout.dialog_delete_his_confirm, null, false)
                    UiUtils.setupDialog(dialog1)
                    // Re-reads the same position through the adapter and compares its first path
                    // id with the entry taken from histories. On a mismatch it shows a toast and
                    // the return leaves onSwiped entirely, so the dialog is never shown.
                    HistoryUtils.pathAt(adapter.getItemAtPosition(adapterPosition), 0).apply {
                        if (tid != (this as Path).tid) {
                            UiUtils.showToast(this@DashBoardActivity, getString(R.string.data_mismatch))
                            dialog1.dismiss()
                            return
                        }
                        // The favicon, host label and destination text all come from the first
                        // path entry, not from the last one used for deletion.
                        FaviconLoader.loadFavicon(
                            view.findViewById<ImageView>(R.id.iv_alert_del_his_favicon),
                            HistoryUtils.pathAt(adapter.getItemAtPosition(adapterPosition), 0).destination,
                            baseContext
                        )
                        view.findViewById<TextView>(R.id.tv_alert_del_his_name)
                            .text = URL(HistoryUtils.pathAt(adapter.getItemAtPosition(adapterPosition), 0).destination).host
                        view.findViewById<TextView>(R.id.tv_alert_del_his_dest)
                            .text = HistoryUtils.pathAt(adapter.getItemAtPosition(adapterPosition), 0).destination

                        view.findViewById<TextView>(R.id.tv_del_his_cancel)
                            .setOnClickListener(DismissDialogListener(dialog1, 1))
                        // The confirm button gets the swiped item, the final-destination URL, the
                        // swiped position and the dialog itself.
                        view.findViewById<NeumorphButton>(R.id.nbtn_alert_del_fav).setOnClickListener(
                            DeleteHistoryClickListener(
                                this@DashBoardActivity, adapter.getItemAtPosition(adapterPosition),
                                url, adapterPosition, dialog1
                            )
                        )
                        // Lists every hop of the item's path inside the dialog.
                        val redirectsHistoryAdapter = RedirectsHistoryAdapter(
                            this@DashBoardActivity,
                            adapter.getItemAtPosition(adapterPosition).data.path
                        )
                        view.findViewById<RecyclerView>(R.id.rv_his_redirects).apply {
                            UiUtils.setupRecyclerView(this, this@DashBoardActivity)
                            // Inside this apply the receiver is the RecyclerView, so this sets the
                            // nested redirects list's adapter and leaves the activity's history
                            // adapter field untouched.
                            adapter = redirectsHistoryAdapter
                        }


                        dialog1.apply {
                            setContentView(view)
                            show()
                        }


                    }
                }
            } else if (ItemTouchHelper.LEFT == i) {
                this@DashBoardActivity.apply {
                    // Favorites are prefilled with the first path entry's destination, and its
                    // host serves as the default name.
                    val url = (data.path[0] as Path).destination
                    dialogOpenCount++
                    dialog = Dialog(this).also {
                        this.dialog = it
                    }
                    val view = LayoutInflater.from(this).inflate(R.layout.dialog_add_fav, null)
                    val add = view.findViewById<Button>(R.id.nbtn_add_fav)
                    val uet = view.findViewById<EditText>(R.id.et_add_fav_url)
                    val ttt = view.findViewById<TextView>(R.id.tv_cancel_fav)
                    val nnt = view.findViewById<EditText>(R.id.et_add_fav_name)
                    nnt.setText(URL(url).host)
                    uet.setText(url)
                    // The add button reads the URL and name fields when tapped. The response comes
                    // back in onAddToFavorites, which closes the dialog stored in the field above.
                    add.setOnClickListener(AddFavoriteListener(uet, nnt, view, this))
                    // The cancel text is wired to the dashboard click listener with action code 0.
                    ttt.setOnClickListener(DashboardClickListener(this, 0))
                    dialog.setContentView(view)
                    UiUtils.setupDialog(dialog)
                    dialog.show()
                }
            }
        }

        // Paints the swipe background and icons with the full finger offset, then moves the row
        // itself by only a sixth of it. For example, a 600 px swipe draws the backdrop across 600
        // px while the row slides 100 px.
        override fun onChildDraw(
            canvas: Canvas,
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            dX: Float,
            dY: Float,
            actionState: Int,
            isCurrentlyActive: Boolean
        ) {
            val color = ContextCompat.getColor(baseContext, R.color.white)
            SwipeDecorator(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
                .also {
                    // Both directions use a white background and differ only by icon: favorites on
                    // the left, delete on the right.
                    it.swipeLeftBackgroundColor = color
                    it.swipeRightBackgroundColor = color
                    it.swipeLeftActionIconId = R.drawable.ic_favorite_links
                    it.swipeRightActionIconId = R.drawable.ic_delete
                }.draw()
            val dX = dX / 6
            val dY = dY / 6
            super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
        }
    }

    /**
     * Shows or hides the progress bar under the history list that stands for more pages still
     * loading.
     */
    override fun setLoadingVisibility(visibility: Int) {
        findViewById<ProgressBar>(R.id.pb_loading_history).visibility = visibility
    }

    /**
     * Opens the default-browser screen in on-demand mode and closes the dashboard, so returning
     * from it does not land here.
     */
    override fun enableProtection(view: View) {
        val unreg = Intent(this, DefaultBrowserActivity::class.java)
        unreg.putExtra("OnDemand", true)
        startActivity(unreg)
        finish()
    }


    /**
     * Handles a refreshed profile. On code 200 it stores the profile as a new UserProps in
     * constructor order. If storing succeeds, it rechecks the default browser, shows the stored
     * name in the toolbar, hides the history list and asks the presenter for the dashboard. A
     * failed store calls invalidate(), and any other response code goes to errorresponseManager.
     */
    override fun onProfileResponse(data: LoginResponse) {
        data.data.apply {
            if (data.responseCode == 200) {
                if (this@DashBoardActivity.storeSignIn(
                        UserProps(
                            uid, mobile, email, firstName, lastName, name, birthDate,
                            isBanned, coordinates, city, state, pincode, country, isMobileVerified,
                            isEmailVerified, planType, activationDate, regType, expiryDate,
                            currentToken, token, description
                        )
                    )
                ) {
                    this@DashBoardActivity.apply {
                        checkDefaultBrowser()
                        val name = getUserProps().name
                        findViewById<TextView>(R.id.tv_toolbar_title).text = name
                        // An empty stored name or the literal "na" sends the user to login and
                        // closes the dashboard. The toast duration value 1 is Toast.LENGTH_LONG.
                        if (name.isEmpty() || "na" == name) {
                            finish()
                            startActivity(Intent(this, LoginActivity::class.java))
                            Toast.makeText(this, resources.getString(R.string.not_authorized), 1).show()
                        }
                    }
                    findViewById<RecyclerView>(R.id.rv_scan_history).visibility = View.GONE
                    presenter.loadDashboard()
                } else
                    invalidate()
            } else
                errorresponseManager(data.responseCode, data.desc)
        }
    }

    /**
     * Profile fetch failure. It reports the throwable, or a synthetic one when t is null. With a
     * throwable it logs a generic invalid-response message and shows a network error. Without one
     * it logs the call's text and shows a generic error.
     */
    override fun onProfileFailed(call: ApiCall<LoginResponse>?, t: Throwable?) {
        sendCrash(t ?: Throwable("DB Profile Fetch Failed"))

        this@DashBoardActivity.apply {
            t?.apply {
                UiUtils.logApiError(this@DashBoardActivity, getString(R.string.invalid_server_response), "user/tools/shortner/shortnerDashboard")
                UiUtils.showSnackbar(this@DashBoardActivity.findViewById(R.id.cl_dash_root), getString(R.string.network_error))
            } ?: run {
                UiUtils.logApiError(this@DashBoardActivity, "$call", "user/tools/shortner/shortnerDashboard")
                UiUtils.showSnackbar(this@DashBoardActivity.findViewById(R.id.cl_dash_root), getString(R.string.something_went_wrong))
            }
            // lateinit dialog throws on read before the first left swipe assigns it, so it is
            // checked before isShowing.
            if (this@DashBoardActivity::dialog.isInitialized)
                if (dialog.isShowing)
                    dialog.dismiss()
        }
    }

    /**
     * Same reporting pattern as the profile failure, and it also hides the history progress bar
     * because the first load will not arrive.
     */
    override fun onHistoryFetchFailed(call: ApiCall<ResponseHistory>?, t: Throwable?) {
        sendCrash(t ?: Throwable("DB Dashboard Fetch Failed"))
        this@DashBoardActivity.apply {
            setLoadingVisibility(View.GONE)
            t?.apply {
                UiUtils.logApiError(this@DashBoardActivity, getString(R.string.invalid_server_response), "user/actions/dashboard")
                UiUtils.showSnackbar(this@DashBoardActivity.findViewById(R.id.cl_dash_root), getString(R.string.failed_to_connect_to_the_server))
            } ?: run {
                UiUtils.logApiError(this@DashBoardActivity, "$call", "user/actions/dashboard")
                UiUtils.showSnackbar(this@DashBoardActivity.findViewById(R.id.cl_dash_root), getString(R.string.something_went_wrong))
            }
            if (this@DashBoardActivity::dialog.isInitialized)
                if (dialog.isShowing)
                    dialog.dismiss()
        }
    }

    /**
     * Appends a further page. Inserts are reported from the old size, so with 15 rows and a page
     * of 10 the adapter gets positions 15 to 24. A not-authorized code signs the user out, and any
     * other code only shows its number in a toast.
     */
    override fun onHistoryLoaded(data: ResponseHistory) {
        if (data.responseCode == ResponseCodes.SUCCESS) {
            val start = histories.size
            histories.addAll(data.history)
            adapter.notifyItemRangeInserted(start, data.history.size)
        } else if (data.responseCode == ResponseCodes.NOT_AUTHORIZED) {
            UiUtils.showToast(this@DashBoardActivity, getString(R.string.not_authorized))
            signOut()
        } else
            UiUtils.showToast(this@DashBoardActivity, "${data.responseCode} Invalid Response")
    }

    /**
     * A failed page load clears hasMoreHistory, stopping further paging until the next resume sets
     * it again. It does not hide the loading bar.
     */
    override fun onHistoryLoadFailed(call: ApiCall<ResponseHistory>?, t: Throwable?) {
        sendCrash(t ?: Throwable("DB History load failed"))
        this@DashBoardActivity.apply {
            hasMoreHistory = false
            t?.apply {
                UiUtils.logApiError(this@DashBoardActivity, getString(R.string.invalid_server_response), "user/actions/dashboard")
                UiUtils.showSnackbar(this@DashBoardActivity.findViewById(R.id.cl_dash_root), getString(R.string.invalid_server_response))
            } ?: run {
                UiUtils.logApiError(this@DashBoardActivity, "$call", "user/actions/dashboard")
                UiUtils.showSnackbar(this@DashBoardActivity.findViewById(R.id.cl_dash_root), getString(R.string.something_went_wrong))
            }
        }
    }

    /**
     * Closes the favorites dialog first, whatever the outcome. Success shows a confirmation and
     * reloads the dashboard. Codes other than success, not authorized and already present show
     * nothing.
     */
    override fun onAddToFavorites(data: ResAddToFavorites) {
        if (this@DashBoardActivity::dialog.isInitialized)
            if (dialog.isShowing)
                dialog.dismiss()
        when (data.responseCode) {
            ResponseCodes.SUCCESS -> {
                UiUtils.showSnackbar(findViewById(R.id.cl_dash_root), getString(R.string.url_added_to_fav))
                presenter.loadDashboard()
            }
            ResponseCodes.NOT_AUTHORIZED ->
                UiUtils.showSnackbar(findViewById(R.id.cl_dash_root), getString(R.string.not_authorized))
            ResponseCodes.ALREADY_PRESENT ->
                UiUtils.showSnackbar(findViewById(R.id.cl_dash_root), getString(R.string.url_is_already_present_in_fav))
        }
    }

    /**
     * Favorite request failure: reports and logs like the other failures, then closes the
     * favorites dialog if it is open.
     */
    override fun onAddToFavoritesFailed(call: ApiCall<ResAddToFavorites>?, t: Throwable?) {
        sendCrash(t ?: Throwable("DB Add To Favorite Failed"))
        this@DashBoardActivity.apply {
            t?.apply {
                UiUtils.logApiError(
                    this@DashBoardActivity, getString(R.string.invalid_server_response),
                    "user/tools/shortner/shortnerDashboard"
                )
                UiUtils.showSnackbar(findViewById(R.id.cl_dash_root), getString(R.string.network_error))
            } ?: run {
                UiUtils.logApiError(this@DashBoardActivity, "$call", "user/tools/shortner/shortnerDashboard")
                UiUtils.showSnackbar(findViewById(R.id.cl_dash_root), getString(R.string.something_went_wrong))
            }
            if (this@DashBoardActivity::dialog.isInitialized)
                if (dialog.isShowing)
                    dialog.dismiss()
        }
    }

    /**
     * Applies a delete result. Only success changes data: it removes the row at fromPosition,
     * shows the empty-state text when the list becomes empty, copies all four counters from the
     * response and redraws the whole list.
     */
    override fun onDeleteResult(data: ResDelHistory, fromPosition: Int) {
        if (data.responseCode == ResponseCodes.NOT_AUTHORIZED) {
            UiUtils.showSnackbar(findViewById(R.id.cl_dash_root), getString(R.string.not_authorized))
        } else if (data.responseCode == ResponseCodes.SUCCESS) {
            UiUtils.showSnackbar(findViewById(R.id.cl_dash_root), getString(R.string.link_removed_from_your_history))
            histories.removeAt(fromPosition)
            // With the last row gone the progress bar is hidden as well, since there is nothing
            // left to page after.
            if (histories.size == 0) {
                findViewById<TextView>(R.id.tv_lonely_dashboard).text = getString(R.string.it_s_lonely_here_dashboard)
                findViewById<TextView>(R.id.tv_lonely_dashboard).visibility = View.VISIBLE
                setLoadingVisibility(View.GONE)
            } else {
                findViewById<TextView>(R.id.tv_lonely_dashboard).visibility = View.GONE
            }
            findViewById<TextView>(R.id.tv_scanned_sites).text = getString(R.string.x_scanned, data.scanCount)
            findViewById<TextView>(R.id.tv_blocked_Sites).text = getString(R.string.x_blocked, data.blockCount)
            findViewById<TextView>(R.id.tv_total_short_urls).text = getString(R.string.x_short_urls, data.shortened)
            findViewById<TextView>(R.id.tv_total_favorites).text = getString(R.string.x_favorites, data.favorites)
            findViewById<RecyclerView>(R.id.rv_scan_history).adapter!!.notifyDataSetChanged()
        } else if (data.responseCode == ResponseCodes.NOT_FOUND) {
            UiUtils.showSnackbar(findViewById(R.id.cl_dash_root), getString(R.string.url_not_found))
        }
    }

    /**
     * Delete failure only reports and shows a message; the row stays, since the swipe handler
     * already restored it.
     */
    override fun onDeleteFailed(call: ApiCall<ResDelHistory>?, t: Throwable?, fromPosition: Int) {
        sendCrash(t ?: Throwable("DB Delete Failed"))
        this@DashBoardActivity.apply {
            t?.apply {
                UiUtils.logApiError(
                    this@DashBoardActivity, getString(R.string.invalid_server_response),
                    "user/tools/shortner/shortnerDashboard"
                )
                UiUtils.showSnackbar(findViewById(R.id.cl_dash_root), getString(R.string.network_error))
            } ?: run {
                UiUtils.logApiError(this@DashBoardActivity, "$call", "user/tools/shortner/shortnerDashboard")
                UiUtils.showSnackbar(findViewById(R.id.cl_dash_root), getString(R.string.something_went_wrong))
            }
        }
    }

    override fun onPresenterReady() {

    }

    /**
     * Drives the pull-to-refresh spinner, separate from the bottom progress bar set by
     * setLoadingVisibility.
     */
    override fun isLoading(value: Boolean) {
        findViewById<SwipeRefreshLayout>(R.id.srl_dashboard).isRefreshing = value
    }

    /**
     * The checks are independent. Request code 0 rechecks the default browser, and 55 reloads
     * history from the presenter. A successful QR scan puts its "url" extra in the search box and
     * clicks the search button, so it runs the same handler as a manual search.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 0) {
            checkDefaultBrowser()
        }
        if (requestCode == 55) {
            presenter.apply {
                loadHistory()
            }
        }
        if (requestCode == qrScanRequestCode && resultCode == Activity.RESULT_OK) {
            findViewById<EditText>(R.id.et_searchurl).setText(data?.getStringExtra("url"))
            findViewById<ImageFilterView>(R.id.btn_search).callOnClick()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * The layout must be set before any findViewById. Counters start at 0 until the first history
     * response fills them. The user props are read before the presenter is created because the
     * presenter takes them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dash_board_v2)
        this.setDb(this.getLocalDatabase(applicationContext))

        findViewById<TextView>(R.id.tv_scanned_sites).text = getString(R.string.x_scanned, 0)
        findViewById<TextView>(R.id.tv_blocked_Sites).text = getString(R.string.x_blocked, 0)
        findViewById<TextView>(R.id.tv_total_short_urls).text = getString(R.string.x_short_urls, 0)
        findViewById<TextView>(R.id.tv_total_favorites).text = getString(R.string.x_favorites, 0)
        // The dashboard is a root screen, so the toolbar back icon is hidden and the secondary
        // icon becomes a settings button.
        findViewById<NeumorphImageView>(R.id.niv_toolbar_back).visibility = View.GONE
        UiUtils.setupSwipeRefresh(findViewById<SwipeRefreshLayout>(R.id.srl_dashboard))
        this.loadInterstitial(getString(R.string.interstitial_ad_id_dashboard_favorite))

        findViewById<NeumorphImageView>(R.id.niv_toolbar_secondary_icon).apply {
            visibility = View.VISIBLE
            setImageResource(R.drawable.ic_settings)
        }

        findViewById<TextView>(R.id.tv_toolbar_title).isAllCaps = true

        user = getUserProps()
        findViewById<TextView>(R.id.tv_toolbar_title).text = user.name
        presenter = DashBoardPresenter(this, getJsonPlaceHolder(), user)
        setupBannerAd(
            getString(R.string.dashboard_adunit_id),
            findViewById(R.id.av_banner)
        )

        // Each click listener gets this activity and an action code: 3 for the title, 4 for
        // search, 5 for the URL shortener card and 2 for settings.
        findViewById<TextView>(R.id.tv_toolbar_title).setOnClickListener(DashboardClickListener(this, 3))
        findViewById<ImageFilterView>(R.id.btn_search).setOnClickListener(DashboardClickListener(this, 4))
        findViewById<EditText>(R.id.et_searchurl).setOnKeyListener(SearchKeyListener(this))

        findViewById<NeumorphCardView>(R.id.ncv_url_shrinkner).setOnClickListener(DashboardClickListener(this, 5))

        // Starts the first history load. Its result arrives in onHistoryResponse, which creates
        // the adapter the swipe and paging code rely on.
        presenter.loadHistory()
        findViewById<SwipeRefreshLayout>(R.id.srl_dashboard).setOnRefreshListener(DashboardCallback(this, 0))
        findViewById<NeumorphImageView>(R.id.niv_toolbar_secondary_icon).setOnClickListener(
            DashboardClickListener(
                this, 2
            )
        )
    }

    /**
     * Each tool button opens its screen without expecting a result.
     */
    override fun openBulkLinkDetector(view: View) = startActivity(Intent(this, BulkLinkDetectorActivity::class.java))
    override fun openFavorites(view: View) = startActivity(Intent(this, FavoriteLinksActivity::class.java))
    override fun openVPNActivity(view: View) = startActivity(Intent(this, LPSafeVpnActivity::class.java))
    override fun qrScanner(view: View) =
        startActivityForResult(Intent(this, QRScannerActivity::class.java), qrScanRequestCode)

    /**
     * Handles a full history load or refresh. It replaces the list, builds a new adapter and
     * layout manager on it, attaches the swipe handler, fills the counters, resets the page to 1
     * and then installs the scroll listener that drives further pages. Any non-success code goes
     * to errorresponseManager.
     */
    override fun onHistoryResponse(data: ResponseHistory) {
        if (data.responseCode == ResponseCodes.SUCCESS) {
            val history = data.history
            presenter.apply {
                findViewById<RecyclerView>(R.id.rv_scan_history).visibility = View.VISIBLE
                println("=====" + history.size)
                if (history.size == 0) {
                    findViewById<TextView>(R.id.tv_lonely_dashboard).text = getString(R.string.it_s_lonely_here_dashboard)
                    findViewById<TextView>(R.id.tv_lonely_dashboard).apply { visibility = View.VISIBLE }
                } else {
                    findViewById<TextView>(R.id.tv_lonely_dashboard).visibility = View.GONE
                }
                this@DashBoardActivity.apply {
                    // histories becomes the response's own list, the same one given to the new
                    // adapter, so later appends and removals act on the list the adapter was built
                    // from.
                    histories = history
                    adapter = HistoryAdapter(history, baseContext, findViewById(R.id.rv_scan_history))
                    histories.size.also {
                        // A first load of fewer than 15 entries hides the loading bar at once.
                        // With 12 entries it goes away, and with 20 it stays.
                        if (it < 15) {
                            setLoadingVisibility(View.GONE)
                        }
                    }
                    linearLayoutManager = LinearLayoutManager(baseContext, LinearLayoutManager.VERTICAL, false)
                    findViewById<RecyclerView>(R.id.rv_scan_history).layoutManager = linearLayoutManager
                    ItemTouchHelper(swipeCallback)
                        .attachToRecyclerView(findViewById<RecyclerView>(R.id.rv_scan_history))
                    findViewById<RecyclerView>(R.id.rv_scan_history).adapter = adapter
                    findViewById<TextView>(R.id.tv_total_short_urls).text = getString(R.string.x_short_urls, data.shortened)
                    findViewById<TextView>(R.id.tv_total_favorites).text = getString(R.string.x_favorites, data.favorites)
                    findViewById<TextView>(R.id.tv_scanned_sites).text = getString(R.string.x_scanned, data.scanned)
                    findViewById<TextView>(R.id.tv_blocked_Sites).text = getString(R.string.x_blocked, data.blocked)
                }
                this@DashBoardActivity.currentPage = 1
                println("This is the time calling ${this@DashBoardActivity.currentPage}")
                // The scroll listener is set only after the adapter and list exist, so paging
                // callbacks never see the list before it is built.
                findViewById<NestedScrollView>(R.id.nsv_root_new).also {
                    it.setOnScrollChangeListener(DashboardCallback(this@DashBoardActivity, 1))
                }
            }
        } else
            errorresponseManager(data.responseCode, data.desc)
    }

    /**
     * Runs each time the dashboard returns to the front. It warns again if another app became the
     * default browser, re-enables paging after an earlier page failure, and calls invalidate()
     * when the stored name is empty or "na".
     */
    override fun onResume() {
        super.onResume()
        checkDefaultBrowser()
        hasMoreHistory = true
        getUserProps().name.also {
            if (it.isEmpty() || "na" == it)
                invalidate()
        }
    }

    /**
     * Records a dashboard-open analytics event on every start, including returns from other
     * screens.
     */
    override fun onStart() {
        super.onStart()
        logEvent(AnalyticsEvent.OPEN_DASHBOARD)
    }


}
