/*
 * Binds each entry of a TransactionHistoryResponse into an ImageTextBinding row for a
 * RecyclerView. onCreateViewHolder always produces a TransactionHistoryViewHolder, and
 * onBindViewHolder casts back to it before writing the formatted timestamp as the subtitle and a
 * status label as the title. The label comes from parsing the item's subscriptionStatus text into
 * SubscriptionStatus. imageView is reused as an amount label, and only a few statuses make it
 * visible.
 */
package app.billing

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.binding.ImageTextBinding
import app.format.TimestampFormatter
import app.subscription.SubscriptionStatus
import com.pelsanix.linkprotector.R
import com.pelsanix.linkprotector.core.account.model.payload.transaction_history.TransactionHistoryAdapterItem
import com.pelsanix.linkprotector.core.account.model.payload.transaction_history.TransactionHistoryResponse
import com.google.android.material.snackbar.Snackbar

class TransactionHistoryAdapter(
    private val context: Context,
    private val data: TransactionHistoryResponse
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val TAG = TransactionHistoryAdapter::class.java.simpleName.uppercase()

    override fun getItemCount(): Int {
        // There is one row per response entry, read by index in onBindViewHolder.
        return data.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder creates no other holder type; it also
        // smart-casts holder, which gives access to binding below.
        val holder1 = holder as TransactionHistoryViewHolder
        val item = data[position] as TransactionHistoryAdapterItem
        with(holder.binding) {
            // Rows are recycled, so the amount view is hidden on every bind and only the branches
            // that need it turn it back on.
            imageView.visibility = View.GONE
            // The pattern gives day, abbreviated month and year, then two spaces, then a 12-hour
            // hh:mm:ss time.
            val date = TimestampFormatter.format("dd MMM yyyy  hh:mm:ss", item.timestamp)
            (subtitleView as TextView).text = date
            // Enum valueOf is case-sensitive and throws IllegalArgumentException when the text
            // matches no constant name.
            val subs = SubscriptionStatus.valueOf(item.subscriptionStatus)

            // imageView is a TextView in this binding and serves as the amount label.
            val amountView: TextView = imageView
            val string = when (subs) {
                SubscriptionStatus.SUBSCRIPTION_REFUND_INITIATED -> {
                    context.getString(R.string.subscription_status_initiated)
                }

                // One-time transactions show the amount as a debit and explain it in a Snackbar on
                // tap.
                SubscriptionStatus.SUBSCRIPTION_ONE_TIME_TXN -> {
                    amountView.visibility = View.VISIBLE
                    amountView.text = "- ${item.amount}"
                    amountView.setOnClickListener {
                        Snackbar.make(holder1.itemView, context.getString(R.string.one_time_txn), Snackbar.LENGTH_SHORT).show()
                    }
                    context.getString(R.string.subscription_status_otxn)
                }

                SubscriptionStatus.SUBSCRIPTION_REFUND -> {
                    context.getString(R.string.subscription_status_refund)
                }

                // The test works in milliseconds, where 1728000000 is 20 × 86,400,000. A 30-day
                // plan gives 2,592,000,000, which exceeds it, so the amount shows; a plan of
                // exactly 20 days stays hidden because the test uses <=.
                SubscriptionStatus.SUBSCRIPTION_CANCELLING -> {
                    // Amount is only shown for plans that ran longer than 20 days
                    if(item.planExpiry - item.planStart <= 1728000000L) {
                        amountView.visibility = View.GONE
                    } else {
                        amountView.visibility = View.VISIBLE
                        amountView.text = "- ${item.amount}"
                    }
                    context.getString(R.string.subscription_status_cancellation)
                }

                SubscriptionStatus.SUBSCRIPTION_RUNNING -> {
                    context.getString(R.string.subscription_status_running)
                }

                SubscriptionStatus.SUBSCRIPTION_RESTARTED -> {
                    context.getString(R.string.subscription_status_restart)
                }

                // A purchase shows the amount as a debit with no explanation on tap.
                SubscriptionStatus.SUBSCRIPTION_PURCHASED -> {
                    amountView.visibility = View.VISIBLE
                    amountView.text = "- ${item.amount}"
                    context.getString(R.string.subscription_status_purchase)
                }

                SubscriptionStatus.SUBSCRIPTION_VALIDATE -> {
                    context.getString(R.string.subscription_status_validate)
                }

                SubscriptionStatus.SUBSCRIPTION_PAUSE -> {
                    context.getString(R.string.subscription_status_paused)
                }

                SubscriptionStatus.SUBSCRIPTION_PAUSE_SCHEDULE_CHANGED -> {
                    context.getString(R.string.subscription_status_paused_schedule_changed)
                }

                SubscriptionStatus.SUBSCRIPTION_EXPIRED -> {
                    context.getString(R.string.subscription_status_expired)
                }

                // This is the only branch that shows the amount with a plus sign, and it has its
                // own Snackbar text on tap.
                SubscriptionStatus.SUBSCRIPTION_PRICE_CHANGE_CONFIRM -> {
                    amountView.visibility = View.VISIBLE
                    amountView.text = "+ ${item.amount}"
                    amountView.setOnClickListener {
                        Snackbar.make(holder1.itemView, context.getString(R.string.one_time_txn_refund), Snackbar.LENGTH_SHORT).show()
                    }
                    context.getString(R.string.subscription_status_price_change)
                }

                // Reuses the string that SubscriptionDetailFragment shows on an active icon.
                SubscriptionStatus.SUBSCRIPTION_INITIATED -> {
                    context.getString(R.string.subscription_status_active_icon_text)
                }

                SubscriptionStatus.SUBSCRIPTION_RECOVERED -> {
                    context.getString(R.string.subscription_status_recovered)
                }

                else -> {
                    context.getString(R.string.subscription_status_cancelled)
                }
            }
            (titleView as TextView).text = string
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Inflated with the parent's context and not attached, since RecyclerView adds the row
        // itself.
        val binding = ImageTextBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return TransactionHistoryViewHolder(binding)
    }
}
