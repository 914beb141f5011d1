/*
 * Routes a click to the dialog's LoginAction: mode 0 logs in with the dialog's current source and
 * feature, any other mode cancels.
 */
package sitelogin

import android.view.View

class ActionClickListener(private val dialog: SiteLoginDialog, private val mode: Int) :
    View.OnClickListener {
    override fun onClick(view: View) {
        when (this.mode) {
            0 -> dialog.userAction.login(
                dialog.source,
                dialog.feature
            )

            else -> this.dialog.userAction.cancel()
        }
    }
}
