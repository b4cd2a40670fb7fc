package com.lorsara.curetomerv3.checkout

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorsara.api.utils.CommonUtils
import com.lorsara.curetomerv3.MainActivity
import com.lorsara.curetomerv3.R
import com.lorsara.curetomerv3.viewcart.CartViewHelper

/**
 * The cart lines being ordered: quantity, name with add-ons, and the line's price with its add-ons.
 */
class ConfrimMenuItemAdapter(
    val list: ArrayList<CartViewHelper>,
    val activity: MainActivity
) : RecyclerView.Adapter<ConfrimMenuItemAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_order_cart_items, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = list[position].cartSaveTemp.addOnDataClass
        val addOns = list[position].cartSaveTemp.addOnDataClassList
        holder.tv_item_qty.text = "${item.quantity} x"
        holder.tv_item_name.text =
            if (addOns.isEmpty()) item.itemName else item.itemName + " (" + addOns.joinToString { it.itemName } + ")"
        holder.tv_item_price.text = activity.currency + CommonUtils.decimalFormatFromSting(
            ((item.unitPrice + addOns.sumOf { it.price }) * item.quantity).toString())
    }

    override fun getItemCount(): Int {
        return list.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tv_item_name: TextView = itemView.findViewById(R.id.tv_item_name)
        var tv_item_qty: TextView = itemView.findViewById(R.id.tv_item_qty)
        var tv_item_price: TextView = itemView.findViewById(R.id.tv_item_price)
    }
}
