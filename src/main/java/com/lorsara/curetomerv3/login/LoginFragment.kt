/*
 * Runs the login screen: it validates the two text fields, sends the credentials as a URL-encoded
 * string through Retrofit, and handles the reply in an asynchronous callback. A 200 reply stores
 * the user details in shared preferences. It then asks the hosting MainActivity to fetch the
 * address list and waits on that activity's LiveData before it navigates. The "from" argument
 * shapes the flow: "cart" hides the guest button and later pops back instead of opening the
 * dashboard. A second login path, loginApiCall, goes through LoginViewModel and toggles the
 * activity's progress overlay on LOADING and ERROR.
 */
package com.lorsara.curetomerv3.login

import android.app.Dialog
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.NavController
import androidx.navigation.Navigation

import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson
import com.lorsara.api.data.api.ApiHelper
import com.lorsara.api.data.api.ApiInterface2
import com.lorsara.api.data.api.RetrofitBuilder
import com.lorsara.api.data.api.RetrofitHelper
import com.lorsara.api.data.model.login.response.LoginResponse
import com.lorsara.api.ui.base.ViewModelFactory
import com.lorsara.api.ui.main.viewmodel.LoginViewModel
import com.lorsara.api.utils.PrefKeys
import com.lorsara.api.utils.SharedPrefUtils
import com.lorsara.api.utils.Status
import com.lorsara.curetomerv3.MainActivity
import com.lorsara.curetomerv3.R
import com.lorsara.curetomerv3.common.progress.geometricprogressview.GeometricProgressView

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import java.net.URLEncoder

class LoginFragment : Fragment() {

    /**
     * Set by setupViewModel during onViewCreated and read only by loginApiCall; touching it
     * earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var loginViewModel: LoginViewModel
    /**
     * Assigned first in onViewCreated, before any listener or network callback that navigates can
     * run.
     */
    private lateinit var navController : NavController

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_login, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Finds the NavController by walking up from this view to the enclosing navigation host,
        // so the view must already sit inside that host.
        navController = Navigation.findNavController(view)
        requireView().findViewById<TextView>(R.id.et_forgotpassword).setOnClickListener {
            navController.navigate(R.id.action_loginFragment_to_forgotPasswordFragment)
        }
        requireView().findViewById<MaterialButton>(R.id.et_sign_up).setOnClickListener {
            navController.navigate(R.id.action_loginFragment_to_signupFragment)
        }
        requireView().findViewById<MaterialButton>(R.id.et_continue_without_login).setOnClickListener {
            // Tags the dashboard navigation with the same "from" key that this fragment reads from
            // its own arguments.
            val bundle = bundleOf("from" to "splash")
            navController.navigate(R.id.action_loginFragment_to_homeFragmentDashboard,bundle)
        }
        requireView().findViewById<MaterialButton>(R.id.btnLogin).setOnClickListener {
            // validate stops at the first blank field, so at most one field error is shown per
            // tap, and no request is sent until both fields hold text.
            if (validate()) {
                loginApi()
            }
        }
        // Runs after the listeners are set, which is harmless because the button path (loginApi)
        // never uses the view model.
        setupViewModel()
        val arguments = arguments
        if (arguments != null) {
            // A cart origin removes the guest option; the same check after a successful login
            // decides between popBackStack and the dashboard.
            if (arguments.getString("from") == "cart") {
                requireView().findViewById<MaterialButton>(R.id.et_continue_without_login).visibility = View.GONE
            }
        }
    }

    // الدالة من اجل الربط مع الفيو موديل من خلال ارسال الاباي اي اس من هيلبر
    private fun setupViewModel(){
        val apiInterface2 = RetrofitBuilder.getApiService(requireContext())
        val apiHelper = ApiHelper(apiInterface2)
        // ViewModelProviders scopes the view model to this fragment, so it is reused across
        // configuration changes; the factory hands it the ApiHelper built above.
        loginViewModel = ViewModelProviders.of(this, ViewModelFactory(apiHelper)).get(LoginViewModel::class.java)
    }

    // بدالة تقوم بعملية تسجيل الدخول من خلال استددام ريتروفيت وبدون المرور بالفيو موديل وبدون استخدام تشيك الانترنت
    private fun loginApi(){
        val mediaType = "text/plain".toMediaTypeOrNull()
        // Builds a form-style string, for example user "a b" and password "p&q" give
        // "userName=a+b&password=p%26q&grant_type=password", because URLEncoder turns spaces into
        // + and escapes separators.
        val body = RequestBody.create(mediaType,"userName="+URLEncoder.encode(requireView().findViewById<TextInputEditText>(R.id.et_username).text.toString(), "UTF-8")+"&password="+URLEncoder.encode(requireView().findViewById<TextInputEditText>(R.id.et_password).text.toString(), "UTF-8")+"&grant_type=password")

        val apiInterface2 = RetrofitHelper.getInstance(requireContext()).create(ApiInterface2::class.java)
        apiInterface2.login2(body)
            .enqueue(object: Callback<LoginResponse?> {
                override fun onFailure(call: Call<LoginResponse?>, t: Throwable) {
                    Log.d("error: ",t.toString())
                    // Network or conversion failures land here and show the throwable's text; the
                    // progress overlay is not touched on this path.
                    context?.let { Toast.makeText(it, t.toString(), Toast.LENGTH_SHORT).show() }
                }
                override fun onResponse(
                    call: Call<LoginResponse?>,
                    response: Response<LoginResponse?>
                ) {
                    // Only 400 and 200 are acted on. Any other status code leaves the screen as it
                    // is apart from a log line. A network failure shows its error in a toast.
                    if (response.code() == 400) {

                        val message: String
                        if (!response.isSuccessful) {
                            try {
                                // The error body can be read only once. If it is not JSON, or has
                                // no "error" key, JSONException jumps to the catch and the text is
                                // shown as a toast instead.
                                val errorBody = response.errorBody()!!.string()
                                val jsonObject = JSONObject(errorBody)
                                message = jsonObject.getString("error")
                                val dialog = Dialog(requireContext())
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                                // The dialog cannot be cancelled by back or an outside tap, so the
                                // button's dismiss is the only way to close it.
                                dialog.setCancelable(false)
                                dialog.setContentView(R.layout.custom_alertdialog)
                                val titlebar = dialog.findViewById<TextView>(R.id.accountd)
                                titlebar.text = message
                                val positivebtn = dialog.findViewById<Button>(R.id.accountb)
                                positivebtn.setOnClickListener { dialog.dismiss() }
                                dialog.show()
                            } catch (e: JSONException) {
                                Toast.makeText(this@LoginFragment.context, e.toString(), Toast.LENGTH_SHORT).show()
                                e.printStackTrace()
                            }
                        }

                    } else if (response.code() == 200) {
                        // Stores the whole response body as JSON under key_UserDetails. If the
                        // fragment is detached, this save is skipped, but the requireContext calls
                        // below would throw.
                        context?.let { SharedPrefUtils().saveData(it,PrefKeys.key_UserDetails,Gson().toJson(response.body())) }
                        val preferences: SharedPreferences =
                            requireContext().getSharedPreferences("my_preferences", Context.MODE_PRIVATE)

                        val editor: SharedPreferences.Editor = preferences.edit()
                        // Mobile and email are also kept in the separate "my_preferences" file.
                        // apply writes to disk in the background, and the !! calls throw if a 200
                        // reply has an empty body.
                        editor.putString("user_mobile", response.body()!!.mobile)
                        editor.putString("user_email", response.body()!!.email)
                        editor.apply()

                        Log.i("sharedpref_mobile",response.body()!!.mobile)
                        Log.i("sharedpref_et_email",response.body()!!.email)
                        // Clears the stored batch number on every successful login.
                        SharedPrefUtils().saveData(requireContext(), PrefKeys.batchNumber, null)
                        // The cast needs this fragment to be hosted by MainActivity; any other
                        // host throws ClassCastException.
                        val activity = activity as MainActivity
                        // The observer is registered before the fetch below starts, so its result
                        // is not missed. Each emission saves the address list and navigates, and
                        // the observer is removed when this view is destroyed.
                        activity.addressListFromApi.locationLiveData.observe(viewLifecycleOwner) {
                            SharedPrefUtils().saveData(requireContext(), PrefKeys.key_Address,Gson().toJson(it))
                            val arguments = arguments
                            if (arguments != null) {
                                if (arguments.getString("from") == "cart") {
                                    navController.popBackStack()
                                }
                                else{
                                    navController.navigate(R.id.action_loginFragment_to_homeFragmentDashboard)
                                }
                            }
                            else{
                                navController.navigate(R.id.action_loginFragment_to_homeFragmentDashboard)
                            }

                        }
                        // Starts the address fetch whose result is delivered through
                        // locationLiveData above, which is what finally moves the user off this
                        // screen.
                        activity.getAddressListFromApi(this@LoginFragment)
                    }
                }
            })
    }

    private fun loginApiCall(){
        val mediaType = "text/plain".toMediaTypeOrNull()
        val body = RequestBody.create(mediaType,"userName="+URLEncoder.encode(requireView().findViewById<TextInputEditText>(R.id.et_username).text.toString(), "UTF-8")+"&password="+URLEncoder.encode(requireView().findViewById<TextInputEditText>(R.id.et_password).text.toString(), "UTF-8")+"&grant_type=password")
        // Each call gets a LiveData from the view model, observed with the view's lifecycle. Null
        // emissions are ignored, and the status chooses the branch.
        loginViewModel.login(body).observe(viewLifecycleOwner) {
            if (it != null) when (it.status) {
                    Status.SUCCESS -> {
                        context?.let { ctx -> SharedPrefUtils().saveData(ctx,PrefKeys.key_UserDetails,Gson().toJson(it.data)) }
                        SharedPrefUtils().saveData(requireContext(), PrefKeys.batchNumber, null)
                        val activity = activity as MainActivity
                        // This mirrors the callback path: save the addresses, then pop back for a
                        // cart origin or open the dashboard otherwise.
                        activity.addressListFromApi.locationLiveData.observe(viewLifecycleOwner) {
                            SharedPrefUtils().saveData(requireContext(), PrefKeys.key_Address,Gson().toJson(it))
                            val arguments = arguments
                            if (arguments != null) {
                                if (arguments.getString("from") == "cart") {
                                    navController.popBackStack()
                                }
                                else{
                                    navController.navigate(R.id.action_loginFragment_to_homeFragmentDashboard)
                                }
                            }
                            else{
                                navController.navigate(R.id.action_loginFragment_to_homeFragmentDashboard)
                            }
                        }
                        activity.getAddressListFromApi(this)
                    }
                    Status.ERROR ->  {
                        // Hides the overlay that the LOADING branch showed; the error is only
                        // logged, so the screen stays as it was.
                        activity?.findViewById<GeometricProgressView>(R.id.waiting_bar)?.visibility = View.GONE
                        activity?.findViewById<View>(R.id.view_bg)?.visibility =View.GONE
                        Log.i("error--160",it.message.toString())
                        Log.i("error--160",it.data.toString())
                        Log.i("error--160",it.hashCode().toString())
                        if (it.equals(400)){
                            Log.i("error--160", it.data?.error_description.toString())
                        }
                    }
                    Status.LOADING -> {
                        // Shows the activity's progress bar and its background view while the
                        // request is in flight.
                        activity?.findViewById<GeometricProgressView>(R.id.waiting_bar)?.visibility = View.VISIBLE
                        activity?.findViewById<View>(R.id.view_bg)?.visibility = View.VISIBLE
                    }
                    else -> {}
                }
        }
    }

    private fun validate(): Boolean {
        // Checks the username before the password. Earlier error texts on the layouts are not
        // cleared here, so a fixed field keeps its message until it is set again.
        if (requireView().findViewById<TextInputEditText>(R.id.et_username).text.toString().isBlank()) {
            requireView().findViewById<TextInputLayout>(R.id.username_layout).error = "User Name is required"
            return false
        } else if(requireView().findViewById<TextInputEditText>(R.id.et_password).text.toString().isBlank()){
            requireView().findViewById<TextInputLayout>(R.id.password_layout).error = "Password is required"
            return false
        }
        return true
    }
}
