package sitelogin

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.ItemRowBinding
import app.sync.LinkDialogFragment
import solvitix.BrowserResolver
import app.browser.AppListAdapter
import com.pelsanix.linkprotector.R

class BrowserPickerSheet : LinkDialogFragment() {

    var url: String? = null
    var autoOpen: Boolean = false

    // Set when the sheet is opened to change the default browser (Home, Settings); it then needs no
    // url, and the pick is stored as the default browser (the adapter's compact mode).
    var isChangeDefault: Boolean
        get() = autoOpen
        set(value) { autoOpen = value }
    var changeMode: Boolean
        get() = isChangeDefault
        set(value) { isChangeDefault = value }
    var requestTag: String? = null

    // Run when the sheet is dismissed (Home: HomeAction 8, Settings: SettingsCallback 0).
    var onBrowserActionCallback: (() -> Any?)? = null
        set(value) {
            field = value
            onDismissCallback = { value?.invoke() }
        }
    var onDismiss: (() -> Any?)?
        get() = onBrowserActionCallback
        set(value) { onBrowserActionCallback = value }


    lateinit var binding: ItemRowBinding

    var listener: BrowserChangeListener? = null


    override fun getTheme(): Int {
        return R.style.bd
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The attached context must implement BrowserChangeListener, or this cast throws.
        listener = (attachedContext as BrowserChangeListener)
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = ItemRowBinding.inflate(
            LayoutInflater.from(attachedContext), container, false
        )
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the host reference so it is not held after destroy.
        listener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // dismiss() does not end this method, so the code below still runs.
        if (url == null && !isChangeDefault)
            this.dismiss()

        val context = requireContext()

        // With no context, or with no listener below, this returns before setting an adapter, and
        // the list stays empty.
        val openApps = getContext()?.let { BrowserResolver(it) }?.listBrowsers() ?: return

        // The local copy lets the null check smart-cast for the adapter call.
        var listener = listener

        if (listener == null)
            return


        val adapter = AppListAdapter(context, openApps, listener, autoOpen)
        binding.view.adapter = adapter

        binding.view.layoutManager = LinearLayoutManager(attachedContext)
    }

}
