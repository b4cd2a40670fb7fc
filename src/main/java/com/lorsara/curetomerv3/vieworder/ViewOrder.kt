/*
 * Displays one order's details in a fragment. Once the view exists, it sets the toolbar, builds an
 * OrderDetailsViewModel and observes an order-details request whose source depends on the fragment
 * arguments. While the request loads, a progress view and a background view on the hosting
 * activity are shown. On success they are hidden, a delivery or pickup message may appear, and
 * recyclerviewOrder gets a ViewOrderAdapter built from four section constants and the returned
 * data. On error the two views are hidden and nothing else changes.
 */
package com.lorsara.curetomerv3.vieworder

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.Navigation
import com.lorsara.api.data.api.ApiHelper
import com.lorsara.api.data.api.RetrofitBuilder
import com.lorsara.api.ui.base.ViewModelFactory
import com.lorsara.api.ui.main.viewmodel.OrderDetailsViewModel
import com.lorsara.api.utils.CommonUtils
import com.lorsara.api.utils.PrefKeys
import com.lorsara.api.utils.SharedPrefUtils
import com.lorsara.api.utils.Status
import com.lorsara.curetomerv3.MainActivity
import com.lorsara.curetomerv3.R
import com.lorsara.curetomerv3.common.progress.geometricprogressview.GeometricProgressView
import com.lorsara.curetomerv3.dialog.ConfirmationAlertOnlyOK
import com.lorsara.curetomerv3.helper.BaseFragment
import kotlinx.android.synthetic.main.fragment_view_order.*

class ViewOrder : BaseFragment() {

    // Assigned only in setupViewModel; reading it earlier throws because it is lateinit.
    private lateinit var viewModel: OrderDetailsViewModel

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment

        return inflater.inflate(R.layout.fragment_view_order, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val navController = Navigation.findNavController(view)
        setuptoolbar("View Order Details", navController)

        // Must run before getDataFromApi, which reads viewModel straight away.
        setupViewModel()
        getDataFromApi()
    }

    private fun setupViewModel() {
        // Scoped to this fragment, so the same OrderDetailsViewModel is returned for this fragment
        // instance; the factory wraps the Retrofit API service in an ApiHelper.
        viewModel = ViewModelProviders.of(
                this,
                ViewModelFactory(ApiHelper(RetrofitBuilder.getApiService(requireContext())))
        ).get(OrderDetailsViewModel::class.java)
    }

    private fun getDataFromApi() {
        // Only the presence of "from" matters, not its value. When it is present, the "PayOnline"
        // argument must also be set, or the !! below throws.
        if (arguments?.getString("from") != null) {
            val payOnline = arguments?.getString("PayOnline")
            viewModel.getOrderDetailsFromList(payOnline!!).observe(
                    viewLifecycleOwner,
                    Observer {
                        // The LOADING, SUCCESS and ERROR branches look up the overlay views on the
                        // activity with ?. calls, so the lookups are skipped when no activity is
                        // attached.
                        when (it.status) {
                            Status.SUCCESS -> {
                                activity?.findViewById<GeometricProgressView>(R.id.waiting_bar)?.visibility =
                                        View.GONE
                                activity?.findViewById<View>(R.id.view_bg)?.visibility =
                                        View.GONE
                                openMsgPopup()
                                // A fresh section list is built on each success, so a repeated
                                // emission never appends the four sections twice.
                                val list: MutableList<Int> = ArrayList()
                                addView(list)
                                CommonUtils().setRecyclerView(recyclerviewOrder, activity)
                                // Requires the host activity to be a MainActivity and a SUCCESS
                                // resource to carry non-null data; otherwise the cast or the !!
                                // throws.
                                recyclerviewOrder.adapter = ViewOrderAdapter(list, it.data!!, activity as MainActivity)
                            }
                            // On error only the overlay is hidden; no message is shown and the
                            // list keeps whatever adapter it had.
                            Status.ERROR -> {
                                activity?.findViewById<GeometricProgressView>(R.id.waiting_bar)?.visibility =
                                        View.GONE
                                activity?.findViewById<View>(R.id.view_bg)?.visibility =
                                        View.GONE
                            }
                            Status.LOADING -> {
                                activity?.findViewById<GeometricProgressView>(R.id.waiting_bar)?.visibility =
                                        View.VISIBLE
                                activity?.findViewById<View>(R.id.view_bg)?.visibility =
                                        View.VISIBLE
                            }
                        }
                    }
            )
        } else {
            // Without "from", the payonline value comes from shared preferences as text and goes
            // to getOrderDetails instead of getOrderDetailsFromList. Both branches handle the
            // result in the same way.
            val payOnline = SharedPrefUtils().getStringData(requireContext(), PrefKeys.payonline).toString()
            viewModel.getOrderDetails(payOnline).observe(
                    viewLifecycleOwner,
                    Observer {
                        when (it.status) {
                            Status.SUCCESS -> {
                                activity?.findViewById<GeometricProgressView>(R.id.waiting_bar)?.visibility =
                                        View.GONE
                                activity?.findViewById<View>(R.id.view_bg)?.visibility =
                                        View.GONE
                                openMsgPopup()
                                val list: MutableList<Int> = ArrayList()
                                addView(list)
                                CommonUtils().setRecyclerView(recyclerviewOrder, activity)
                                recyclerviewOrder.adapter = ViewOrderAdapter(list, it.data!!, activity as MainActivity)
                            }
                            Status.ERROR -> {
                                activity?.findViewById<GeometricProgressView>(R.id.waiting_bar)?.visibility =
                                        View.GONE
                                activity?.findViewById<View>(R.id.view_bg)?.visibility =
                                        View.GONE
                            }
                            Status.LOADING -> {
                                activity?.findViewById<GeometricProgressView>(R.id.waiting_bar)?.visibility =
                                        View.VISIBLE
                                activity?.findViewById<View>(R.id.view_bg)?.visibility =
                                        View.VISIBLE
                            }
                        }
                    }
            )
        }
        }

    // Appends the four section constants in a fixed order: order details, cart items, tax, footer.
    // ViewOrderAdapter receives this list as its first argument.
    private fun addView(list: MutableList<Int>) {
        list.add(ViewOrderType.ORDER_DETAILS)
        list.add(ViewOrderType.CART_ITEMS)
        list.add(ViewOrderType.TAX)
        list.add(ViewOrderType.FOOTER)

    }

    // The popup appears only when both "isDelivery" and "msgToShow" are present, and its title
    // follows "isDelivery".
    private fun openMsgPopup() {
        val bundle = arguments
        // When both keys are present, "msgToShow" must hold a non-null string, because the !! on
        // it throws otherwise.
        if (bundle != null && bundle.containsKey("isDelivery") && bundle.containsKey("msgToShow")) {
            ConfirmationAlertOnlyOK(
                    context,
                    if (bundle.getBoolean("isDelivery")) getString(R.string.delivery) else getString(R.string.pickup),
                    bundle.getString("msgToShow")!!,
                    null,
                    null,
                    3
            ).show()
        }
    }
}
