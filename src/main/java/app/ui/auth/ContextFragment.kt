package app.ui.auth

import android.content.Context
import androidx.fragment.app.Fragment

/**
 * Basic fragment that stores the first context it is attached to.
 */
open class ContextFragment : Fragment() {

    var attachedContext: Context? = null

    final override fun onAttach(context: Context) {

        super.onAttach(context)

        // Only the first context is kept; later attaches leave it unchanged, even after a detach.
        if (this.attachedContext == null) {

            this.attachedContext = context
        }

    }
}
