/*
 * Collects a code typed one digit per field across four fields and asks the view model to check
 * it. onCreateView inflates the view and sets parentActivity, and onViewCreated then wires focus
 * movement between the fields, the back, resend and verify controls, and the observers. A true
 * isSuccessful makes the fragment leave the flow through navigateAway.
 */
package com.pelsanix.linkprotector.core.auth.view.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.doAfterTextChanged
import app.ui.auth.AuthViewModelFragment
import com.pelsanix.linkprotector.core.auth.view.AuthActivity
import app.binding.DetailCardBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import otp.OTPField
import androidx.lifecycle.lifecycleScope
import app.auth.ui2.ResendOtpTimerLambda

class OTPFragment : AuthViewModelFragment() {

    lateinit var binding : DetailCardBinding

    private val TAG = OTPFragment::class.java.simpleName.uppercase()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DetailCardBinding.inflate(layoutInflater)
        // Set here because the observers below use parentActivity; the cast fails if the host is
        // not an AuthActivity.
        parentActivity = requireActivity() as AuthActivity
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        CoroutineScope(Dispatchers.Main).launch {
            binding.etOtp1.requestFocus()
        }
        // Names the address the code went to and holds the resend control back for 45 s.
        viewLifecycleOwner.lifecycleScope.launch(block = ResendOtpTimerLambda(this, null))

        binding.apply {
            // Each field moves focus to its neighbours as digits are typed or removed.
            etOtp1.doAfterTextChanged(OTPField(etOtp1, etOtp2))
            etOtp2.doAfterTextChanged(OTPField(etOtp1, etOtp3))
            etOtp3.doAfterTextChanged(OTPField(etOtp2, etOtp4))
            // The end fields pass themselves for the missing neighbour: etOtp1 is its own previous
            // field and etOtp4 its own next one.
            etOtp4.doAfterTextChanged(OTPField(etOtp3, etOtp4))

            // Tapping the title acts as back; if the context is not an AuthActivity, the safe
            // calls make the tap do nothing.
            titleView.setOnClickListener {
                (it.context as? AuthActivity)?.onBackPressedDispatcher?.onBackPressed()
            }
            subtitleView.setOnClickListener {
                viewModel.resendOTP()
                // Disabled right after the request, so taps that follow send no further resend.
                subtitleView.isEnabled = false
            }
            actionButton.setOnClickListener {
                // Joins the fields in order, so typing 4, 7, 0 and 2 sends "4702"; a blank field
                // adds nothing, so the string can be shorter than four characters.
                viewModel.verifyOTP("${etOtp1.text}${etOtp2.text}${etOtp3.text}${etOtp4.text}")
            }
        }

        viewModel.apply {
            // The loading and error observers are tied to the activity's lifecycle rather than the
            // view's, and they act on nothing.
            isLoading.observe(parentActivity) { }

            isSuccessful.observe(viewLifecycleOwner) {
                if (it) {
                    viewModel.navigateAway(parentActivity)
                }
            }

            errorMessage.observe(parentActivity) { }
        }
    }
}
