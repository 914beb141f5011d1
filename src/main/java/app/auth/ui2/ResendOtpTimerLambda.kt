package app.auth.ui2

import app.util2.ViewUtils
import com.pelsanix.linkprotector.R
import com.pelsanix.linkprotector.core.auth.view.fragments.OTPFragment
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function2

/**
 * Coroutine body that puts the pending address into the title and starts fading the resend view.
 */
class ResendOtpTimerLambda(private val fragment: OTPFragment, completion: Continuation<Any?>?)
    : SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<Unit>, Any?> {

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return ResendOtpTimerLambda(fragment, completion as Continuation<Any?>)
    }

    override fun invoke(p1: CoroutineScope, p2: Continuation<Unit>): Any? {
        val lambda = create(p1, p2) as ResendOtpTimerLambda
        lambda.invokeSuspend(Unit)
        return Unit
    }

    /**
     * Writes to views directly, so it has to run on the main thread.
     */
    override fun invokeSuspend(result: Any?): Any? {
        val otpBinding = fragment.binding
        val message = fragment.getString(
            R.string.otp_sent_instruction_short,
            fragment.viewModel.pendingUrl
        )
        otpBinding.titleText.setText(message)
        val resendView = otpBinding.tvResendOtp
        // The 45000L argument is handed unchanged to ViewUtils.fadeOut for the resend view.
        ViewUtils.fadeOut(resendView, 45000L)
        return Unit
    }
}
