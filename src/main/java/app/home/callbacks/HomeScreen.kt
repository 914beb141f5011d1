package app.home.callbacks

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import app.sync.LinkDialogFragment
import com.pelsanix.linkprotector.R

/**
 * Home's first-run sheet: what the app does with the links it checks. Accepting runs onAccepted
 * (HomeAction 0: onboarding done, the permission pager, then the notification or link hint).
 */
class HomeScreen : LinkDialogFragment() {

    var onAccepted: (() -> Any)? = null

    override fun getTheme(): Int = R.style.bd

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        LayoutInflater.from(attachedContext).inflate(R.layout.sheet_home_onboarding, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isCancelable = false
        view.findViewById<Button>(R.id.onboarding_accept).setOnClickListener {
            dismiss()
            onAccepted?.invoke()
        }
    }
}
