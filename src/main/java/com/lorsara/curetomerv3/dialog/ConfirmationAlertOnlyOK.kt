package com.lorsara.curetomerv3.dialog

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog

/**
 * A message with a title and a single OK button (okText, or OK when null).
 */
class ConfirmationAlertOnlyOK(
    context: Context?,
    title: String,
    message: String,
    okText: String?,
    onOk: DialogInterface.OnClickListener?,
    @Suppress("UNUSED_PARAMETER") alertType: Int
) : AlertDialog(context!!) {
    init {
        setTitle(title)
        setMessage(message)
        setButton(BUTTON_POSITIVE, okText ?: this.context.getString(android.R.string.ok), onOk)
    }
}
