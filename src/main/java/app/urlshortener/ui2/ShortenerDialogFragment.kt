/*
 * Full-screen dialog where the user enters a URL to shorten and sees the result. onCreateView
 * inflates the layout, checks the required children and builds TemplateBinding. onViewCreated
 * launches ContentBinding, wires the shorten button and attaches ResultObserver instances to the
 * view model's message and activationResult LiveData. On dismiss the input field is cleared, and
 * on destroy the message is reset to the input hint, so the next dialog starts blank.
 */
package app.urlshortener.ui2

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.viewbinding.ViewBindings
import app.binding.TemplateBinding
import app.favorites.ActivityStoreLazy
import app.favorites.FunctionObserver
import app.shortener.viewmodel.ShortenerViewModel
import app.sync.LinkDialogFragment
import app.ui.clicks.ActionClickListener
import com.pelsanix.linkprotector.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ShortenerDialogFragment : LinkDialogFragment() {
    /**
     * Assigned in onCreateView; onDismiss and onViewCreated read it, and they throw if it is still
     * unset.
     */
    private lateinit var binding: TemplateBinding

    /**
     * Resolved on the first getViewModel call; ActivityFactoryProvider calls requireActivity, so
     * that first call needs an attached fragment.
     */
    private val viewModelLazy: Lazy<ShortenerViewModel> = createViewModelLazy(
        ShortenerViewModel::class,
        ActivityStoreLazy(
            this,
            16
        ) as () -> ViewModelStore,
        ActivityStoreLazy(
            this,
            17
        ) as () -> CreationExtras,
        ActivityFactoryProvider(this)
    )

    fun getViewModel(): ShortenerViewModel {
        return viewModelLazy.value
    }

    override fun getTheme(): Int {
        return R.style.AppTheme_FullScreenDialogStyle
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated through attachedContext, not the supplied inflater, with attachToRoot false.
        val root = LayoutInflater.from(attachedContext)
            .inflate(R.layout.fragment_shortener, container, false)
        // A missing child throws NullPointerException naming its resource ID; lookups whose result
        // is not kept only verify that the view exists.
        val shortenButton = ViewBindings.findChildViewById<AppCompatButton>(root, R.id.btn_shorten)
            ?: throw NullPointerException(
                "Missing required view with ID: ".plus(root.resources.getResourceName(R.id.btn_shorten))
            )
        ViewBindings.findChildViewById<AppCompatButton>(root, R.id.btn_new_link) ?: throw NullPointerException(
            "Missing required view with ID: ".plus(root.resources.getResourceName(R.id.btn_new_link))
        )
        val urlInputView = ViewBindings.findChildViewById<EditText>(root, R.id.et_url_input)
            ?: throw NullPointerException(
                "Missing required view with ID: ".plus(root.resources.getResourceName(R.id.et_url_input))
            )
        ViewBindings.findChildViewById<ImageView>(root, R.id.iv_hero_image)
            ?: throw NullPointerException(
                "Missing required view with ID: ".plus(root.resources.getResourceName(R.id.iv_hero_image))
            )
        val faviconView =
            ViewBindings.findChildViewById<ImageView>(root, R.id.iv_icon) ?: throw NullPointerException(
                "Missing required view with ID: ".plus(root.resources.getResourceName(R.id.iv_icon))
            )
        ViewBindings.findChildViewById<TextView>(root, R.id.link_title_view)
            ?: throw NullPointerException(
                "Missing required view with ID: ".plus(root.resources.getResourceName(R.id.link_title_view))
            )
        val linkView =
            ViewBindings.findChildViewById<TextView>(root, R.id.tv_destination) ?: throw NullPointerException(
                "Missing required view with ID: ".plus(root.resources.getResourceName(R.id.tv_destination))
            )
        val subtitleView = ViewBindings.findChildViewById<TextView>(root, R.id.subtitle_view)
            ?: throw NullPointerException(
                "Missing required view with ID: ".plus(root.resources.getResourceName(R.id.subtitle_view))
            )
        ViewBindings.findChildViewById<TextView>(root, R.id.title_view) ?: throw NullPointerException(
            "Missing required view with ID: ".plus(root.resources.getResourceName(R.id.title_view))
        )
        // Throws ClassCastException if the layout root is not a ConstraintLayout.
        val resultLayout =
            root as ConstraintLayout
        // The arguments are positional and must follow the TemplateBinding constructor's parameter
        // order.
        binding = TemplateBinding(
            resultLayout,
            shortenButton,
            urlInputView,
            faviconView,
            linkView,
            subtitleView
        )
        return resultLayout
    }

    override fun onDestroy() {
        val viewModel = getViewModel()
        // postValue hands the value to the main thread later, so observers see the hint only after
        // this method has returned.
        viewModel.message.postValue(getString(R.string.url_input_hint))
        super.onDestroy()
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Clears the input after the base dismissal; dismissing before onCreateView would fail on
        // the unset binding.
        super.onDismiss(dialog)
        val urlInputView = binding.etUrlInput
        urlInputView.setText("")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A new scope on Dispatchers.Main that is not tied to the fragment or view lifecycle, so
        // nothing here cancels ContentBinding.
        val coroutineScope = CoroutineScope(Dispatchers.Main)
        coroutineScope.launch(block = ContentBinding(
            this
        ))
        // The import resolves this to app.ui.clicks.ActionClickListener, not the same-named
        // listener in this package.
        val shortenClickListener = ActionClickListener(
            18,
            binding,
            this
        )

        val button = binding.btnShorten

        button.setOnClickListener(shortenClickListener)

        val viewModel: ShortenerViewModel = getViewModel()

        // LiveData gives a newly started observer its current value, so an existing message shows
        // as soon as the view starts; using viewLifecycleOwner drops the observer when the view is
        // destroyed.
        val liveData = viewModel.message
        val owner: LifecycleOwner = viewLifecycleOwner
        val resultObserver = FunctionObserver(
            ResultObserver(
                binding,
                this,
                0
            ), 17
        )
        liveData.observe(owner, resultObserver)

        val appCompatButton = viewModel.activationResult
        val lifecycleOwner: LifecycleOwner = viewLifecycleOwner
        // activationResult updates use type 1, which sets the title and icon and starts a favicon fetch.
        val result2Observer = FunctionObserver(
            ResultObserver(
                binding,
                this,
                1
            ), 17
        )
        appCompatButton.observe(lifecycleOwner, result2Observer)
    }
}
