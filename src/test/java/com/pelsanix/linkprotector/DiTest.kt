/*
 * Checks that the Application's Kodein container can build each class the screens inject. Each
 * class is looked up by its erased type, and the class name is the assertion message, so a failure
 * names the class that could not be built.
 */
package com.pelsanix.linkprotector

import app.ads.InterstitialAdManager
import app.di.PrefsManager
import app.network.ApiClient
import com.pelsanix.linkprotector.database.helpers.DatabaseHelper
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.DIAware
import org.kodein.di.direct
import org.kodein.type.erased
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The Application's DI container gives every object that the screens inject. */
@RunWith(RobolectricTestRunner::class)
class DiTest {
    @Test
    fun containerGivesEveryInjectedObject() {
        // The Robolectric Application is used through DIAware, so this is the same container the
        // activities resolve from.
        val di = (RuntimeEnvironment.getApplication() as DIAware).direct
        // erased(it) makes a type token from the raw Class, which ignores generic parameters. A
        // type with no binding makes Instance throw before assertNotNull runs, so the test fails
        // in that case too.
        listOf(
            PrefsManager::class.java, ApiClient::class.java, DatabaseHelper::class.java, InterstitialAdManager::class.java,
            app.auth.AuthViewModelFactory::class.java, app.auth2.AuthViewModelFactory::class.java,
            app.remote.ViewModelFactory::class.java, ui.viewmodel.ViewModelFactory::class.java,
            agniwall.AgniWallViewModelFactory::class.java, app.favorites2.FavoritesViewModelFactory::class.java,
            app.history.HistoryViewModelFactory::class.java, app.linkcheck.LinkCheckRepository::class.java,
            app.shortener.viewmodel.ShortenerViewModelFactory::class.java, app.sitemanager.data.SiteManagerViewModelFactory::class.java,
            app.viewmodel.CallerViewModelFactory::class.java,
            com.pelsanix.linkprotector.core.detection.viewmodel.DetectionViewModelFactory::class.java,
            com.pelsanix.linkprotector.core.onboardingandpermissions.viewmodel.PermissionCheckViewModelFactory::class.java,
            com.pelsanix.linkprotector.core.premiumpurchase.viewmodel.PremiumPurchaseViewModelFactory::class.java,
            com.pelsanix.linkprotector.core.settings.viewmodel.SettingsViewModelFactory::class.java,
            com.pelsanix.linkprotector.core.contactus.viewmodel.ContactusViewModelFactory::class.java,
        ).forEach { assertNotNull(it.name, di.Instance(erased(it))) }
    }
}
