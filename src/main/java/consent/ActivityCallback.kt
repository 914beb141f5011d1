package consent

import androidx.activity.result.ActivityResult
import app.sync.ClientCallback
import com.pelsanix.linkprotector.core.home.view.HomeActivity

/**
 * Home's activity-result callback (its resultLauncher opens the default-apps settings). Home
 * rereads the browser, accessibility and overlay state in onResume, so a result only needs to be
 * kept until it is dispatched.
 */
class ActivityCallback(private val activity: HomeActivity, private val kind: Int) : ClientCallback {
    private var result: ActivityResult? = null

    override fun storeActivityResult(result: ActivityResult?) {
        this.result = result
    }

    override fun dispatchActivityResult() {
        result = null
    }

    override fun onResumed() {}
}
