/*
 * Registers a new account and then routes the user based on the server's reply. onCreate builds a
 * RegisterPresenter, shows the phone number passed in, resolves an address from the device
 * location and attaches click listeners. The presenter's results come back through the
 * RegisterView callbacks. handleRegisterResponse either accepts the new account, shows a message,
 * or starts a follow-up login when the reply's description mentions "mobile". Every accepted path
 * ends in onUserData, which stores the session and opens DefaultBrowserActivity, or closes the
 * screen if the account is banned.
 */
package com.pelsanix.linkprotector.activities.Authenticate.register

import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import com.google.android.material.snackbar.Snackbar
import com.google.firebase.analytics.FirebaseAnalytics
import com.pelsanix.linkprotector.R
import com.pelsanix.linkprotector.activities.Authenticate.login.LoginActivity
import com.pelsanix.linkprotector.activities.ask_permissions.default_browser_permission.DefaultBrowserActivity
import com.pelsanix.linkprotector.models.api.Auth
import com.pelsanix.linkprotector.models.api.ResponseCodes
import com.pelsanix.linkprotector.models.api.user_login.LoginResponse
import com.pelsanix.linkprotector.models.api.user_login.RequestLogin
import com.pelsanix.linkprotector.models.api.user_login.UserData
import com.pelsanix.linkprotector.models.local.UserProps
import com.pelsanix.linkprotector.models.local.user.UserAddress

import l8.BaseActivity
import l9.AnalyticsEvent
import l9.AppUtils
import m8.EmailValidator
import n8.RegisterClickListener
import n8.RegisterPresenter
import n8.RegisterView
import n8.RequestLoginCallback
import n8.RetryClickListener
import soup.neumorphism.NeumorphButton
import soup.neumorphism.NeumorphImageView
import vb.ApiCall

class RegisterActivity : BaseActivity() , RegisterView {

    /**
     * Assigned in onCreate before any click listener is attached; handleRegisterResponse also uses
     * its jsonPlaceHolder for the follow-up login call.
     */
    lateinit var presenter : RegisterPresenter
    lateinit var location: String
    /**
     * Holds empty fields until onCreate replaces it with the result of getAddress.
     */
    private var address = UserAddress("","","","0","")
    lateinit var mFirebaseAnalytics: FirebaseAnalytics
    /**
     * Nothing in this class assigns it, so the follow-up RequestLogin sends it as it stands.
     */
    private var uid: String = ""
    var auth = Auth("YOUR_AUTH_KEY", "YOUR_AUTH_SECRET")

    companion object {
        // Base for the listener indices: the register button gets 0, the date-of-birth field 1 and
        // the back image 2.
        private const val initialCount = 0
    }

    /**
     * t.message may be null, which toString turns into the text "null". Unlike onRequestError,
     * this path does not call dismissLoading.
     */
    override fun onRequestFailure(call: ApiCall<LoginResponse?>, t: Throwable) {
        sendCrash(t)
        Toast.makeText(baseContext, t.message.toString(), Toast.LENGTH_LONG).show()
    }

    /**
     * Copies every UserData field into UserProps in constructor order. A banned account is never
     * stored and only gets a toast before the screen closes.
     */
    fun onUserData(data: UserData) {
            val userProps = UserProps(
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

            if (userProps.isbanned) {
                Toast.makeText(baseContext, getString(R.string.your_account_is_banned), Toast.LENGTH_LONG).show()
                finish()
            } else {
                storeSignIn(userProps)
                startActivity(Intent(baseContext, DefaultBrowserActivity::class.java))
                finish()
            }

    }

    /**
     * response!! throws on a null reply. Code 300 shows its toast and then, not being 200, also
     * falls into the else branch below, so a second message may follow.
     */
    override fun handleRegisterResponse(response: LoginResponse?) {

        if(response!!.responseCode == 300){
            Toast.makeText(baseContext, resources.getString(R.string.failed_to_send_email), Toast.LENGTH_LONG).show()
        }
        if (response.responseCode == 200) {

            // The verification toast needs a non-empty, valid email field. The account data is
            // handled whether or not the toast shows.
            if (EmailValidator.checkLength(findViewById<EditText>(R.id.et_email)) != 0 && AppUtils.isValidEmail(
                    findViewById<EditText>(R.id.et_email).text.toString())) {
                Toast.makeText(baseContext, resources.getString(R.string.verification_mail_sent), Toast.LENGTH_LONG).show()
            }

            onUserData(response.data)
        } else {
            // The description is lowercased, so matching ignores case. "email" is tested first, so
            // a description naming both email and mobile shows the snackbar.
            when {
                response.desc.toLowerCase().contains("email") -> {
                    val snackbar = Snackbar.make(
                        findViewById<ScrollView>(R.id.root),
                        getString(R.string.email_registered),
                        Snackbar.LENGTH_INDEFINITE
                    )
                    val close = getString(R.string.close)
                    val retryClickListener = RetryClickListener(snackbar)
                    snackbar.setAction(close, retryClickListener)

                    snackbar.show()

                }
                // Logs in with the mobile and email from the reply itself, and the result arrives
                // through RequestLoginCallback built on the same presenter.
                response.desc.toLowerCase().contains("mobile") -> {
                    presenter.jsonPlaceHolder.loginUser(
                        RequestLogin(
                            response.data.mobile,
                            response.data.email,
                            1,
                            auth,
                            uid
                        )
                    ).enqueue(RequestLoginCallback(presenter))

                }
                else -> {
                    // Any other failure shows the raw code and description, e.g. "500 Server
                    // error".
                    Toast.makeText(
                        baseContext,
                        "${response.responseCode} ${response.desc}",
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
        }
        // Runs after every branch, but is skipped when response!! throws.
        dismissLoading()
    }

    override fun onBackPressed() {
        finish()
        startActivity(Intent(this, LoginActivity::class.java))
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)

        presenter = RegisterPresenter(this, jsonPlaceHolder)

        findViewById<TextView>(R.id.tv_mobile).text = intent.getStringExtra("phone")
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
        setToolbarColor(R.color.newbg)

        // Expects "lat,lng", e.g. "12.97,77.59" gives 12.97 and 77.59. A missing second part or a
        // non-numeric part throws, and the catch uses fixed coordinates instead.
        location = getLocation()
        val locValues = location.split(",")
        address = try{
            getAddress(locValues[0].toDouble(), locValues[1].toDouble())
        } catch (ex: Exception) {
            getAddress(0.2, 0.02)
        }

        findViewById<NeumorphButton>(R.id.btn_register).setOnClickListener(RegisterClickListener(this,initialCount))

        findViewById<EditText>(R.id.et_dob).setOnClickListener(RegisterClickListener(this, initialCount+1))

        findViewById<NeumorphImageView>(R.id.iv_reg_back).setOnClickListener(RegisterClickListener(this, initialCount+2))
    }

    override fun onRequestError(call: ApiCall<LoginResponse>, t: Throwable) {
        sendCrash(t)
        dismissLoading()
        Toast.makeText(baseContext, t.message, Toast.LENGTH_LONG)
            .show()
        println(t.message)
    }

    /**
     * On SUCCESS, a non-banned user goes through onUserData, which already starts the next screen,
     * and the event and conversion are logged afterwards. A banned user gets a snackbar rather
     * than onUserData's banned toast.
     */
    override fun handleLoginResponse(response: LoginResponse?) {
        when (response!!.responseCode) {
            ResponseCodes.SUCCESS -> {
                if(!response.data.isBanned) {
                    onUserData(response.data)
                    logEvent(AnalyticsEvent.REGISTER_SUCCESS)

                    presenter.logUserConverted(mFirebaseAnalytics)
                    finish()
                } else if(response.data.isBanned){
                    val snackbar = Snackbar.make(findViewById<ScrollView>(R.id.root), getString(R.string.login_failed_try_another), Snackbar.LENGTH_LONG)
                    snackbar.show()
                }
            }
            // Codes other than SUCCESS and NOT_FOUND are ignored and show nothing.
            ResponseCodes.NOT_FOUND -> {
                Toast.makeText(baseContext, response.desc, Toast.LENGTH_LONG).show()
            }
        }
    }

}
