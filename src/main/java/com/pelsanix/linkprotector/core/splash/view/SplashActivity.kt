/*
 * Splash screen that either activates a new install or sends an already activated one on to Home.
 * onCreate binds the layout and gets an AuthViewModel from the injected factory. It starts ads
 * only while setup is incomplete, then checks the activation flag. An unactivated install clears
 * the database and sends an activation request through the view model. Its loader, success and
 * failure LiveData values each go to a fresh SplashResultHandler tagged with a mode number.
 */
package com.pelsanix.linkprotector.core.splash.view

import ads.InitializationCallback
import android.os.Build
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import app.sync.BaseActivity
import com.google.android.gms.ads.MobileAds
import com.google.gson.Gson
import com.pelsanix.linkprotector.core.splash.model.activate.request.ActivateAppRequest
import app.auth.AuthViewModel
import app.auth.AuthViewModelFactory
import app.splash.SplashResultHandler
import android.content.Intent
import com.pelsanix.linkprotector.core.home.view.HomeActivity
import com.pelsanix.linkprotector.utils.security.validators.ActivationValidator
import app.binding.TemplateBinding
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.kodein.di.instance

class SplashActivity : BaseActivity(false) {

    lateinit var binding: TemplateBinding
    lateinit var viewModel: AuthViewModel

    /**
     * Gives "SPLASHACTIVITY"; Locale.ROOT keeps the uppercasing the same whatever the device
     * locale is.
     */
    private val TAG = "SplashActivity".uppercase(Locale.ROOT)

    private val factory: AuthViewModelFactory by instance()

    /**
     * Handles activation requests.
     */
    fun requestActivation() {
        viewModel.viewModelScope.launch(Dispatchers.IO) {
            viewModel.clearDatabase()
        }
        // A fresh random UUID on each call, sent as the request's otp, so each activation attempt
        // sends a new value.
        val deviceId = UUID.randomUUID().toString()
        val gson = Gson().toJson(
            ActivationValidator(
                version_code = 76,
                version_name = "3.3.42",
                brandName = Build.BRAND,
                modelNo = Build.MODEL,
                securityCode = "YOUR_API_KEY",
                osVersionCode = Build.VERSION.SDK_INT
            )
        )
        val requestBody =
            ActivateAppRequest(
                authenticator = "",
                brandName = Build.BRAND,
                modelNo = Build.MODEL,
                otp = deviceId,
                securityCode = "YOUR_API_KEY",
                versionCode = 76,
                versionName = "3.3.42",
                osVersionCode = Build.VERSION.SDK_INT
            )
        // Runs in its own IO coroutine, separate from the database clear launched above.
        viewModel.viewModelScope.launch(Dispatchers.IO) {
            viewModel.activateApp(requestBody)
        }
    }

    /**
     * Called when the activity is first created.
     * Handles the main application setup, including UI initialization, Ads loading,
     * and ViewModel observation.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = TemplateBinding.inflate(layoutInflater)
        viewModel =
            ViewModelProvider(this, factory)[AuthViewModel::class.java]
        setContentView(binding.root)

        // The Mobile Ads SDK is initialized only while setup is not complete.
        if (!isSetupComplete()) {
            MobileAds.initialize(this, InitializationCallback())
        }

        // Observers added in onCreate receive values only once the activity is started. This one
        // stays registered beside the mode 1 observer below, so each loader value is handled with
        // mode 0 and then with mode 1.
        viewModel.loaderData.observe(this) { loaderResult ->
            processLoaderData(loaderResult, 0)
        }
        viewModel.responses.observe(this) { }
        viewModel.failureResults.observe(this) { }

        // This scope is not tied to the activity's lifecycle, so lifecycle events do not cancel
        // the animation coroutine.
        CoroutineScope(Dispatchers.Main).launch {
            animateVersion()
        }

        if (!prefs.isActivated) {
            requestActivation()
        } else {
            lifecycleScope.launch {
                navigateNext()
            }
        }
        viewModel.loaderData.observe(this) { loaderResult ->
            processLoaderData(loaderResult, 1)
        }
        viewModel.responses.observe(this) { success ->
            processSuccessfulResponse(success, 2)
        }
        viewModel.failureResults.observe(this) { failure ->
            processFailureResponse(failure, 3)
        }
    }

    /**
     * Each call builds a new SplashResultHandler for the given mode and invokes it on the data;
     * modes 1, 2 and 3 mark loader, success and failure values.
     */
    fun processLoaderData(data: Any?, mode: Int) = SplashResultHandler(this, mode)(data)

    fun processSuccessfulResponse(data: Any?, mode: Int) = SplashResultHandler(this, mode)(data)

    fun processFailureResponse(data: Any?, mode: Int) = SplashResultHandler(this, mode)(data)

    fun animateVersion() = app.splash.animateVersion(this)

    /**
     * An activated install goes on to Home, as a fresh activation does (SplashResultHandler);
     * Home itself shows the onboarding while ONBOARDING_FLAG is not set.
     */
    fun navigateNext() {
        startActivity(Intent(this, HomeActivity::class.java))
        // Finishing removes the splash from the back stack, so pressing Back from Home does not
        // return here.
        finish()
    }
}
