/*
 * Shows a disconnect dialog over this activity and acts on the VPN service it binds to while
 * resumed. onResume binds OpenVPNService, and vpnConnection stores the returned handle in
 * vpnService; onPause unbinds, so the handle is only available between those calls. Disconnect
 * clears the saved profile and, if bound, calls the service and clears the stored ip. Feedback
 * saves a report, logs an event and then triggers disconnect. Cancel, or dismissing the dialog,
 * simply finishes the activity.
 */
package com.pelsanix.linkprotector.activities.tools.vpn

import android.app.Dialog
import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.os.RemoteException
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast

import androidx.cardview.widget.CardView

import com.pelsanix.linkprotector.R
import com.pelsanix.linkprotector.utils.vpn.OpenVPNService

import de.blinkt.openvpn.core.c_2
import de.blinkt.openvpn.core.m_2

import l8.BaseActivity
import l9.AnalyticsEvent
import n0.PreferenceUtils

class DisconnectVPN : BaseActivity() , View.OnClickListener,
    DialogInterface.OnCancelListener{

    private var vpnService: c_2? = null
    private var dialogCreated = false
    private var dialog: Dialog? = null
    /**
     * Set true in onCreate, onStart and onResume and false in onPause and onDestroy; onCreate
     * checks it before showing the dialog.
     */
    private var isInForeground = false
    var btnDisconnect: CardView? = null

    private val vpnConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(
            className: ComponentName,
            service: IBinder
        ) {
            // vpnService stays null until this runs, so a tap on disconnect before binding
            // completes skips the service call.
            vpnService = c_2.a_2.S(service)
        }

        override fun onServiceDisconnected(arg0: ComponentName) {
            vpnService = null
        }
    }
    override fun onCancel(dialog: DialogInterface) {
        finish()
    }

    override fun onClick(v: View) {
        if (v.id == R.id.btn_disconnect) {
            // The saved profile is cleared even when no service is bound.
            PreferenceUtils.getPreferences(this).edit().putString("lastConnectedProfile",null).apply()
            if (vpnService != null) try {
                vpnService!!.T(false)
                // Runs only if the service call did not throw, so the stored ip survives a
                // RemoteException.
                PreferenceUtils.getPreferences(this).edit().putString("ip","").apply()
            } catch (e: RemoteException) {
                m_2.m(e)
            }
        } else if (v.id == R.id.tv_cancel){
            finish()
        } else if (v.id == R.id.tv_feedback){
            val pref = PreferenceUtils.getPreferences(this)
            // The report holds the saved country and ip, each defaulting to an empty string when
            // missing.
            pref.edit().putString("FEEDBACK", "Slow Internet ${pref.getString("country","")} ${pref.getString("ip","")}").apply()
            logEvent(AnalyticsEvent.VPN_NOT_WORKING)

            Toast.makeText(this, "Thank you for the feedback!", Toast.LENGTH_SHORT).show()
            // Sending feedback also disconnects the VPN
            btnDisconnect!!.callOnClick()
        }
        // Every branch reaches this finish, including the nested onClick that feedback triggers
        // through callOnClick.
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isInForeground = true
        // dialogCreated guards the dialog setup and is true once this method returns.
        if (!dialogCreated) {
            dialog = Dialog(this)
            val alertLayout: View = LayoutInflater.from(this).inflate(R.layout.layout_vpn_disconnect_sdev, null, false)
            dialog!!.setContentView(alertLayout)
            dialog!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
            btnDisconnect = alertLayout.findViewById(R.id.btn_disconnect)
            btnDisconnect?.setOnClickListener(this)
            alertLayout.findViewById<View>(R.id.tv_cancel).setOnClickListener(this)
            alertLayout.findViewById<View>(R.id.tv_feedback).setOnClickListener(this)
            dialog!!.setOnCancelListener(this)


            if (!dialogCreated && isInForeground) {
                dialog!!.show()
                dialogCreated = false
            }
        }
        dialogCreated = true

    }

    override fun onDestroy() {
        // Relies on onCreate having built the dialog.
        dialog!!.dismiss()
        isInForeground = false
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        isInForeground = false
        unbindService(vpnConnection)
    }

    override fun onResume() {
        super.onResume()
        isInForeground = true
        val icsopenvpnService = Intent(
            this,
            OpenVPNService::class.java
        )
        icsopenvpnService.action = "de.blinkt.openvpn.START_SERVICE"
        bindService(icsopenvpnService, vpnConnection, BIND_AUTO_CREATE)

    }

    override fun onStart() {
        super.onStart()
        isInForeground = true
    }

}
