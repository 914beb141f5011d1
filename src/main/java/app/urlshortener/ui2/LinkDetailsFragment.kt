/*
 * Shows one shortened link's details in a full-screen dialog: creation date, destination,
 * shortened path, click counts, last click, an active switch and an image built from the view
 * model's dashboardResult bitmap. onCreateView inflates the layout, checks that every required
 * child exists and wraps the kept ones in LinkDetailsBinding. onViewCreated then builds
 * qrDrawable, launches LoadLinkDetails on the view lifecycle scope, wires the open, share and
 * close controls and observes the view model's responses. updateViews copies shortenResult into
 * link and the views, so it relies on binding and qrDrawable having been set first.
 */
package app.urlshortener.ui2

import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.viewbinding.ViewBindings
import app.binding.LinkDetailsBinding
import dates.DateFormatUtils
import app.detection.ui.ActionCallback
import app.favorites.ActivityStoreLazy
import app.favorites.FunctionObserver
import app.shortener.viewmodel.ShortenerViewModel
import app.sync.BaseViewModel
import app.sync.LinkDialogFragment
import app.ui.sites.CheckedChangeListener
import app.util2.fadeIn
import app.util2.fadeOut
import com.pelsanix.linkprotector.R
import com.pelsanix.linkprotector.core.urlshortener.model.payload.response.Link
import kotlinx.coroutines.launch

class LinkDetailsFragment : LinkDialogFragment() {
    /**
     * Read by ActionClickListener when a button is clicked; null until updateViews copies
     * shortenResult into it.
     */
    var link: Link? = null
    /**
     * Assigned in onCreateView; onViewCreated and updateViews throw
     * UninitializedPropertyAccessException if they run before that.
     */
    private lateinit var binding: LinkDetailsBinding
    /**
     * Null when dashboardResult held no bitmap, in which case setImageDrawable(null) leaves the
     * icon empty.
     */
    private var qrDrawable: BitmapDrawable? = null

    /**
     * Lazy, so the view model is resolved on the first getViewModel call, which must happen while
     * the fragment is attached because ShortenerFactoryProvider calls requireActivity.
     */
    private val viewModelLazy: Lazy<ShortenerViewModel> = createViewModelLazy(
        ShortenerViewModel::class,
        ActivityStoreLazy(
            this,
            18
        ) as () -> ViewModelStore,
        ActivityStoreLazy(
            this,
            19
        ) as () -> CreationExtras,
        ShortenerFactoryProvider(this)
    )

    fun getViewModel(): ShortenerViewModel {
        return viewModelLazy.value
    }

    /**
     * Copies the current shortenResult into link and every detail view. It touches views, so it
     * must run on the main thread, and only after onCreateView has set binding.
     */
    fun updateViews() {
        link = getViewModel().shortenResult.value
        val binding: LinkDetailsBinding = binding
        binding.ivIcon.setImageDrawable(qrDrawable)
        // Pattern dd MMM yyyy gives a two-digit day, a short month name and a four-digit year; a
        // null link yields null text.
        binding.tvCreatedOn.setText(link?.let {
            DateFormatUtils.format(
                "dd MMM yyyy",
                it.createdOn
            )
        })
        binding.tvDestination.setText(link?.destination)
        // The shortened path is a slash plus the link path, so path abc shows as /abc.
        val path: String? = "/".plus(link?.path)
        binding.tvShortenedPath.setText(path)
        // Built from the copy label and the path text set just before, so this must stay after
        // tvShortenedPath is filled.
        binding.tvShortenedLink.setText(
            attachedContext?.getString(R.string.text_copy_label) + binding.tvShortenedPath.text
        )
        binding.tvLinkTotalClicksValue.setText(link?.clicks.toString())
        val link1: Link? = link
        // Zero clicks shows na instead of formatting lastClick; a null link falls to the else
        // branch, where the let yields null text.
        if (link1 != null && link1.clicks == 0) {
            binding.tvLastClickValue.setText("na")
        } else {
            binding.tvLastClickValue.setText(link?.let {
                DateFormatUtils.format("dd MMM yyyy", it.lastClick)
            })
        }
        // A null link and a null or false active flag both leave the switch off.
        val z = if (link?.active == true) true else false
        binding.statusSwitch.isChecked = z
        // Hides the loader once the views hold data.
        binding.pbShareLoader.fadeOut()
        // The share icon is shown only while the switch is on; the visibility checks keep a fade
        // from restarting on a view already in the target state.
        if (binding.statusSwitch.isChecked) {
            if (binding.ivShare.visibility != View.VISIBLE) {
                binding.ivShare.fadeIn()
            }
        } else if (binding.ivShare.visibility == View.VISIBLE) {
            binding.ivShare.fadeOut()
        }
        // The listener is set after isChecked, so on the first call the programmatic change
        // reaches no listener; on later calls the listener from the previous call is still
        // attached when isChecked changes and receives it.
        binding.statusSwitch.setOnCheckedChangeListener(CheckedChangeListener(1, this, binding))
    }

    override fun getTheme(): Int {
        return R.style.AppTheme_FullScreenDialogStyle
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated through attachedContext rather than the supplied inflater; attachToRoot is
        // false, so the inflated root is returned and the container only supplies layout
        // parameters.
        val root = LayoutInflater.from(attachedContext)
            .inflate(R.layout.fragment_link_details, container, false)
        // Each lookup throws NullPointerException naming the missing resource ID; lookups whose
        // result is not kept only verify that the view exists.
        val closeButton = ViewBindings.findChildViewById<AppCompatButton>(root, R.id.btn_close)
            ?: throw NullPointerException(
                "Missing required view with ID: ".plus(root.resources.getResourceName(R.id.btn_close))
            )
        val openButton =
            ViewBindings.findChildViewById<AppCompatButton>(root, R.id.btn_open) ?: throw NullPointerException(
                "Missing required view with ID: ".plus(root.resources.getResourceName(R.id.btn_open))
            )
        ViewBindings.findChildViewById<ConstraintLayout>(root, R.id.cl_clicks_analytics)
            ?: throw NullPointerException(
                "Missing required view with ID: ".plus(root.resources.getResourceName(R.id.cl_clicks_analytics))
            )
        ViewBindings.findChildViewById<ConstraintLayout>(root, R.id.cl_created)
            ?: throw NullPointerException(
                "Missing required view with ID: ".plus(root.resources.getResourceName(R.id.cl_created))
            )
        ViewBindings.findChildViewById<ConstraintLayout>(root, R.id.cl_last_click)
            ?: throw NullPointerException(
                "Missing required view with ID: ".plus(root.resources.getResourceName(R.id.cl_last_click))
            )
        ViewBindings.findChildViewById<ImageView>(root, R.id.iv_details_image)
            ?: throw NullPointerException(
                "Missing required view with ID: ".plus(root.resources.getResourceName(R.id.iv_details_image))
            )
        val qrCodeView = ViewBindings.findChildViewById<ImageView>(root, R.id.iv_icon)
            ?: throw NullPointerException(
                "Missing required view with ID: ".plus(root.resources.getResourceName(R.id.iv_icon))
            )
        val shareButton =
            ViewBindings.findChildViewById<ImageView>(root, R.id.iv_share) ?: throw NullPointerException(
                "Missing required view with ID: ".plus(root.resources.getResourceName(R.id.iv_share))
            )
        ViewBindings.findChildViewById<LinearLayout>(root, R.id.linearLayout)
            ?: throw NullPointerException(
                "Missing required view with ID: ".plus(root.resources.getResourceName(R.id.linearLayout))
            )
        val progressBarView = ViewBindings.findChildViewById<ProgressBar>(root, R.id.pb_share_loader)
            ?: throw NullPointerException(
                "Missing required view with ID: ".plus(root.resources.getResourceName(R.id.pb_share_loader))
            )
        val statusSwitch = ViewBindings.findChildViewById<Switch>(root, R.id.statusSwitch)
            ?: throw NullPointerException(
                "Missing required view with ID: ".plus(root.resources.getResourceName(R.id.statusSwitch))
            )
        ViewBindings.findChildViewById<TextView>(root, R.id.tv_active_status) ?: throw NullPointerException(
            "Missing required view with ID: ".plus(root.resources.getResourceName(R.id.tv_active_status))
        )
        val createdOnView =
            ViewBindings.findChildViewById<TextView>(root, R.id.tv_created_on) ?: throw NullPointerException(
                "Missing required view with ID: ".plus(root.resources.getResourceName(R.id.tv_created_on))
            )
        val destinationView =
            ViewBindings.findChildViewById<TextView>(root, R.id.tv_destination) ?: throw NullPointerException(
                "Missing required view with ID: ".plus(root.resources.getResourceName(R.id.tv_destination))
            )
        ViewBindings.findChildViewById<TextView>(root, R.id.tv_firendly_status_view)
            ?: throw NullPointerException(
                "Missing required view with ID: ".plus(root.resources.getResourceName(R.id.tv_firendly_status_view))
            )
        val lastClickView =
            ViewBindings.findChildViewById<TextView>(root, R.id.tv_last_click_value) ?: throw NullPointerException(
                "Missing required view with ID: ".plus(root.resources.getResourceName(R.id.tv_last_click_value))
            )
        ViewBindings.findChildViewById<TextView>(root, R.id.tv_link_title) ?: throw NullPointerException(
            "Missing required view with ID: ".plus(root.resources.getResourceName(R.id.tv_link_title))
        )
        val pathView =
            ViewBindings.findChildViewById<TextView>(root, R.id.tv_shortened_path) ?: throw NullPointerException(
                "Missing required view with ID: ".plus(root.resources.getResourceName(R.id.tv_shortened_path))
            )
        val shortenLinkView =
            ViewBindings.findChildViewById<TextView>(root, R.id.tv_shortened_link) ?: throw NullPointerException(
                "Missing required view with ID: ".plus(root.resources.getResourceName(R.id.tv_shortened_link))
            )
        ViewBindings.findChildViewById<TextView>(root, R.id.tv_total_clicks_label) ?: throw NullPointerException(
            "Missing required view with ID: ".plus(root.resources.getResourceName(R.id.tv_total_clicks_label))
        )
        val clicksValueView =
            ViewBindings.findChildViewById<TextView>(root, R.id.tv_link_total_clicks_value)
                ?: throw NullPointerException(
                    "Missing required view with ID: ".plus(root.resources.getResourceName(R.id.tv_link_total_clicks_value))
                )
        // Throws ClassCastException if the layout root is not a ConstraintLayout.
        val resultLayout =
            root as ConstraintLayout
        // The arguments are positional, so their order must match the LinkDetailsBinding
        // constructor parameters.
        binding = LinkDetailsBinding(
            resultLayout,
            closeButton,
            openButton,
            qrCodeView,
            shareButton,
            progressBarView,
            statusSwitch,
            createdOnView,
            destinationView,
            lastClickView,
            pathView,
            shortenLinkView,
            clicksValueView
        )
        return resultLayout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Converted once per view creation; a later dashboardResult change does not update
        // qrDrawable until the view is created again.
        qrDrawable = getViewModel().dashboardResult.getValue()?.let {
            BitmapDrawable(
                resources,
                it
            )
        }
        // This main-thread scope is cancelled when the view is destroyed.
        val coroutineScope = viewLifecycleOwner.lifecycleScope
        // LoadLinkDetails receives this fragment and runs as the launched coroutine body.
        coroutineScope.launch(block = LoadLinkDetails(
            this
        ))
        val binding: LinkDetailsBinding = binding
        // Kinds 0, 1 and 2 select open, share and dismiss in ActionClickListener; 2 reaches its
        // else branch.
        binding.btnOpen.setOnClickListener(
            ActionClickListener(
                this,
                0
            )
        )
        binding.ivShare.setOnClickListener(
            ActionClickListener(
                this,
                1
            )
        )
        binding.btnClose.setOnClickListener(
            ActionClickListener(
                this,
                2
            )
        )
        // responses is read through the BaseViewModel type. Observing with viewLifecycleOwner
        // removes the observer when the view is destroyed and adds a new one on the next
        // onViewCreated.
        val viewModel: BaseViewModel = getViewModel()
        val responses = viewModel.responses
        val lifecycleOwner: LifecycleOwner = viewLifecycleOwner
        val callback = ActionCallback(
            7,
            this,
            viewModel
        )
        responses.observe(
            lifecycleOwner,
            FunctionObserver(callback, 18)
        )
    }
}
