/*
 * Fills the contact-us form once the activity's binding exists. It prefills the email from the
 * stored login, loads the subject choices into the spinner, and underlines the privacy-policy
 * link, which uses the click listener's mode 1.
 */
package app.contactus

import android.util.Log
import com.pelsanix.linkprotector.R
import com.pelsanix.linkprotector.core.contactus.view.ContactUsActivity
import app.ui.adapter2.StringListAdapter
import android.graphics.Paint

class ContactUsUiSetup(private val activity: ContactUsActivity) {

    fun setupUi() {
        Log.i(activity.logTag, "setupUi: ")
        val binding = activity.binding
        // Falls back to a blank field when no login is stored.
        val email = activity.prefs.getLoginResponse()?.email ?: ""
        binding.etEmail.setText(email)
        val spinnerList: List<String> = activity.resources.getStringArray(R.array.subjectTypesArray).asList()
        val adapter = StringListAdapter(activity.baseContext, spinnerList)
        binding.spinnerSubject.adapter = adapter
        binding.tvPrivacyPolicy.paintFlags = binding.tvPrivacyPolicy.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        binding.tvPrivacyPolicy.setOnClickListener(ContactUsClickListener(activity, 1))
    }
}
