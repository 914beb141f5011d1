/*
 * Runs the sign-in screen. onCreate gets the view model from a DI-supplied factory, builds the
 * e-mail-then-code navigation graph in code, starts Google One Tap with a request that accepts
 * Google ID tokens and saved passwords, and attaches LiveData observers that pass results to
 * handler objects. startOneTapSignIn is capped by a shared attempt counter. finishWithResult saves
 * login and activation data to prefs and returns a result intent to the caller. oneTapClient and
 * signInRequest must be set before startOneTapSignIn runs, and loginData must be set before
 * finishWithResult runs.
 */
package com.pelsanix.linkprotector.core.auth.view

import app.auth2.AuthViewModel
import app.auth2.AuthViewModelFactory
import viewbinding.ContentBinding
import app.auth.ui.LoginResultHandler
import app.auth.ui.PrivacyPolicyInit
import app.auth.ui.GoogleSignInCallback
import app.auth.ui.AuthClickListener
import app.favorites.FunctionObserver
import listener.FunctionSuccessListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.notifications.NotificationHelper
import app.sync.BaseActivity
import app.sync.ScreenCallback
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsLogger
import com.google.android.gms.auth.api.identity.BeginSignInRequest
import com.google.android.gms.auth.api.identity.BeginSignInRequest.GoogleIdTokenRequestOptions as IdTokenOptions
import com.google.android.gms.auth.api.identity.BeginSignInRequest.PasskeyJsonRequestOptions as PasskeyJsonOptions
import com.google.android.gms.auth.api.identity.BeginSignInRequest.PasskeysRequestOptions as PasskeysOptions
import com.google.android.gms.auth.api.identity.BeginSignInRequest.PasswordRequestOptions as PasswordOptions
import com.google.android.gms.auth.api.identity.Identity
import com.google.android.gms.auth.api.identity.SignInClient
import com.pelsanix.linkprotector.R
import com.pelsanix.linkprotector.core.auth.model.payload.login.response.LoginResponse
import com.pelsanix.linkprotector.core.splash.model.activate.response.ActivationResponse
import com.pelsanix.linkprotector.core.splash.model.activate.response.ConfigResponse

import android.content.Intent
import androidx.navigation.NavAction
import androidx.navigation.NavGraph
import androidx.navigation.NavGraphNavigator
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.NavHostFragment
import com.pelsanix.linkprotector.core.auth.view.fragments.AuthGetEmailFragment
import com.pelsanix.linkprotector.core.auth.view.fragments.OTPFragment
import android.os.Bundle

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider

import com.google.firebase.auth.FirebaseAuth

import org.kodein.di.instance

class AuthActivity : BaseActivity(false) {
    /**
     * The lateinit fields are assigned in onCreate, and reading one before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: ContentBinding
    lateinit var viewModel: AuthViewModel

    /**
     * Evaluates to "AUTHACTIVITY".
     */
    val tag: String = "AuthActivity".uppercase()

    // Resolved from the DI container
    private val factory: AuthViewModelFactory by instance()

    /** Signs the Google account in with Firebase (GoogleSignInCallback). */
    val authClient: FirebaseAuth get() = firebaseAuth

    /**
     * Both fields are set in onCreate before startOneTapSignIn, which reads them.
     */
    lateinit var oneTapClient: SignInClient
    lateinit var signInRequest: BeginSignInRequest
    /**
     * Nothing in this class assigns it, yet finishWithResult reads it, so it must be set from
     * outside before that call.
     */
    lateinit var loginData: LoginResponse
    var authInProgress = false
    var pendingSignInRequest: IntentSenderRequest? = null
    var retryCount = 0
    var signInAttempts = 0 // incremented in startOneTapSignIn() on each attempt

    /**
     * Registered in a property initializer, so registration happens at construction, before the
     * activity reaches STARTED, as the Activity Result API requires.
     */
    val signInLauncher: ActivityResultLauncher<IntentSenderRequest> = registerForActivityResult(
        ActivityResultContracts.StartIntentSenderForResult(),
        GoogleSignInCallback(this)
    )

    override fun onCreate(savedInstanceState: Bundle?) {

        // finish() only marks the activity as finishing, so the rest of onCreate still runs.
        if (!NotificationHelper.isNetworkAvailable(this@AuthActivity)) {
            NotificationHelper.showToast(this@AuthActivity, getString(R.string.noInternet))
            finish()
        }

        super.onCreate(savedInstanceState)
        ContentBinding.inflate(layoutInflater).apply {
            this@AuthActivity.binding = this
        }
        // The provider returns the same view model across configuration changes, and the factory
        // is first pulled from DI here.
        viewModel = ViewModelProvider(
            this@AuthActivity,
            this@AuthActivity.factory
        )[AuthViewModel::class.java]
        this@AuthActivity.observeViewModel(this@AuthActivity.viewModel)
        setStatusBarColor(R.color.image, true)
        setContentView(this@AuthActivity.binding.root)
        // Must follow setContentView, because findFragmentById needs the inflated layout that
        // holds the nav host.
        hostAuthFragments()


        // Configure One Tap UI; these options are built but not used further
        IdTokenOptions.builder().apply {
            setSupported(false) // Hide One Tap UI
        }.build()

        IdTokenOptions.builder().apply {
            setSupported(true)
            val googleId = getString(R.string.googleId)
            setServerClientId(googleId)
            setFilterByAuthorizedAccounts(false) // Allow new account
        }.build()

        oneTapClient = Identity.getSignInClient(this@AuthActivity)

        IdTokenOptions.builder().apply {
            setSupported(false)
        }.build()

        // Passkey and passkey-JSON options are turned off, and saved passwords are offered.
        val passwordLogin = PasskeysOptions.Builder().setSupported(false).build()
        val googleLogin = PasskeyJsonOptions.Builder().setSupported(false).build()
        val passwordOptions = PasswordOptions.builder().setSupported(true).build()
        // Filtering is off, so Google accounts that never authorized this app are listed too.
        val isOneTapSupported = IdTokenOptions.builder().apply {
            setSupported(true)
            val googleId = getString(R.string.googleId)
            setServerClientId(googleId)
            setFilterByAuthorizedAccounts(false) // Allow new account
        }.build()
        // Configure Sign-In to allow signup, attempting auto sign-in

        signInRequest = BeginSignInRequest.builder()
            .setPasswordRequestOptions(passwordOptions)
            .setGoogleIdTokenRequestOptions(isOneTapSupported)
            .setAutoSelectEnabled(true)
            .setPasskeysSignInRequestOptions(passwordLogin)
            .setPasskeyJsonSignInRequestOptions(googleLogin)
            .build()

        // Runs only after oneTapClient and signInRequest are assigned above, because it reads
        // both.
        this@AuthActivity.startOneTapSignIn()

        FirebaseAuth.getInstance()

        // Each LiveData gets its own LoginResultHandler, told apart only by the integer argument
        // (3, 4, 5), and wrapped in a FunctionObserver.
        viewModel.apply {
            // The signed-in Firebase user arrives here from GoogleSignInCallback.
            resultLiveData.observe(
                this@AuthActivity, FunctionObserver(
                    LoginResultHandler(
                        this@AuthActivity,
                        3
                    ), 16
                )
            )
            loginState.observe(
                this@AuthActivity, FunctionObserver(
                    LoginResultHandler(
                        this@AuthActivity,
                        4
                    ), 16
                )
            )
            accountState.observe(
                this@AuthActivity, FunctionObserver(
                    LoginResultHandler(
                        this@AuthActivity,
                        5
                    ), 16
                )
            )
        }

        // launch on the Main dispatcher queues the block, so from onCreate it runs after onCreate
        // returns.
        CoroutineScope(Dispatchers.Main).launch {
            PrivacyPolicyInit(this@AuthActivity)()
        }

        binding.imageView.setOnClickListener(AuthClickListener(this@AuthActivity, 2))

        // The e-mail and saved-mail streams use handler selectors 1 and 2, and appStart goes to
        // ScreenCallback instead.
        this@AuthActivity.viewModel.emails.observe(
            this@AuthActivity, FunctionObserver(
                LoginResultHandler(
                    this@AuthActivity,
                    1
                ), 16
            )
        )
        viewModel.saveMails.observe(
            this@AuthActivity, FunctionObserver(
                LoginResultHandler(
                    this@AuthActivity,
                    2
                ), 16
            )
        )
        this@AuthActivity.viewModel.appStart.observe(
            this@AuthActivity, FunctionObserver(
                ScreenCallback(
                    7
                ), 16
            )
        )
    }

    /**
     * The e-mail form and the code form live in the layout's NavHostFragment: the e-mail form
     * first, and the action R.id.action_email_to_otp leads to the code form.
     */
    private fun hostAuthFragments() {
        // If the layout has no fragment with this id, the cast throws.
        val navHost = supportFragmentManager.findFragmentById(R.id.auth_nav_host) as NavHostFragment
        val navController = navHost.navController
        val fragmentNavigator = navController.navigatorProvider.getNavigator(FragmentNavigator::class.java)
        // The graph is built in code, so the navigator instances must come from this controller's
        // provider.
        val graph = NavGraph(navController.navigatorProvider.getNavigator(NavGraphNavigator::class.java))
        val emailForm = FragmentNavigator.Destination(fragmentNavigator).apply {
            id = R.id.auth_get_email_fragment
            setClassName(AuthGetEmailFragment::class.java.name)
            // Lets the e-mail form navigate with R.id.action_email_to_otp and open the code form.
            putAction(R.id.action_email_to_otp, NavAction(R.id.otp_fragment))
        }
        val codeForm = FragmentNavigator.Destination(fragmentNavigator).apply {
            id = R.id.otp_fragment
            setClassName(OTPFragment::class.java.name)
        }
        graph.addDestination(emailForm)
        graph.addDestination(codeForm)
        // The start destination must be set before the graph is assigned, because assigning the
        // graph navigates straight to it.
        graph.setStartDestination(emailForm.id)
        navController.graph = graph
    }

    override fun onStart() {
        super.onStart()
        // postValue delivers on the main thread later, and STARTED is posted on every onStart,
        // including when the activity comes back from the One Tap UI.
        viewModel.authState.postValue(AuthScreenState.STARTED)
    }

    fun startOneTapSignIn() {
        // The counter starts at 0 and is checked before it is incremented, so 21 calls reach
        // beginSignIn and the 22nd stops here.
        if (signInAttempts > 20) {
            AnalyticsLogger.log(AnalyticsEvent.GLOGIN_MAX_ATTEMPT)
            dismissLoadingDialog(true, Exception(""))
            return
        }

        // Increment retry count
        signInAttempts++

        val client: SignInClient = oneTapClient
        // Success goes to LoginResultHandler with selector 0, and failure goes to
        // GoogleSignInCallback. Activity-scoped Task listeners are removed when the activity
        // stops.
        client.beginSignIn(signInRequest)
            .addOnSuccessListener(this@AuthActivity, FunctionSuccessListener(
                LoginResultHandler(
                    this@AuthActivity,
                    0
                ), 12
            ))
            .addOnFailureListener(this@AuthActivity, GoogleSignInCallback(this@AuthActivity))
    }


    fun finishWithResult() {
        // Both flags default to false when they are missing from prefs.
        val isNoteEncrypted = prefs.prefs.getBoolean("NOTE_ENCRYPT", false)

        val encryptionEnabled = prefs.prefs.getBoolean("PASS_ENCRYPT", false)

        // Only when both flags are true is anything saved. Otherwise the method returns without
        // setting a result or finishing.
        when {
            isNoteEncrypted && encryptionEnabled -> {
                prefs.saveLogin(loginData, true)
                // The activation is built from loginData's key and the stored license, using the
                // uid of the saved login read back after saveLogin, or "" when there is none.
                prefs.saveActivation(
                    ActivationResponse(
                        loginData.encryptionKey,
                        prefs.prefs.getString("PREF_ACTIVATION_LIC", "")!!,
                        prefs.getSavedLogin()?.uid ?: "",
                        ConfigResponse()
                    )
                )

                Intent().apply {
                    putExtra(
                        "ACTIVITY_FOR_RESULT",
                        AuthActivity::class.java.getName()
                    )
                    // SKU_ID is forwarded only when the launching intent carries a non-empty
                    // value.
                    if (!getIntent().getStringExtra("SKU_ID").isNullOrEmpty())
                        putExtra("SKU_ID", getIntent().getStringExtra("SKU_ID"))
                    putExtra("AUTH_RESULT", isLoggedIn())
                }.run {
                    // The result must be set before finish() so the caller receives RESULT_OK with
                    // these extras.
                    setResult(RESULT_OK, this)
                    finish()
                }
            }
        }
    }
}
