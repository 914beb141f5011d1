package sitemanager.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import app.binding.InputFormBinding
import app.sitemanager.data.SiteManagerViewModel
import app.sync.LinkDialogFragment
import app.ui.clicks.ActionClickListener
import com.pelsanix.linkprotector.R
import com.pelsanix.linkprotector.core.sitemanager.view.SiteManagerActivity

/**
 * The site manager's "add site" sheet: a field for the site (prefilled with the URL the screen was
 * opened with) and a block button, handled by ActionClickListener kind 15.
 */
class SiteManagerFragment : LinkDialogFragment() {
    lateinit var binding: InputFormBinding
    /** The URL to prefill, from the add button. */
    var prefilledUrl: String = ""
    /** The URL to prefill, when the sheet opens after the accessibility settings. */
    var message: String = ""

    /** The site manager's own view model, shared with the screen. */
    val viewModel: SiteManagerViewModel
        get() = (attachedContext as SiteManagerActivity).viewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = LayoutInflater.from(hostContext).inflate(R.layout.fragment_site_manager_add, container, false)
        binding = InputFormBinding(
            view as ConstraintLayout,
            view.findViewById<AppCompatButton>(R.id.btn_block_url),
            view.findViewById<EditText>(R.id.et_site_url),
            1
        )
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.editText.setText(prefilledUrl.ifEmpty { message })
        binding.btnBlockUrl.setOnClickListener(ActionClickListener(15, this, binding))
    }
}
