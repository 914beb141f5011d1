package dalnerix.listeners

import android.content.ComponentName
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.pelsanix.linkprotector.R

/**
 * The in-app browser's "open in other app" sheet: it names the app that handles [link] and runs
 * the action (start that app) when Open is tapped.
 */
class BrowserFragment : BottomSheetDialogFragment() {
    var link: String = ""
    var pendingUrl: String = ""
    var query: String = ""
    private var appLabel: String = ""
    private var action: () -> Unit = {}

    fun showForLink(
        fragmentManager: FragmentManager,
        activity: AppCompatActivity,
        url: String,
        component: ComponentName,
        action: () -> Unit
    ) {
        link = url
        pendingUrl = url
        appLabel = try {
            val info = activity.packageManager.getApplicationInfo(component.packageName, 0)
            activity.packageManager.getApplicationLabel(info).toString()
        } catch (e: Exception) {
            component.packageName
        }
        this.action = action
        show(fragmentManager, "BrowserFragment")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        // link is set only through showForLink. A sheet recreated without that call (rotation,
        // process restore) has no app or action, so it is dismissed.
        if (link.isEmpty()) dismiss()
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(TextView(context).apply {
                text = getString(R.string.lp_browser_open_in_app, appLabel)
            })
            addView(Button(context).apply {
                text = getString(R.string.lp_browser_open)
                setOnClickListener { action() }
            })
        }
    }

}
