/*
 * Click listener that finishes the held warning activity on every click, since both id branches
 * call finish.
 */
package sitemanager.ui

import android.view.View
import com.pelsanix.linkprotector.core.sitemanager.view.SiteBlockerWarningActivity

class ActivityFinishListener(
    @JvmField
    val activity: SiteBlockerWarningActivity,
    @JvmField
    val id: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (id) {
            0 -> activity.finish()
            else -> activity.finish()
        }
    }
}
