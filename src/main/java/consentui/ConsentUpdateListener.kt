package consentui

import app.data.ActionDispatcher
import app.sync.BaseActivity
import com.google.android.ump.ConsentInformation

/**
 * The consent-information update succeeded (ActionDispatcher kind 5: primary is the screen,
 * secondary the consent information): records that consent was asked and whether this user is in
 * a country that needs it (Settings then shows its privacy-settings card).
 */
class ConsentUpdateListener(private val dispatcher: ActionDispatcher) :
    ConsentInformation.OnConsentInfoUpdateSuccessListener {
    override fun onConsentInfoUpdateSuccess() {
        val activity = dispatcher.primary as BaseActivity
        val information = dispatcher.secondary as ConsentInformation
        activity.prefs.getEditor()
            .putBoolean("IS_GDPR_CONSENT_SHOWN", true)
            .putBoolean("IS_GDPR_COUNTRY", information.consentStatus != ConsentInformation.NOT_REQUIRED)
            .apply()
    }
}
