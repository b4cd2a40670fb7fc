/*
 * Robolectric tests of the guest details dialog that the cart shows from MainActivity. A submit
 * fills the name, email and mobile fields and presses the positive button. A valid submit hands
 * the three values to the callback, stores the mobile number and the email in shared preferences
 * and dismisses the dialog; any invalid field keeps it open with one field error. The delivery
 * flag and the location set on the activity before showing decide whether the address field is
 * shown and prefilled.
 */
package com.lorsara.curetomerv3

import android.content.Context
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.google.android.material.textfield.TextInputLayout
import com.lorsara.curetomerv3.viewcart.GuestUserDetailsDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

class GuestDialogTest : AppTest() {
    /**
     * Set only by the dialog's callback, so null after a test means the details were never handed
     * on.
     */
    private var given: List<String>? = null

    /** Shows the dialog from MainActivity as the cart does. */
    private fun showDialog(): AlertDialog {
        GuestUserDetailsDialog(activity) { name, email, mobile -> given = listOf(name, email, mobile) }
            .show(activity.supportFragmentManager, "guest")
        idle()
        // The newest dialog is the AlertDialog the fragment created.
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    private fun AlertDialog.field(id: Int) = findViewById<EditText>(id)!!
    /**
     * The field's error text, or null when that layout shows no error.
     */
    private fun AlertDialog.error(id: Int) = findViewById<TextInputLayout>(id)!!.error?.toString()

    private fun AlertDialog.submit(name: String, email: String, mobile: String) {
        field(R.id.et_full_name_signup).setText(name)
        field(R.id.et_email).setText(email)
        field(R.id.et_contact_number).setText(mobile)
        getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Runs pending main-looper work so the dismissal and preference writes have happened
        // before the assertions.
        idle()
    }

    @Test
    fun validSubmitForDeliveryHandsTheDetailsOnStoresThemAndCloses() {
        // In delivery mode with a known location, the address field is prefilled from it.
        activity.isDeliver = true
        activity.viewModel_.locationLiveData.value = home
        val dialog = showDialog()
        assertEquals("12 Elm Street", dialog.field(R.id.et_address).text.toString())

        dialog.submit("Dana Reyes", "dana@example.com", "5550123456")
        assertEquals(listOf("Dana Reyes", "dana@example.com", "5550123456"), given)
        // Submitted details go to the "my_preferences" file under the user_mobile and user_email
        // keys.
        val prefs = activity.getSharedPreferences("my_preferences", Context.MODE_PRIVATE)
        assertEquals("5550123456", prefs.getString("user_mobile", null))
        assertEquals("dana@example.com", prefs.getString("user_email", null))
        assertFalse(dialog.isShowing)
        // The dialog fragment is removed, not only its dialog hidden.
        assertNull(activity.supportFragmentManager.findFragmentByTag("guest"))
    }

    @Test
    fun dialogRecreatedOnRotationStillStoresTheDetails() {
        showDialog()
        // Recreating the activity rebuilds the dialog fragment; the newest dialog is the rebuilt
        // one, and its submit must still write preferences.
        activity = controller.recreate().get()
        idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.submit("Dana Reyes", "dana@example.com", "5550123456")
        assertEquals("5550123456", activity.getSharedPreferences("my_preferences", Context.MODE_PRIVATE).getString("user_mobile", null))
        assertFalse(dialog.isShowing)
    }

    @Test
    fun fieldsAreCheckedInOrderAndEachErrorKeepsTheDialogOpen() {
        // In pickup mode the address layout is hidden.
        activity.isDeliver = false
        val dialog = showDialog()
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.address_layout)!!.visibility)
        val layouts = listOf(R.id.full_name_layout, R.id.email_layout, R.id.mobile_layout)
        // The email format is checked last: a bad email waits until the mobile number passes.
        listOf(
            Triple(listOf("", "", ""), R.id.full_name_layout, "Please Enter Name"),
            Triple(listOf("Dana", "", ""), R.id.email_layout, "Please Enter Email"),
            Triple(listOf("Dana", "dana@", ""), R.id.mobile_layout, "Please Enter Mobile Number"),
            Triple(listOf("Dana", "dana@", "555012345"), R.id.mobile_layout, "Please Enter Valid Mobile Number"),
            Triple(listOf("Dana", "dana@", "5550123456"), R.id.email_layout, "Invalid E-Mail Address!!")
        ).forEach { (entered, layout, message) ->
            dialog.submit(entered[0], entered[1], entered[2])
            // Exactly one layout holds the expected message and the others hold null, so each step
            // also proves that earlier errors were cleared.
            assertEquals(layouts.map { if (it == layout) message else null }, layouts.map { dialog.error(it) })
            assertTrue(dialog.isShowing)
        }
        // No failed submit ever reached the callback.
        assertNull(given)
    }
}
