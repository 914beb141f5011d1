/*
 * Wires the application's shared services and screen factories into a Kodein container. It also
 * acts as a one-argument callback whose behaviour is fixed by the action passed at construction.
 * Action 1 fills a DI.MainBuilder, action 0 flags an activity in the application's state map, and
 * any other action builds an ad manager. The container keeps one PrefsManager, one ApiClient and
 * one Room database, while factories and ad managers are rebuilt on each request.
 */
package app.di2

import android.app.Activity
import android.content.Context
import androidx.room.Room
import app.ads.InterstitialAdManager
import app.analytics.AnalyticsLogger
import app.auth2.AuthViewModelFactory
import app.di.PrefsManager
import app.favorites2.FavoritesViewModelFactory
import app.history.HistoryViewModelFactory
import app.linkcheck.LinkCheckRepository
import app.network.ApiClient
import app.remote.ViewModelFactory
import app.shortener.viewmodel.ShortenerViewModelFactory
import app.sitemanager.data.SiteManagerViewModelFactory
import app.viewmodel.CallerViewModelFactory
import agniwall.AgniWallViewModelFactory
import com.pelsanix.linkprotector.core.contactus.viewmodel.ContactusViewModelFactory
import com.pelsanix.linkprotector.core.detection.viewmodel.DetectionViewModelFactory
import com.pelsanix.linkprotector.core.onboardingandpermissions.viewmodel.PermissionCheckViewModelFactory
import com.pelsanix.linkprotector.core.premiumpurchase.viewmodel.PremiumPurchaseViewModelFactory
import com.pelsanix.linkprotector.core.settings.viewmodel.SettingsViewModelFactory
import com.google.firebase.analytics.FirebaseAnalytics
import com.pelsanix.linkprotector.LinkProtectorApplication
import com.pelsanix.linkprotector.R
import com.pelsanix.linkprotector.database.helpers.DatabaseHelper
import org.kodein.di.DI
import org.kodein.di.android.x.androidXModule
import org.kodein.di.bind
import org.kodein.di.instance
import org.kodein.di.provider
import org.kodein.di.singleton

/**
 * Application callbacks selected by [action]: 0 marks an activity in the
 * application's activity map, 1 configures the DI container, anything else
 * creates the interstitial ad manager.
 */
class AppDiModule(
    val application: LinkProtectorApplication,
    val action: Int
) : (Any?) -> Any? {
    /**
     * The argument's type must match the action: an Activity for 0 and a DI.MainBuilder for 1; for
     * any other action it is ignored. A mismatched argument fails the cast with
     * ClassCastException. Actions 0 and 1 return Unit, and the rest return the new manager.
     */
    override fun invoke(arg: Any?): Any? {
        when (action) {
            0 -> {
                val activity = arg as Activity
                application.activityStates[activity] = true
                return Unit
            }
            1 -> {
                standardSubDI(arg as DI.MainBuilder)
                return Unit
            }
            else -> return createAdManager()
        }
    }

    /**
     * Reads the ad unit id from string resources and starts loading an ad before returning, so
     * callers receive a manager whose load is already under way.
     */
    private fun createAdManager(): InterstitialAdManager {
        val adUnitId = application.getString(R.string.admob_interstitial_ad_id)
        val manager = InterstitialAdManager(adUnitId, application.prefs)
        manager.loadAd(application)
        return manager
    }

    private fun standardSubDI(builder: DI.MainBuilder) = with(builder) {
        System.currentTimeMillis()

        import(androidXModule(application))

        // singleton builds the object on first retrieval and then returns that same object for the
        // container's lifetime. Each instance() argument is resolved from the container by the
        // constructor's parameter type.
        bind<PrefsManager>() with singleton {
            PrefsManager(instance())
        }

        bind<ApiClient>() with singleton {
            ApiClient(instance())
        }

        // Set as soon as the container is configured rather than on first retrieval, so it is in
        // place whether or not anything is later injected.
        AnalyticsLogger.firebaseAnalytics = FirebaseAnalytics.getInstance(application.applicationContext)
        // One callback object serves the single database the singleton builds. It seeds the
        // default tag when the database is created and re-adds it on each open when it is missing.
        val callback = DefaultTagCallback()
        bind<DatabaseHelper>() with singleton {
            // Context comes from the imported androidXModule. With destructive fallback, a schema
            // version that has no migration path drops the stored data, and the callback's open
            // check then restores the default tag.
            Room.databaseBuilder(instance<Context>(), DatabaseHelper::class.java, "LinkProtector_Local_Database")
                .fallbackToDestructiveMigration().addCallback(callback).build()
        }

        // provider runs its block on every retrieval, so each injection site gets a new factory.
        bind<AuthViewModelFactory>() with provider {
            AuthViewModelFactory(instance(), instance())
        }

        bind<ViewModelFactory>() with provider {
            ViewModelFactory(instance(), instance())
        }

        bind<SiteManagerViewModelFactory>() with provider {
            SiteManagerViewModelFactory(instance(), instance())
        }

        bind<DetectionViewModelFactory>() with provider {
            DetectionViewModelFactory(instance())
        }

        bind<SettingsViewModelFactory>() with provider {
            SettingsViewModelFactory(instance())
        }

        bind<FavoritesViewModelFactory>() with provider {
            FavoritesViewModelFactory(instance(), instance())
        }

        bind<CallerViewModelFactory>() with provider {
            CallerViewModelFactory(instance())
        }

        bind<ShortenerViewModelFactory>() with provider {
            ShortenerViewModelFactory(instance())
        }

        bind<HistoryViewModelFactory>() with provider {
            HistoryViewModelFactory(instance(), instance())
        }

        bind<LinkCheckRepository>() with provider {
            LinkCheckRepository(instance(), instance())
        }

        bind<ContactusViewModelFactory>() with provider {
            ContactusViewModelFactory(instance(), instance())
        }

        bind<PermissionCheckViewModelFactory>() with provider {
            PermissionCheckViewModelFactory()
        }

        // A different class from the app.auth2 factory bound above, so both keys coexist in the
        // container without clashing.
        bind<app.auth.AuthViewModelFactory>() with provider {
            app.auth.AuthViewModelFactory(instance(), instance())
        }

        bind<AgniWallViewModelFactory>() with provider {
            AgniWallViewModelFactory(instance(), instance())
        }

        bind<PremiumPurchaseViewModelFactory>() with provider {
            PremiumPurchaseViewModelFactory(instance(), instance())
        }

        // Distinct from app.remote.ViewModelFactory, bound earlier; the full package name keeps
        // the two bindings apart.
        bind<ui.viewmodel.ViewModelFactory>() with provider {
            ui.viewmodel.ViewModelFactory(instance())
        }

        // Each retrieval creates a new manager and starts a fresh ad load; nothing is cached.
        bind<InterstitialAdManager>() with provider {
            createAdManager()
        }

        // Each request for Any yields a new plain object.
        bind<Any>() with provider {
            Any()
        }

        System.currentTimeMillis()
    }
}
