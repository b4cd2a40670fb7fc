/*
 * RecyclerView layout helpers and two number helpers. The layout helpers need a CommonUtils
 * instance; the number helpers live in the companion and need none.
 */
package com.lorsara.api.utils

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

class CommonUtils {
    fun setRecyclerView(recyclerView: RecyclerView, context: Context?) {
        recyclerView.layoutManager = LinearLayoutManager(context)
    }

    fun setRecyclerViewHorizontal(recyclerView: RecyclerView, context: Context?) {
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    }

    companion object {
        /**
         * Two decimals, e.g. "12.5" gives "12.50". Text that is not a number, such as "$12.50", is
         * given back unchanged.
         */
        fun decimalFormatFromSting(value: String): String {
            // Any text Kotlin parses as a Double is accepted, so "1e3" gives "1000.00".
            val number = value.toDoubleOrNull() ?: return value
            // US symbols keep a point as the decimal separator on any device locale. The pattern
            // has no grouping, so 1234.5 gives "1234.50".
            return DecimalFormat("0.00", DecimalFormatSymbols(Locale.US)).format(number)
        }

        /**
         * e.g. 10 percent of 50.0 is 5.0.
         */
        fun getPercentageOfValue(value: Double, percent: Double): Double {
            // percent has no bound; for example, 150 percent of 20.0 gives 30.0.
            return value * percent / 100
        }
    }
}
