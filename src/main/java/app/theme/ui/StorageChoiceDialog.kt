/*
 * Shows a full-screen dialog for choosing where one feature's data is stored. showChoices must be
 * the entry point, because it sets the current DataSource, the SettingsActions and the FeatureKey
 * before showing. onViewCreated attaches ChoiceClickListener to the footer (remote) and list
 * (local) containers and ActionClickListener to the confirm button and headerText. It then
 * restores the highlight of the current choice and picks a header string by feature ordinal. The
 * choice listeners change userChoice, and confirm saves whatever it holds at that moment.
 */
package app.theme.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import app.sync.LinkDialogFragment
import app.binding.AdScreenBinding
import com.pelsanix.linkprotector.R
import sitelogin.FeatureKey
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.notifications.NotificationHelper
import app.di.DataSource
import app.settings.SettingsActions
import viewmodels.DetectionViewModel

public final class StorageChoiceDialog : LinkDialogFragment() {
    public lateinit var binding: AdScreenBinding

    private val viewModel: DetectionViewModel by activityViewModels()

    public lateinit var userAction: SettingsActions

    /**
     * Starts as the stored choice and changes with each option tap; ActionClickListener reads it
     * on confirm.
     */
    public lateinit var userChoice: DataSource

    public lateinit var feature: FeatureKey

    public fun showChoices(manager: FragmentManager, choice: DataSource, actions: SettingsActions, feature: FeatureKey) {
        userChoice = choice
        userAction = actions
        this.feature = feature
        show(manager, "tag")
    }

    // Resets both choices to the unselected look, then highlights the given one, if any.
    public fun applyChoiceColors(cloudContainer: ConstraintLayout?, cloudText: TextView?) {
        val currentBinding = binding
        (currentBinding.labelText as TextView).setTextColor(attachedContext!!.getColor(R.color.onPrimary))
        val nonNullDrawable = NotificationHelper.getNonNullDrawable(attachedContext!!, R.drawable.background_selected)
        (currentBinding.footer as ConstraintLayout).setBackground(nonNullDrawable)
        (currentBinding.bodyText as TextView).setTextColor(attachedContext!!.getColor(R.color.onPrimary))
        val nonNullDrawable2 = NotificationHelper.getNonNullDrawable(attachedContext!!, R.drawable.background_selected)
        (currentBinding.list as ConstraintLayout).setBackground(nonNullDrawable2)
        // When both arguments are null, as in the third userChoice case, both options keep the
        // unselected look.
        if (cloudContainer != null) {
            cloudContainer.setBackground(NotificationHelper.getNonNullDrawable(attachedContext!!, R.drawable.blur_background))
        }
        if (cloudText != null) {
            cloudText.setTextColor(attachedContext!!.getColor(R.color.primary))
        }
    }

    public override fun getTheme(): Int {
        return R.style.FullScreenDialog
    }

    public override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = AdScreenBinding.inflate(LayoutInflater.from(attachedContext), container)
        val root: ConstraintLayout = binding.root as ConstraintLayout
        return root
    }

    public override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The fields are set only through showChoices. A dialog recreated without that call
        // (rotation, process restore) has none of them, so it is dismissed.
        if (!::userChoice.isInitialized) return dismiss()
        val currentBinding = binding
        (currentBinding.footer as ConstraintLayout).setOnClickListener(ChoiceClickListener(this, currentBinding, 0))
        (currentBinding.list as ConstraintLayout).setOnClickListener(ChoiceClickListener(this, currentBinding, 1))
        (currentBinding.auxView as AppCompatButton).setOnClickListener(ActionClickListener(this, 0))
        (currentBinding.headerText as TextView).setOnClickListener(ActionClickListener(this, 1))
        // The listeners are attached before this block, so the callOnClick calls below reach them.
        CoroutineScope(Dispatchers.Main).launch {
            val launchBinding = binding
            // Restores the highlight of the current choice.
            when (userChoice.ordinal) {
                // callOnClick runs ChoiceClickListener, which also rewrites userChoice: ordinal 0
                // becomes LOCAL through the list and ordinal 1 becomes REMOTE through the footer.
                0 -> (launchBinding.list as ConstraintLayout).callOnClick()
                1 -> (launchBinding.footer as ConstraintLayout).callOnClick()
                // The third value highlights neither option and leaves userChoice unchanged.
                2 -> applyChoiceColors(null, null)
            }
            val ordinal = feature.ordinal
            val headerText = launchBinding.extraView as TextView
            // The header string goes on extraView; a feature ordinal above 3 leaves its text as
            // inflated.
            when (ordinal) {
                0 -> headerText.setText(attachedContext!!.getString(R.string.storage_header_site_manager))
                1 -> headerText.setText(attachedContext!!.getString(R.string.storage_header_passwords))
                2 -> headerText.setText(attachedContext!!.getString(R.string.storage_header_favorites))
                3 -> headerText.setText(attachedContext!!.getString(R.string.storage_header_shortener))
            }
        }
        // Creates the shared view model together with the dialog.
        with(binding) {
            viewModel
        }
    }
}
