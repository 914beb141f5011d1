package app.auth.ui

import app.util.styleAsLink
import com.pelsanix.linkprotector.core.auth.view.AuthActivity

class PrivacyPolicyInit(
    private val activity: AuthActivity
) {
    suspend operator fun invoke() {
        val binding = activity.binding
        val privacyPolicyView = binding.tvPrivacyPolicy
        styleAsLink(privacyPolicyView)

        // The Google button and the policy text get separate AuthClickListener instances, told
        // apart by the second argument.
        binding.googleLoginButton.setOnClickListener(AuthClickListener(activity, 0))

        privacyPolicyView.setOnClickListener(AuthClickListener(activity, 1))
    }
}
