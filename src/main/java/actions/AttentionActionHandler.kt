package actions

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import app.dialogs.AttentionDialogState
import com.pelsanix.linkprotector.core.agniwall.view.SecureBrowsingActivity

/**
 * The actions of the secure-browsing setup requirements: 0 opens the overlay permission screen,
 * 1 the accessibility settings, 2 the notification permission sheet.
 */
class AttentionActionHandler(
    private val activity: SecureBrowsingActivity,
    private val kind: Int
) : (AttentionDialogState) -> Unit {

    override fun invoke(state: AttentionDialogState) {
        when (kind) {
            0 -> activity.startActivity(
                Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:${activity.packageName}"))
            )
            1 -> activity.startActivity(Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS))
            else -> activity.permissionDialogLazy.value.show(activity.supportFragmentManager, "")
        }
    }
}
