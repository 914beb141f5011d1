/*
 * A dialog fragment that shows the signed-in sheet in its own theme and closes when its OK button
 * is tapped.
 */
package dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import app.sync.LinkDialogFragment
import com.pelsanix.linkprotector.R

/** Shown on Home once after the user signs in (AuthFlags.showSignInDialog). */
class SignInDialog : LinkDialogFragment() {

    override fun getTheme(): Int = R.style.bd

    /**
     * Inflates from attachedContext rather than the given inflater; container only supplies layout
     * params and the view is never attached here.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        LayoutInflater.from(attachedContext).inflate(R.layout.sheet_signed_in, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tapping OK just dismisses the dialog; nothing else is stored.
        view.findViewById<Button>(R.id.signed_in_ok).setOnClickListener { dismiss() }
    }
}
