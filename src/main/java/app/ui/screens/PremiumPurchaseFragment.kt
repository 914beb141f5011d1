/*
 * A dialog fragment that shows a button bar. Its button is routed through ClickDispatcher with
 * code 11.
 */
package app.ui.screens

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.binding.ButtonBarBinding
import app.detection.ui.ClickDispatcher
import app.sync.LinkDialogFragment

class PremiumPurchaseFragment : LinkDialogFragment() {

    /**
     * Set in onCreateView, so reading it before that call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: ButtonBarBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The view is inflated from attachedContext with attachToRoot false, because the fragment
        // framework adds the returned root to the container itself.
        binding = ButtonBarBinding.inflate(
            LayoutInflater.from(attachedContext),
            container,
            false
        )
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The listener is attached in onViewCreated, after binding has been assigned in
        // onCreateView.
        binding.apply {
            button.setOnClickListener(
                ClickDispatcher(
                    this@PremiumPurchaseFragment,
                    11
                )
            )
        }
    }

}
