package listeners

import android.util.Log
import com.google.android.ump.ConsentInformation
import com.google.android.ump.FormError

/** A consent-information update that failed: logged; consent is asked again on the next start. */
class DispatchingListener(private val kind: Int) : ConsentInformation.OnConsentInfoUpdateFailureListener {
    override fun onConsentInfoUpdateFailure(error: FormError) {
        Log.w("CONSENT", "Consent information update failed (${error.errorCode}): ${error.message}")
    }
}
