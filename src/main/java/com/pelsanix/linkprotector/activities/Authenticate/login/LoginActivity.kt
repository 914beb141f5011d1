/*
 * Runs the login screen: a Google sign-in result or a phone verification is handed to
 * LoginPresenter, and the server's replies come back through the LoginView callbacks implemented
 * here. A Google account becomes a RequestRegister and is sent as a type-2 login. A NOT_FOUND
 * reply then either opens RegisterActivity with the mobile and uid (type 1) or registers the user
 * through the presenter's API (type 2). A SUCCESS reply from login or registration saves the user
 * and, unless banned, moves on to DefaultBrowserActivity. The presenter, Firebase instances, sheet
 * and location are all prepared in onCreate, which must run before any callback.
 */
package com.pelsanix.linkprotector.activities.Authenticate.login

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.Window
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.d
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.widget.NestedScrollView

import base.BaseActivity

import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.location.LocationServices
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.FirebaseException
import com.google.firebase.FirebaseTooManyRequestsException
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException
import com.google.firebase.auth.PhoneAuthCredential
import com.google.firebase.auth.PhoneAuthProvider
import com.rilixtech.widget.countrycodepicker.CountryCodePicker
import com.pelsanix.linkprotector.R
import com.pelsanix.linkprotector.activities.Authenticate.register.RegisterActivity
import com.pelsanix.linkprotector.activities.ask_permissions.default_browser_permission.DefaultBrowserActivity
import com.pelsanix.linkprotector.activities.tools.vpn.LPSafeVpnActivity
import com.pelsanix.linkprotector.models.api.Auth
import com.pelsanix.linkprotector.models.api.ResponseCodes
import com.pelsanix.linkprotector.models.api.user_login.LoginResponse
import com.pelsanix.linkprotector.models.api.user_login.RequestLogin
import com.pelsanix.linkprotector.models.api.user_login.RequestRegister
import com.pelsanix.linkprotector.models.api.user_login.UserData
import com.pelsanix.linkprotector.models.local.UserProps
import com.pelsanix.linkprotector.models.local.easyDialog.EasyDialog
import com.pelsanix.linkprotector.models.local.easyDialog.TVal
import com.pelsanix.linkprotector.models.local.user.UserAddress

import login.LoginClickListener
import login.LoginListener
import login.LoginPresenter
import login.LoginView
import login.PresenterCallback

import retrofit2.Call

import soup.neumorphism.NeumorphButton
import soup.neumorphism.NeumorphImageView

import util.Events
import util.Utils

/**
 * Implements LoginView so the presenter can report login and registration results here, and relies
 * on BaseActivity helpers such as setLoadingDialog, dismissLoading, sendCrash, storeSignIn and
 * getAddress.
 */
class LoginActivity : BaseActivity(), LoginView {
    /**
     * Created in onCreate; a presenter callback or click arriving before that would throw
     * UninitializedPropertyAccessException.
     */
    lateinit var presenter: LoginPresenter
    lateinit var mFirebaseAnalytics: FirebaseAnalytics
    /**
     * Set in onCreate; onVerificationCompleted dereferences it with !!, so a verification callback
     * before onCreate would crash.
     */
    var auth: FirebaseAuth? = null
    /**
     * Stays null until onCreate binds it to the OTP sheet; onBackPressed checks for null before
     * reading its state.
     */
    var bottomSheet: BottomSheetBehavior<View>? = null
    lateinit var googleSignInClient: GoogleSignInClient
    /**
     * Starts false, and while it is false an automatically completed phone verification is logged
     * but does not sign in.
     */
    var autoSignInEnabled: Boolean = false
    /**
     * Empty until onCodeSent stores the id Firebase returns for the current phone verification.
     */
    var verificationId: String = ""
    var logTag = "phoneAuth"
    /**
     * onActivityResult only handles results carrying this code, so the sign-in launch must use the
     * same value.
     */
    var googleSignInRequestCode = 1001
    /**
     * Sent inside the login request built for USER_EXISTS and inside the RequestRegister built
     * from a Google account.
     */
    val authConfig = Auth(
        "YOUR_API_KEY",
        "YOUR_API_SECRET"
    )
    /**
     * Only created by showExitDialog, which is why onStop checks isInitialized before touching it.
     */
    lateinit var exitconfDialog: TVal
    /**
     * Default address with empty text fields and pincode "0"; the Google registration request
     * reads city, state, pincode and country from it as they stand when it runs.
     */
    var address = UserAddress("", "", "","0", "")
    /**
     * Filled once in onCreate; updateAddress expects it as "latitude,longitude" separated by a
     * comma.
     */
    var location = ""



    override fun showLoading() {
        setLoadingDialog(Utils.createLoadingDialog(this, false))
    }
    /**
     * A transport failure of the login call: the loader closes, the throwable goes to sendCrash
     * and its raw message is shown.
     */
    override fun onLoginFailure(call: Call<LoginResponse>, t: Throwable) {
        dismissLoading()
        sendCrash(t)
        println(t.message)
        Toast.makeText(baseContext, t.message, Toast.LENGTH_LONG).show()
    }

    /**
     * request1 is only dereferenced for type 2, so a type-1 login may pass null.
     */
    override fun onLoginResponse(response: LoginResponse, request: RequestLogin, request1: RequestRegister?) {
        dismissLoading()
        when (response.responseCode) {
            ResponseCodes.NOT_FOUND -> {
                if (request.type == 1) {

                    // Type 1 has no account yet, so registration continues in RegisterActivity
                    // with the mobile and uid; finishing keeps back from returning to this screen.
                    startActivity(
                        Intent(
                            baseContext,
                            RegisterActivity::class.java
                        ).apply {
                            putExtra("phone", request.mobile)
                            putExtra("uid", request.uid)
                        })
                    finish()
                } else if (request.type == 2) {
                    // Type 2 registers the user directly with the request built from the Google
                    // account, and the reply is handled by a PresenterCallback given the
                    // presenter, that request and type 2.
                    presenter.api.registerUser(request1!!).enqueue(PresenterCallback(presenter, request1, 2))

                }
            }
            ResponseCodes.SUCCESS -> {
                saveUser(response.data)
                // saveUser has already warned and finished the activity for a banned user, so
                // navigation and the success event are skipped.
                if (response.data.isBanned) return
                finish()
                startActivity(Intent(baseContext, DefaultBrowserActivity::class.java))
                logEvent(Events.LOGIN_SUCCESS)
            }
            else -> {
                // Any other response code closes the loader and shows a generic error.
                dismissLoading()
                Toast.makeText(baseContext, resources.getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * A transport failure of the registration call: it is reported to sendCrash and only a generic
     * message is shown.
     */
    override fun onRegisterFailure(call: Call<LoginResponse>, t: Throwable) {
        dismissLoading()
        sendCrash(t)
        Toast.makeText(baseContext, resources.getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show()
    }

    /**
     * SUCCESS saves the new user and moves on. USER_EXISTS turns the registration into a type-2
     * login with the same email and uid, so the reply arrives back in onLoginResponse. Any other
     * code only shows a toast naming the type.
     */
    override fun onRegisterResponse(response: LoginResponse, register: RequestRegister, type: Int) {
        when (response.responseCode) {
            ResponseCodes.SUCCESS -> {
                logEvent(Events.REGISTER_SUCCESS)
                // The bundle uses the standard Firebase Analytics keys item_id, item_name and
                // content_type for the select_content event.
                val bundle = Bundle()
                bundle.putString("item_id", "1")
                bundle.putString("item_name", "User Converted")
                bundle.putString("content_type", "Google")
                mFirebaseAnalytics.logEvent("select_content", bundle)
                saveUser(response.data)
                if (response.data.isBanned) return
                finish()
                startActivity(
                    Intent(
                        baseContext,
                        DefaultBrowserActivity::class.java
                    )
                )
            }
            ResponseCodes.USER_EXISTS -> {
                logEvent(Events.LOGIN_SUCCESS)
                // The first field is left empty and the email goes in the second, while login()
                // fills both with the email.
                presenter.loginGmail(
                    RequestLogin(
                        "",
                        register.email,
                        2,
                        authConfig,
                        register.uid
                    ),
                    register
                )
            }
            else -> {
                Toast.makeText(baseContext, "Unhandled expression $type register", Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Called from onActivityResult with type 2 after a Google sign-in. The RequestRegister travels
     * with the login so that a NOT_FOUND reply can register the user without asking again.
     */
    fun login(email: String, type: Int, uid: String, register: RequestRegister) {
        // This will redirect to secondary activity, Depending upon "type" param, either phone or email auth
        presenter.loginGmail(
            RequestLogin(
                email, email, type,
                Auth("YOUR_API_KEY", "YOUR_API_SECRET"), uid
            ), register
        )
    }
    /**
     * "Yes" calls finishAffinity, closing this activity and the ones below it in the task. "No"
     * only dismisses the dialog, which is kept in a field so onStop can close it.
     */
    fun showExitDialog() {
        exitconfDialog = EasyDialog(this).showTvalDialog(
            resources.getString(R.string.are_you_sure),
            resources.getString(R.string.do_you_want_to_cancel_registration)
        )
        exitconfDialog.btnYes.setOnClickListener {
            finishAffinity()
        }
        exitconfDialog.btnNo.setOnClickListener {
            exitconfDialog.dialog.dismiss()
        }
        exitconfDialog.dialog.show()
    }


    /**
     * Firebase phone-auth callbacks. onCodeSent keeps the verification id so the typed code can be
     * checked later. An automatically completed verification only signs in when autoSignInEnabled
     * is true. Every failure closes the loader and is shown to the user.
     */
    val mCallbacks = object : PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
        // The resend token is not kept, so this class offers nothing that forces a code resend.
        override fun onCodeSent(verificationId: String, token: PhoneAuthProvider.ForceResendingToken) {
            Log.d(logTag, "onCodeSent:$verificationId")

            // The qualifier is needed because the parameter shadows the activity's field of the
            // same name.
            this@LoginActivity.verificationId = verificationId

        }

        override fun onVerificationCompleted(credential: PhoneAuthCredential) {
            Log.d(logTag, "onVerificationCompleted:$credential")

            if (autoSignInEnabled)
                // Passing the activity to addOnCompleteListener ties the listener to its
                // lifecycle, so the result is not delivered after the activity stops.
                auth!!.signInWithCredential(credential).addOnCompleteListener(
                    this@LoginActivity,
                    LoginListener(this@LoginActivity, 0)
                )
        }

        override fun onVerificationFailed(e: FirebaseException) {
            Log.w(logTag, "onVerificationFailed", e)
            // A malformed or rejected number closes the loader, shows the invalid-number message
            // on cord_root, resets the toolbar colour and hides the keyboard.
            if (e is FirebaseAuthInvalidCredentialsException) {
                dismissLoading()
                Snackbar.make(
                    findViewById<CoordinatorLayout>(R.id.cord_root),
                    getString(R.string.invalid_mno),
                    Snackbar.LENGTH_LONG
                ).k()
                bottomSheet!!.l(BottomSheetBehavior.STATE_COLLAPSED)
                setToolbarColor(R.color.newbg)
                hideKeyboard()
            } else {
                // Rate limiting (FirebaseTooManyRequestsException) and other failures close the
                // loader too and tell the user.
                dismissLoading()
                Toast.makeText(baseContext, resources.getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show()
            }


        }
    }

    /**
     * Parses the stored location and resolves it to an address. For example "12.5,77.6" gives
     * getAddress(12.5, 77.6). A missing comma, a non-numeric part or a lack of location permission
     * all fall back to getAddress(0.0, 0.0).
     */
    fun updateAddress() {
        if (locationPermission())
            try {
                val splitted = location.split(",")
                address = getAddress(
                    splitted[0].toDouble(),
                    splitted[1].toDouble()
                )
            } catch (e: Exception) {
                address = getAddress(
                    0.0,
                    0.0
                )
            }
        else
            address = getAddress(
                0.0,
                0.0
            )
    }

    /**
     * Copies the server's UserData into UserProps field by field; previousToken is taken from
     * response.token, while currentToken comes from response.currentToken.
     */
    fun saveUser(response: UserData) {
        val user = UserProps(
            uid = response.uid,
            mobile =  response.mobile,
            email = response.email,
            firstName = response.firstName,
            lastName = response.lastName,
            fullName = response.name,
            birthDate = response.birthDate,
            isBanned = response.isBanned,
            coordinates = response.coordinates,
            city = response.city,
            state = response.state,
            pincode = response.pincode,
            country = response.country,
            isMobileVerified = response.isMobileVerified,
            isEmailVerified = response.isEmailVerified,
            planType = response.planType,
            activationDate = response.activationDate,
            regType = response.regType,
            expiryDate = response.expiryDate,
            currentToken = response.currentToken,
            previousToken = response.token,
            description = response.description
        )
        // Only accounts that are not banned are stored; a banned account gets a toast and the
        // activity finishes without storing anything.
        if (!response.isBanned) {
            storeSignIn(user)
            dismissLoading()
        } else {
            Toast.makeText(baseContext, getString(R.string.your_account_is_banned), Toast.LENGTH_LONG)
                .show()
            finish()
        }
    }
    /**
     * Handles only the Google sign-in result. Any loader is closed first, then shown again while
     * the account is turned into a registration request.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == googleSignInRequestCode) {
            dismissLoading()
            val completedTask = GoogleSignIn.getSignedInAccountFromIntent(data)
            try {
                // Showing Progress Loading
                showLoading()
                // Throws ApiException if sign-in failed or was cancelled, which leads to the
                // login_google_failed message below.
                val account = completedTask.getResult(ApiException::class.java)
                // Keeps only the first word of the given name, so "Anna Maria" becomes "Anna". A
                // null id, email, given name, family name or display name throws
                // NullPointerException, which the generic catch reports as missing account info.
                val firstName = account!!.givenName!!.split(" ")[0]

                // The mobile is empty because the account comes from Google. The location string
                // and address fields are the values captured before this call.
                val request = RequestRegister(
                    account.id!!,
                    "",
                    account.email!!,
                    firstName,
                    account.familyName!!,
                    account.displayName!!,
                    0L,
                    false,
                    false,
                    true,
                    location,
                    address.city,
                    address.state,
                    address.pincode,
                    address.country,
                    0,
                    2,
                    authConfig,
                    "2.1.4"
                )
                login(account.email!!, 2, account.id!!, request)
            } catch (e: ApiException) {
                dismissLoading()
                Toast.makeText(this, getString(R.string.login_google_failed), Toast.LENGTH_LONG)
                    .show()
            } catch (e: Exception) {
                // An account lacking required fields shows the not-enough-info message, then
                // re-runs the Google sign-in button's click handler so the flow starts again.
                dismissLoading()
                println(e.message)
                Toast.makeText(this, getString(R.string.your_gmail_account_dont_have_enough_info), Toast.LENGTH_LONG).show()
                val opt = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).build()
                GoogleSignIn.getClient(this, opt).e()
                // Now request for receiving data
                findViewById<NeumorphButton>(R.id.btn_google_signin).callOnClick()
            }
        }
    }

    /**
     * While the OTP sheet reports STATE_EXPANDED, back resets the toolbar colour and hands
     * STATE_COLLAPSED to the sheet instead of leaving. Otherwise, or when no sheet exists, it asks
     * for exit confirmation.
     */
    override fun onBackPressed() {
        if (bottomSheet != null) {
            if (bottomSheet!!.J == BottomSheetBehavior.STATE_EXPANDED) {
                setToolbarColor(R.color.newbg)
                bottomSheet!!.l(BottomSheetBehavior.STATE_COLLAPSED)
            } else {
                showExitDialog()
            }
        } else {
            showExitDialog()
        }
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window features must be requested before setContentView adds content, otherwise Android
        // throws, so this call must stay first.
        window.requestFeature(Window.FEATURE_ACTIVITY_TRANSITIONS)
        setContentView(R.layout.activity_login)
        // Shows the picker's default country code, for example "+1", until the country change
        // listener updates it.
        findViewById<TextView>(R.id.tv_login_ccode).text = findViewById<CountryCodePicker>(R.id.ccp_ccode).defaultCountryCodeWithPlus

        findViewById<CountryCodePicker>(R.id.ccp_ccode).setOnCountryChangeListener(LoginListener(this, 1))

        window.enterTransition = null
        // Must exist before any click listener below can start a login, since every presenter call
        // goes through this field.
        presenter = LoginPresenter(this, jsonPlaceHolder)
        hideKeyboard()
        // Updating Status Bar Color, according to activity
        setToolbarColor(R.color.newbg)
        // Firebase Analytics
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
        auth = FirebaseAuth.getInstance()

        // Google sign-in requesting the user's email
        val options = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail()
            .build()
        googleSignInClient = GoogleSignIn.getClient(this, options)
        LocationServices.getFusedLocationProviderClient(this)
        // Read only once at creation; updateAddress and the Google registration request both use
        // this snapshot.
        location = getLocation()
        GoogleSignIn.getLastSignedInAccount(this)
        // Bottom sheet config
        bottomSheet = BottomSheetBehavior.from(findViewById<NestedScrollView>(R.id.bsheet_otp))

        // onClick listeners
        findViewById<NeumorphButton>(R.id.btn_continue).setOnClickListener(
            LoginClickListener(this, 2)
        )
        // The listeners share LoginClickListener, told apart by number: 2 for continue, 3 for
        // Google sign-in, 4 for cancel and 5 for OTP submit.
        findViewById<NeumorphButton>(R.id.btn_google_signin).setOnClickListener(
            LoginClickListener(this, 3)
        )
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener(
            LoginClickListener(this, 4)
        )
        findViewById<NeumorphImageView>(R.id.btn_submit_otp).setOnClickListener(
            LoginClickListener(this, 5)
        )

        Handler(Looper.getMainLooper()).postDelayed(
            d(this),
            300
        )
    }

    override fun onStart() {
        super.onStart()
        // Logged on every start, so returning to the screen counts as another opening.
        logEvent(Events.OPEN_LOGIN_ACTIVITY)
    }

    override fun onStop() {
        // Closes a visible exit dialog when the activity stops so it does not stay attached after
        // the activity goes to the background.
        if (::exitconfDialog.isInitialized && exitconfDialog.dialog.isShowing) {
            exitconfDialog.dialog.dismiss()
        }
        super.onStop()

    }

    override fun openVPN(view: View) {
        // Opens the VPN screen without finishing this activity, so back returns to login.
        startActivity(Intent(this,LPSafeVpnActivity::class.java))
    }
}
