/*
 * Shows subscription history entries as cards in a RecyclerView and opens a detail bottom sheet
 * when a card is tapped. onCreateViewHolder inflates the detail_card layout and wraps its binding
 * in a holder. onBindViewHolder fills each card with the title, order id, price, payment label,
 * status badge and purchase-to-expiry date range of the item at that position. The item's status
 * string drives the payment label, the badge and the flags passed to the sheet. The constructor's
 * Context must be a BaseActivity, because its fragment manager hosts the sheet.
 */
package com.pelsanix.linkprotector.core.account.model.adapters

import app.format.TimestampFormatter
import app.billing.SubscriptionDetailFragment
import app.billing.SubscriptionHistoryViewHolder
import app.sync.BaseActivity
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.Keep
import androidx.recyclerview.widget.RecyclerView
import com.pelsanix.linkprotector.R
import com.pelsanix.linkprotector.core.account.model.payload.subscription_history.SubscriptionHistoryItem
import app.binding.DetailCardBinding
import app.utils.getNonNullDrawable
import java.util.Locale

@Keep
class SubscriptionHistoryAdapter(
    val context: Context,
    val data: ArrayList<SubscriptionHistoryItem>
) : RecyclerView.Adapter<SubscriptionHistoryViewHolder>() {
    private val TAG = SubscriptionHistoryAdapter::class.java.simpleName.uppercase(Locale.ROOT)

    /**
     * Each list entry gets one card.
     */
    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: SubscriptionHistoryViewHolder, position: Int) {
        val item = data[position]
        // Status matching ignores case; any other status leaves both flags false and falls to the
        // red inactive badge.
        val isActiveSubscription =
            item.subscriptionStatus.equals("SUBSCRIPTION_EXPIRED", ignoreCase = true)
        val isCancelled =
            item.subscriptionStatus.equals("SUBSCRIPTION_ACTIVE", ignoreCase = true)
        val subscription = item.getTitle()
        holder.binding.apply {
            titleText.text = subscription
            orderIdText.text = item.orderId
            priceText.text = item.price
            // On-hold and grace-period statuses show payment required on a gray background; every
            // other status reads no payment pending. An on-hold row therefore also gets the red
            // inactive badge.
            if (item.subscriptionStatus.equals(
                    "SUBSCRIPTION_ON_HOLD",
                    ignoreCase = true
                ) || item.subscriptionStatus.equals(
                    "SUBSCRIPTION_IN_GRACE_PERIOD",
                    ignoreCase = true
                )
            ) {
                paymentStatusText.background =
                    paymentStatusText.context.getNonNullDrawable(R.drawable.round_corner_gray)
                paymentStatusText.text =
                    paymentStatusText.context.getString(R.string.action_payment_required)
            } else {
                paymentStatusText.text = paymentStatusText.context.getString(R.string.no_payment_pending)
            }
            // Badge outcome: an expired status is gray, an active status is green, and everything
            // else is red inactive.
            if (isActiveSubscription) {
                subtitleText.text = context.getString(R.string.state_expired)
                subtitleText.background =
                    context.getNonNullDrawable(R.drawable.round_corner_gray)
            } else {
                if (!isCancelled) {
                    subtitleText.text = context.getString(R.string.state_inactive)
                    subtitleText.background =
                        context.getNonNullDrawable(R.drawable.red_round_corners)
                } else {
                    subtitleText.text = context.getString(R.string.action_active)
                    subtitleText.background =
                        context.getNonNullDrawable(R.drawable.green_bg_round_corners)
                }
            }
            // Both timestamps use the same day, short month and four-digit year pattern, so the
            // card shows two dates joined by a dash.
            val purchasedDate =
                TimestampFormatter.format("dd MMM yyyy", item.purchaseTimeStamp)
            val expiryDate = TimestampFormatter.format("dd MMM yyyy", item.planExpiryTimeStamp)
            linkField.text = "$purchasedDate - $expiryDate"
            // The listener captures this bind's item and flags, so a tap opens the sheet for the
            // entry currently shown in the card.
            root.setOnClickListener {
                val bottomSheet = SubscriptionDetailFragment()
                val supportFragmentManager =
                    (context as BaseActivity).supportFragmentManager
                bottomSheet.subscription = item
                // isActiveSubscription holds the expired status and isCancelled the active one (the
                // row's branches above read them so); the sheet takes active and expired flags.
                bottomSheet.isActive = isCancelled
                bottomSheet.isCancelled = isActiveSubscription
                bottomSheet.show(supportFragmentManager, "")
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int):
            SubscriptionHistoryViewHolder {
        // attachToRoot is false because the RecyclerView adds the view itself.
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.detail_card, parent,
            false
        )
        return SubscriptionHistoryViewHolder(DetailCardBinding.bind(view))
    }
}
