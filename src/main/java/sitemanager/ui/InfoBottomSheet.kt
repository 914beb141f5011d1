package sitemanager.ui

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import app.sync.BaseActivity
import app.sync.LinkDialogFragment
import com.pelsanix.linkprotector.R

/**
 * Explains that blocking sites needs the accessibility service and opens its settings; the
 * screen's result action (ActionDispatcher kind 15) takes over when the user comes back.
 * [callback] runs when the sheet goes away.
 */
class InfoBottomSheet : LinkDialogFragment() {
    var callback: () -> Any = {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = LayoutInflater.from(hostContext).inflate(R.layout.sheet_site_manager_info, container, false)
        view.findViewById<Button>(R.id.btn_open_accessibility).setOnClickListener {
            (hostContext as BaseActivity).resultLauncher.launch(Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS))
            dismiss()
        }
        return view
    }

    override fun onDismiss(dialogInterface: DialogInterface) {
        callback()
        super.onDismiss(dialogInterface)
    }
}
