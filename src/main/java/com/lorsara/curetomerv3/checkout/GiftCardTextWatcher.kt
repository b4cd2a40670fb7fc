/*
 * Checks a gift card number as it is typed, using views handed in by the caller. An empty field
 * disables both buttons. Any length other than 10 shows the error message, and exactly 10 enables
 * checkhit.
 */
package com.lorsara.curetomerv3.checkout

import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.lorsara.curetomerv3.R

class GiftCardTextWatcher(val cancelGiftcard:ImageView,val giftnovalidate:EditText,val errormassage:TextView,val checkhit:Button,val giftcardbtn1:Button) : TextWatcher {

    override fun afterTextChanged(s: Editable) {
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        // The cancel icon becomes clickable on every change, including when the field is cleared.
        cancelGiftcard.isClickable = true
        // The length is read from giftnovalidate itself rather than from s, and it is not trimmed,
        // so spaces count.
        if (giftnovalidate.text!!.toString().isEmpty()){
            giftnovalidate.setBackgroundResource(R.drawable.edittext_layout)
            errormassage.visibility = View.GONE
            checkhit.setBackgroundColor(checkhit.context.resources.getColor(R.color.colorAccentfordialog))
            checkhit.isEnabled = false
            giftcardbtn1.setBackgroundColor(giftcardbtn1.context.resources.getColor(R.color.colorAccentfordialog))
            giftcardbtn1.isEnabled = false
        Log.i("checkoutAdpter","840")
        }else if (giftnovalidate.text!!.length < 10 || giftnovalidate.text!!.length > 10){
            errormassage.visibility = View.VISIBLE
            giftnovalidate.setBackgroundResource(R.drawable.edittextred_layout)
        }else{
            giftnovalidate.setBackgroundResource(R.drawable.edittext_layout)
            checkhit.isEnabled = true
            errormassage.visibility = View.GONE
            checkhit.setBackgroundColor(checkhit.context.resources.getColor(R.color.colorAccent))
        }
    }


}
