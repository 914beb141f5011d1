/*
 * Sets the OTP screen's title to the short instruction string formatted with the view model's
 * pendingUrl, then passes the resend view and 45000L to ViewUtils.fadeOut. It needs the fragment's
 * binding to exist and ignores its completion argument.
 */
package app.auth.ui2

import app.util2.ViewUtils
import com.pelsanix.linkprotector.R
import com.pelsanix.linkprotector.core.auth.view.fragments.OTPFragment
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

class ResendOtpTimerLambda(private val fragment: OTPFragment, @Suppress("UNUSED_PARAMETER") completion: Continuation<Any?>?)
    : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val otpBinding = fragment.binding
        val message = fragment.getString(
            R.string.otp_sent_instruction_short,
            fragment.viewModel.pendingUrl
        )
        otpBinding.titleText.setText(message)
        val resendView = otpBinding.tvResendOtp
        ViewUtils.fadeOut(resendView, 45000L)
    }
}
