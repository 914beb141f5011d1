package app.di

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import app.settings.ThemeMode
import com.google.gson.Gson
import com.pelsanix.linkprotector.R
import com.pelsanix.linkprotector.core.auth.model.payload.login.response.LoginResponse
import com.pelsanix.linkprotector.core.detection.payload.definitions.response.Dictionary
import com.pelsanix.linkprotector.core.splash.model.activate.response.ActivationResponse
import com.pelsanix.linkprotector.core.splash.model.activate.response.ConfigResponse
import sitelogin.FeatureKey
import solvitix.BrowserResolver

/**
 * The app's settings, kept in the preferences file "LINKPROTECTOR_PREFS". Callers reach the file
 * and its editor under several names; they are all the same two objects. The editor is one
 * instance for the manager's lifetime, so puts made through any of its names land in the same
 * apply() or commit().
 */
class PrefsManager(val context: Context) {

    @JvmField val prefs = PrefsAccessor(this, 1)() as SharedPreferences
    @JvmField val editor = PrefsAccessor(this, 0)() as SharedPreferences.Editor
    @JvmField val sharedPrefs = prefs
    @JvmField val sharedPreferences = prefs

    fun getPrefs() = prefs
    fun getPreferences() = prefs
    fun getSharedPreferences() = prefs
    fun sharedPreferences() = prefs
    fun preferences() = prefs
    fun editor() = editor
    fun getEditor() = editor

    /**
     * Drops the in-memory copy of the preferences file and reads it again from disk, so values
     * written meanwhile by another process are seen.
     */
    @Suppress("DEPRECATION")
    fun clearCache() {
        context.getSharedPreferences("LINKPROTECTOR_PREFS", Context.MODE_MULTI_PROCESS)
    }

    /*region activation*/
    val isActivated: Boolean get() = prefs.getBoolean("PREF_ACTIVATED", false)

    fun markActivated() = editor.putBoolean("PREF_ACTIVATED", true).apply()

    /** The keys and the uid the backend issued for this install; every request carries them. */
    fun saveActivation(activation: ActivationResponse) {
        editor.putString("PREF_ENCRYPTION_KEY", activation.encryptionKey)
            .putString("PREF_ACTIVATION_LIC", activation.licenseKey)
            .putString("PREF_ACTIVATION_UID", activation.userId)
            .apply()
    }

    val activationUid: String @JvmName("activationUid") get() = prefs.getString("PREF_ACTIVATION_UID", "") ?: ""
    fun getActivationUid() = activationUid
    val deviceToken: String get() = activationUid

    /** Each video id is stored under its category, which is a [ConfigKey] name. */
    fun saveConfig(config: ConfigResponse) {
        for (video in config.videoConfig) editor.putString(video.category, video.video_id)
        editor.apply()
    }

    fun getVideoId(key: ConfigKey): String = prefs.getString(key.name, "") ?: ""
    /*endregion*/

    /*region login*/
    /** With [loggedIn] false only the stored profile is replaced and LOGIN_STATUS is left as it is. */
    fun saveLogin(login: LoginResponse, loggedIn: Boolean) {
        editor.putString("PREF_LOGIN_RESPONSE", Gson().toJson(login))
        if (loggedIn) editor.putBoolean("LOGIN_STATUS", true)
        editor.apply()
    }

    fun getLoginResponse(): LoginResponse? =
        prefs.getString("PREF_LOGIN_RESPONSE", null)?.let { Gson().fromJson(it, LoginResponse::class.java) }

    fun getSavedLogin() = getLoginResponse()
    fun isLoggedIn() = prefs.getBoolean("LOGIN_STATUS", false)
    fun isLoggedInLocally() = isLoggedIn()
    fun isSignedIn() = isLoggedIn()
    fun hasAuthToken() = !getLoginResponse()?.bearerToken.isNullOrEmpty()
    fun getProfileName() = getLoginResponse()?.email ?: ""
    /*endregion*/

    /*region setup and access*/
    fun isOnboardingDone() = prefs.getBoolean("ONBOARDING_FLAG", false)

    /**
     * BaseActivity.isSetupComplete(), the only caller, is read by its own callers as the paid
     * state (the subscriptions live data, "already activated", no ads, no quotas), so this holds
     * only with an active subscription stored.
     */
    fun isSecuritySetupDone() = verifyAccess()

    /** True only once a purchase stored an active subscription (setSubscriptionStatus). */
    fun verifyAccess() = prefs.getBoolean("PREF_SUBSCRIPTION_ACTIVE", false)

    fun setSubscriptionStatus(active: Boolean) = editor.putBoolean("PREF_SUBSCRIPTION_ACTIVE", active).apply()

    /** Whether the backend offers premium packs in this country, not whether the user has one. */
    val isPremiumAvailable: Boolean get() = prefs.getBoolean("PREF_PREMIUM_AVAILABLE", false)

    fun setPremiumAvailability(available: Boolean) = editor.putBoolean("PREF_PREMIUM_AVAILABLE", available).apply()
    /*endregion*/

    /*region language and theme*/
    /** The language code chosen in settings (R.array.Codes), "en" until one is chosen. */
    fun getLanguage(): String = prefs.getString("PREF_LANG", "en") ?: "en"
    fun getAppLanguage() = getLanguage()
    val language2: String @JvmName("language2") get() = getLanguage()
    fun getLanguage2() = getLanguage()

    /** The name of the chosen language as the settings list shows it (R.array.Languages). */
    val languageLabel: String
        @JvmName("languageLabel") get() {
            val codes = context.resources.getStringArray(R.array.Codes)
            val names = context.resources.getStringArray(R.array.Languages)
            return names.getOrNull(codes.indexOf(getLanguage())) ?: getLanguage()
        }

    fun getLanguageLabel() = languageLabel

    /** PREF_THEME holds a [ThemeMode] name; the system setting is followed until one is chosen. */
    val themeMode: ThemeMode
        @JvmName("themeMode") get() = ThemeMode.valueOf(prefs.getString("PREF_THEME", null) ?: ThemeMode.SYSTEM_DEFAULT.name)

    fun getThemeMode() = themeMode
    fun getAppTheme() = themeMode
    /*endregion*/

    /*region browser*/
    /**
     * The browser to open [url] in: the one chosen in the app (PREF_DEFAULT_BROWSER); else the
     * system's handler for the url when that is a known browser; else this app's own package,
     * which stands for the in-app browser. Callers check themselves that the package is enabled.
     */
    fun chooseBrowserPackage(resolver: BrowserResolver, url: String): String {
        prefs.getString("PREF_DEFAULT_BROWSER", null)?.let { return it }
        val handler = Intent(Intent.ACTION_VIEW, Uri.parse(url.ifEmpty { "https://" }))
            .resolveActivity(context.packageManager)?.packageName
        return resolver.listBrowsers().firstOrNull { it.appPackageName == handler }?.appPackageName
            ?: context.packageName
    }

    fun getPreferredBrowser(resolver: BrowserResolver, url: String) = chooseBrowserPackage(resolver, url)
    fun getDefaultBrowser(resolver: BrowserResolver, url: String) = chooseBrowserPackage(resolver, url)
    fun getDefaultBrowserPackage(resolver: BrowserResolver, url: String) = chooseBrowserPackage(resolver, url)
    /*endregion*/

    /*region definitions*/
    /** Each string is stored once per language as "<stringId>_<language>". */
    fun saveDictionary(dictionary: List<Dictionary>) {
        var latest = dictionaryLatest
        for (entry in dictionary) {
            val texts = mapOf("de" to entry.de, "en" to entry.en, "es" to entry.es, "hi" to entry.hi, "pt" to entry.pt)
            for ((language, text) in texts) editor.putString(entry.stringId + "_" + language, text)
            latest = maxOf(latest, entry.timestamp)
        }
        editor.putLong("DICTIONARY_LATEST", latest).apply()
    }

    /** Falls back to the English text, then to the string id itself. */
    fun getDictionaryEntry(stringId: String, language: String): String =
        prefs.getString(stringId + "_" + language, null) ?: prefs.getString(stringId + "_en", null) ?: stringId

    /** The newest dictionary timestamp stored; the definition update asks only for newer ones. */
    val dictionaryLatest: Long @JvmName("dictionaryLatest") get() = prefs.getLong("DICTIONARY_LATEST", 0L)
    fun getDictionaryLatest() = dictionaryLatest

    /** The newest domain lastSync stored (LinkProtectorUtils.convertDomains writes it). */
    val domainDefLatest: Long @JvmName("domainDefLatest") get() = prefs.getLong("DOMAIN_DEF_LATEST", 0L)
    fun getDomainDefLatest() = domainDefLatest
    /*endregion*/

    /*region storage modes*/
    /** The [DataSource] name chosen for the feature, "NOT_SET" until one is chosen. */
    fun getStorageMode(feature: FeatureKey): String =
        prefs.getString("PREF_STORAGE_" + feature.name, DataSource.NOT_SET.name) ?: DataSource.NOT_SET.name

    fun getStorageType(feature: FeatureKey) = getStorageMode(feature)
    fun getFeatureStatus(feature: FeatureKey) = getStorageMode(feature)
    fun getSource(feature: FeatureKey) = getStorageMode(feature)
    fun getDataSource(feature: FeatureKey) = getStorageMode(feature)

    fun setFeatureSource(feature: FeatureKey, source: DataSource?) =
        editor.putString("PREF_STORAGE_" + feature.name, (source ?: DataSource.NOT_SET).name).apply()

    fun setFeatureStatus(feature: FeatureKey, source: DataSource) = setFeatureSource(feature, source)

    /** HomeActivity.launchFeature's name for storing the source chosen for a feature. */
    fun decrementQuota(feature: FeatureKey, source: DataSource?) = setFeatureSource(feature, source)
    /*endregion*/

    /*region quotas and review*/
    /** Free uses left; each starts at [FREE_QUOTA]. */
    fun getQuota(key: QuotaKey) = prefs.getInt(key.name, FREE_QUOTA)
    fun get(key: QuotaKey) = getQuota(key)

    /**
     * Counts one scan first when [countScan]. True when the user has neither rated the app nor
     * opted out, and [REVIEW_INTERVAL] scans passed since the review dialog was last shown
     * (LAST_ASKED is set to SCAN_COUNT then).
     */
    fun shouldShowReview(countScan: Boolean): Boolean {
        val scans = prefs.getInt("SCAN_COUNT", 0) + if (countScan) 1 else 0
        if (countScan) editor.putInt("SCAN_COUNT", scans).apply()
        return !prefs.getBoolean("USER_RATED_APP", false) && !prefs.getBoolean("REVIEW_OPTED_OUT", false) &&
            scans - prefs.getInt("LAST_ASKED", 0) >= REVIEW_INTERVAL
    }
    /*endregion*/

    companion object {
        /** The reward card shows below 20, so a full quota is 20. */
        const val FREE_QUOTA = 20
        const val REVIEW_INTERVAL = 5

        /** Spends one use of the quota, never below 0, and returns what is left. */
        fun decrementQuota(prefs: PrefsManager, quotaKey: QuotaKey): Int {
            val left = maxOf(prefs.getQuota(quotaKey) - 1, 0)
            prefs.editor.putInt(quotaKey.name, left).apply()
            return left
        }

        /** Adds uses to the quota (a rewarded ad was watched) and returns the new total. */
        fun incrementQuota(prefs: PrefsManager, quotaKey: QuotaKey, amount: Int): Int {
            val total = prefs.getQuota(quotaKey) + amount
            prefs.editor.putInt(quotaKey.name, total).apply()
            return total
        }
    }
}
