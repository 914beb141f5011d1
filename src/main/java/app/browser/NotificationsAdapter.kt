/*
 * Binds user notifications to RecyclerView rows that show a title and a description. Each row
 * reports clicks to the tracker as a CLICKED notification event. Texts come from the preferences
 * dictionary for the device language when an entry exists for the title key. Otherwise they come
 * from the notification's own title and desc, and the HomeAction listener is invoked. Every bind
 * starts a 200 ms auto transition on the list container, so row changes animate.
 */
package app.browser

import android.transition.AutoTransition
import android.transition.TransitionManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.ImageTextBinding
import android.widget.TextView
import common.ActivityCallback
import app.dispatch2.Notification
import app.dispatch2.NotificationEvent
import app.home.callbacks.HomeAction
import com.pelsanix.linkprotector.R
import com.pelsanix.linkprotector.core.home.model.data.models.UserNotification
import com.pelsanix.linkprotector.core.home.view.HomeActivity
import java.util.Locale

class NotificationsAdapter(
    private val context: HomeActivity,
    val notifications: ArrayList<UserNotification>,
    val tracker: ActivityCallback,
    private val rvNotifications: ViewGroup,
    val fragmentManager: FragmentManager,
    private val listener: HomeAction,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // The screen the rows belong to (the notification actions start from it).
    val activity: HomeActivity
        get() = context

    override fun getItemCount(): Int {
        return notifications.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val notificationViewHolder = holder as NotificationViewHolder
        val item = notifications[position]
        // Starting the transition on each bind animates every row as it is bound or rebound, not
        // just new rows.
        TransitionManager.beginDelayedTransition(
            rvNotifications,
            AutoTransition().apply {
                duration = 200
            }
        )

        val binder = notificationViewHolder.binding
        // Both branches are needed because a recycled holder keeps the visibility from its last
        // bind; only the row at position 0 hides the image.
        if (position == 0) {
            binder.imageView.visibility = View.GONE
        } else {
            binder.imageView.visibility = View.VISIBLE
        }

        val sysLanguage = Locale.getDefault().language

        // The lookup key is the title key, an underscore and the language code, so title "promo"
        // on a device in German checks "promo_de". Only the title's entry is checked; the
        // description is fetched from the dictionary without its own check.
        val titleKey = item.params.text.title
        // Use the translated text when a dictionary entry exists for the current language
        if (context.prefs.prefs.getString("${titleKey}_$sysLanguage", null) != null) {
            (binder.titleView as TextView).setText(context.prefs.getDictionaryEntry(item.params.text.title,sysLanguage))
            (binder.subtitleView as TextView).setText(
                context.prefs.getDictionaryEntry(item.params.text.desc,sysLanguage)
            )
        } else {
            (binder.titleView as TextView).setText(item.title)
            (binder.subtitleView as TextView).setText(item.desc)
            // This runs on every bind of an untranslated row, so scrolling a row back into view
            // invokes it again.
            listener.invoke()
        }

        // Replaced on each bind, so a recycled row tracks the notification it currently shows.
        binder.root.setOnClickListener {
            tracker.track(Notification(NotificationEvent.CLICKED,item))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = ImageTextBinding.bindNotificationRow(LayoutInflater.from(parent.context).inflate(R.layout.notification_row,parent,false))
        return NotificationViewHolder(binding)
    }

}

class NotificationViewHolder(val binding: ImageTextBinding) : RecyclerView.ViewHolder(binding.root)
