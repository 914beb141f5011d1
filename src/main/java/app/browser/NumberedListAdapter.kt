/*
 * Shows a list of strings as numbered steps, with each row pairing a 1-based position with its
 * text.
 */
package app.browser

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.TextPairBinding
import com.pelsanix.linkprotector.R

class NumberedListAdapter(context: Context, private val items: ArrayList<String>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val numberedViewHolder = holder as NumberedViewHolder
        val item = items[position]
        // Positions are 0-based, so a three-prompt list reads 1, 2, 3; the number is derived from
        // the row's place, not stored with the item.
        numberedViewHolder.binding.text1.setText((position + 1).toString())
        numberedViewHolder.binding.text2.setText(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = TextPairBinding.bind(LayoutInflater.from(parent.context).inflate(R.layout.text_pair,parent,false))
        return NumberedViewHolder(binding)
    }

}

class NumberedViewHolder(val binding: TextPairBinding) : RecyclerView.ViewHolder(binding.root)
