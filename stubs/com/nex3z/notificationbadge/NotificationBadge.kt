// Stand-in for com.nex3z:notification-badge (not served by any registry here): a plain view that
// shows a count, with only the members the app calls.
package com.nex3z.notificationbadge

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView

class NotificationBadge(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {
    /** Shows the number; a count of 0 hides the badge. The animation flag is ignored. */
    @Suppress("UNUSED_PARAMETER")
    fun setNumber(number: Int, animate: Boolean) {
        text = number.toString()
        visibility = if (number == 0) View.GONE else View.VISIBLE
    }

    @Suppress("UNUSED_PARAMETER")
    fun clear(animate: Boolean) {
        text = ""
        visibility = View.GONE
    }
}
