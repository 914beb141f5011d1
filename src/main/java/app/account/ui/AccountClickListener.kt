/*
 * Handles clicks on the account screen according to kind: kind 0 closes the activity, and any
 * other kind shows a logout dialog through the activity's support fragment manager.
 */
package app.account.ui

import android.view.View
import app.billing.LogoutDialogFragment
import com.pelsanix.linkprotector.core.account.view.AccountActivity

class AccountClickListener(private val activity: AccountActivity, private val kind: Int) :
    View.OnClickListener {
    override fun onClick(view: View?) {

        when (kind) {
            0 -> {
                activity.finish()
            }

            else -> {
                val label = ""

                LogoutDialogFragment().show(
                    activity.supportFragmentManager,
                    label
                )

            }
        }
    }

}
