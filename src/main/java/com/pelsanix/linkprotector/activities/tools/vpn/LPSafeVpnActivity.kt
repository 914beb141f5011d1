/*
 * Shows the VPN server list, keeps it and some timing data cached in shared preferences, and
 * mirrors VPN connection-state broadcasts in the list and status views. onCreate builds a
 * VpnPresenter and asks for servers, and the presenter answers through onServersLoaded, onError
 * and isLoading. A SUCCESS answer installs and caches the new list and records the server clock,
 * while NO_DATA reloads the cached JSON list. Broadcasts with action "VPN" reach
 * onConnectionStatusChanged through VpnStatusReceiver, which maps status codes 1 to 4 onto adapter
 * state and updateConnectionStatus. Whether the user is ad-free comes from the VPNSTART/VPNEND
 * window checked against an estimated server time, and rewarded and banner ads load only when
 * outside it.
 */
package com.pelsanix.linkprotector.activities.tools.vpn

import android.app.ActivityManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View

import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.gson.Gson
import com.pelsanix.linkprotector.R
import com.pelsanix.linkprotector.models.api.ResponseCodes
import com.pelsanix.linkprotector.models.api.vpn.ResAvailableServers
import com.pelsanix.linkprotector.models.api.vpn.VpnServers
import com.pelsanix.linkprotector.utils.vpn.OpenVPNService

import kotlinx.android.synthetic.main.activity_lp_safe__vpn.*

import java.util.concurrent.Executors

import adapters.ServerAdapter

import base.BaseActivity

import retrofit2.Call

import tasks.DelayedTask

import ui.reportError
import ui.setupList
import ui.setupRefresh
import ui.showSnackbar

import utils.AnalyticsEvent
import utils.ServerListTypeToken
import utils.VpnUtil

import vpn.ActionClickListener
import vpn.RewardedAdCallback
import vpn.ServersView
import vpn.StatusCallback
import vpn.VpnPresenter

/**
 * Main activity of our vpn tool
 */
class LPSafeVpnActivity : BaseActivity(), StatusCallback, ServersView {

    private lateinit var presenter: VpnPresenter
    private lateinit var adapter: ServerAdapter
    /**
     * Row index pushed into the adapter for statuses 1, 2 and 4; -1 stands for no selected row.
     */
    private var selectedPosition = -1
    private lateinit var vpnPref: SharedPreferences
    /**
     * Only refreshAdFreeStatus assigns this, and only ever to true.
     */
    private var adFree: Boolean = false
    private lateinit var vpnUtil: VpnUtil
    /**
     * serverTime and fetchTimeMillis estimate the server's current clock, as the server time at
     * the last fetch plus device time elapsed since. Both are 0 before the first successful fetch,
     * so the estimate is then just the device clock.
     */
    private var serverTime: Long = 0
    private var fetchTimeMillis: Long = 0
    private lateinit var broadcastReceiver: VpnStatusReceiver
    var rewardedAd: RewardedAd? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lp_safe__vpn)
        aaid = getStoredAAID()
        vpnPref = PreferenceManager.getDefaultSharedPreferences(this)
        srl_vpn.setupRefresh()
        // When OpenVPNService is already running at creation, the disconnect control is shown
        // before any status broadcast arrives.
        if (isServiceRunning(OpenVPNService::class.java)) {
            iv_disconnect.visibility = View.VISIBLE
            vpnPref.getString("ip", "")!!
        }
        loadInterstitial(getString(R.string.vpn_compulsary))

        // vpnPrefs, read below with !!, holds the cached keys VPNDEF and VPNSERVERS, separate from
        // the default preferences that hold ovpn, country, ip and flag.
        vpnUtil = VpnUtil(this, getSharedPreferences("VPN_PREF", Context.MODE_PRIVATE))

        presenter = VpnPresenter(this, getJsonPlaceHolder())
        // Sends the cached VPNDEF value, or 0 if none is stored. A NO_DATA answer is served from
        // VPNSERVERS, which is saved together with VPNDEF in the SUCCESS branch.
        presenter.fetchServers(localClassName, vpnUtil.vpnPrefs!!.getLong("VPNDEF", 0), aaid)

        srl_vpn.setOnRefreshListener {
            // A manual refresh sends 0 instead of the cached VPNDEF.
            presenter.fetchServers(localClassName, 0, aaid)
        }

        // refreshAdFreeStatus below always replaces this text, and the red background stays unless
        // the user is inside the ad-free window.
        tv_connection_status.text = "Not Connected"
        tv_connection_status.setBackgroundColor(getColor(R.color.alert))

        refreshAdFreeStatus()

        iv_disconnect.setOnClickListener(ActionClickListener(this, 0))

        // Empty adapter so onResume and status broadcasts have one before the first server answer;
        // onServersLoaded replaces it.
        adapter = ServerAdapter(this, arrayListOf(), this)

        Executors.newSingleThreadExecutor().execute(
            DelayedTask(Handler(Looper.getMainLooper()),
                this,))

        niv_toolbar_back.setOnClickListener(ActionClickListener(this, 1))

        rv_available_connections.setupList(this)
        rv_available_connections.adapter = adapter


        // The receiver is registered here and unregistered in onDestroy, so status updates keep
        // arriving while the activity is stopped.
        broadcastReceiver = VpnStatusReceiver(this)

        val it = IntentFilter()
        it.addAction("VPN")
        registerReceiver(broadcastReceiver, it)

    }

    private fun isServiceRunning(serviceClass: Class<*>): Boolean {
        val manager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Matches on the service class name against every running service the system reports.
        return manager.getRunningServices(Integer.MAX_VALUE).any { serviceClass.name == it.service.className }
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(broadcastReceiver)
    }

    override fun onResume() {
        // With the service not running, the list is reset to no selected row on every resume.
        if (!isServiceRunning(OpenVPNService::class.java) && ::adapter.isInitialized) {
            adapter.selectedPosition = -1
            adapter.notifyDataSetChanged()
        }
        super.onResume()
    }

    override fun onStart() {
        // At this point adFree was set by the onCreate check, which used the device clock because
        // no server time is known yet.
        super.onStart()
        //Users have entered the VPN page
        logEvent(AnalyticsEvent.VPN_OPEN, mapOf("isSignedIn" to isSignedIn().toString(), "isAdFreeMember" to adFree.toString()))
    }

    /**
     * Runs from onCreate and after each successful fetch. When VPNSTART/VPNEND are missing, both
     * default to -1, so no time falls inside the window and the user is not ad-free.
     */
    private fun refreshAdFreeStatus() {
        //Ad-free period check against the estimated server time
        getPref()
        val freeStart = prefs!!.getLong("VPNSTART", -1)
        val freeEnd = prefs!!.getLong("VPNEND", -1)
        // Example: server said 1,000,000 at device time 400,000, and the device now reads 400,500,
        // so now = 500 + 1,000,000 = 1,000,500.
        val now = (System.currentTimeMillis() - fetchTimeMillis) + this.serverTime

        // Both ends of the window are inclusive.
        if (freeStart <= now && now <= freeEnd) {
            adFree = true
            tv_connection_status.setBackgroundColor(ContextCompat.getColor(baseContext, R.color.healthy))
            tv_connection_status.text = getString(R.string.ad_free)
            av_vpn_bottom_ad.visibility = View.GONE
        }
        // Once adFree is true this branch is skipped on later calls, so neither the rewarded nor
        // the banner ad loads again.
        if (!adFree) {
            tv_connection_status.text = getString(R.string.one_day_add_free)
            val adRequest = AdRequest.Builder().build()
            RewardedAd.load(this, getString(R.string.vpn_rewarded_adfree), adRequest, RewardedAdCallback(this))
            tv_connection_status.setOnClickListener(ActionClickListener(this, 2))
            val adView = av_vpn_bottom_ad
            setupBannerAd(getString(R.string.vpn_bottom_banner_ad), adView)
        }
    }

    /**
     * Only SUCCESS caches data and updates the server clock; the other codes leave the timing
     * fields as they were.
     */
    override fun onServersLoaded(servers: ResAvailableServers) {
        when (servers.responseCode) {
            ResponseCodes.SUCCESS -> {
                adapter = ServerAdapter(this, servers.data, this)
                rv_available_connections.adapter = adapter
                rv_available_connections.adapter!!.notifyDataSetChanged()
                presenter.updatePeriodicInfo(servers.data)
                srl_vpn.showSnackbar(getString(R.string.vpn_servers_updated))
                //All of our required data from servers needs to be catche
                //to shared prefs here
                vpnUtil.vpnPrefs!!.edit().putLong("VPNDEF", servers.defTime).apply()
                // Stored as JSON so the NO_DATA branch can read it back with ServerListTypeToken.
                vpnUtil.vpnPrefs!!.edit().putString("VPNSERVERS", Gson().toJson(servers.data).toString()).apply()
                // serverTime and fetchTimeMillis must be set before refreshAdFreeStatus so that
                // the check uses the corrected clock.
                this.serverTime = servers.currentTime
                fetchTimeMillis = System.currentTimeMillis()
                refreshAdFreeStatus()
            }
            ResponseCodes.NO_DATA -> {
                //This is fine, the data is still the same, so we shall be fetching the data from the cache shared preferences here
                adapter = ServerAdapter(this, Gson().fromJson<ArrayList<VpnServers>>(vpnUtil.vpnPrefs!!.getString("VPNSERVERS", "[]"), ServerListTypeToken().type), this)
                rv_available_connections.adapter = adapter
                rv_available_connections.adapter!!.notifyDataSetChanged()
            }
            else -> {
                // Any other response code keeps the current list and only shows a snackbar.
                srl_vpn.showSnackbar(getString(R.string.something_went_wrong))
            }
        }
    }

    override fun onError(call: Call<ResAvailableServers>?, e: Throwable?) {
        // A crash report is sent on every failure, using a generic Throwable when e is null.
        sendCrash(e ?: Throwable("VPN Server Fetch Failed"))
        if (e != null) {
            reportError(getString(R.string.invalid_server_response), "user/tools/shortner/shortnerDashboard")
            srl_vpn.showSnackbar(getString(R.string.network_error))
        } else {
            reportError(call.toString(), "user/tools/shortner/shortnerDashboard")
            srl_vpn.showSnackbar(getString(R.string.something_went_wrong))
        }
    }

    override fun isLoading(responseState: Boolean) {
        // The presenter's loading flag drives the swipe-refresh spinner.
        srl_vpn.isRefreshing = responseState
    }


    override fun onConnectionStatusChanged(status: Int) {
        try {
            // All four values default to "na"; country is passed on as is, so "na" can appear in
            // the connected text.
            val openVPNConfig = PreferenceManager.getDefaultSharedPreferences(this).getString("ovpn", "na")
            val country = PreferenceManager.getDefaultSharedPreferences(this).getString("country", "na")
            val ip = PreferenceManager.getDefaultSharedPreferences(this).getString("ip", "na")
            val flag = PreferenceManager.getDefaultSharedPreferences(this).getString("flag", "na")
            // With no stored ovpn config, the throw jumps to the catch, and no adapter or status
            // view changes.
            if (openVPNConfig.equals("na")) {
                throw Exception("ConnectionConfig not found")
            }
            // 1 connected (green), 2 connecting (warning), 3 disconnected with the selection
            // cleared, 4 paused (grey). Other codes, including -1 from the receiver, match no
            // branch and reach only the notify below.
            when (status) {
                1 -> {
                    adapter.selectedPosition = selectedPosition
                    adapter.status = 1
                    adapter.notifyDataSetChanged()
                    updateConnectionStatus(country, status, R.color.healthy)
                }
                2 -> {
                    adapter.selectedPosition = selectedPosition
                    adapter.status = 2
                    adapter.notifyDataSetChanged()
                    updateConnectionStatus(country, status, R.color.warning)
                }
                3 -> {
                    adapter.selectedPosition = -1
                    adapter.status = -1
                    adapter.notifyDataSetChanged()
                    updateConnectionStatus(country, status, R.color.alert)
                }
                4 -> {
                    adapter.selectedPosition = selectedPosition
                    adapter.status = 4
                    adapter.notifyDataSetChanged()
                    updateConnectionStatus(country, status, R.color.light_grey)
                }
            }
            adapter.notifyDataSetChanged()
        } catch (exe: Exception) {

        }

    }

    /**
     * A nested rather than inner class, so it reaches the activity only through the StatusCallback
     * it is given.
     */
    class VpnStatusReceiver(
        private val listener: StatusCallback
    ) : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent!!.action.equals("VPN")) {
                // A missing "Status" extra yields -1.
                val status = intent.getIntExtra("Status", -1)
                listener.onConnectionStatusChanged(status)
            }
        }
    }

    /**
     * Change the connection text view
     */
    private fun updateConnectionStatus(country: String?, serviceState: Int, color: Int) {
        Executors.newSingleThreadExecutor().execute(
            DelayedTask(Handler(Looper.getMainLooper()),
                this,))
        // Both controls are hidden first, and each case re-shows what it needs, so statuses 3, 4
        // and unknown codes leave the disconnect control hidden.
        sk_constatus.visibility = View.GONE
        iv_disconnect.visibility = View.GONE
        // Only status 1 uses a localized string, filled with the country name; the other labels
        // are fixed English text.
        val defaultDializo = when (serviceState) {
            1 -> {
                iv_constatus.setImageDrawable(getDrawable(R.drawable.ic_secure_vector))
                iv_constatus.visibility = View.VISIBLE
                iv_disconnect.visibility = View.VISIBLE
                getString(R.string.securely_connected_to_1s, country)
            }
            2 -> {
                iv_constatus.visibility = View.INVISIBLE
                sk_constatus.visibility = View.VISIBLE
                iv_disconnect.visibility = View.VISIBLE
                "Connecting"
            }
            3 -> {
                iv_constatus.setImageDrawable(getDrawable(R.drawable.ic_insecure))
                iv_constatus.visibility = View.VISIBLE
                "Disconnected"
            }
            4 -> {
                iv_constatus.setImageDrawable(getDrawable(R.drawable.ic_warning))
                iv_constatus.visibility = View.VISIBLE
                "Paused by user"
            }
            else -> {
                "Disconnected"
            }
        }

        tv_constatus.text = defaultDializo
        tv_connection_status.run {
            setBackgroundColor(getColor(color))
            // The same label goes into both views, with any newlines turned into spaces for the
            // single-line status bar.
            text = defaultDializo.replace("\n", " ")
        }
    }
}
