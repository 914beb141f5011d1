package app.auth.ui

import app.util.styleAsLink
import com.pelsanix.linkprotector.core.auth.view.AuthActivity

class PrivacyPolicyInit(
    private val activity: AuthActivity
) {
    suspend operator fun invoke() {
        val binding = activity.getBinding()
        val privacyPolicyView = binding.tvPrivacyPolicy
        styleAsLink(privacyPolicyView)

        // The root view and the policy text get separate AuthClickListener instances, told apart
        // by the second argument.
        binding.root.setOnClickListener(AuthClickListener(activity, 0))

        privacyPolicyView.setOnClickListener(AuthClickListener(activity, 1))
    }
}
