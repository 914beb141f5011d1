package app.data

import androidx.activity.result.ActivityResult
import app.sync.BaseActivity
import app.sync.ClientCallback

/**
 * The premium screen's activity-result callback: setting it makes BaseActivity register its
 * result launcher. A result is kept until it is dispatched; the screen acts on none.
 */
class TaskListener(private val activity: BaseActivity) : ClientCallback {
    private var result: ActivityResult? = null

    override fun storeActivityResult(result: ActivityResult?) {
        this.result = result
    }

    override fun dispatchActivityResult() {
        result = null
    }

    override fun onResumed() {}
}
