/*
 * Shows one link and wires four rows to actions on it; each tap runs its action, then the caller's
 * onAction hook, then closes the sheet. The link and the hook are plain fields the caller sets,
 * and the binding exists only from onCreateView onward.
 */
package app.ui.sheet

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import app.binding.UrlActionSheetBinding
import app.sync.LinkDialogFragment
import auth.helper.AuthHelper
import com.pelsanix.linkprotector.R
import com.pelsanix.linkprotector.core.dalnerix.view.DalneRixActivity
import com.pelsanix.linkprotector.core.detection.view.DetailedScanViewActivity

/**
 * What can be done with one detected link (a row of the bulk detection list): scan it, open it in
 * the safe browser, share it or copy it. [onAction] runs after any of them.
 */
class UrlActionSheet : LinkDialogFragment() {

    /**
     * Shown once in onViewCreated, but the row actions read it at tap time.
     */
    var url: String = ""
    var onAction: () -> Any? = {}
    private lateinit var binding: UrlActionSheetBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = UrlActionSheetBinding.inflate(LayoutInflater.from(attachedContext), container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val context = hostContext
        with(binding) {
            urlView.text = url
            act(scanView) {
                // Both scan and open pass the link under the same "URL" extra key.
                startActivity(Intent(context, DetailedScanViewActivity::class.java).putExtra("URL", url))
            }
            act(openView) {
                startActivity(Intent(context, DalneRixActivity::class.java).putExtra("URL", url))
            }
            act(shareView) { AuthHelper.shareText(context, url) }
            act(copyView) {
                val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // The link serves as both the clip label and the clip text.
                clipboard.setPrimaryClip(ClipData.newPlainText(url, url))
                Toast.makeText(context, R.string.link_copied, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * The action runs first, then onAction, whose returned value is dropped, then dismiss; an
     * exception in the action skips the other two.
     */
    private fun act(row: View, action: () -> Unit) {
        row.setOnClickListener {
            action()
            onAction()
            dismiss()
        }
    }
}
