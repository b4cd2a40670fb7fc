/*
 * Lists the tip choices. Each bind reads the current tip from activity.cartSaveTempHoldersGlobal
 * to shade the matching card, and a tap writes the tapped tip back into that shared holder. The
 * tap also clears any applied gift card or voucher. It then refreshes CheckoutAdapter and calls
 * its fragment's manageGoToCart, so checkout reads the new tip only after it has been stored.
 */
package com.lorsara.curetomerv3.checkout

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.lorsara.api.data.model.tip.TipResponseItem
import com.lorsara.curetomerv3.MainActivity
import com.lorsara.curetomerv3.R

/**
 * The outlet's tips; the chosen one is highlighted, and tapping another makes it the order's tip.
 */
class TipAdapter(
    val list: List<TipResponseItem>,
    val activity: MainActivity,
    val checkoutAdapter: CheckoutAdapter
) : RecyclerView.Adapter<TipAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.adapter_tip_item, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val tip = list[position]
        // same label as the default tip's name: "10%" for a percentage, "$2.0" for an amount
        val label = if (tip.tipType == 1) "${tip.tipAmount.toString().split(".")[0]}%" else "${activity.currency}${tip.tipAmount}"
        holder.txtTipName.text = label
        val selected = activity.cartSaveTempHoldersGlobal.tipResponseItem
        holder.card_tip.setCardBackgroundColor(activity.resources.getColor(
            if (selected != null && selected.tipType != 5 && selected.id == tip.id) R.color.colorGreyLight else R.color.colorWhite))
        holder.card_tip.setOnClickListener {
            //check if gift card is applied then alert that it will be removed
            if (activity.cartSaveTempHoldersGlobal.isVoucherApplied) {
                Toast.makeText(activity, "Giftcard Removed", Toast.LENGTH_SHORT).show()
            }
            activity.cartSaveTempHoldersGlobal.isGiftCardApplied = false
            activity.cartSaveTempHoldersGlobal.isVoucherApplied = false
            activity.cartSaveTempHoldersGlobal.voucherResponseItem = null
            // The label is written into the list's own item, so the stored tip carries it as its
            // name.
            tip.name = "Tip Amount ($label)"
            activity.cartSaveTempHoldersGlobal.tipResponseItem = tip
            checkoutAdapter.notifyDataSetChanged()
            checkoutAdapter.checkoutFragment.manageGoToCart()
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var card_tip: CardView = itemView.findViewById(R.id.card_tip)
        var txtTipName: TextView = itemView.findViewById(R.id.txtTipName)
    }
}
