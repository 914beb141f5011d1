package app.ui.purchase

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.clicks.ActionClickListener
import com.android.billingclient.api.SkuDetails
import com.pelsanix.linkprotector.R
import com.pelsanix.linkprotector.core.premiumpurchase.view.PremiumPurchaseActivity

/**
 * The premium screen's pack list: one row per Play subscription (title, price, period). A tap
 * goes through ActionClickListener 8, which hands the pack to [onPurchase] (or to sign-in).
 * [onShown] runs once the list has rows to show.
 */
class PurchaseHandler(
    val activity: PremiumPurchaseActivity,
    private val packs: List<SkuDetails>,
    val onPurchase: (Any?) -> Unit,
    private val onShown: () -> Any?
) : RecyclerView.Adapter<PackViewHolder>() {

    override fun getItemCount(): Int = packs.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PackViewHolder =
        PackViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.pack_row, parent, false) as ViewGroup)

    override fun onBindViewHolder(holder: PackViewHolder, position: Int) {
        val pack = packs[position]
        holder.title.text = pack.title
        holder.price.text = pack.price
        holder.period.text = pack.subscriptionPeriod
        holder.itemView.setOnClickListener(ActionClickListener(8, this, pack))
        if (position == 0) onShown()
    }
}

class PackViewHolder(view: ViewGroup) : RecyclerView.ViewHolder(view) {
    val title: TextView = view.findViewById(R.id.pack_title)
    val price: TextView = view.findViewById(R.id.pack_price)
    val period: TextView = view.findViewById(R.id.pack_period)
}
