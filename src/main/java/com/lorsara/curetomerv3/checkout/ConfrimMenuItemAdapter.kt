/*
 * Binds each CartViewHelper's cart line into the order-items row that
 * ViewCartTaxAdapter.ViewHolder holds, showing the quantity, the name followed by its add-on
 * names, and the line total. The row count is the size of the list as passed in, and each bind
 * reads the list at bind time.
 */
package com.lorsara.curetomerv3.checkout

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lorsara.api.utils.CommonUtils
import com.lorsara.curetomerv3.MainActivity
import com.lorsara.curetomerv3.R
import com.lorsara.curetomerv3.viewcart.CartViewHelper
import com.lorsara.curetomerv3.vieworder.ViewCartTaxAdapter

/**
 * The cart lines being ordered: quantity, name with add-ons, and the line's price with its add-ons.
 */
class ConfrimMenuItemAdapter(
    val list: ArrayList<CartViewHelper>,
    val activity: MainActivity
) : RecyclerView.Adapter<ViewCartTaxAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewCartTaxAdapter.ViewHolder {
        return ViewCartTaxAdapter.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_order_cart_items, parent, false))
    }

    override fun onBindViewHolder(holder: ViewCartTaxAdapter.ViewHolder, position: Int) {
        val item = list[position].cartSaveTemp.addOnDataClass
        val addOns = list[position].cartSaveTemp.addOnDataClassList
        holder.tv_item_qty.text = "${item.quantity} x"
        holder.tv_item_name.text =
            if (addOns.isEmpty()) item.itemName else item.itemName + " (" + addOns.joinToString { it.itemName } + ")"
        // The line total is (unit price + the sum of the add-on prices) × quantity. For example,
        // Margherita at 8.00 with Olives at 1.50 and quantity 2 gives (8.0 + 1.5) × 2 = 19.0,
        // which is formatted to 19.00 after the currency.
        holder.tv_item_price.text = activity.currency + CommonUtils.decimalFormatFromSting(
            ((item.unitPrice + addOns.sumOf { it.price }) * item.quantity).toString())
    }

    override fun getItemCount(): Int {
        return list.size
    }
}
