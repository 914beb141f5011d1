package app.theme.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import androidx.viewbinding.ViewBindings

import app.binding.FormBinding
import app.utils.getNonNullDrawable
import app.parser.BundleParser
import app.settings.ThemeMode
import app.sync.LinkDialogFragment
import app.viewmodel.ThemeViewModel

import com.pelsanix.linkprotector.R

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Dialog that lets the user pick the app theme: system default, dark or light.
 *
 * The option held in [userChoice] is highlighted once the view is created. The option
 * buttons are handled by [ThemeChoiceClickListener], confirm and cancel by
 * [ConfirmClickListener], which reaches the settings activity through [userAction].
 */
class ThemeDialogFragment : LinkDialogFragment() {
    /** Activity-scoped view model. */
    private val viewModel: ThemeViewModel by activityViewModels()
    /**
     * Assigned only in onCreateView, so the listeners and applyThemeColors may run only after the
     * view exists.
     */
    private lateinit var binding: FormBinding
    lateinit var userAction: BundleParser
    /**
     * Must be set through showWithChoice before the view is created; onViewCreated reads it, and
     * dismisses a dialog that has none.
     */
    lateinit var userChoice: ThemeMode

    /**
     * Shows the dialog with [choice] preselected.
     *
     * @param fragmentManager  Fragment manager of the host activity.
     * @param choice           The theme to highlight initially.
     * @param settingsActivity Holder of the settings activity, used on confirm and cancel.
     */
    fun showWithChoice(
        fragmentManager: FragmentManager,
        choice: ThemeMode,
        settingsActivity: BundleParser,
    ) {
        // Assigned before show() so both fields are set by the time the view callbacks run.
        userChoice = choice
        userAction = settingsActivity
        super.show(fragmentManager, "tag")
    }

    override fun getTheme(): Int = R.style.ThemeOverlay_DialogFragmentRounded

    /**
     * Inflates `R.layout.dialog_theme` and binds its child views.
     *
     * @throws NullPointerException naming the first required child view that is missing.
     */
    override fun onCreateView(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val dialogThemeView =
            LayoutInflater
                .from(attachedContext)
                .inflate(R.layout.dialog_theme, viewGroup, false)
        // missingId is advanced before each lookup, so the exception names the first absent view
        // in this fixed order.
        var missingId = R.id.btnConfirm
        val btnConfirm = ViewBindings.findChildViewById<AppCompatButton>(dialogThemeView, R.id.btnConfirm)
        if (btnConfirm != null) {
            // The root must be a ConstraintLayout, or this cast throws ClassCastException.
            val clDialogView = dialogThemeView as ConstraintLayout
            missingId = R.id.ivIcon
            // ivIcon and ivOption are only checked for presence; the binding does not keep them.
            if (ViewBindings.findChildViewById<ImageView>(dialogThemeView, R.id.ivIcon) != null) {
                missingId = R.id.ivOption
                if (ViewBindings.findChildViewById<ImageView>(dialogThemeView, R.id.ivOption) != null) {
                    missingId = R.id.tvDark
                    val tvDark = ViewBindings.findChildViewById<TextView>(dialogThemeView, R.id.tvDark)
                    if (tvDark != null) {
                        missingId = R.id.tvLight
                        val tvLight = ViewBindings.findChildViewById<TextView>(dialogThemeView, R.id.tvLight)
                        if (tvLight != null) {
                            missingId = R.id.tvCancel
                            val tvCancel = ViewBindings.findChildViewById<TextView>(dialogThemeView, R.id.tvCancel)
                            if (tvCancel != null) {
                                missingId = R.id.tvSystemDefault
                                val tvSystemDefault =
                                    ViewBindings.findChildViewById<TextView>(dialogThemeView, R.id.tvSystemDefault)
                                if (tvSystemDefault != null) {
                                    missingId = R.id.tvSummary
                                    val tvSummary =
                                        ViewBindings.findChildViewById<TextView>(dialogThemeView, R.id.tvSummary)
                                    if (tvSummary != null) {
                                        binding =
                                            FormBinding(
                                                clDialogView,
                                                btnConfirm,
                                                tvDark,
                                                tvLight,
                                                tvCancel,
                                                tvSystemDefault,
                                                tvSummary,
                                            )
                                        return clDialogView
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached whenever any lookup returned null; getResourceName gives the full
        // "package:id/name" form.
        val resourceName = dialogThemeView.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    /**
     * Wires the option, confirm and cancel listeners and, on the main dispatcher,
     * clicks the preselected option and sets the summary text.
     */
    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        // userChoice is set only through showWithChoice. A dialog recreated without that call
        // (rotation, process restore) has no choice, so it is dismissed.
        if (!::userChoice.isInitialized) return dismiss()
        val currentBinding = binding
        currentBinding
            .tvSystemDefault
            .setOnClickListener(
                ThemeChoiceClickListener(
                    this@ThemeDialogFragment,
                    currentBinding,
                    0,
                ),
            )
        currentBinding
            .tvDark
            .setOnClickListener(
                ThemeChoiceClickListener(
                    this@ThemeDialogFragment,
                    currentBinding,
                    1,
                ),
            )
        // Passing 2 reaches the listener's else branch, which selects light.
        currentBinding
            .tvLight
            .setOnClickListener(
                ThemeChoiceClickListener(
                    this@ThemeDialogFragment,
                    currentBinding,
                    2,
                ),
            )
        // ConfirmClickListener treats 0 as confirm and any other value, here 1, as cancel.
        currentBinding
            .button
            .setOnClickListener(ConfirmClickListener(this@ThemeDialogFragment, 0))
        currentBinding
            .cancel
            .setOnClickListener(ConfirmClickListener(this@ThemeDialogFragment, 1))
        // Dispatchers.Main posts this block instead of running it inline, so it runs after the
        // listeners above are attached and callOnClick reaches them.
        CoroutineScope(
            Dispatchers.Main,
        ).launch {
            val dialogBinding = binding
            // Clicking the stored option applies its highlight and assigns the same mode to
            // userChoice again.
            when (userChoice) {
                ThemeMode.SYSTEM_DEFAULT ->
                    dialogBinding
                        .tvSystemDefault
                        .callOnClick()

                ThemeMode.DARK ->
                    dialogBinding
                        .tvDark
                        .callOnClick()

                ThemeMode.LIGHT ->
                    dialogBinding
                        .tvLight
                        .callOnClick()
            }
            dialogBinding
                .summary
                .text = attachedContext!!.getString(R.string.dark_theme_default_summary)
        }
        binding
        viewModel
    }

    /**
     * Resets all three theme options to the inactive style and highlights [textView].
     *
     * Inactive style: `R.color.white_C7C7C7` text on `R.drawable.rounded_corners_14`.
     * Active style: `R.color.white` text on `R.drawable.rounded_corners_14_blue`.
     *
     * @param textView The option to highlight.
     */
    fun applyThemeColors(textView: TextView) {
        // All three options are reset before the highlight is applied, so after each call only
        // textView looks active. Calls after the fragment loses its context throw
        // NullPointerException from attachedContext!!.
        binding
            .tvDark
            .setTextColor(attachedContext!!.getColor(R.color.white_C7C7C7))
        binding
            .tvDark
            .setBackground(
                attachedContext!!
                    .getNonNullDrawable(R.drawable.rounded_corners_14),
            )
        binding.tvLight.setTextColor(attachedContext!!.getColor(R.color.white_C7C7C7))
        binding.tvLight.setBackground(
            attachedContext!!
                .getNonNullDrawable(R.drawable.rounded_corners_14),
        )
        binding
            .tvSystemDefault
            .setTextColor(attachedContext!!.getColor(R.color.white_C7C7C7))
        binding
            .tvSystemDefault
            .setBackground(
                attachedContext!!
                    .getNonNullDrawable(R.drawable.rounded_corners_14),
            )
        // This must come after the reset, which would otherwise overwrite the highlight when
        // textView is one of the three options.
        textView.setBackground(
            attachedContext!!
                .getNonNullDrawable(R.drawable.rounded_corners_14_blue),
        )
        textView.setTextColor(attachedContext!!.getColor(R.color.white))
    }
}
