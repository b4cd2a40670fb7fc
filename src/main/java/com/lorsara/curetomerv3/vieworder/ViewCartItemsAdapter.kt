package com.lorsara.curetomerv3.vieworder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorsara.api.data.model.cart.CartItem
import com.lorsara.api.utils.CommonUtils
import com.lorsara.curetomerv3.MainActivity
import com.lorsara.curetomerv3.R

/**
 * The items of a placed order; an item's unit price already holds its add-ons.
 */
class ViewCartItemsAdapter(
    val list: List<CartItem>,
    val mainActivity: MainActivity
) : RecyclerView.Adapter<ViewCartItemsAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_order_cart_items, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = list[position]
        holder.tv_item_qty.text = "${item.quantity} x"
        holder.tv_item_name.text =
            if (item.addOns.isEmpty()) item.itemName else item.itemName + " (" + item.addOns.joinToString { it.itemName } + ")"
        holder.tv_item_price.text = mainActivity.currency + CommonUtils.decimalFormatFromSting((item.unitPrice * item.quantity).toString())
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
