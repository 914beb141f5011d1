/*
 * Supplies a value chosen by type each time it is invoked, as a zero-argument function. Depending
 * on type it returns Unit, Boolean.TRUE, a new fragment or dialog, a new tag record, a list of
 * browser package names, a live flag or a new URL matcher. The only state is the type fixed at
 * construction.
 */
package app.favorites.handlers;

import kotlin.Unit;

import kotlin.collections.CollectionsKt;

import androidx.lifecycle.MutableLiveData;

import app.data.tables.TagsTable;
import app.home.callbacks.HomeScreen;
import app.sync.BaseActivity;
import app.theme.ui.StorageChoiceDialog;
import app.theme.ui.ThemeDialogFragment;
import app.ui.screens.LottieScreenFragment;
import app.ui.screens.ThemedAnimationFragment;
import dalnerix.listeners.BrowserFragment;
import sitelogin.SiteLoginDialog;

import com.pelsanix.linkprotector.core.agniwall.view.SecureBrowsingActivity;
import com.pelsanix.linkprotector.core.favorites.view.CreateFavoriteActivity;
import com.pelsanix.linkprotector.core.favorites.view.FavoritesActivity;
import com.pelsanix.linkprotector.core.home.view.HomeActivity;
import com.pelsanix.linkprotector.core.dalnerix.view.DalneRixActivity;
import com.pelsanix.linkprotector.core.onboardingandpermissions.view.PermissionsCheckerActivity;
import com.pelsanix.linkprotector.core.settings.view.SettingsActivity;
import com.pelsanix.linkprotector.core.sitemanager.view.SiteManagerActivity;
import com.pelsanix.linkprotector.core.urlshortener.view.UrlShortenerActivity;

import kotlin.jvm.functions.Function0;

import app.url.UrlMatcher;

import kotlin.reflect.KProperty;

public final class ValueProvider implements Function0 {

    /**
     * Values 0 to 21 each have their own case; any other value falls to the default branch, which
     * returns Unit.
     */
    public final int type;

    public ValueProvider(int i) {
        this.type = i;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        switch (this.type) {
            // Types 0, 2, 11, 12, 14 and 19, and the default branch, all return Unit; types 1, 3
            // and 17 return Boolean.TRUE.
            case 0:
                KProperty[] kPropertyArr = CreateFavoriteActivity.delegatedProperties4;
                return unit;
            case 1:
                KProperty[] kPropertyArr2 = CreateFavoriteActivity.delegatedProperties4;
                return Boolean.TRUE;
            case 2:
                KProperty[] kPropertyArr3 = FavoritesActivity.properties;
                return unit;
            case 3:
                KProperty[] kPropertyArr4 = FavoritesActivity.properties;
                return Boolean.TRUE;
            // A new list is built on each call, and it ends with the package prefix that this
            // app's own classes use.
            case 4:
                // Package names of known browsers
                return CollectionsKt.listOf(new String[]{"com.android.chrome", "com.chrome.dev", "com.chrome.canary", "org.mozilla.firefox_beta", "org.mozilla.fenix", "org.mozilla.focus", "com.microsoft.emmx", "com.microsoft.bing", "com.duckduckgo.mobile.android", "com.opera.touch", "com.opera.browser.beta", "org.mozilla.firefox", "com.opera.browser", "org.mozilla.rocket", "com.opera.mini.native", "com.android.browser", "com.pelsanix.linkprotector"});
            case 5:
                // Builds a fresh tag record with the same text in its first two fields and a grey
                // hex colour; case 6 does the same for "All" with a lighter grey.
                return new TagsTable("uncategorized", "uncategorized", "#777777");
            case 6:
                return new TagsTable("All", "All", "#C5C5C5");
            case 7:
                KProperty[] kPropertyArr5 = HomeActivity.propertyReferences;
                // Fragment and dialog cases create a new instance on every invocation, so repeated
                // calls never share one.
                return new LottieScreenFragment();
            case 8:
                KProperty[] kPropertyArr6 = HomeActivity.propertyReferences;
                return new HomeScreen();
            case 9:
                KProperty[] kPropertyArr7 = DalneRixActivity.delegates;
                return new BrowserFragment();
            case 10:
                KProperty[] kPropertyArr8 = PermissionsCheckerActivity.delegatedProperties;
                return new ThemedAnimationFragment();
            case 11:
                KProperty[] kPropertyArr9 = BaseActivity.properties;
                return unit;
            case 12:
                return unit;
            case 13:
                // A new MutableLiveData starting at false, so each call gets its own observable
                // flag.
                return new MutableLiveData(Boolean.FALSE);
            case 14:
                KProperty[] kPropertyArr11 = SettingsActivity.delegatedProperties5;
                return unit;
            case 15:
                KProperty[] kPropertyArr12 = SettingsActivity.delegatedProperties5;
                return new ThemeDialogFragment();
            case 16:
                KProperty[] kPropertyArr13 = SettingsActivity.delegatedProperties5;
                return new StorageChoiceDialog();
            case 17:
                KProperty[] kPropertyArr14 = SiteManagerActivity.delegatedProperties6;
                return Boolean.TRUE;
            case 18:
                KProperty[] kPropertyArr15 = SecureBrowsingActivity.delegates;
                return new SiteLoginDialog();
            case 19:
                KProperty[] kPropertyArr16 = SecureBrowsingActivity.delegates;
                return unit;
            case 20:
                KProperty[] kPropertyArr17 = SecureBrowsingActivity.delegates;
                return new ThemedAnimationFragment();
            case 21:
                KProperty[] kPropertyArr18 = UrlShortenerActivity.delegatedProperties7;
                // Also a fresh instance on each call.
                return new UrlMatcher();
            default:
                KProperty[] kPropertyArr19 = UrlShortenerActivity.delegatedProperties7;
                return unit;
        }
    }
}
