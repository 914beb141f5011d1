/*
 * Shows one favorite in a full-screen dialog built from the ad_card layout. Construction casts the
 * incoming pair and sets up a FavoritesViewModel that is resolved from the host activity only on
 * first use. onCreateView inflates the layout, checks that every required child exists and builds
 * the binding. onViewCreated then reads that binding to observe the view model's message, start a
 * details load and wire the buttons. onDestroy posts a string to the same message, which
 * activity-level observers can still receive.
 */
package app.favorites

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.viewbinding.ViewBindings
import com.pelsanix.linkprotector.R
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsLogger
import app.binding.AdCardBinding
import app.data.tables.FavoritesTable
import app.data.tables.TagsTable
import app.detection.ui.ActionCallback
import app.favorites2.FavoritesViewModel
import app.sync.LinkDialogFragment
import app.ui.clicks.ActionClickListener
import com.google.android.gms.ads.AdView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Full-screen dialog that shows one favorite in the ad_card layout. The cast of favItem.first runs
 * when the fragment is constructed, so a non-FavoritesTable value throws ClassCastException there.
 */
@Suppress("UNCHECKED_CAST")
class FavoritesFragment(favItem: Pair<*, *>) : LinkDialogFragment() {
    /**
     * Generic types are erased, so this cast only checks that the argument is a Pair; the element
     * types are not checked here.
     */
    val favItem = favItem as Pair<FavoritesTable, TagsTable>

    /**
     * Assigned only in onCreateView; onViewCreated reads it afterwards, and reading it before
     * onCreateView has assigned it throws UninitializedPropertyAccessException.
     */
    lateinit var binding: AdCardBinding

    // Shared with the hosting activity; one producer class serves both store and extras.
    val viewModel: Lazy<FavoritesViewModel> = createViewModelLazy(
        FavoritesViewModel::class,
        ActivityStoreLazy(this, 0) as () -> ViewModelStore,
        ActivityStoreLazy(this, 1) as () -> CreationExtras,
        FragmentFactoryLazy(this)
    )

    val item: FavoritesTable = favItem.first as FavoritesTable

    /**
     * DialogFragment uses this style when it creates its dialog, which makes the dialog full
     * screen.
     */
    override fun getTheme(): Int {
        return R.style.FullScreenDialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The layout is inflated from hostContext rather than the inflater passed in; attachToRoot
        // is false, so the container only supplies layout parameters.
        val view = LayoutInflater.from(hostContext).inflate(R.layout.ad_card, container, false)
        // i always holds the id being looked up; when a lookup returns null, the nested checks end
        // with i naming that view. For example, a missing btn_share leaves i = R.id.btn_share for
        // the error below.
        var i = R.id.adView
        // A missing view yields null through the nullable cast, but a view of another class under
        // this id throws ClassCastException instead.
        val aDView = ViewBindings.findChildViewById(view, R.id.adView) as AdView?
        if (aDView != null) {
            i = R.id.btn_download
            val materialButton = ViewBindings.findChildViewById(view, R.id.btn_download) as AppCompatButton?
            if (materialButton != null) {
                i = R.id.btn_edit
                // Required in the layout, but not kept in the binding.
                val imageView = ViewBindings.findChildViewById(view, R.id.btn_edit) as ImageView?
                if (imageView != null) {
                    i = R.id.btn_launch
                    val imageView2 = ViewBindings.findChildViewById(view, R.id.btn_launch) as ImageView?
                    if (imageView2 != null) {
                        i = R.id.btn_share
                        val imageView3 = ViewBindings.findChildViewById(view, R.id.btn_share) as ImageView?
                        if (imageView3 != null) {
                            i = R.id.btn_switcher
                            val imageView4 = ViewBindings.findChildViewById(view, R.id.btn_switcher) as ImageView?
                            if (imageView4 != null) {
                                i = R.id.btn_visit
                                val imageView5 = ViewBindings.findChildViewById(view, R.id.btn_visit) as ImageView?
                                if (imageView5 != null) {
                                    i = R.id.card_footer
                                    // Required in the layout, but not kept in the binding.
                                    val cardFooter = ViewBindings.findChildViewById(
                                        view,
                                        R.id.card_footer
                                    ) as LinearLayout?
                                    if (cardFooter != null) {
                                        i = R.id.tv_description
                                        val textView = ViewBindings.findChildViewById(view, R.id.tv_description) as TextView?
                                        if (textView != null) {
                                            i = R.id.tv_filesize
                                            val textView2 = ViewBindings.findChildViewById(view, R.id.tv_filesize) as TextView?
                                            if (textView2 != null) {
                                                i = R.id.tv_packagename
                                                val textView3 = ViewBindings.findChildViewById(view, R.id.tv_packagename) as TextView?
                                                if (textView3 != null) {
                                                    i = R.id.tv_title
                                                    val textView4 = ViewBindings.findChildViewById(view, R.id.tv_title) as TextView?
                                                    if (textView4 != null) {
                                                        i = R.id.tv_version
                                                        val textView5 = ViewBindings.findChildViewById(view, R.id.tv_version) as TextView?
                                                        if (textView5 != null) {
                                                            // The root of ad_card must be a ConstraintLayout, or
                                                            // this cast throws. The constructor takes ten child
                                                            // views in this order; btn_edit and card_footer are
                                                            // attached after it.
                                                            this.binding = AdCardBinding(
                                                                view as ConstraintLayout,
                                                                aDView,
                                                                materialButton,
                                                                imageView2,
                                                                imageView3,
                                                                imageView4,
                                                                imageView5,
                                                                textView,
                                                                textView2,
                                                                textView3,
                                                                textView4,
                                                                textView5
                                                            )
                                                            // The btn_edit image, though not a constructor
                                                            // argument, is kept in the binding as favicon.
                                                            this.binding.favicon = imageView
                                                            // The card_footer LinearLayout is kept in the
                                                            // binding as adContainer.
                                                            this.binding.adContainer = cardFooter
                                                            return view
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName returns the full "package:type/entry" form, so the message names the
        // exact missing id.
        val resourceName = view.resources.getResourceName(i)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    /**
     * postValue hands the value to the main thread asynchronously. The fragment's own observer is
     * bound to the view lifecycle, which ends before onDestroy, so only observers held elsewhere,
     * such as in the shared activity scope, get this value. Reading viewModel.value here also
     * creates the view model if it was never created.
     */
    override fun onDestroy() {
        val value = viewModel.value.message
        val string = getString(R.string.change_back)
        value.postValue(string)
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val adCardBinding = binding
        val message = viewModel.value.message
        val viewLifecycleOwner = getViewLifecycleOwner()
        val callback = ActionCallback(3, this, adCardBinding)
        // Observing with the view lifecycle owner removes this observer when the view is
        // destroyed, so a recreated view registers a fresh one.
        message.observe(viewLifecycleOwner, FunctionObserver(callback, 0))
        // This main-thread scope is cancelled when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) { FavoriteDetailsLoader(this@FavoritesFragment).load() }
        val adCardBinding2 = binding
        // Share takes the binding through ActionClickListener; the other four buttons share
        // FavoriteActionListener and differ only by the index 0 to 3.
        adCardBinding2.btnShare.setOnClickListener(ActionClickListener(2, this, adCardBinding2))
        adCardBinding2.btnLaunch.setOnClickListener(FavoriteActionListener(this, 0))
        adCardBinding2.btnSwitcher.setOnClickListener(FavoriteActionListener(this, 1))
        adCardBinding2.btnVisit.setOnClickListener(FavoriteActionListener(this, 2))
        adCardBinding2.btnDownload.setOnClickListener(FavoriteActionListener(this, 3))
        // Runs on each view creation, so a recreated view logs FAV_VIEW again.
        AnalyticsLogger.logEvent(AnalyticsEvent.FAV_VIEW)
    }
}
