/*
 * Shows the settings screen as a ViewPager2 of tabs whose page count depends on whether a user is
 * signed in, and serves as the SettingsView handed to SettingsPresenter. For a signed-in user,
 * onCreate builds two pages and asks the presenter to load. onUserLoaded stores the received
 * UserData as UserProps and only then wires the tab buttons and the page callback. onSignInFailed
 * shows an error dialog with retry and close buttons. A signed-out user gets one page and no tab
 * bar, and onActivityResult and onStart only log events.
 */
package com.pelsanix.linkprotector.activities.UserActivities.settings

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.viewpager2.widget.ViewPager2

import com.pelsanix.linkprotector.R
import com.pelsanix.linkprotector.models.adapter.SettingsTabAdapter
import com.pelsanix.linkprotector.models.api.user_login.LoginResponse
import com.pelsanix.linkprotector.models.api.user_login.UserData
import com.pelsanix.linkprotector.models.local.UserProps
import com.pelsanix.linkprotector.models.local.easyDialog.EasyDialog

import l8.BaseActivity
import l9.AnalyticsEvent

import ma.DialogRef

import o8.DismissListener

import q7.UiUtils

import soup.neumorphism.NeumorphCardView
import soup.neumorphism.NeumorphImageView

import u8.PageChangeListener
import u8.RetryListener
import u8.SettingsPresenter
import u8.SettingsView
import u8.TabClickListener

import vb.ApiCall

class SettingsActivity : BaseActivity(), SettingsView {
    companion object{
        /**
         * Tab index given to the back button's TabClickListener in onCreate; onUserLoaded later
         * replaces that listener with one using index 3.
         */
        const val DEFAULT_TAB = 0
    }
    private lateinit var presenter: SettingsPresenter
    private lateinit var tabsRadioGroup: RadioGroup
    /**
     * The OTP bottom-sheet views are lateinit and assigned at the end of onCreate, so reading any
     * of them earlier throws UninitializedPropertyAccessException.
     */
    lateinit var btmSheet: View
    private lateinit var mobileNumberView: TextView
    lateinit var viewFocus: View
    private lateinit var cancelView: TextView
    private lateinit var submitOtpView: ImageView
    private lateinit var otpInput: EditText


    /**
     * The dialog is stored in a DialogRef before the listeners are created, so both the close and
     * retry handlers refer to the same Dialog instance; show() runs last, after both buttons are
     * wired.
     */
    override fun onSignInFailed(call: ApiCall<LoginResponse>, error: Throwable) {
        val easyDialog = EasyDialog(this)
        val contentHolder = easyDialog.showTvalDialog(
                resources.getString(R.string.error),
                resources.getString(R.string.failed_to_connect_to_our_servers_please_try_again_later),
                R.drawable.ic_error,
                resources.getString(R.string.retry),
                resources.getString(R.string.close))

        val dialogRef = DialogRef<Dialog>()
        dialogRef.dialog = contentHolder.dialog
        contentHolder.btnNo.setOnClickListener(
                DismissListener(
                        dialogRef,
                        this
                ))
        contentHolder.btnYes.setOnClickListener(
                RetryListener(
                        this, dialogRef
                ))
        dialogRef.dialog.show()
    }

    override fun setLoading(isLoading: Boolean) {
        this.showLoading(isLoading)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 111 with RESULT_OK is handled. The rating extra defaults to 1 when it
        // is absent, so a missing rating counts as low: a rating of 3 logs "open feedback", while
        // 4 or 5 logs the store-rating action; nothing is opened here, only logged.
        if(requestCode == 111){
            if(resultCode == Activity.RESULT_OK){
                if(data!!.getIntExtra("rating",1)<4){
                    UiUtils.logAction(this,"open feedback")
                }else{
                    UiUtils.logAction(this,"open play store rating")
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)


        // The presenter receives this activity as its SettingsView, together with jsonPlaceHolder
        // from the base class.
        presenter = SettingsPresenter(this, jsonPlaceHolder)
        tabsRadioGroup = findViewById<View>(R.id.rg_tabs) as RadioGroup

        // A view keeps one click listener, so if onUserLoaded stores the user, its listener with
        // index 3 replaces this DEFAULT_TAB one.
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(
                TabClickListener(
                        this,
                        DEFAULT_TAB
                )
        )

        // Signed-in users get a two-page adapter plus a load request. Signed-out users get a
        // single page and a hidden tab card, and the presenter is never asked to load.
        if(isSignedIn()){
            findViewById<ViewPager2>(R.id.vp_settings).adapter =
                    SettingsTabAdapter(
                            this, 2,
                            true
                    )
            presenter.load()
        }else{
            findViewById<ViewPager2>(R.id.vp_settings).adapter =
                    SettingsTabAdapter(
                            this, 1,
                            false
                    )
            findViewById<NeumorphCardView>(R.id.ncv_tabs).visibility = View.GONE
        }
        //otp bottom sheet and their handlers
        btmSheet = findViewById<NestedScrollView>(R.id.btmsheet_otp)
        mobileNumberView = findViewById(R.id.tv_mno)
        viewFocus = findViewById(R.id.view_focus)
        cancelView = findViewById(R.id.tv_cancel)
        submitOtpView = findViewById<NeumorphImageView>(R.id.btn_submit_otp)
        otpInput = findViewById(R.id.et_otp)

    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, including returns from the background, and logs isSignedIn as the
        // string "true" or "false".
        logEvent(AnalyticsEvent.OPEN_SETTINGS, mapOf(
                "isSignedIn" to isSignedIn().toString()
        ))
    }

    override fun onUserLoaded(data: UserData) {
        // UserProps is built positionally, so the argument order must match its constructor's
        // parameter order; reordering arguments of equal type would still compile but would put
        // values in the wrong fields.
        val store = this.storeSignIn(
                UserProps(
                        data.uid,
                        data.mobile,
                        data.email,
                        data.firstName,
                        data.lastName,
                        data.name,
                        data.birthDate,
                        data.isBanned,
                        data.coordinates,
                        data.city,
                        data.state,
                        data.pincode,
                        data.country,
                        data.isMobileVerified,
                        data.isEmailVerified,
                        data.planType,
                        data.activationDate,
                        data.regType,
                        data.expiryDate,
                        data.currentToken,
                        data.token,
                        data.description
                )
        )
        // The tab controls are wired only when storeSignIn reports success. Otherwise invalidate()
        // runs and no tab listener or page callback is attached.
        if(store){
            // ViewPager2 keeps every registered callback, so each call to onUserLoaded that stores
            // successfully adds another PageChangeListener.
            findViewById<ViewPager2>(R.id.vp_settings).registerOnPageChangeCallback(
                    PageChangeListener(this)
            )
            findViewById<RadioButton>(R.id.rb_profile).setOnClickListener(
                    TabClickListener(this, 1)
            )
            findViewById<RadioButton>(R.id.rb_application).setOnClickListener(

                    TabClickListener(this, 2)
            )
            findViewById<ImageView>(R.id.iv_back).setOnClickListener(
                    TabClickListener(this, 3)
            )
        }else{
            invalidate()
        }
    }
}
