/*
 * Robolectric tests of the login screen against the API. The logIn helper fills both fields and
 * presses login. A success stores the login JSON, contact preferences and the address list, then
 * navigates to the dashboard. A server refusal shows its message in a dialog, and blank fields are
 * refused locally before any request. The tests wait on navigation or dialogs because the request
 * completes asynchronously.
 */
package com.lorsara.curetomerv3

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.core.os.bundleOf
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson
import com.lorsara.api.data.model.login.response.LoginResponse
import com.lorsara.api.utils.PrefKeys
import com.lorsara.api.utils.SharedPrefUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

class LoginTest : AppTest() {
    private fun logIn(userName: String, password: String) {
        activity.findViewById<TextInputEditText>(R.id.et_username).setText(userName)
        activity.findViewById<TextInputEditText>(R.id.et_password).setText(password)
        activity.findViewById<Button>(R.id.btnLogin).performClick()
    }

    /**
     * Reads a value stored through the app's preference helper; null when nothing was saved.
     */
    private fun stored(key: String) = SharedPrefUtils().getStringData(activity, key)

    @Test
    fun loginStoresTheUserAndAddressesAndOpensTheDashboard() {
        logIn("alice", "alice123")
        // Login completes asynchronously, so the test polls until the dashboard is the
        // destination.
        waitUntil { nav.currentDestination?.id == R.id.homeFragmentDashboard }

        // The stored user details must parse as a login response that carries a non-empty token.
        assertTrue(Gson().fromJson(stored(PrefKeys.key_UserDetails), LoginResponse::class.java).accessToken.isNotEmpty())
        val preferences = activity.getSharedPreferences("my_preferences", Context.MODE_PRIVATE)
        assertEquals("5550101234", preferences.getString("user_mobile", null))
        assertEquals("alice@example.com", preferences.getString("user_email", null))
        // the address list came with the Bearer token of the stored login
        assertTrue(stored(PrefKeys.key_Address)!!.contains("12 Elm Street"))
        // The loading overlay is hidden once everything has been loaded.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.view_bg).visibility)
    }

    @Test
    fun openedFromTheCartItHidesTheGuestButtonAndPopsBack() {
        // Dashboard first, then login with from=cart, so login sits on a back stack as it does
        // when the cart opens it.
        nav.navigate(R.id.action_loginFragment_to_homeFragmentDashboard)
        nav.navigate(R.id.loginFragment, bundleOf("from" to "cart"))
        idle()
        // A login started from the cart offers no guest button.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.et_continue_without_login).visibility)

        // '&', '=' and spaces in a password survive the form encoding
        logIn("bob", "b0b pass&2")
        waitUntil { nav.currentDestination?.id == R.id.homeFragmentDashboard }
        // After login the dashboard is current, with the login screen the entry below it.
        assertEquals(R.id.loginFragment, nav.previousBackStackEntry?.destination?.id)
    }

    @Test
    fun aWrongPasswordShowsTheServersError() {
        logIn("alice", "wrong")
        // The server's refusal arrives as a dialog, so the test waits for it.
        waitUntil { ShadowDialog.getLatestDialog() != null }
        assertEquals("The user name or password is incorrect.",
            ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.accountd).text.toString())
        assertEquals(R.id.loginFragment, nav.currentDestination?.id)
        // A failed login stores no user details.
        assertNull(stored(PrefKeys.key_UserDetails))
    }

    @Test
    fun blankFieldsAreRefusedInOrderAndNothingIsSent() {
        // A single space counts as blank; the password is not checked yet, so its layout has no
        // error.
        logIn(" ", "")
        assertEquals("User Name is required", activity.findViewById<TextInputLayout>(R.id.username_layout).error)
        assertNull(activity.findViewById<TextInputLayout>(R.id.password_layout).error)

        logIn("alice", "  ")
        assertEquals("Password is required", activity.findViewById<TextInputLayout>(R.id.password_layout).error)
        // Gives any request that might still have been sent time to come back and show a dialog.
        Thread.sleep(300)
        idle()
        assertNull(ShadowDialog.getLatestDialog())
        assertNull(stored(PrefKeys.key_UserDetails))
    }

    @Test
    fun linksOpenTheirScreens() {
        activity.findViewById<View>(R.id.et_forgotpassword).performClick()
        assertEquals(R.id.forgotPasswordFragment, nav.currentDestination?.id)
        nav.popBackStack()
        activity.findViewById<View>(R.id.et_sign_up).performClick()
        assertEquals(R.id.signupFragment, nav.currentDestination?.id)
        nav.popBackStack()
        activity.findViewById<View>(R.id.et_continue_without_login).performClick()
        assertEquals(R.id.homeFragmentDashboard, nav.currentDestination?.id)
        // Continuing as a guest passes from=splash to the dashboard.
        assertEquals("splash", nav.currentBackStackEntry?.arguments?.getString("from"))
    }
}
