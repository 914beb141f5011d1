/*
 * Shows one icon row per app and lets the user toggle that app's ProtectionState, stored by name
 * in shared preferences under its package name. The second image marks the state. It is hidden
 * when the state is DISABLED. It is also hidden when showAll is off and the app is not the browser
 * package chosen through prefs.chooseBrowserPackage. A tap toggles both the stored state and the
 * marker. With showAll off, taps on any other app open a LottieScreenFragment instead.
 */
package app.ui3

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import app.binding.ImagePairBinding
import app.di.PrefsManager
import app.di.ProtectionState
import app.ui.screens.LottieScreenFragment

import solvitix.BrowserResolver

import com.pelsanix.linkprotector.utils.systemhelpers.AppObject

class AppListAdapter(
    private val apps: ArrayList<Any>,
    var showAll: Boolean,
    private val prefs: PrefsManager
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val iconLoader = BrowserResolver(prefs.context)

    override fun getItemCount() = apps.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        AppViewHolder(ImagePairBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val binding = (holder as AppViewHolder).binding
        // The list is typed Any, so an item that is not an AppObject throws ClassCastException
        // here.
        val app = apps[position] as AppObject
        val appPkg = app.appPackageName
        // A missing key falls back to NONE; a stored string that is not a ProtectionState name
        // makes valueOf throw IllegalArgumentException.
        val protectionState = ProtectionState.valueOf(
            prefs.prefs.getString(
                appPkg,
                ProtectionState.NONE.name
            ) ?: ProtectionState.NONE.name
        )

        // NONE and ENABLED both show the marker; with showAll off, only the chosen browser's row
        // can show it.
        binding.image2.visibility =
            when {
                protectionState == ProtectionState.DISABLED ||
                        !showAll && (appPkg != prefs.chooseBrowserPackage(iconLoader, "")) -> View.GONE
                else -> View.VISIBLE
            }
        val icon = appPkg.let {
            iconLoader.getAppInfo(it).first
        }

        binding.image1.setImageDrawable(icon)

        binding.image1.setOnClickListener {
            if (showAll || app.appPackageName == prefs.chooseBrowserPackage(iconLoader, "")) {
                // The new state comes from the marker, not the stored value: hidden becomes
                // ENABLED, shown becomes DISABLED, so preference and marker stay in step.
                val protectionStateNew =
                    if (binding.image2.visibility == View.GONE) ProtectionState.ENABLED else ProtectionState.DISABLED
                prefs.editor.putString(
                    app.appPackageName,
                    protectionStateNew.toString()
                ).apply()
                binding.image2.visibility =
                    if (binding.image2.visibility != View.VISIBLE) View.VISIBLE else View.GONE

            } else {
                // This cast requires the view's context to be an AppCompatActivity.
                LottieScreenFragment().show((binding.image1.context as AppCompatActivity).supportFragmentManager, "")
            }

        }
    }

}
