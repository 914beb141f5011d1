/*
 * Contact screen that gives the two email views, the website view and the toolbar back button
 * their own ContactUsClickListener. It also offers sendEmail, which opens a mail app addressed to
 * a TextView's text.
 */
package com.pelsanix.linkprotector.activities.support

import a9.ContactUsClickListener
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.TextView
import com.pelsanix.linkprotector.R
import kotlinx.android.synthetic.main.activity_contact_us.*
import l8.BaseActivity

class ContactUsActivity : BaseActivity() {

    companion object {
        const val DEFAULT_FLAG = 0
    }

    fun sendEmail(view: TextView) {
        // ACTION_SENDTO with a bare mailto: URI limits handlers to email apps; the recipient is
        // the given view's text and the subject is fixed.
        val sendIntent = Intent(Intent.ACTION_SENDTO).apply {
            data = Uri.parse("mailto:")
            putExtra(
                Intent.EXTRA_EMAIL,
                arrayOf(
                    view.text.toString()
                )
            )
            putExtra(
                Intent.EXTRA_SUBJECT,
                "LinkProtector Enquiry"
            )
        }
        // When no app resolves, the send is skipped, because startActivity would otherwise throw
        // ActivityNotFoundException.
        if (sendIntent.resolveActivity(packageManager) != null) {
            startActivity(sendIntent)
        }
    }

    override fun onCreate(state: Bundle?) {
        super.onCreate(state)
        setContentView(R.layout.activity_contact_us)
        // Each view gets a separate listener instance built with this activity and a distinct
        // integer from 0 to 3.
        tv_business_email.setOnClickListener(
            ContactUsClickListener(
                this,
                0
            )
        )

        tv_support_email.setOnClickListener(
            ContactUsClickListener(
                this,
                1
            )
        )

        niv_toolbar_back.setOnClickListener(
            ContactUsClickListener(
                this,
                2
            )
        )

        tv_toolbar_title.text = getString(R.string.contact_us)

        tv_website.setOnClickListener(ContactUsClickListener(this, 3))
    }
}
