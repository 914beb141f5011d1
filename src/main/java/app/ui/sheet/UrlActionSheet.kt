package app.ui.sheet

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.pelsanix.linkprotector.R
import com.pelsanix.linkprotector.core.dalnerix.view.DalneRixActivity
import com.pelsanix.linkprotector.core.detection.view.DetailedScanViewActivity

/**
 * What can be done with one detected link (a row of the bulk detection list): scan it, open it in
 * the safe browser, share it or copy it. [onAction] runs after any of them.
 */
class UrlActionSheet : BottomSheetDialogFragment() {

    var url: String = ""
    var onAction: () -> Any? = {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val padding = (16 * resources.displayMetrics.density).toInt()
        val list = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
        }
        list.addView(TextView(context).apply {
            text = url
            textSize = 16f
            setPadding(0, 0, 0, padding)
        })
        list.addView(row(context, R.string.scan_link, padding) {
            startActivity(Intent(context, DetailedScanViewActivity::class.java).putExtra("URL", url))
        })
        list.addView(row(context, R.string.open_in_safe_browser, padding) {
            startActivity(Intent(context, DalneRixActivity::class.java).putExtra("URL", url))
        })
        list.addView(row(context, R.string.share_link, padding) {
            startActivity(
                Intent.createChooser(
                    Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, url),
                    null
                )
            )
        })
        list.addView(row(context, R.string.copy_link, padding) {
            val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            clipboard.setPrimaryClip(ClipData.newPlainText(url, url))
            Toast.makeText(context, R.string.link_copied, Toast.LENGTH_SHORT).show()
        })
        return list
    }

    private fun row(context: Context, label: Int, padding: Int, action: () -> Unit): TextView =
        TextView(context).apply {
            setText(label)
            textSize = 16f
            setPadding(0, padding / 2, 0, padding / 2)
            setOnClickListener {
                action()
                onAction()
                dismiss()
            }
        }
}
