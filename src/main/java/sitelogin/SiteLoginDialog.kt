/*
 * A bottom-sheet dialog that asks the user to log in and lets them pick a local or remote data
 * source first. showLogin must run before the view is created, because it fills the lateinit icon,
 * feature and userAction that onViewCreated and the click listeners read. onViewCreated fills the
 * text and icon and attaches two SourceSelectListeners, which write source. It also attaches two
 * ActionClickListeners, which pass that source and feature to userAction.
 */
package sitelogin

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import app.binding.AdScreenBinding
import app.di.DataSource
import app.notifications.NotificationHelper
import app.sync.BaseActivity
import app.sync.LinkDialogFragment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.pelsanix.linkprotector.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SiteLoginDialog : LinkDialogFragment() {


    var message: String? = null
    lateinit var icon: Drawable
    lateinit var feature: FeatureKey
    lateinit var userAction: LoginAction
    lateinit var binding: AdScreenBinding
    /**
     * REMOTE is only the starting value: the preselect click in onViewCreated overwrites it before
     * the user can press login.
     */
    var source: DataSource = DataSource.REMOTE
    /**
     * Set in onCreateView, so the network checks in onViewCreated and SourceSelectListener depend
     * on that order.
     */
    lateinit var parentActivity: BaseActivity


    fun showLogin(
        image: Drawable,
        message: String,
        feature: FeatureKey,
        userAction: LoginAction,
        manager: FragmentManager,
        onDismissCallback: () -> Any?
    ) {
        this.icon = image
        this.message = message
        this.feature = feature
        this.userAction = userAction
        // The callback is wrapped and stored as the fragment's dismiss callback instead of being
        // run here.
        this.onDismissCallback = { onDismissCallback() }
        this.show(manager, "SITE_MANAGER_ASK_LOGIN")
    }

    override
    fun getTheme(): Int {
        return R.style.bd
    }

    override
    fun onAttach(context: Context) {
        super.onAttach(context)
        // A context that is already set is kept, so the one from onAttach is stored only when none
        // was set before.
        if (this.attachedContext == null) {
            this.attachedContext = context
        }
    }

    override
    fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The !! relies on onAttach having stored a context first.
        val dialog =
            BottomSheetDialog(this.attachedContext!!, R.style.bd)
        // The sheet opens fully expanded rather than peeking.
        dialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
        return dialog
    }

    override
    fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // The host must be a BaseActivity, or this cast throws.
        this.parentActivity = this.attachedContext!! as BaseActivity
        binding = AdScreenBinding.inflate(
            LayoutInflater.from(attachedContext), container
        )
        return binding.root
    }

    override
    fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A dialog created without showLogin, for example one the framework recreates, has a null
        // message and dismisses itself. This check also keeps the unset lateinit icon from being
        // read.
        CoroutineScope(Dispatchers.Main).launch {
            if (message != null) {
                binding.extraView.text = message
                binding.image.setImageDrawable(icon)
            } else
                dismiss()
        }
        // Argument order (binding, dialog) builds a mode-0 listener, so tapping list selects the
        // local source.
        binding.list.setOnClickListener(
            SourceSelectListener(
                binding, this
            )
        )
        // Argument order (dialog, binding) builds a mode-1 listener, so tapping footer selects the
        // remote source.
        binding.footer.setOnClickListener(
            SourceSelectListener(
                this, binding
            )
        )

        // Preselect the remote source only when a network is available.
        if (NotificationHelper.isNetworkAvailable(this.parentActivity))
            // callOnClick runs the listener at once, so the highlight and source match the network
            // state before the first tap.
            binding.footer.callOnClick()
        else
            binding.list.callOnClick()
        // Mode 0: logs in with whichever source is selected at tap time.
        binding.auxView.setOnClickListener(
            ActionClickListener(
                this, 0
            )
        )
        // Any mode other than 0 cancels.
        binding.headerText.setOnClickListener(
            ActionClickListener(
                this, 1
            )
        )
    }
}
