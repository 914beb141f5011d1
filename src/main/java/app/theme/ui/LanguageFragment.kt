/*
 * Shows a full-screen dialog that lists the languages to choose from. onCreateView builds a
 * LanguageAdapter from the Languages array with the current language preselected. It then inflates
 * the template layout and binds its views by hand, throwing if one is absent. onViewCreated fills
 * in the title, icon and list on the main thread and attaches LanguageClickListener to the confirm
 * button and the root. Those listeners read userAction and languageSelectionAdapter back from this
 * fragment, so userAction must be set through onLanguageSelected before the dialog is shown.
 */
package app.theme.ui

import ui.language.LanguageAdapter
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.sync.LinkDialogFragment
import app.binding.TemplateBinding
import com.pelsanix.linkprotector.R
import app.data.ActionDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import viewmodels.DetectionViewModel

public final class LanguageFragment : LinkDialogFragment() {
    /**
     * Assigned in onCreateView and read in onViewCreated, so it is only valid once the view
     * exists.
     */
    public lateinit var binding: TemplateBinding

    public lateinit var userAction: ActionDispatcher

    private val detectionViewModel: DetectionViewModel by activityViewModels()

    /**
     * Created in onCreateView; its currentLang is the label that confirm saves.
     */
    public lateinit var languageSelectionAdapter: LanguageAdapter

    /**
     * Preselected in the adapter unless currentLanguage is set before onCreateView runs.
     */
    private var language: String = "english"

    /** The language shown selected when the list opens (Settings passes the stored label). */
    public var currentLanguage: String
        get() = language
        set(value) { language = value }

    /** What confirm reports to: the settings activity and its binding (ActionDispatcher 13). */
    public var onLanguageSelected: ActionDispatcher
        get() = userAction
        set(value) { userAction = value }

    /** Run when the dialog is dismissed (SettingsCallback 1). */
    public var onDismiss: (() -> Any?)? = null
        set(value) {
            field = value
            // Wraps the value so the inherited onDismissCallback is never null; setting null
            // leaves a callback that does nothing.
            onDismissCallback = { value?.invoke() }
        }

    public override fun getTheme(): Int {
        return R.style.FullScreenDialog
    }

    public override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The !! throws NullPointerException if attachedContext is still null when the view is
        // created.
        val localizedContext: Context = attachedContext!!
        val languages: Array<String> = resources.getStringArray(R.array.Languages)
        languageSelectionAdapter = LanguageAdapter(localizedContext, languages, language)
        val itemView: View = LayoutInflater.from(localizedContext).inflate(R.layout.template, container, false)
        // missingId always holds the id being checked, so a failed lookup reports that view. For
        // example, if the icon is absent, the message names R.id.icon.
        var missingId: Int = R.id.button
        val button: AppCompatButton? = ViewBindings.findChildViewById(itemView, R.id.button)
        if (button != null) {
            val root: ConstraintLayout = itemView as ConstraintLayout
            missingId = R.id.lang_header_image
            // The header image only has to exist; it is not kept in the binding.
            if (ViewBindings.findChildViewById<ImageView>(itemView, R.id.lang_header_image) != null) {
                missingId = R.id.icon
                val icon: ImageView? = ViewBindings.findChildViewById(itemView, R.id.icon)
                if (icon != null) {
                    missingId = R.id.list
                    val list: RecyclerView? = ViewBindings.findChildViewById(itemView, R.id.list)
                    if (list != null) {
                        missingId = R.id.heading
                        val heading: TextView? = ViewBindings.findChildViewById(itemView, R.id.heading)
                        if (heading != null) {
                            missingId = R.id.title_view
                            val titleView: TextView? = ViewBindings.findChildViewById(itemView, R.id.title_view)
                            if (titleView != null) {
                                binding = TemplateBinding(root, button, icon, list, heading, titleView)
                                return root
                            }
                        }
                    }
                }
            }
        }
        val missingIdName: String = itemView.getResources().getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: ".plus(missingIdName))
    }

    public override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // userAction is set only by the settings screen before show. A dialog recreated without it
        // (rotation, process restore) could not apply a language, so it is dismissed.
        if (!::userAction.isInitialized) return dismiss()
        // Runs on the main thread after onViewCreated returns, once the binding and adapter from
        // onCreateView are in place.
        CoroutineScope(Dispatchers.Main).launch {
            val currentBinding = binding
            val titleView = currentBinding.titleView as TextView
            titleView.setText(R.string.lang_choose_language)
            val drawable = ContextCompat.getDrawable(attachedContext!!, R.drawable.ic_language)
            (currentBinding.icon as ImageView).setImageDrawable(drawable)
            val adapter = languageSelectionAdapter
            val list = currentBinding.list as RecyclerView
            list.adapter = adapter
            list.layoutManager = LinearLayoutManager(attachedContext!!)
            (currentBinding.button as AppCompatButton).setOnClickListener(LanguageClickListener(this@LanguageFragment, 0))
            // Tapping the background uses mode 1, which closes the dialog without saving.
            currentBinding.root.setOnClickListener(LanguageClickListener(this@LanguageFragment, 1))
            titleView.setText(attachedContext!!.getString(R.string.lang_choose_language))
        }
    }
}
