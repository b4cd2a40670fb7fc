/*
 * Shows an order's tax lines in a RecyclerView, one row per Taxe, reusing the cart-item row
 * layout. Each row's label joins the tax name with its rate. Each row's price is either the stored
 * amount or a value that calculateTax derives from the order's discounted billing amount.
 */
package com.lorsara.curetomerv3.vieworder

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorsara.api.data.model.vieworder.Taxe
import com.lorsara.api.data.model.vieworder.ViewOrderResponse
import com.lorsara.api.utils.CommonUtils
import com.lorsara.curetomerv3.MainActivity
import com.lorsara.curetomerv3.R

class ViewCartTaxAdapter(
    val list: List<Taxe>, val mainActivity: MainActivity,
    val viewOrderResponse: ViewOrderResponse
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.view_order_cart_items, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolder) {
            // Tax rows use only the qty and price text views of the shared row layout, so the name
            // view is hidden on every bind.
            holder.tv_item_name.visibility = View.GONE
            Log.i("viewSales-", list[position].amount.toString())
            Log.i("viewSales1-", list[position].name.toString())
            Log.i("viewSalesh-", list[position].rate.toString())
            // A rate of -1.0 marks an entry without a percentage; whole rates are shown without decimals
            holder.tv_item_qty.text = if (list[position].rate == -1.0)
                list[position].name else list[position].name + " (" + (if (list[position].rate == list[position].rate.toInt()
                    .toDouble()
            )
                list[position].rate.toInt() else list[position].rate) + "% )"
            Log.i(
                "check-56:" + position,
                mainActivity.getCurrency() + CommonUtils.decimalFormatFromSting(list[position].amount.toString())
            )

            // The first row always shows its stored amount, whatever its rate. Later rows show the
            // stored amount only when the rate is -1.0. Otherwise they recompute the value from
            // the rate, so a row with rate 5.0 shows calculateTax(5.0), not its own amount.
            if (position == 0)
                holder.tv_item_price.text =
                    mainActivity.getCurrency() + CommonUtils.decimalFormatFromSting(list[position].amount.toString())
            else
                holder.tv_item_price.text =
                    if (list[position].rate == -1.0) mainActivity.getCurrency() + CommonUtils.decimalFormatFromSting(
                        list[position].amount.toString()
                    ) else mainActivity.getCurrency() + calculateTax(list[position].rate)
        }
    }

    /**
     * Passes the order's billing.discountedAmount and the given rate to
     * CommonUtils.getPercentageOfValue, then formats that result with decimalFormatFromSting. The
     * currency prefix is added by the caller.
     */
    fun calculateTax(rate: Double): String {
        return CommonUtils.decimalFormatFromSting(
            CommonUtils.getPercentageOfValue(
                viewOrderResponse.billing.discountedAmount,
                rate
            ).toString()
        )
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Looks up the three text views once per inflated row, so binding only sets their text and
     * visibility.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tv_item_name: TextView = itemView.findViewById(R.id.tv_item_name)
        var tv_item_qty: TextView = itemView.findViewById(R.id.tv_item_qty)
        var tv_item_price: TextView = itemView.findViewById(R.id.tv_item_price)

    }


}
