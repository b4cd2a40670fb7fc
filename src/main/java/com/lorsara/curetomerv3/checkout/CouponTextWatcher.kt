/*
 * Checks a checkout row's coupon field while the user types. Depending on the trimmed length, it
 * switches the field's background, the validation message, and the apply button's enabled state
 * and colour. Only onTextChanged does any work. The holder is cast to
 * CheckoutAdapter.ViewHolderApplyCoupon on every change, so attaching this watcher to any other
 * holder type makes it throw.
 */
package com.lorsara.curetomerv3.checkout

import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.lorsara.curetomerv3.R

class CouponTextWatcher(private val viewHolder: RecyclerView.ViewHolder) : TextWatcher {
    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
    }

    override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
        val viewHolderApplyCoupon = viewHolder as CheckoutAdapter.ViewHolderApplyCoupon
        // The text comes from edttxt_coupon, not from the callback's arguments. It is trimmed, so
        // a field holding only spaces counts as empty.
        val couponCode = viewHolderApplyCoupon.edttxt_coupon.text.toString().trim()
        // Empty input shows no error but still disables the button.
        if (couponCode.isEmpty()) {
            viewHolderApplyCoupon.edttxt_coupon.setBackgroundResource(R.drawable.edittext_layout)
            viewHolderApplyCoupon.validationmassage.visibility = View.GONE
            viewHolderApplyCoupon.applycouponbtn.setEnabled(false)
            viewHolderApplyCoupon.applycouponbtn.setBackgroundColor(viewHolderApplyCoupon.applycouponbtn.getResources().getColor(R.color.colorAccentfordialog))
        } else if (couponCode.length < 3) {
            viewHolderApplyCoupon.edttxt_coupon.setBackgroundResource(R.drawable.edittextred_layout)
            viewHolderApplyCoupon.validationmassage.setText("Please Enter Valid coupon Code")
            viewHolderApplyCoupon.validationmassage.visibility = View.VISIBLE
            viewHolderApplyCoupon.applycouponbtn.setEnabled(false)
            viewHolderApplyCoupon.applycouponbtn.setBackgroundColor(viewHolderApplyCoupon.applycouponbtn.getResources().getColor(R.color.colorAccentfordialog))
        } else {
            viewHolderApplyCoupon.validationmassage.setText("")
            viewHolderApplyCoupon.edttxt_coupon.setBackgroundResource(R.drawable.edittext_layout)
            viewHolderApplyCoupon.validationmassage.visibility = View.GONE
            viewHolderApplyCoupon.applycouponbtn.setEnabled(true)
            viewHolderApplyCoupon.applycouponbtn.setBackgroundColor(viewHolderApplyCoupon.applycouponbtn.getResources().getColor(R.color.colorAccent))
        }
    }

    override fun afterTextChanged(p0: Editable?) {

    }
}
