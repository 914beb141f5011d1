/*
 * Shows a setup screen with four status cards, for default browser, preferred browser, adult
 * content scanning and safe redirect, each coloured and labelled from the current system or saved
 * state. Each update method reads its state and rewrites its card's shadow, text and icon, so it
 * can be called again at any time to refresh. onCreate runs the updates once and wires the cards
 * to ActivityClickListener codes, and onResume rechecks the default browser. browserSelected saves
 * a new preferred browser and redraws its card. Back navigation leaves for a dashboard only once
 * this app is the system default browser; otherwise it shows a dialog instead.
 */
package com.pelsanix.linkprotector.activities.ask_permissions.verify

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat

import com.pelsanix.linkprotector.R
import com.pelsanix.linkprotector.activities.UserActivities.dashboard.DashBoardActivity
import com.pelsanix.linkprotector.activities.UserActivities.dashboard.guest.DashBoardGuestActivity
import com.pelsanix.linkprotector.models.interfaces.AdapterClickListener

import base.BaseActivity
import utils.AppUtils
import holders.ActivityHolder
import ui.UiUtils
import listeners.ActivityClickListener
import listeners.BrowserSelectionCallback
import listeners.DialogButtonListener

import soup.neumorphism.NeumorphCardView
import soup.neumorphism.NeumorphImageButton
import soup.neumorphism.NeumorphImageView

import kotlinx.android.synthetic.main.activity_ask_permission.*

@SuppressLint("SetTextI18n")
class AskPermissionActivity : BaseActivity(), BrowserSelectionCallback, AdapterClickListener{

    // A null tint list shows the icon in its own colours, while the light grey tint greys it out
    // to match the inactive gray shadow.
    fun updateAdultScanStatus(){
        if(getIsAdultScanEnabled()){
            findViewById<NeumorphCardView>(R.id.ncv_adult_content).shadowColorDark = getColor(R.color.healthy_shadow)
            findViewById<TextView>(R.id.tv_adult_title).text = getString(R.string.adult_active)
            findViewById<TextView>(R.id.tv_adult_desc).text = getString(R.string.adult_configured)
            ImageViewCompat.setImageTintList(iv_permission_adult_logo, null)
        }else{
            findViewById<NeumorphCardView>(R.id.ncv_adult_content).shadowColorDark = getColor(R.color.gray_shadow)
            findViewById<TextView>(R.id.tv_adult_title).text = getString(R.string.adult_inactive)
            findViewById<TextView>(R.id.tv_adult_desc).text = getString(R.string.adult_not_configured)
            ImageViewCompat.setImageTintList(iv_permission_adult_logo, ColorStateList.valueOf(getColor(R.color.light_grey)))
        }
    }
    fun updateDefaultBrowserStatus(){
        browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse("http://"))
        val selectedApp = packageManager.resolveActivity(
            browserIntent,
            PackageManager.MATCH_DEFAULT_ONLY
        )
        // resolveActivity must return a match here, or the !! throws. When several browsers exist
        // and none is default, the match is the system chooser, whose package differs from this
        // app's, so the card shows as disabled.
        val packageName = selectedApp!!.activityInfo.packageName
        if(packageName == this.packageName){
            findViewById<NeumorphCardView>(R.id.ncv_default_browser).shadowColorDark = getColor(R.color.healthy_shadow)
            findViewById<TextView>(R.id.tv_realtime_status).setText(getString(R.string.realtime_protection_enabled))
            findViewById<TextView>(R.id.tv_realtime_desc).setText(getString(R.string.realtime_protection_enabled_desc))
            findViewById<ImageView>(R.id.iv_realtime_logo).setImageDrawable(getDrawable(R.drawable.ic_checked))
            findViewById<NeumorphImageView>(R.id.niv_realtime_show_more).visibility = View.GONE
        }else{
            findViewById<NeumorphCardView>(R.id.ncv_default_browser).shadowColorDark = getColor(R.color.alert_shadow)
            findViewById<TextView>(R.id.tv_realtime_status).setText(getString(R.string.realtime_protection_disabled))
            findViewById<TextView>(R.id.tv_realtime_desc).setText(getString(R.string.realtime_protection_disabled_desc))
            findViewById<ImageView>(R.id.iv_realtime_logo).setImageDrawable(getDrawable(R.drawable.ic_protection_warning))
            findViewById<NeumorphImageView>(R.id.niv_realtime_show_more).visibility = View.VISIBLE
            // The click listener with code 0 is attached only in the disabled branch and is not
            // removed when the state later turns enabled.
            findViewById<NeumorphCardView>(R.id.ncv_default_browser).setOnClickListener(ActivityClickListener(this, 0))
        }
    }
    // Fills the preferred browser card from defaultBrowserPackage, which must be non-null at every
    // !! below.
    fun updateBrowserPriorityStatus(){
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("http://"))

        if (isPackageInstalled(defaultBrowserPackage!!)) {
            findViewById<TextView>(R.id.tv_browser_priority_title).text = getPackageLabel(defaultBrowserPackage!!)
        } else {
            // When the saved package is no longer installed, the first app that handles web links
            // names the card instead, so this list must not be empty.
            val list: MutableList<ResolveInfo> = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
            if(Build.VERSION.SDK_INT > 23) {
                findViewById<TextView>(R.id.tv_browser_priority_title).text = getPackageLabel(list[0].activityInfo.packageName)
            } else {
                findViewById<TextView>(R.id.tv_browser_priority_title).text = getPackageLabel(list[0].activityInfo.packageName)
            }
        }

        // browserLabel uses the same choice as the title: the saved package's label if it is
        // installed, otherwise the title just written.
        var finalStmt = ""
        val browserLabel = if (isPackageInstalled(defaultBrowserPackage!!)) getPackageLabel(defaultBrowserPackage!!)
            else findViewById<TextView>(R.id.tv_browser_priority_title).text.toString()

        //check if any secure browser is set as default or not
        if(AppUtils.secureBrowserPackages.contains(defaultBrowserPackage!!)){
            findViewById<NeumorphCardView>(R.id.ncv_primary_browser).shadowColorDark = getColor(R.color.healthy_shadow)
            finalStmt = getString(R.string.default_browser_is_secure, browserLabel)

        }else if (defaultBrowserPackage!! == packageName) {
            findViewById<NeumorphCardView>(R.id.ncv_primary_browser).shadowColorDark = getColor(R.color.warning_shadow)
            finalStmt = getString(R.string.default_browser_is_lpsafe, browserLabel)

        } else {
            findViewById<NeumorphCardView>(R.id.ncv_primary_browser).shadowColorDark = getColor(R.color.alert_shadow)
            finalStmt = getString(R.string.default_browser_is_not_secure,  browserLabel)

            // Vibrates for 500 ms. API 26 and above need a VibrationEffect, while older releases
            // use the long overload.
            val vb = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O)
                vb.vibrate(VibrationEffect.createOneShot(500,VibrationEffect.DEFAULT_AMPLITUDE))
            else vb.vibrate(500)
        }

        // The title is rewritten from scratch at the top of each call, so the suffix never stacks.
        // For example, the label "Foo" becomes "Foo (" + default_browser + ")" every time.
        findViewById<TextView>(R.id.tv_browser_priority_title).text =
            findViewById<TextView>(R.id.tv_browser_priority_title).text.toString() + " (" +
                    getString(R.string.default_browser) + ")"
        findViewById<ImageView>(R.id.iv_browser_priority_logo).setImageDrawable(getPackageIcon(defaultBrowserPackage!!))
        findViewById<TextView>(R.id.tv_browser_priority_desc).text = finalStmt
    }
    // Only NameNotFoundException falls back to the ic_warn drawable, so a null packageName still
    // throws from the !! before the lookup.
    fun getPackageIcon(packageName: String?): Drawable {
        return try {
            packageManager.getApplicationIcon(packageName!!)
        } catch (e: PackageManager.NameNotFoundException) {
            ContextCompat.getDrawable(
                baseContext,
                R.drawable.ic_warn
            )!!
        }
    }
    // getApplicationInfo throws NameNotFoundException for a package that isn't installed. The label
    // is converted to a String whatever CharSequence type it is.
    fun getPackageLabel(packageName: String): String {
        return packageManager.getApplicationLabel(
            packageManager.getApplicationInfo(
                packageName,
                PackageManager.GET_META_DATA
            )
        ).toString()
    }
    // Assigned in updateDefaultBrowserStatus and onBackPressed before each use. Reading it before
    // either has run throws UninitializedPropertyAccessException.
    lateinit var browserIntent: Intent
    // Driven by the redirect flag, using the same shadow and tint scheme as the adult content
    // card.
    fun updateSafeRedirectStatus(){
        if(redirect){
            findViewById<NeumorphCardView>(R.id.ncv_safe_redirect).shadowColorDark = getColor(R.color.healthy_shadow)
            findViewById<TextView>(R.id.tv_auto_redirects_title).text = getString(R.string.safe_redirect_enabled)
            findViewById<TextView>(R.id.tv_auto_redirects_desc).text = getString(R.string.linkprotector_is_redirecting_secure_sites_automatically_to_your_primary_browser)
            ImageViewCompat.setImageTintList(iv_per_redirects_logo, null)
        }else{
            findViewById<NeumorphCardView>(R.id.ncv_safe_redirect).shadowColorDark = getColor(R.color.gray_shadow)
            findViewById<TextView>(R.id.tv_auto_redirects_title).text = getString(R.string.safe_redirect_disabled)
            findViewById<TextView>(R.id.tv_auto_redirects_desc).text = getString(R.string.no_site_will_be_opened_automatically)
            ImageViewCompat.setImageTintList(iv_per_redirects_logo, ColorStateList.valueOf(getColor(R.color.light_grey)))
        }
    }


    var browserDialog: Dialog? = null
    // The new package is saved first so that updateBrowserPriorityStatus reads it when it redraws
    // the card.
    override fun browserSelected(url: String, packageName: String) {
        setDefaultBrowser(packageName)
        updateBrowserPriorityStatus()
        // Any failure while dismissing, including a null browserDialog, is ignored so the
        // selection still counts.
        try {
            browserDialog!!.dismiss()
        } catch (e: Exception) {
        }
    }
    // Does not call super, so Back never closes the screen directly: it either shows the skip
    // dialog or starts a dashboard and finishes.
    override fun onBackPressed() {
        browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse("http://"))
        val selectedApp = packageManager.resolveActivity(
            browserIntent,
            PackageManager.MATCH_DEFAULT_ONLY
        )
        val packageName = selectedApp!!.activityInfo.packageName
        if(packageName != this.packageName){
            // The dialog's setup button goes to DialogButtonListener with the dialog, so that
            // listener can dismiss it. The cancel text sends code 4 to ActivityClickListener.
            val dialog = Dialog(this)
            val view = LayoutInflater.from(this).inflate(R.layout.dialog_skip_default, null, false)
            view.findViewById<Button>(R.id.nbtn_setup_def_browser).setOnClickListener(DialogButtonListener(this, dialog))
            view.findViewById<TextView>(R.id.tv_skip_br_cancel).setOnClickListener(ActivityClickListener(this, 4))
            dialog.setContentView(view)

            UiUtils.prepareDialog(dialog)
            dialog.show()
        }
        else {
            // isSignedIn chooses between the full dashboard and the guest dashboard, and finish
            // removes this screen from the back stack.
            if (isSignedIn){
                startActivity(Intent(this, DashBoardActivity::class.java))
            }else{
                startActivity(Intent(this, DashBoardGuestActivity::class.java))
            }
            finish()
        }


    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before any findViewById or synthetic view access in the update
        // methods.
        setContentView(R.layout.activity_ask_permission)
        ActivityHolder(this)
        this.setToolbarColor(R.color.newbg)

        updateDefaultBrowserStatus()
        updateBrowserPriorityStatus()
        updateAdultScanStatus()
        findViewById<NeumorphCardView>(R.id.ncv_adult_content).setOnClickListener(ActivityClickListener(this, 6))

        // Saves the current defaultBrowserPackage again, which must be non-null, and then redraws
        // the priority card a second time from that value.
        setDefaultBrowser(defaultBrowserPackage!!)
        updateBrowserPriorityStatus()
        try {
            browserDialog!!.dismiss()
        } catch (e: Exception) {
        }
        System.out.println("AskPermission_Started");
        // Listener codes: 1 is the next button, 2 the preferred browser card, 3 the safe redirect
        // card and 6 the adult content card. Code 0 is set only by updateDefaultBrowserStatus.
        findViewById<NeumorphImageButton>(R.id.niv_next).setOnClickListener(ActivityClickListener(this, 1))
        findViewById<NeumorphCardView>(R.id.ncv_primary_browser).setOnClickListener(ActivityClickListener(this, 2))
        updateSafeRedirectStatus()
        findViewById<NeumorphCardView>(R.id.ncv_safe_redirect).setOnClickListener(ActivityClickListener(this, 3))
    }

    override fun onResume() {
        super.onResume()
        // The default browser check runs on every resume, so a change made elsewhere, such as in
        // system settings, shows on return.
        updateDefaultBrowserStatus()
    }

    companion object {
        const val NO_FLAGS = 0
    }
}
