/*
 * Closes the transaction history screen on click; kind 0 and every other kind both call finish, so
 * kind does not change the result.
 */
package app.account.ui

import android.view.View
import com.pelsanix.linkprotector.core.account.view.TransactionHistoryActivity

class TransactionClickListener(
    private val activity: TransactionHistoryActivity,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                activity.finish()
            }

            else -> {
                activity.finish()
            }
        }
    }
}
