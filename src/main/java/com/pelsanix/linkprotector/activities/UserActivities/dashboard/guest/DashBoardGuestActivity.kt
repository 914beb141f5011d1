/*
 * Runs the dashboard for users who are not signed in. It shows scan, block and favorite counters,
 * a list of past link scans, and buttons for favorites, bulk scanning, the VPN screen and QR
 * scanning. DashBoardGuestPresenter does the data work on IO coroutines started in onResume and
 * reports back through the DashBoardGuestView callbacks implemented here. The activity owns the
 * history list that HistoryAdapter renders, so each change to it is followed by an adapter
 * notification. Swiping a row right opens a delete confirmation and swiping left opens an
 * add-to-favorites dialog, while every resume rechecks the default browser and the sign-in state.
 */
package com.pelsanix.linkprotector.activities.UserActivities.dashboard.guest

import android.app.Activity
import android.app.Dialog
import android.content.Context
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

import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import botX.ActivityHook

import com.google.android.gms.ads.AdView
import com.pelsanix.linkprotector.R
import com.pelsanix.linkprotector.activities.UserActivities.dashboard.DashBoardActivity
import com.pelsanix.linkprotector.activities.ask_permissions.default_browser_permission.DefaultBrowserActivity
import com.pelsanix.linkprotector.activities.tools.bulk_scanner.BulkLinkDetectorActivity
import com.pelsanix.linkprotector.activities.tools.favorite_links.FavoriteLinksActivity
import com.pelsanix.linkprotector.activities.tools.vpn.LPSafeVpnActivity
import com.pelsanix.linkprotector.models.adapter.HistoryAdapter
import com.pelsanix.linkprotector.models.adapter.RedirectsHistoryAdapter
import com.pelsanix.linkprotector.models.api.history.reshistory.History
import com.pelsanix.linkprotector.models.api.history.reshistory.Path
import com.pelsanix.linkprotector.utils.camerax.QRScannerActivity

import java.net.URL

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import l8.BaseActivity

import q7.UiUtils

import q8.AddFavoriteClickListener
import q8.DialogClickListener

import s8.PathHelper

import soup.neumorphism.NeumorphButton
import soup.neumorphism.NeumorphCardView
import soup.neumorphism.NeumorphImageView

import t8.DashBoardClickListener
import t8.DashBoardGuestPresenter
import t8.DashBoardGuestView
import t8.DashBoardListener
import t8.DeleteHistoryClickListener
import t8.SearchKeyListener

import z9.SwipeDecorator

import l9.AnalyticsEvent

import n9.FaviconLoader

class DashBoardGuestActivity : BaseActivity(false), DashBoardGuestView
{
    // Assigned in onCreate; it must exist before onResume launches the stats and history fetches.
    lateinit var presenter: DashBoardGuestPresenter
    lateinit var linearLayoutManager: LinearLayoutManager

    // Rows handed to HistoryAdapter: showHistory appends, onHistoryRemoved removes, onResume
    // clears, and the swipe callback reads it by adapter position.
    var history: ArrayList<History> = arrayListOf()
    var shouldReload = true
    var callCount = 1
    // Passed with the QR scanner launch so onActivityResult can tell a scan result from a
    // default-browser result, which uses code 0.
    val qrScanRequestCode = 135
    lateinit var adapter: HistoryAdapter
    // Rebuilt by every showAddFavorieDialog call; showFavoriteAdded checks isInitialized so it
    // skips the dismiss when no dialog has been built yet.
    lateinit var addToFavDialog: Dialog
    var favDialogOpenCount: Int = 0
    // Lazy because swipeCallback is declared further down the class body and is not yet
    // initialized while this property's initializer would run; first use is in showHistory.
    private val itemTouchHelper by lazy { ItemTouchHelper(swipeCallback) }

    override fun onCreate(savedInstanceState: Bundle?)
    {
        ActivityHook.get(this)
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_dash_board_v2)

        // db has to be set before the presenter is constructed below, which receives it.
        db = getLocalDatabase(applicationContext)
        // Counters start at zero and are replaced once fetchStats reports through updateStats.
        findViewById<TextView>(R.id.tv_scanned_sites).text = getString(
            R.string.x_scanned,0
        )
        findViewById<TextView>(R.id.tv_blocked_Sites).text = getString(
            R.string.x_blocked,0
        )
        findViewById<TextView>(R.id.tv_total_short_urls).text = getString(
            R.string.x_short_urls,0
        )
        findViewById<TextView>(R.id.tv_total_favorites).text = getString(
            R.string.x_favorites,0
        )
        // The guest dashboard has no screen to go back to, so the back button is hidden and the
        // secondary toolbar icon is turned into a settings button.
        findViewById<NeumorphImageView>(R.id.niv_toolbar_back).visibility = View.GONE
        UiUtils.setupRefreshLayout(findViewById<SwipeRefreshLayout>(R.id.srl_dashboard))
        loadInterstitial(
            getString(
                R.string.interstitial_ad_id_dashboard_favorite
            )
        )

        findViewById<NeumorphImageView>(R.id.niv_toolbar_secondary_icon).visibility = View.VISIBLE
        findViewById<NeumorphImageView>(R.id.niv_toolbar_secondary_icon).setImageResource(R.drawable.ic_settings)




        presenter = DashBoardGuestPresenter(db,this,jsonPlaceHolder)
        findViewById<TextView>(R.id.tv_auth).visibility = View.VISIBLE


        /**
         * SETUP RECYCLER VIEW
         */
        history = ArrayList()
        linearLayoutManager = LinearLayoutManager(baseContext)
        adapter = HistoryAdapter(history,baseContext,findViewById(R.id.rv_scan_history))
        findViewById<RecyclerView>(R.id.rv_scan_history).layoutManager = linearLayoutManager
        findViewById<RecyclerView>(R.id.rv_scan_history).adapter = adapter


        /***
         * SETUP LISTENERS
         */
        findViewById<TextView>(R.id.tv_auth).setOnClickListener(DashBoardClickListener(this,2))

        findViewById<TextView>(R.id.tv_toolbar_title).text = getString(R.string.guest_user_name)

        setupBannerAd(getString(R.string.dashboard_adunit_id), findViewById<AdView>(R.id.av_banner))

        // The integer given to DashBoardClickListener and DashBoardListener selects which action
        // that listener runs, so each view here is registered with its own code.
        findViewById<ImageFilterView>(R.id.btn_search).setOnClickListener(DashBoardClickListener(this,4))

        findViewById<EditText>(R.id.et_searchurl).setOnKeyListener(SearchKeyListener(this))

        findViewById<NeumorphCardView>(R.id.ncv_url_shrinkner).setOnClickListener(DashBoardClickListener(this,5))

        findViewById<SwipeRefreshLayout>(R.id.srl_dashboard).setOnRefreshListener(DashBoardListener(this,0))

        findViewById<NeumorphImageView>(R.id.niv_toolbar_secondary_icon).setOnClickListener(DashBoardClickListener(this,3))

    }

    override fun onResume() {
        super.onResume()
        // Rechecked on every resume, so coming back from the browser settings refreshes the
        // warning text and may show the dialog again.
        checkDefaultBrowser()
        this.shouldReload = true

        // finish does not return from this method, so the fetches below still start for this call
        // even when the user is sent to the signed-in dashboard.
        if(isSignedIn())
        {
            startActivity(Intent(this,DashBoardActivity::class.java))
            finish()
        }

        GlobalScope.launch(Dispatchers.IO){
            presenter.fetchStats()
        }
        // showHistory appends, so clearing first avoids duplicates: with 5 rows shown, a resume
        // clears to 0 and a fetch of 5 leaves 5 rows, not 10.
        this.history.clear()
        adapter.notifyDataSetChanged()
        GlobalScope.launch(Dispatchers.IO){presenter.fetchHistory()}
    }

    override fun onStart() {
        super.onStart()
        logEvent(
            AnalyticsEvent.OPEN_GUEST_DASHBOARD
        )
    }

    fun checkDefaultBrowser() {
        val browserIntent =
            Intent(Intent.ACTION_VIEW, Uri.parse("http://"))
        val resolveInfo = packageManager.resolveActivity(
            browserIntent,
            PackageManager.MATCH_DEFAULT_ONLY
        )
        // When no default browser is chosen, Android usually resolves to its own chooser, whose
        // package also differs from this app, so that case shows the warning as well.
        val currentHandlerPackage = resolveInfo!!.activityInfo.packageName
        val selfPackageName = packageName
        if (currentHandlerPackage != selfPackageName) {
            findViewById<TextView>(R.id.tv_protection_error).visibility = View.VISIBLE
            // A new dialog is built on each failed check, which includes every resume.
            val alertDialog = Dialog(this)
            val layoutInflater = LayoutInflater.from(this)
            val view = layoutInflater.inflate(R.layout.layout_dialog_welcome_change_browser, null)

            view.findViewById<NeumorphButton>(R.id.btn_fix_now)
                .setOnClickListener(DashBoardClickListener(this,0))
            alertDialog.setContentView(view)
            UiUtils.showDialog(alertDialog)
        }else{
            findViewById<TextView>(R.id.tv_protection_error).visibility = View.GONE
        }

    }

    // Appends a fetched batch and notifies only the new range: 10 existing rows plus 5 new gives
    // notifyItemRangeInserted(10, 5).
    override fun showHistory(h: ArrayList<History>) {
        val start = history.size
        history.addAll(h)
        adapter.notifyItemRangeInserted(start, h.size)
        // Reattaching to the same RecyclerView returns early inside ItemTouchHelper, so calling
        // this for every batch does not add a second swipe handler.
        itemTouchHelper.attachToRecyclerView(findViewById(R.id.rv_scan_history))
        findViewById<ProgressBar>(R.id.pb_loading_history).visibility = View.GONE
        // Checked after appending, so the empty text appears only when the whole list is empty,
        // not merely when this batch is.
        if(history.size == 0)
        {
            //SHOW LONELY TEXT
            findViewById<TextView>(R.id.tv_lonely_dashboard).text = getString(
                R.string.it_s_lonely_here_dashboard
            )
            findViewById<TextView>(R.id.tv_lonely_dashboard).visibility = View.VISIBLE
        }
        else{
            findViewById<TextView>(R.id.tv_lonely_dashboard).visibility = View.GONE
        }
        findViewById<SwipeRefreshLayout>(R.id.srl_dashboard).isRefreshing = false
        println("This is the time calling $callCount")
        // The scroll listener with code 1 is registered again after each batch arrives.
        findViewById<NestedScrollView>(R.id.nsv_root_new).setOnScrollChangeListener(DashBoardListener(this,
            1
        ))
    }


    override fun openFavorites(view: View) {
        startActivity(Intent(this, FavoriteLinksActivity::class.java))
    }

    override fun openBulkLinkDetector(view: View) {
        startActivity(Intent(this, BulkLinkDetectorActivity::class.java))
    }

    override fun openVPNActivity(view: View) {
            startActivity(Intent(this, LPSafeVpnActivity::class.java))
    }


    // Fills the counters from fetchStats; the short-URL counter is always set to 0 here because no
    // value for it is passed in.
    override fun updateStats(scanned: Int, blocked: Int, fav: Int) {
        findViewById<TextView>(R.id.tv_scanned_sites).text = getString(
            R.string.x_scanned, scanned
        )
        findViewById<TextView>(R.id.tv_blocked_Sites).text = getString(
            R.string.x_blocked, blocked
        )
        findViewById<TextView>(R.id.tv_total_short_urls).text = getString(
            R.string.x_short_urls, 0
        )
        findViewById<TextView>(R.id.tv_total_favorites).text = getString(
            R.string.x_favorites, fav
        )
    }



    // activeStat is a View visibility constant such as View.VISIBLE or View.GONE, applied as is to
    // the history progress bar; isLoading controls the pull-to-refresh spinner instead.
    override fun setLoading(activeStat: Int) {
        findViewById<ProgressBar>(R.id.pb_loading_history).visibility = activeStat
    }

    // Opens the default-browser flow with the OnDemand extra set and finishes this screen, so Back
    // from there does not return here.
    override fun enableProtection(view: View)
    {
        val intent = Intent(this, DefaultBrowserActivity::class.java)
        intent.putExtra("OnDemand", true)
        startActivity(intent)
        finish()
    }

    override fun isLoading(activeStat: Boolean) {
        findViewById<SwipeRefreshLayout>(R.id.srl_dashboard).isRefreshing = activeStat
    }

    override fun qrScanner(view: View) {
        startActivityForResult(Intent(this, QRScannerActivity::class.java),qrScanRequestCode)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Code 0 equals DEFAULT_BROWSER_REQUEST_CODE, so returning from that flow rechecks the
        // browser whatever the result code.
        if (requestCode == 0) {
            checkDefaultBrowser()
        }
        if(requestCode == qrScanRequestCode && resultCode == Activity.RESULT_OK)
        {
            // The scanned url extra goes into the search field and the search button is clicked in
            // code, so a scan takes the same path as a typed search.
            findViewById<EditText>(R.id.et_searchurl).setText(data?.getStringExtra("url"))
            findViewById<ImageFilterView>(R.id.btn_search).callOnClick()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun showError() {
        UiUtils.showSnackbar(findViewById<ConstraintLayout>(R.id.cl_dash_root), getString(
            R.string.something_went_wrong
        ))
    }

    // Called after a history entry is deleted. position must still index history, or removeAt
    // throws, and the stats are fetched again so the counters reflect the deletion.
    override fun onHistoryRemoved(position: Int) {
        UiUtils.showSnackbar(findViewById<ConstraintLayout>(R.id.cl_dash_root), getString(
            R.string.link_removed_from_your_history
        ))
        history.removeAt(position)
        if(history.size == 0)
        {
            //SHOW LONELY TEXT
            findViewById<TextView>(R.id.tv_lonely_dashboard).text = getString(
                R.string.it_s_lonely_here_dashboard
            )
            findViewById<TextView>(R.id.tv_lonely_dashboard).visibility = View.VISIBLE
            // With no rows left, the history spinner is hidden too, since no further batch will
            // hide it.
            setLoading(View.GONE)
        }
        else{
            findViewById<TextView>(R.id.tv_lonely_dashboard).visibility = View.GONE
        }
        GlobalScope.launch(Dispatchers.IO){
            presenter.fetchStats()
        }
        // The whole list is redrawn because the removal changes the positions of every row after
        // it.
        findViewById<RecyclerView>(R.id.rv_scan_history).adapter!!.notifyDataSetChanged()
    }


    override fun showFavoriteAdded(name: String)
    {
        // The loading indicator is closed on both success and failure; only success also closes
        // the favorites dialog.
        dismissLoading()
        if(::addToFavDialog.isInitialized)
        {
            addToFavDialog.dismiss()
        }
        UiUtils.showToast(this,"$name added to your favorites list")
    }

    override fun showFavoriteAddFailed(name: String) {
        dismissLoading()
        UiUtils.showToast(this,"$name failed to add to your favorites list")
    }


    // Drag flags are 0, so rows can't be reordered, and only left and right swipes are accepted.
    var swipeCallback = object: ItemTouchHelper.SimpleCallback(0,ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT)
    {
        override fun onMove(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder
        ): Boolean {
            return false
        }

        // SwipeDecorator paints the white background and the favorite and delete icons behind the
        // row; the row itself moves a sixth of the finger travel, so a 300px swipe shifts it by
        // 50px.
        override fun onChildDraw(
            c: Canvas,
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            dX: Float,
            dY: Float,
            actionState: Int,
            isCurrentlyActive: Boolean
        ) {
            val swipeHelper = SwipeDecorator(c,recyclerView,viewHolder,dX,dY,actionState,isCurrentlyActive)
            val color = ContextCompat.getColor(this@DashBoardGuestActivity,R.color.white)
            swipeHelper.backgroundColor = color
            swipeHelper.iconColor = color
            swipeHelper.favoriteIcon = R.drawable.ic_favorite_links
            swipeHelper.deleteIcon = R.drawable.ic_delete
            swipeHelper.draw()
            super.onChildDraw(
                c,
                recyclerView,
                viewHolder,
                dX / 6,
                dY / 6,
                actionState,
                isCurrentlyActive
            )

        }

        // notifyItemChanged rebinds the swiped row so it snaps back instead of staying swiped
        // away, and the real action is left to a dialog. A right swipe passes the first path's tid
        // and the last path's destination; a left swipe passes the first path's destination. Both
        // need at least one path entry, or the index throws.
        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int)
        {
            val position = viewHolder.adapterPosition
            adapter.notifyItemChanged(position)
            val d = history[position].data
            if(ItemTouchHelper.RIGHT == direction){
                //DELETE THE LINK FROM THE HISTORY
                showDeleteHistoryAlert((d.path[0] as Path).tid,(d.path[d.path.size - 1]as Path).destination,position)
                return
            }
            else if(ItemTouchHelper.LEFT == direction){
                //ADD THE LINK INTO FAVOURITES LIST...
                showAddFavorieDialog((d.path[0] as Path).destination)
                return
            }
        }
    }

    // Builds the delete confirmation for the row at position. The favicon, host and destination
    // come from that item's first path, the redirect list shows all its paths, and
    // DeleteHistoryClickListener receives the item, its position and the dialog so it can delete
    // and close.
    private fun showDeleteHistoryAlert(tid: String, dest:String, position: Int)
    {
        val alertDialog = Dialog(this)
        val layoutInflater = this.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = layoutInflater.inflate(R.layout.dialog_delete_his_confirm,null,false)
        UiUtils.showDialog(alertDialog)
        // The entry shown in the dialog must belong to the swiped history record
        if(tid != (PathHelper.getPathAt(adapter.getItemAtPosition(position), 0) as Path).tid)
        {
            UiUtils.showToast(this, getString(
                R.string.data_mismatch
            ))
            alertDialog.dismiss()
        }
        FaviconLoader.loadLogo(view.findViewById<ImageView>(R.id.iv_alert_del_his_favicon),
            (PathHelper.getPathAt(adapter.getItemAtPosition(position), 0) as Path).destination ,baseContext,false)
        // URL throws MalformedURLException when the destination has no protocol it recognizes, so
        // the dialog is never filled in that case.
        view.findViewById<TextView>(R.id.tv_alert_del_his_name).text = URL((PathHelper.getPathAt(adapter.getItemAtPosition(position), 0) as Path).destination).host
        view.findViewById<TextView>(R.id.tv_alert_del_his_dest).text = (PathHelper.getPathAt(adapter.getItemAtPosition(position), 0) as Path).destination



        view.findViewById<TextView>(R.id.tv_del_his_cancel).setOnClickListener(DialogClickListener(alertDialog,2))
        // The cancel text uses DialogClickListener code 2 on the dialog, while the delete button
        // receives this activity so the presenter result can come back through onHistoryRemoved.
        view.findViewById<NeumorphButton>(R.id.nbtn_alert_del_fav).setOnClickListener(DeleteHistoryClickListener(this,adapter.getItemAtPosition(position),position,alertDialog))
        val adapter1 = RedirectsHistoryAdapter(this,adapter.getItemAtPosition(position).data.path)
        val lv = view.findViewById<RecyclerView>(R.id.rv_his_redirects)
        UiUtils.setupVerticalList(lv, this)
        lv.adapter = adapter1
        alertDialog.setContentView(view)
        alertDialog.show()
    }

    companion object{
        /**
         * Matches the requestCode 0 check in onActivityResult.
         */
        const val DEFAULT_BROWSER_REQUEST_CODE = 0
    }
    // Prefills the title with the URL's host and the URL field with the full link, so both can be
    // edited before AddFavoriteClickListener reads them on confirm. Cancel uses
    // DashBoardClickListener code 1, and the result arrives through showFavoriteAdded or
    // showFavoriteAddFailed.
    private fun showAddFavorieDialog(url:String)
    {
        favDialogOpenCount += 1
        addToFavDialog = Dialog(this)
        val favView = LayoutInflater.from(this).inflate(R.layout.dialog_add_fav,null)
        val nBtn = favView.findViewById<Button>(R.id.nbtn_add_fav)
        val etUrl = favView.findViewById<EditText>(R.id.et_add_fav_url)
        val etTitle = favView.findViewById<EditText>(R.id.et_add_fav_name)
        val cancelBtn = favView.findViewById<TextView>(R.id.tv_cancel_fav)
        etTitle.setText(URL(url).host)
        etUrl.setText(url)
        nBtn.setOnClickListener(AddFavoriteClickListener(etUrl,etTitle,favView,this))
        cancelBtn.setOnClickListener(DashBoardClickListener(this,1))
        addToFavDialog.setContentView(favView)
        UiUtils.showDialog(addToFavDialog)
        addToFavDialog.show()
    }
}
