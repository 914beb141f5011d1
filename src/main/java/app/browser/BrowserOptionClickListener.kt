/*
 * Switches the chooser dialog into manual mode. Inside a 180 ms animated transition, it highlights
 * the clicked option, shows the manual steps, restyles the runtime option and hides its section.
 * It also sets owner.selectedMode so the main button runs the manual setup. It mirrors the runtime
 * option's inline handler in BrowserChooserDialog.
 */
package app.browser

import android.transition.AutoTransition
import android.transition.TransitionManager
import android.view.View
import android.widget.TextView
import app.binding.BrowserBinding
import app.utils.getNonNullDrawable
import com.pelsanix.linkprotector.R

class BrowserOptionClickListener(
    private val owner: BrowserChooserDialog,
    private val v : TextView,
    private val binding: BrowserBinding,
) : View.OnClickListener {
    override fun onClick(view: View?) {
        TransitionManager.beginDelayedTransition(
            owner.binding.root,
            AutoTransition().apply {
                duration = 180
            })
        // Needs the dialog to be attached; a null mActivity throws here.
        val ctx = owner.mActivity!!

        v.background = ctx.getNonNullDrawable(R.drawable.bg_round)
        v.setTextColor(ctx.getColor(R.color.white))
        owner.selectedMode = DialogMode.MANUAL
        binding.manualSection.visibility = View.VISIBLE

        val color = ctx.getNonNullDrawable(R.drawable.bg_stroke_1)
        binding.runtimeOption.background = color
        binding.runtimeOption.setTextColor(ctx.getColor(R.color.md_theme_onBackground))
        binding.runtimeSection.visibility = View.GONE
    }
}
