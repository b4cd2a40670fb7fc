/*
 * Rebuilds the text as the edit would leave it. Returning null keeps the edit only when the result
 * is digits with at most two decimals; otherwise an empty string drops it.
 */
package com.lorsara.curetomerv3.utils

import android.text.InputFilter
import android.text.Spanned

/**
 * Accepts a number with at most two decimals.
 */
class DecimalDigitsInputFilter : InputFilter {
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val result = dest.substring(0, dstart) + source.subSequence(start, end) + dest.substring(dend)
        return if (result.matches(Regex("[0-9]*(\\.[0-9]{0,2})?"))) null else ""
    }
}
