package ads

import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener

/** The splash starts the Mobile Ads SDK with this listener; nothing waits on the outcome. */
class InitializationCallback : OnInitializationCompleteListener {
    override fun onInitializationComplete(status: InitializationStatus) {}
}
