/*
 * Binds a placed order's CartItems into the same order-items row and ViewCartTaxAdapter.ViewHolder
 * as the checkout list. Each row shows the quantity, the name with its add-on names, and a line
 * total.
 */
package com.lorsara.curetomerv3.vieworder

import android.view.LayoutInflater
import android.view.ViewGroup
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
) : RecyclerView.Adapter<ViewCartTaxAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewCartTaxAdapter.ViewHolder {
        return ViewCartTaxAdapter.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_order_cart_items, parent, false))
    }

    override fun onBindViewHolder(holder: ViewCartTaxAdapter.ViewHolder, position: Int) {
        val item = list[position]
        holder.tv_item_qty.text = "${item.quantity} x"
        holder.tv_item_name.text =
            if (item.addOns.isEmpty()) item.itemName else item.itemName + " (" + item.addOns.joinToString { it.itemName } + ")"
        // Unlike the checkout list, add-on prices are not added here. The total is unitPrice ×
        // quantity, so 9.5 × 2 = 19.0 shows as 19.00 after the currency.
        holder.tv_item_price.text = mainActivity.currency + CommonUtils.decimalFormatFromSting((item.unitPrice * item.quantity).toString())
    }

    override fun getItemCount(): Int {
        return list.size
    }
}
