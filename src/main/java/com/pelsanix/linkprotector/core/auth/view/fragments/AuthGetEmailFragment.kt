package com.pelsanix.linkprotector.core.auth.view.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui.auth.AuthViewModelFragment
import com.pelsanix.linkprotector.core.auth.view.AuthActivity
import app.binding.InputFormBinding
import app.ui.clicks.ActionClickListener
import androidx.navigation.fragment.findNavController
import com.pelsanix.linkprotector.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AuthGetEmailFragment : AuthViewModelFragment() {

    lateinit var binding: InputFormBinding

    private val TAG = AuthGetEmailFragment::class.java.simpleName.uppercase()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = InputFormBinding.inflate(layoutInflater)
        parentActivity = requireActivity() as AuthActivity
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Launched on the main dispatcher, so focus is requested after onViewCreated returns
        // rather than during it.
        CoroutineScope(Dispatchers.Main).launch {
            binding.etEmail.requestFocus()
        }

        // ActionClickListener 19 checks the typed address (a wrong one marks the field and sends
        // nothing), then asks for a code for it.
        binding.actionButton.setOnClickListener(ActionClickListener(19, binding, this))


        // Handle behaviour of UI Elements.
        viewModel.apply {
            isLoading.observe(viewLifecycleOwner) { }

            // Only a true result moves on to the OTP screen; false leaves the user here to retry.
            isSuccessful.observe(viewLifecycleOwner) {
                if (it) {
                    moveToAuthOTPFragment()
                }
            }

            errorMessage.observe(viewLifecycleOwner) { }
        }
    }

    /** Shows the code form; the sent state is consumed so that coming back here stays here. */
    fun moveToAuthOTPFragment() {
        viewModel.isSuccessful.value = false
        findNavController().navigate(R.id.action_email_to_otp)
    }
}
