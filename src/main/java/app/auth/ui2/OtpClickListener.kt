/*
 * One listener serves two OTP screen actions, chosen by which constructor built it: sending a new
 * code, or validating the four typed digits. Both paths read the stored encryption key and device
 * token from the parent activity's prefs, build a request around the view model's pendingUrl, and
 * launch the matching coroutine class in the view model's scope on Dispatchers.IO.
 */
package app.auth.ui2

import android.view.View
import android.widget.EditText
import androidx.lifecycle.viewModelScope
import app.auth2.SendOtpCoroutine
import app.auth2.ValidateOtpCoroutine
import app.binding.DetailCardBinding
import app.notifications.NotificationHelper
import auth.helper.AuthHelper
import com.pelsanix.linkprotector.R
import com.pelsanix.linkprotector.core.auth.model.payload.otp.request.SendOtpRequest
import com.pelsanix.linkprotector.core.auth.model.payload.otp.request.ValidateOtpRequest
import com.pelsanix.linkprotector.core.auth.view.fragments.OTPFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * kind selects the branch in onClick: 0 sends a code, any other value validates one. Only the two
 * public constructors set it, and they differ only in argument order.
 */
class OtpClickListener private constructor(
    val kind: Int,
    val fragment: OTPFragment,
    val binding: DetailCardBinding
    ) : View.OnClickListener {

    constructor(fragment: OTPFragment, binding: DetailCardBinding) : this(0, fragment, binding)

    constructor(binding: DetailCardBinding, fragment: OTPFragment) : this(1, fragment, binding)

    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val otpFragment = fragment
                val viewModel = otpFragment.viewModel
                val address = otpFragment.viewModel.pendingUrl
                var encryptionKey: String? = otpFragment.parentActivity.prefs.sharedPrefs.getString("PREF_ENCRYPTION_KEY", null)
                // With no stored key the user is logged out, yet the send request still goes out,
                // using an empty key.
                if (encryptionKey == null) {
                    otpFragment.parentActivity.logout(false)
                    encryptionKey = ""
                }
                val deviceToken = otpFragment.parentActivity.prefs.deviceToken
                val request = SendOtpRequest(address, encryptionKey, false, deviceToken)
                viewModel.viewModelScope.launch(Dispatchers.IO, block = SendOtpCoroutine(viewModel, request, null))
            }
            else -> {
                val otpBinding = binding
                val otpFragment = fragment
                // Each field's text is joined as is, so the length check counts characters, not
                // filled fields. For example, "1","2","","4" gives "124", length 3, and shows the
                // toast, while "12","3","4","" gives length 4 and passes.
                val digit1 = (otpBinding.linkField as EditText).text
                val digit2 = (otpBinding.field3 as EditText).text
                val digit3 = (otpBinding.field4 as EditText).text
                val digit4 = (otpBinding.verticalText as EditText).text
                val otp = "" + digit1 + digit2 + digit3 + digit4
                if (otp.length < 4) {
                    val activity = otpFragment.parentActivity
                    val message = otpFragment.getString(R.string.error_otp_required)
                    NotificationHelper.showToast(activity, message)
                } else {
                    val viewModel = otpFragment.viewModel
                    val isValidEmail = AuthHelper.isValidEmail(otpFragment.viewModel.pendingUrl)
                    val emptyKey = ""
                    // An address that fails the email check triggers back navigation, and no
                    // request is sent.
                    val address: String = if (isValidEmail) {
                        otpFragment.viewModel.pendingUrl
                    } else {
                        otpFragment.parentActivity.onBackPressed()
                        return
                    }
                    // The loading dialog opens only after the address check, so the
                    // back-navigation path never shows it.
                    otpFragment.parentActivity.showLoadingDialog()
                    val storedKey = otpFragment.parentActivity.prefs.sharedPrefs.getString("PREF_ENCRYPTION_KEY", null)
                    val encryptionKey = storedKey ?: emptyKey
                    val deviceToken = otpFragment.parentActivity.prefs.deviceToken
                    val request = ValidateOtpRequest(address, encryptionKey, otp, deviceToken)
                    viewModel.viewModelScope.launch(Dispatchers.IO, block = ValidateOtpCoroutine(viewModel, request, null))
                }
            }
        }
    }
}
