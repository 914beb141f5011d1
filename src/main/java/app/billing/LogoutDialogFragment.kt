/*
 * Shows a full-width dialog with two mutually exclusive options, tvSignout and tvCancelLogout, and
 * a confirm view named animation. Tapping an option calls selectPlan, which highlights that
 * option, dims the other and records its code in selectedPlan. Confirming reads that code, so a
 * logout only happens after tvSignout was chosen; any other choice just dismisses the dialog.
 */
package app.billing

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.viewModelScope
import app.binding.CardAnimationBinding
import app.history.HistoryViewModel
import app.sync.clearDatabaseJob
import app.sync.LinkDialogFragment
import app.utils.getNonNullDrawable
import com.pelsanix.linkprotector.R
import app.sync.BaseActivity
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers

class LogoutDialogFragment : LinkDialogFragment() {

    private lateinit var binding: CardAnimationBinding
    private val viewModel: HistoryViewModel by activityViewModels()

    private val monthlyPlan = 0x1
    private val yearlyPlan = 0x2

    /**
     * Starts as yearlyPlan to match the highlight applied at the end of onViewCreated, so
     * confirming without a tap dismisses.
     */
    private var selectedPlan = 0x2

    override fun getTheme(): Int {
        return R.style.FullWidthDialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = CardAnimationBinding.inflate(LayoutInflater.from(attachedContext), container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(binding) {
            animation.setOnClickListener {
                when(selectedPlan) {
                    monthlyPlan -> {
                        (context as BaseActivity).logout(fromLogoutBtn = true)
                        // Runs in the view model's scope on the IO dispatcher, so clearing the
                        // database is not tied to this dialog's lifecycle.
                        viewModel.viewModelScope.launch(Dispatchers.IO) { viewModel.clearDatabaseJob() }
                    }
                    else -> dismiss()
                }
            }

            tvSignout.setOnClickListener {
                selectPlan(monthlyPlan, it as TextView, tvCancelLogout)
            }

            tvCancelLogout.setOnClickListener {
                selectPlan(yearlyPlan, it as TextView, tvSignout)
            }

            selectPlan(yearlyPlan, tvCancelLogout, tvSignout)

            title.setOnClickListener { dismiss() }
        }

        // Reading the delegated property forces the activity-scoped view model to be looked up
        // now; the value is discarded.
        viewModel
    }

    fun selectPlan(planType: Int, selectionView: TextView, deselectionView: TextView) {
        // Stops early while the dialog has no context
        selectionView.background = (attachedContext ?: return).getNonNullDrawable(
            R.drawable.card_select_background
        )
        selectionView.setTextColor((attachedContext ?: return).getColor(R.color.Brand100))
        selectedPlan = planType

        // attachedContext is read again before each step, so losing it midway leaves the new
        // option highlighted and recorded while the old one keeps its selected look.
        deselectionView.background = (attachedContext ?: return).getNonNullDrawable(
            R.drawable.card_deselect_background
        )
        deselectionView.setTextColor((attachedContext ?: return).getColor(R.color.Grey20))
    }

}
