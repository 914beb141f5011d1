/*
 * Application that builds the Kodein dependency graph and uses activity lifecycle callbacks to
 * decide when to show an interstitial ad. Each activity is put in activityStates when it resumes
 * and taken out when it is destroyed, so the map holds activities resumed and not yet destroyed.
 * onActivityCreated and onActivityStarted read that map and hold back the ad while a HomeActivity
 * or a RealtimeDetectionActivity is tracked. The callbacks are registered in onCreate; until then
 * the map stays empty and no ad path runs.
 */
package com.pelsanix.linkprotector

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.ProcessLifecycleOwner
import com.facebook.ads.AudienceNetworkAds
import com.pelsanix.linkprotector.core.auth.view.AuthActivity
import com.pelsanix.linkprotector.core.contactus.view.ContactUsActivity
import com.pelsanix.linkprotector.core.detection.view.DetailedScanViewActivity
import com.pelsanix.linkprotector.core.detection.view.QuickScanAlertActivity
import com.pelsanix.linkprotector.core.detection.view.RealtimeDetectionActivity
import com.pelsanix.linkprotector.core.home.view.HomeActivity
import com.pelsanix.linkprotector.core.onboardingandpermissions.view.OnboardNewUserConfigActivity
import com.pelsanix.linkprotector.core.onboardingandpermissions.view.PermissionsCheckerActivity
import com.pelsanix.linkprotector.core.premiumpurchase.view.PremiumPurchaseActivity
import com.pelsanix.linkprotector.core.qrscanner.view.QRScannerActivity
import com.pelsanix.linkprotector.core.settings.view.SettingsActivity
import com.pelsanix.linkprotector.core.sitemanager.view.SiteBlockerWarningActivity
import com.pelsanix.linkprotector.core.splash.view.SplashActivity
import app.ads.InterstitialAdManager
import app.di2.AppDiModule
import app.core.OnShowAdCompleteListener
import app.auth.AuthFlags
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.DIContext
import org.kodein.di.instance
import app.di.PrefsManager
import java.util.HashMap

class LinkProtectorApplication : Application(), DIAware, Application.ActivityLifecycleCallbacks,
    LifecycleObserver {
    override val di: DI
        get() = diComponent

    /**
     * Built on first access of di; the module gets this application and the value 1, and invoke
     * adds its bindings to the builder.
     */
    private val diComponent:DI = DI.lazy {
        AppDiModule(this@LinkProtectorApplication, 1).invoke(this)
    }

    override val diContext: DIContext<*>
        get() = super.diContext

    /**
     * Listener that does nothing on completion, passed to every showAd call in this class.
     */
    private val showAdCallback = OnShowAdCompleteListener {}

    /**
     * Key is an activity that has reached onResume at least once; it stays until
     * onActivityDestroyed, so the map keeps a strong reference to it until then.
     */
    val activityStates = HashMap<Activity, Boolean>()

    /**
     * Kodein resolves this from di on first use, not when the application is constructed.
     */
    private val appOpenAdManager by instance<InterstitialAdManager>()

    val prefs by instance<PrefsManager>()


    /**
     * Example: a DetailedScanViewActivity created while a HomeActivity is still tracked gets no
     * ad; created with no HomeActivity in the map, it gets one.
     */
    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
        if (activity is DetailedScanViewActivity) {
            var flag = true
            if (activityStates.isNotEmpty()) {
                for (key in activityStates.keys) {
                    if (key is HomeActivity) { flag = false; break } }
            }
            if (flag) { appOpenAdManager.showAd(activity, showAdCallback) }
        }
    }

    override fun onActivityDestroyed(activity: Activity) {
        activityStates.remove(activity)
    }

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {
        // Keeps an existing value and inserts false for a new key, which is how an activity
        // becomes tracked.
        activityStates[activity] = activityStates[activity] ?: false
    }


    override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {}

    /**
     * onStart runs before onResume, so on an activity's first start it is not yet in
     * activityStates and no ad shows; only a later start, such as coming back from the background,
     * can reach showAd.
     */
    override fun onActivityStarted(activity: Activity) {
        if (!appOpenAdManager.isShowing){
            // Starting any of these 13 screen classes never shows an ad; only other activities go
            // on to the checks below.
            if (activity !is HomeActivity &&
                activity !is SettingsActivity &&
                activity !is PermissionsCheckerActivity &&
                activity !is RealtimeDetectionActivity &&
                activity !is DetailedScanViewActivity &&
                activity !is AuthActivity &&
                activity !is PremiumPurchaseActivity &&
                activity !is QuickScanAlertActivity &&
                activity !is OnboardNewUserConfigActivity &&
                activity !is ContactUsActivity &&
                activity !is SiteBlockerWarningActivity &&
                activity !is QRScannerActivity &&
                activity !is SplashActivity
            ){
                var isBackgroundDetectServiceRunning = false
                // Any tracked RealtimeDetectionActivity blocks the ad, whichever activity is
                // starting.
                if (activityStates.containsKey(activity) && activityStates[activity] != true) {
                    if (activityStates.isNotEmpty()) {
                        for (key in activityStates.keys) {
                            if (key is RealtimeDetectionActivity) {
                                isBackgroundDetectServiceRunning = true
                                break
                            }
                        }
                    }
                    if (!isBackgroundDetectServiceRunning) {
                        appOpenAdManager.showAd(activity, showAdCallback)
                    }
                }
            }
        }
    }

    override fun onActivityStopped(activity: Activity) {}

    /**
     * The ad SDK is started before this class registers for activity callbacks, which fill
     * activityStates and lead to showAd.
     */
    override fun onCreate() {
        AudienceNetworkAds.initialize(this)
        registerActivityLifecycleCallbacks(this)
        System.currentTimeMillis()
        ProcessLifecycleOwner.get().lifecycle.addObserver(this);  super.onCreate();
        // Set after super.onCreate, so AuthFlags is off for the rest of the process.
        AuthFlags.enabled = false
        System.currentTimeMillis()
    }

}
