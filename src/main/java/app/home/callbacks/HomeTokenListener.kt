package app.home.callbacks

import android.util.Log
import androidx.lifecycle.viewModelScope
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.pelsanix.linkprotector.core.home.view.HomeActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The same object serves as the FCM token callback and as the pull-to-refresh listener.
 */
class HomeTokenListener(
    @JvmField val activity: HomeActivity
) : OnCompleteListener<String>, SwipeRefreshLayout.OnRefreshListener {
    override fun onComplete(task: Task<String>) {
        val homeActivity = activity

        if (!task.isSuccessful) {
            Log.e(
                homeActivity.tag,
                "FCM registration token retrieval failed",
                task.exception
            )
            return
        }

        // A null or empty token is neither stored nor sent.
        val token = task.result ?: return
        if (token.isEmpty()) return

        // Only send the token when it differs from the stored one
        val prefs = homeActivity.prefs.sharedPreferences()
        if (prefs.getString("NOTIFICATION_TOKEN", "") == token) return

        // The token is stored before the network update runs. If that update fails, the next
        // identical token still matches the stored one and is not resent from here; Home's start
        // sends the stored token again (refreshNotificationSubscription).
        homeActivity.prefs.editor().putString("NOTIFICATION_TOKEN", token).apply()

        val viewModel = homeActivity.viewModel()
        viewModel.viewModelScope.launch(Dispatchers.IO) {
            viewModel.updateNotificationToken(token)
        }
    }

    override fun onRefresh() {
        // Pull-to-refresh reruns the onResume logic instead of a separate reload.
        activity.onResume()
    }
}
