/*
 * Handles clicks on the contact-us screen, choosing behaviour by the mode fixed at construction:
 * mode 0 closes the activity, and any other mode opens the privacy-policy page in another
 * activity.
 */
package app.contactus

import android.content.Intent
import android.view.View
import com.pelsanix.linkprotector.core.contactus.view.ContactUsActivity
import com.pelsanix.linkprotector.core.dalnerix.view.DalneRixActivity

class ContactUsClickListener(
    private val activity: ContactUsActivity,
    private val mode: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (mode) {
            0 -> {
                activity.finish()
            }

            else -> {
                // Any non-zero mode lands here, including the 1 passed for the privacy link.
                val intent = Intent(
                    activity.baseContext,
                    DalneRixActivity::class.java
                )
                intent.putExtra(
                    "URL",
                    "https://vendor.example/privacy-policy/"
                )
                activity.startActivity(intent)
            }
        }
    }
}
