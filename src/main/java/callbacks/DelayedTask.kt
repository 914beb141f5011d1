package callbacks

import com.pelsanix.linkprotector.core.home.view.HomeActivity

/** Runs a second after Home sends the typed link to a scan or a search: empties the link box for the next one. */
class DelayedTask(private val activity: HomeActivity, private val kind: Int) : Runnable {
    override fun run() {
        activity.bindingRoot.etUrl.setText("")
    }
}
