/*
 * Lists a checkout's fees, one row per Fee. Each row shows the fee name, and the amount after
 * MainActivity's currency with no space between them. An info icon appears when the fee has a
 * description, and tapping the title opens a dialog with that description. There is one view type,
 * so every holder is a ViewHolderTaxes.
 */
package com.lorsara.curetomerv3.checkout

import android.content.Context
import android.content.DialogInterface
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView

import com.lorsara.api.data.model.taxes.Fee
import com.lorsara.api.utils.CommonUtils
import com.lorsara.curetomerv3.MainActivity
import com.lorsara.curetomerv3.R

class CheckoutFeeAdapter(
    val list: List<Fee>,
    val context: Context?,val mainActivity: MainActivity
      ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.adapter_view_cart_confirm_taxes,
            parent, false
        )
        return ViewHolderTaxes(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolderTaxes) {

            // A feeType of 1 appends the percentage, so "Service" with defaultPercentage 5 shows
            // "Service(5%)". Every other type shows only the name.
            if(list[position].feeType!=1)
            holder.txtTitle.text = list[position].feeName
            else
                holder.txtTitle.text = list[position].feeName +"(${list[position].defaultPercentage}%)"
            // The amount goes through its string form into CommonUtils.decimalFormatFromSting
            // before being shown.
            holder.txtItemPrice.text = "${mainActivity.currency}${
                CommonUtils.decimalFormatFromSting(
                    list[position].amount.toString()
                )
            }"
            Log.i("checkout--41", "${list[position].amount.toString()}")
            // Both branches set the drawables explicitly because holders are recycled. A row
            // without a description must clear an icon left over from an earlier row.
            if (list[position].description == "") {
                holder.txtTitle.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    0,
                    0
                )
            } else {
                holder.txtTitle.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.twotone_info_black_18,
                    0
                )
            }
            // A new listener is set on each bind, capturing that bind's position. It opens a
            // dialog for every row, whatever its description, but only when the adapter was given
            // a non-null context.
            holder.txtTitle.setOnClickListener {
                if (context != null) {
                    val builder = AlertDialog.Builder(context)
                    builder.setTitle("Fee info").setMessage(
                        list[position].description
                    ).setPositiveButton(android.R.string.ok,
                        DialogInterface.OnClickListener { dialog, id ->

                        })

                    val dialog = builder.create()
                    dialog.show()
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Looks up the row's two TextViews once, when the row is inflated.
     */
    class ViewHolderTaxes(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var txtTitle: TextView
        var txtItemPrice: TextView

        init {
            txtTitle = itemView.findViewById(R.id.txtTitle)
            txtItemPrice = itemView.findViewById(com.appkudos.customerlafiestav2.R.id.txtItemPrice)
        }
    }
}
