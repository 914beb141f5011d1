package app.browser

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.binding.PanelBinding
import app.ui.clicks.ActionClickListener
import com.pelsanix.linkprotector.R
import com.pelsanix.linkprotector.utils.systemhelpers.AppObject
import sitelogin.BrowserChangeListener

/**
 * Lists apps as icon-and-name rows. Tapping a row reports that app to browserChangeListener.
 */
class AppListAdapter(
    val context: Context,
    private val apps : ArrayList<AppObject>,
    val browserChangeListener : BrowserChangeListener,
    private val compact : Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // Whether a pick is also stored as the default browser (app.ui.clicks.ActionClickListener 5).
    val isCompact: Boolean
        get() = compact

    override fun getItemCount(): Int {
        return apps.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only creates AppViewHolder.
        val appViewHolder = holder as AppViewHolder
        val item = apps[position]

        (appViewHolder.binding.primary as ImageView).setImageDrawable(item.icon)
        (appViewHolder.binding.secondary as TextView).setText(item.appName)
        // The listener is replaced on every bind, so a recycled row reports the app it currently
        // shows, not the app it was first bound to.
        // ActionClickListener 5 reports it, and in compact mode first stores it as the default browser.
        appViewHolder.binding.root.setOnClickListener {
            ActionClickListener(5, this, item).onClick(it)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = PanelBinding.bind(LayoutInflater.from(parent.context).inflate(R.layout.panel,parent,false))
        return AppViewHolder(binding)
    }

}

class AppViewHolder(val binding: PanelBinding) : RecyclerView.ViewHolder(binding.root)
