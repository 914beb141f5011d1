/*
 * Shows the user's favorite links in a two-column grid and lets them add, rename, open, copy and
 * delete entries through an add dialog and a per-item bottom sheet. On every resume,
 * pull-to-refresh and bottom-sheet collapse, the activity asks FavoritesPresenter for server
 * favorites when signed in, or for local database rows otherwise. The presenter answers through
 * the FavoritesView callbacks here, which rebuild the grid or report errors. Renames take one of
 * two paths: editFavoriteName sends the name to the server through presenter.api, while
 * updateLocalFavoriteName writes it to the local database on an IO coroutine. onCreate must run
 * first, because it sets the presenter, user, database, aaid and bottom-sheet behavior that every
 * later callback reads.
 */
package com.pelsanix.linkprotector.activities.tools.favorite_links

import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.pelsanix.linkprotector.R
import com.pelsanix.linkprotector.activities.Protection.lpbrowser.LPBrowserActivity
import com.pelsanix.linkprotector.database.tables.FavoritesTable
import com.pelsanix.linkprotector.models.api.ResponseCodes
import com.pelsanix.linkprotector.models.api.favorits.add.ResAddToFavorites
import com.pelsanix.linkprotector.models.api.favorits.dashboard.Data
import com.pelsanix.linkprotector.models.api.favorits.dashboard.ResFavDashboard
import com.pelsanix.linkprotector.models.api.favorits.edit.ReqEditFav
import com.pelsanix.linkprotector.models.api.favorits.edit.ResEditFav
import com.pelsanix.linkprotector.models.api.favorits.remove.ResRemoveFav
import com.pelsanix.linkprotector.models.interfaces.AdapterClickListener
import com.pelsanix.linkprotector.models.local.UserProps

import e9.DeleteFavoriteListener
import e9.FavoriteClickListener
import e9.FavoritesPresenter
import e9.FavoritesView
import e9.EditFavoriteCallback
import e9.NameEditorActionListener
import e9.NameSubmitClickListener
import e9.OpenDefaultBrowserListener

import f9.FavoritesAdapter
import kotlinx.android.synthetic.main.activity_favorite_links.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import l8.BaseActivity
import l9.AnalyticsEvent
import o8.OpenLpSafeListener
import o8.OpenOtherBrowserListener
import q7.UiUtils
import q8.AddFavoriteClickListener
import u8.CopyUrlListener
import vb.ApiCall

class FavoriteLinksActivity : BaseActivity(), FavoritesView, AdapterClickListener {
    companion object {
        const val INITIAL_STATE = 0
    }

    /**
     * Assigned in onCreate; any callback that runs before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var presenter: FavoritesPresenter
    lateinit var adapter: FavoritesAdapter
    /**
     * Assigned only in fab_add_fav, so the add-favorite callbacks check ::dialog.isInitialized
     * before dismissing it.
     */
    lateinit var dialog: Dialog
    lateinit var user: UserProps
    lateinit var bsheet: BottomSheetBehavior<View>
    /**
     * browserSelected checks ::browserDialog.isInitialized before touching it, so a call is
     * harmless when it was never assigned.
     */
    lateinit var browserDialog: Dialog
    /**
     * Handed to the adapter that onDashboardResponse builds; that method then clears adapter.items
     * and refills it with the dashboard data.
     */
    private val favorites: ArrayList<Data> = ArrayList()
    private val viewIntent = Intent(Intent.ACTION_VIEW, Uri.parse("http://www.google.com"))

    /**
     * Reloads by calling onResume directly, which picks server or local favorites from the sign-in
     * state; the pull-to-refresh listener set in onCreate calls this.
     */
    override fun refresh() {
        this.onResume()
    }

    /**
     * Validates the edited name, puts the field back into read mode and sends the rename to the
     * server; the result arrives later through EditFavoriteCallback, which is given the presenter
     * and the new name.
     */
    fun editFavoriteName(favorites: Data) {
        et_fav_name.background = null
        val name = et_fav_name.text.toString().trim()
        // The limit applies after trimming: "  abc  " becomes "abc" (3 characters), so a snackbar
        // appears, nothing is sent and the field stays editable.
        if (name.length < 5) {
            UiUtils.showSnackbar(bsheet_fav_edit, getString(R.string.invalid_name))
        } else {
            et_fav_name.isEnabled = false
            iv_fav_name_edit.visibility = View.VISIBLE
            iv_fav_name_submit.visibility = View.GONE
            presenter.view.isLoading(true)
            presenter.api.editFavorite(
                user.token,
                ReqEditFav(favorites.id, name, user.currentToken, user.uid, favorites.url)
            ).enqueue(EditFavoriteCallback(presenter, name))
            UiUtils.showToast(this, getString(R.string.processing))
        }
    }

    /**
     * Reloads from the local database, not the server, before confirming the delete.
     */
    override fun onFavoriteDeleted() {
        presenter.loadLocalFavorites(db)
        UiUtils.showToast(this, getString(R.string.delete_success))
    }

    /**
     * Same 5-character rule as editFavoriteName, but the new name is written to the local row
     * instead of being sent to the server.
     */
    fun updateLocalFavoriteName(favorites: FavoritesTable?) {
        et_fav_name.background = null
        val name = et_fav_name.text.toString().trim()
        if (name.length < 5) {
            UiUtils.showSnackbar(bsheet_fav_edit, getString(R.string.invalid_name))
        } else {
            et_fav_name.isEnabled = false
            iv_fav_name_edit.visibility = View.VISIBLE
            iv_fav_name_submit.visibility = View.GONE
            // favorites must be non-null once the name passes validation; a null row throws here,
            // while a too-short name returns before this line.
            favorites!!.name = name
            val favPresenter = presenter
            val localDb = db
            // Local favorites are written off the main thread
            GlobalScope.launch(Dispatchers.IO) {
                localDb.updateFavorite(favorites)
                // Switches back to Main because onLinkUpdated shows a toast, and UI calls must run
                // on the main thread.
                withContext(Dispatchers.Main) { favPresenter.view.onLinkUpdated() }
            }
            // launch returns at once, so this toast appears before the database write has
            // finished.
            UiUtils.showToast(this, getString(R.string.processing))
        }
    }

    /**
     * Falls back to the ic_warn drawable when no app with that package is installed. pkg must be
     * non-null: the !! throws NullPointerException, and the catch does not cover it.
     */
    fun getAppIcon(pkg: String?): Drawable {
        return try {
            packageManager.getApplicationIcon(pkg!!)
        } catch (nfe: PackageManager.NameNotFoundException) {
            ContextCompat.getDrawable(baseContext, R.drawable.ic_warn)!!
        }
    }

    /**
     * Expands the bottom sheet and fills it for one item, where fav is the server record and fav2
     * the matching local row (nullable). Every listener is rebuilt on each call, so the sheet's
     * buttons act on the item shown most recently.
     */
    override fun showFavoriteOptions(
        fav: Data,
        defaultBrowser: Drawable,
        fav2: FavoritesTable?
    ) {
        bsheet.state = BottomSheetBehavior
            .STATE_EXPANDED
        iv_fav_op_favicon
            .setImageDrawable(defaultBrowser)
        tv_fav_full_url.text =
            fav.url
        var name = fav
            .name
        // An empty name is replaced with the "unnamed" string. That replacement is also the name
        // passed to DeleteFavoriteListener below.
        if (name.isEmpty()) {
            name = getString(R.string.unnamed)
        }
        et_fav_name.setText(name)
        et_fav_name.setOnEditorActionListener(
            NameEditorActionListener(
                this,
                fav,
                fav2
            )
        )
        iv_fav_name_edit.setOnClickListener(
            FavoriteClickListener(
                this,
                2
            )
        )
        iv_fav_name_submit.setOnClickListener(
            NameSubmitClickListener(
                this,
                fav,
                fav2
            )
        )
        niv_fav_open_default.setOnClickListener(
            OpenDefaultBrowserListener(
                this,
                fav
            )
        )
        niv_fav_open_lpsafe.setOnClickListener(
            OpenLpSafeListener(
                this,
                fav
            )
        )
        niv_fav_open_other.setOnClickListener(
            OpenOtherBrowserListener(
                this,
                fav
            )
        )
        niv_fav_copy_url.setOnClickListener(
            CopyUrlListener(
                this,
                fav
            )
        )
        niv_fav_del.setOnClickListener(
            DeleteFavoriteListener(
                this,
                defaultBrowser,
                name,
                fav,
                fav2
            )
        )
    }

    /**
     * Failure path for the dashboard request. sendCrash always receives a Throwable, built here
     * when e is null. A non-null e is reported as a network error, and otherwise the call's
     * toString is logged as a generic failure.
     */
    override fun onDashboardFetchResult(
        call: ApiCall<ResFavDashboard>?,
        e: Throwable?
    ) {
        sendCrash(e ?: Throwable("Favorite Dashboard Fetch Failed"))
        if (e != null) {
            UiUtils.logApiError(this, getString(R.string.invalid_server_response), "user/tools/shortner/shortnerDashboard")
            UiUtils.showSnackbar(srl_fav, getString(R.string.network_error))
        } else {
            UiUtils.logApiError(this, call.toString(), "user/tools/shortner/shortnerDashboard")
            UiUtils.showSnackbar(srl_fav, getString(R.string.something_went_wrong))
        }
    }

    /**
     * Same error split as onDashboardFetchResult, applied to the rename request; name is not used.
     */
    override fun onEditFavoriteResult(
        name: String,
        call: ApiCall<ResEditFav>?,
        e: Throwable?
    ) {
        sendCrash(e ?: Throwable("Failed to edit favorite"))
        if (e != null) {
            UiUtils.logApiError(this, getString(R.string.invalid_server_response), "user/tools/shortner/shortnerDashboard")
            UiUtils.showSnackbar(srl_fav, getString(R.string.network_error).toString())
        } else {
            UiUtils.logApiError(this, call.toString(), "user/tools/shortner/shortnerDashboard")
            UiUtils.showSnackbar(srl_fav, getString(R.string.something_went_wrong))
        }
    }

    /**
     * Only SUCCESS and NOT_AUTHORIZED are handled. Any other code falls through the when with no
     * feedback, and the field stays as editFavoriteName left it.
     */
    override fun onEditFavoriteResponse(
        name: String,
        fav: ResEditFav
    ) {
        when (fav.responseCode) {
            ResponseCodes.SUCCESS -> {
                // Reloads the server list so the grid shows the new name.
                presenter.loadFavorites(user, aaid)
                UiUtils.showToast(this, getString(R.string.link_updated))
            }
            ResponseCodes.NOT_AUTHORIZED -> {
                signOut()
                UiUtils.showToast(this, getString(R.string.not_authorized))
            }
        }
    }

    /**
     * Dismisses the add dialog first, so it closes whatever the response code is. ALREADY_PRESENT
     * only informs the user and does not reload.
     */
    override fun onAddToFavoriteResponse(favorites: ResAddToFavorites) {
        if (::dialog.isInitialized && dialog.isShowing) {
            dialog.dismiss()
        }
        when (favorites.responseCode) {
            ResponseCodes.SUCCESS -> {
                UiUtils.showSnackbar(cv_fav_root, getString(R.string.url_added_to_fav))
                presenter.loadFavorites(user, aaid)
            }
            ResponseCodes.NOT_AUTHORIZED -> {
                signOut()
                UiUtils.showSnackbar(cv_fav_root, getString(R.string.not_authorized))
            }
            ResponseCodes.ALREADY_PRESENT -> {
                UiUtils.showSnackbar(cv_fav_root, getString(R.string.url_is_already_present_in_fav))
            }
        }
    }

    /**
     * Reports the failure before closing the add dialog; the isInitialized guard covers calls that
     * did not come from fab_add_fav.
     */
    override fun onAddToFavoriteResult(
        call: ApiCall<ResAddToFavorites>?,
        e: Throwable?
    ) {
        sendCrash(e ?: Throwable("Add To Favorite Failed"))
        if (e != null) {
            UiUtils.logApiError(this, getString(R.string.invalid_server_response), "user/tools/shortner/shortnerDashboard")
            UiUtils.showSnackbar(cv_fav_root, getString(R.string.network_error))
        } else {
            UiUtils.logApiError(this, call.toString(), "user/tools/shortner/shortnerDashboard")
            UiUtils.showSnackbar(cv_fav_root, getString(R.string.something_went_wrong))
        }
        if (::dialog.isInitialized && dialog.isShowing) {
            dialog.dismiss()
        }
    }

    override fun onAddToFavoriteFailed(name: String) {
        UiUtils.showToast(this, "$name failed to add to favorites")
    }

    /**
     * When pkg equals this app's own package, the URL opens in LPBrowserActivity through the "url"
     * extra. Otherwise a VIEW intent is limited to pkg with setPackage. FLAG_ACTIVITY_NEW_TASK is
     * set only on that external intent.
     */
    override fun browserSelected(url: String, pkg: String) {
        if (::browserDialog.isInitialized && browserDialog.isShowing) {
            browserDialog.dismiss()
        }
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        if (pkg == packageName) {
            val lpIntent = Intent(this, LPBrowserActivity::class.java)
            lpIntent.putExtra("url", url)
            startActivity(lpIntent)
        } else {
            intent.setPackage(pkg)
            startActivity(intent)
        }
    }

    /**
     * Builds a new Dialog on every tap and replaces the dialog field. AddFavoriteClickListener
     * receives both input fields and the inflated view, and the cancel text gets its own
     * FavoriteClickListener.
     */
    override fun fab_add_fav(view: View) {
        dialog = Dialog(this)
        val dView = LayoutInflater.from(this)
            .inflate(R.layout.dialog_add_fav, null)
        (dView.findViewById(R.id.nbtn_add_fav) as Button)
            .setOnClickListener(
                AddFavoriteClickListener(
                    dView.findViewById(R.id.et_add_fav_url) as EditText,
                    dView.findViewById(R.id.et_add_fav_name) as EditText,
                    dView,
                    this
                )
            )
        (dView.findViewById(R.id.tv_cancel_fav) as TextView)
            .setOnClickListener(
                FavoriteClickListener(
                    this,
                    1
                )
            )
        dialog.setContentView(dView)
        UiUtils.styleDialog(dialog)
        dialog.show()
    }

    /**
     * Same error split as the other result handlers, but the snackbar is anchored to co_sh_root
     * and the e branch logs a fixed message.
     */
    override fun onRemoveFavoriteResult(
        call: ApiCall<ResRemoveFav>?,
        e: Throwable?
    ) {
        sendCrash(e ?: Throwable("Delete Favorite Failed"))
        if (e != null) {
            UiUtils.logApiError(this, "Null value from server", "user/tools/shortner/shortnerDashboard")
            UiUtils.showSnackbar(co_sh_root, getString(R.string.network_error))
        } else {
            UiUtils.logApiError(this, call.toString(), "user/tools/shortner/shortnerDashboard")
            UiUtils.showSnackbar(co_sh_root, getString(R.string.something_went_wrong))
        }
    }

    /**
     * Builds a new adapter from both lists each time. Only favs decides the empty state: with favs
     * empty and three localFavorites, lv_fav_zero is still shown.
     */
    override fun showFavorites(
        favs: ArrayList<Data>,
        localFavorites: List<FavoritesTable>
    ) {
        adapter =
            FavoritesAdapter(this, favs, this, localFavorites)
        rv_favorite_links.layoutManager = GridLayoutManager(this, 2)
        rv_favorite_links.adapter = adapter
        if (favs.isNotEmpty()) {
            lv_fav_zero.visibility = View.GONE
        }
        srl_fav.isRefreshing = false
        if (favs.isEmpty()) {
            lv_fav_zero.visibility = View.VISIBLE
        }
    }

    override fun isLoading(loading: Boolean) {
        srl_fav.isRefreshing = loading
    }

    /**
     * An expanded sheet is collapsed rather than closing the activity. The collapse then fires the
     * state callback set in onCreate, which reloads the list.
     */
    override fun onBackPressed() {
        if (bsheet
                .state == BottomSheetBehavior.STATE_EXPANDED
        ) {
            bsheet
                .state = BottomSheetBehavior.STATE_COLLAPSED
        } else finish()
    }

    /**
     * aaid and db are read before setContentView. The synthetic view properties are used only
     * after the layout is set. bsheet must exist before the callback is added to it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        aaid = getStoredAAID()
        db = getLocalDatabase(baseContext)
        setContentView(R.layout.activity_favorite_links)
        UiUtils.setupRefreshLayout(srl_fav)
        setupBannerAd(
            getString(R.string.fav_banner),
            av_fav_banner
        )
        presenter =
            FavoritesPresenter(
                this,
                getJsonPlaceHolder()
            )
        UiUtils.setupRecyclerView(rv_favorite_links, this)
        bsheet = BottomSheetBehavior.from<View>(bsheet_fav_edit)
        user =
            getUserProps()
        niv_toolbar_back.setOnClickListener(
            FavoriteClickListener(
                this,
                0
            )
        )
        tv_toolbar_title.text = getString(R.string.fav_title)
        srl_fav.setOnRefreshListener(
            { refresh() }
        )
        // The default-browser icon is resolved once here, so a change of default browser while
        // this screen is open is not reflected.
        niv_fav_open_default.setImageDrawable(
            getAppIcon(getDefaultBrowserPackage())
        )
        bsheet.addBottomSheetCallback(
            object :
                BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(
                    bottomSheet: View,
                    newState: Int
                ) {
                    // Only EXPANDED and COLLAPSED are handled. Every collapse resets the name
                    // field to read mode, shows the refresh indicator and reloads favorites,
                    // server or local by sign-in state.
                    when (newState) {
                        BottomSheetBehavior.STATE_EXPANDED -> v_fav_focus.visibility =
                            View.VISIBLE
                        BottomSheetBehavior.STATE_COLLAPSED -> {
                            setToolbarColor(R.color.newbg)
                            et_fav_name.isEnabled = false
                            iv_fav_name_submit.visibility = View.GONE
                            iv_fav_name_edit.visibility = View.VISIBLE
                            et_fav_name.background = null
                            v_fav_focus.visibility = View.GONE
                            srl_fav.isRefreshing = true
                            if (isSignedIn()) {
                                presenter.loadFavorites(user, aaid)
                            } else {
                                presenter.loadLocalFavorites(db)
                            }
                        }
                    }
                }

                override fun onSlide(
                    bottomSheet: View,
                    slideOffset: Float
                ) {
                }
            }
        )
    }

    /**
     * onCreate does not load data, so the first load happens here, and every return to the screen
     * reloads again.
     */
    override fun onResume() {
        super.onResume()
        if (isSignedIn()) {
            presenter.loadFavorites(user, aaid)
        } else {
            presenter.loadLocalFavorites(db)
        }
    }

    /**
     * Logs the open event each time the activity becomes visible, including returns from other
     * apps.
     */
    override fun onStart() {
        super.onStart()
        logEvent(AnalyticsEvent.OPEN_FAVORITE)
    }

    /**
     * SUCCESS reloads the server list and logs the delete. NOT_FOUND only shows a message and
     * leaves the grid unchanged. Other codes do nothing.
     */
    override fun onRemoveFavoriteResponse(fav: ResRemoveFav) {
        when (fav.responseCode) {
            ResponseCodes.SUCCESS -> {
                UiUtils.showSnackbar(rv_favorite_links, getString(R.string.delete_success))
                presenter.loadFavorites(user, aaid)
                logEvent(AnalyticsEvent.DELETE_FAVORITE_LINK)
            }
            ResponseCodes.NOT_FOUND -> UiUtils.showSnackbar(
                rv_favorite_links,
                getString(R.string.delete_failed_not_found)
            )
            ResponseCodes.NOT_AUTHORIZED -> {
                signOut()
                UiUtils.showSnackbar(rv_favorite_links, getString(R.string.not_authorized))
            }
        }
    }

    override fun onLinkUpdated() {
        UiUtils.showToast(this, getString(R.string.link_updated))
    }

    /**
     * On SUCCESS, the adapter is built over the favorites field with an empty local list, and then
     * its items are replaced by dashboard.data. The title and empty view switch on the count: 0
     * items hides the title and shows lv_fav_zero, and 1 or more does the reverse.
     */
    override fun onDashboardResponse(dashboard: ResFavDashboard) {
        when (dashboard.responseCode) {
            ResponseCodes.SUCCESS -> {
                adapter =
                    FavoritesAdapter(
                        this,
                        favorites,
                        this,
                        ArrayList()
                    )
                rv_favorite_links.adapter = adapter
                adapter.items.clear()
                adapter.items.addAll(dashboard.data)
                rv_favorite_links.layoutManager = GridLayoutManager(this, 2)
                adapter.notifyDataSetChanged()
                if (dashboard.data.size == 0) {
                    tv_my_fav_link_title.visibility = View.GONE
                    lv_fav_zero.visibility = View.VISIBLE
                } else {
                    tv_my_fav_link_title.visibility = View.VISIBLE
                    lv_fav_zero.visibility = View.GONE
                }
            }
            // Shows the empty state before signing out; any response code other than these two
            // leaves the grid as it was.
            ResponseCodes.NOT_AUTHORIZED -> {
                lv_fav_zero.visibility = View.VISIBLE
                signOut()
            }
        }
    }
}
