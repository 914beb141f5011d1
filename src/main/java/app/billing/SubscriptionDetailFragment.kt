/*
 * Fills a full-width dialog with the details of one subscription history item. The caller sets
 * subscription, isActive and isCancelled before the view is created, and onViewCreated reads them
 * once. It first picks the status icon and action text from the two flags. Then, when subscription
 * is non-null, it fills the order id, dates, title and price and wires the cancel and manage
 * clicks. A hold or grace-period status on the item overrides the icon and price chosen from the
 * flags.
 */
package app.billing

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import app.binding.SubscriptionDetailBinding
import app.detection.ui.ClickDispatcher
import app.format.TimestampFormatter
import app.history.HistoryViewModel
import app.sync.LinkDialogFragment
import app.ui.clicks.ActionClickListener
import app.utils.getNonNullDrawable
import com.pelsanix.linkprotector.R
import com.pelsanix.linkprotector.core.account.model.payload.subscription_history.SubscriptionHistoryItem

class SubscriptionDetailFragment : LinkDialogFragment() {

    private lateinit var binding: SubscriptionDetailBinding
    /**
     * These three fields are read only in onViewCreated, so changing them after the view exists
     * does not refresh it.
     */
    var subscription: SubscriptionHistoryItem? = null
    var isActive: Boolean = false
    var isCancelled: Boolean = false
    private val viewModel: HistoryViewModel by activityViewModels()

    override fun getTheme(): Int {
        return R.style.FullWidthDialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = SubscriptionDetailBinding.inflate(LayoutInflater.from(attachedContext), container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(binding) {
            viewModel
            val isActiveSubscription = isActive
            val actionView: TextView = actionView
            val iconView: TextView = iconView
            // isActive wins whatever isCancelled is; with isActive false, isCancelled false
            // selects the cancelled_ resources and true selects the expired_ ones.
            if(isActiveSubscription) {
                iconView.text = context?.getString(R.string.subscription_status_active_icon_text)
                iconView.background = context?.getNonNullDrawable(R.drawable.active_subscription)
                actionView.text = context?.getString(R.string.subscription_status_active_action_text)
            } else if(!isCancelled) {
                iconView.text = context?.getString(R.string.subscription_status_cancelled_icon_text)
                iconView.background = context?.getNonNullDrawable(R.drawable.cancelled_subscription)
                actionView.text = context?.getString(R.string.subscription_status_cancelled_action_text)
            } else {
                // This branch sets no action text, so actionView keeps the text from the layout.
                iconView.text = context?.getString(R.string.subscription_status_expired_icon_text)
                iconView.background = context?.getNonNullDrawable(R.drawable.expired_subscription)
            }

            val subscriptionItem = subscription
            // With no item, the detail views keep their layout text and neither cancelView nor
            // manageView gets a click listener.
            if(subscriptionItem != null) {
                orderIdView.text = subscriptionItem.orderId
                // Timestamps show as a two-digit day, an abbreviated month name and a four-digit
                // year.
                purchaseDateView.text = TimestampFormatter.format("dd MMM yyyy", subscriptionItem.purchaseTimeStamp)
                expiryDateView.text = TimestampFormatter.format("dd MMM yyyy", subscriptionItem.planExpiryTimeStamp)
                val priceView: TextView = priceView
                // The item's own price appears only when isActive is false and isCancelled is
                // true; with isActive false and isCancelled false the renewal text still shows.
                priceView.text = if(isActiveSubscription || !isCancelled) {
                    getString(R.string.subscription_status_renewal_text)
                } else {
                    subscriptionItem.price
                }
                titleView.text = subscriptionItem.getTitle()
                // The match ignores case and runs after the flag branch, so an on-hold or
                // grace-period item shows the active drawable and its real price even when the
                // flags chose expired.
                if(subscriptionItem.subscriptionStatus.equals("SUBSCRIPTION_ON_HOLD", ignoreCase = true) || subscriptionItem.subscriptionStatus.equals("SUBSCRIPTION_IN_GRACE_PERIOD", ignoreCase = true)) {
                    iconView.background = context?.getNonNullDrawable(R.drawable.active_subscription)
                    iconView.text = context?.getString(R.string.subscription_status_in_grace_period_title)
                    priceView.text = subscriptionItem.price
                }

                cancelView.setOnClickListener(ClickDispatcher(this@SubscriptionDetailFragment, 17))
                // manageView's listener also receives the item, which cancelView's does not.
                manageView.setOnClickListener(ActionClickListener(14, this@SubscriptionDetailFragment, subscriptionItem))
            }
        }
    }

}
