/*
 * Shows the given Taxe list as it was passed in, without copying it; if the list changes, the
 * caller must notify the adapter. Each amount is written after MainActivity's currency symbol.
 */
package com.lorsara.curetomerv3.checkout

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorsara.api.data.model.taxes.Taxe
import com.lorsara.api.utils.CommonUtils
import com.lorsara.curetomerv3.MainActivity
import com.lorsara.curetomerv3.R

/**
 * One row per tax (or delivery charge): its label and amount.
 */
class CheckoutTaxAdapter(
    val list: List<Taxe>,
    val context: Context?, val mainActivity: MainActivity
) : RecyclerView.Adapter<CheckoutTaxAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Inflated against the parent without attaching, because RecyclerView adds the row itself.
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.adapter_view_cart_confirm_taxes, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A null key leaves the label empty.
        holder.txtTitle.text = list[position].key
        // The Double becomes text and is then formatted. For example, with currency "$", the value
        // 1.5 shows "$1.50", and 0.125 shows "$0.12" because DecimalFormat rounds half-even. A
        // large value printed as "1.0E7" still parses, giving "$10000000.00".
        holder.txtItemPrice.text = mainActivity.currency + CommonUtils.decimalFormatFromSting(list[position].value.toString())
    }

    override fun getItemCount(): Int {
        // The row count follows the list's current size.
        return list.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var txtTitle: TextView = itemView.findViewById(R.id.txtTitle)
        var txtItemPrice: TextView = itemView.findViewById(R.id.txtItemPrice)
    }
}
