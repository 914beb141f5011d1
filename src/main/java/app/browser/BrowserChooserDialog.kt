/*
 * Shows a dialog with two ways to change the browser that opens links: a manual setup and a
 * runtime one. Each way has numbered instruction steps and a video link. showDialog stores the
 * completion callback and the dismissal hook, then onViewCreated wires the views. The two option
 * buttons toggle which section is visible and set selectedMode. The main button reads selectedMode
 * and either runs the activity's one-time browser setup and then the callback, or opens the
 * runtime video. The click listeners reach back into this fragment through mActivity, binding and
 * selectedMode.
 */
package app.browser

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.transition.AutoTransition
import android.transition.TransitionManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.net.toUri
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import app.analytics.AnalyticsEvent
import app.binding.BrowserBinding
import app.di.ConfigKey
import app.di.LinkProtectorUtils
import app.sync.BaseActivity
import app.sync.LinkDialogFragment
import app.utils.getNonNullDrawable
import app.utils.showToast
import com.pelsanix.linkprotector.R

class BrowserChooserDialog : LinkDialogFragment() {

    /**
     * Set only by showDialog and not kept in saved state, so an instance the FragmentManager
     * recreates has no callback, and onViewCreated dismisses it.
     */
    private var callback: (() -> Any?)? = null

    /**
     * Assigned in onCreateView; BrowserOptionClickListener reads owner.binding, so option clicks
     * only work once the view exists.
     */
    lateinit var binding: BrowserBinding

    /**
     * Each option's click sets this, and the main button branches on it.
     */
    var selectedMode = DialogMode.MANUAL

    // The host activity the sheet was attached to.
    val mActivity: Context?
        get() = attachedContext

    // The manual setup step (app.ui.clicks.ActionClickListener 6 runs it): the callback given to showDialog.
    val manualBrowserChange: () -> Any?
        get() = { callback?.invoke() }

    fun showDialog(manager: FragmentManager, onDismissal: () -> Any?, callback: (() -> Any?)) {
        // Stored before show(), whose transaction commits later, so the callback is already
        // present when onViewCreated checks it.
        this.callback = callback
        this.show(manager,"")
        onDismissCallback = { onDismissal() }
    }

    override fun getTheme(): Int {
        return R.style.rounded_dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val binding = BrowserBinding.bind(LayoutInflater.from(mActivity).inflate(R.layout.browser, container, false))
        this.binding = binding
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (callback == null) {
            dismiss()
        }

        // Both lists share the first and third manual prompts; the runtime list adds its own
        // prompt as a third step.
        val manualList = arrayListOf(getString(R.string.browser_chooser_prompt_manual_1),getString(R.string.browser_chooser_prompt_manual_2),getString(R.string.browser_chooser_prompt_manual_3))

        val runtimeLinkOpenList = arrayListOf(getString(R.string.browser_chooser_prompt_manual_1),getString(R.string.browser_chooser_prompt_manual_3),getString(R.string.browser_chooser_prompt_runtime_1))

        binding.manualList.adapter = NumberedListAdapter(requireContext(), manualList)
        binding.manualList.layoutManager = LinearLayoutManager(mActivity)

        binding.runtimeList.adapter = NumberedListAdapter(requireContext(), runtimeLinkOpenList)
        binding.runtimeList.layoutManager = LinearLayoutManager(mActivity)


        // The manual option's highlighting, section toggle and mode change all live in
        // BrowserOptionClickListener, which is given manualOption as the view to restyle.
        binding.manualOption.setOnClickListener(BrowserOptionClickListener(this@BrowserChooserDialog, binding.manualOption, binding))
        binding.runtimeOption.setOnClickListener {
            // Resolves a generic https VIEW intent to find the app that currently handles web
            // links; if nothing resolves, this app's own package name is used instead.
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = "https://".toUri()
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            val defaultHandler = intent.resolveActivity(it.context.packageManager)
            val handler = defaultHandler?.packageName ?: it.context.packageName
            val handler1 = defaultHandler?.packageName ?: it.context.packageName
            handler1.equals(it.context.packageName)
            if (handler.contains(".")) {
                it.context.showToast(getString(R.string.one_time_setup_fail))
                // Falls back to manual mode by running the manual option's
                // BrowserOptionClickListener.
                binding.manualOption.callOnClick()
                return@setOnClickListener
            }

            // Animates the section swap over 180 ms, the same duration the manual option's
            // listener uses.
            TransitionManager.beginDelayedTransition(
                binding.root,
                AutoTransition().apply {
                    duration = 180
                })
            val ctx = mActivity

            it.background = ctx?.getNonNullDrawable(R.drawable.bg_round)
            (it as TextView).setTextColor(mActivity!!.getColor(R.color.white))
            // Makes the main button open the runtime video instead of starting the manual setup.
            selectedMode = DialogMode.RUNTIME
            binding.runtimeSection.visibility = View.VISIBLE

            binding.manualOption.background = mActivity?.getNonNullDrawable(R.drawable.bg_stroke_1)
            binding.manualOption.setTextColor(mActivity!!.getColor(R.color.md_theme_onBackground))
            binding.manualSection.visibility = View.GONE

        }


        // Codes 0 and 1 open the manual and runtime videos; the close button's code 2 falls
        // through to dismiss().
        binding.manualIcon.setOnClickListener(ActionClickListener(this@BrowserChooserDialog, 0))
        binding.runtimeIcon.setOnClickListener(ActionClickListener(this@BrowserChooserDialog, 1))

        // Both branches cast the host context to BaseActivity. Manual mode passes
        // oneTimeBrowserSetup a lambda that invokes the stored callback; runtime mode only opens
        // the video.
        binding.button.setOnClickListener {
            when(selectedMode) {
                DialogMode.MANUAL -> {
                    (mActivity as BaseActivity).oneTimeBrowserSetup {
                        callback?.invoke()
                    }
                }
                DialogMode.RUNTIME -> {
                    LinkProtectorUtils.openYoutubeVideo(requireContext(), (requireContext() as BaseActivity).prefs.getVideoId(ConfigKey.CONF_VID_RUNTIME_BROWSER_CHANGE), AnalyticsEvent.YT_RUNTIME)

                }
            }
        }

        binding.closeButton.setOnClickListener(ActionClickListener(this@BrowserChooserDialog, 2))
    }
}
