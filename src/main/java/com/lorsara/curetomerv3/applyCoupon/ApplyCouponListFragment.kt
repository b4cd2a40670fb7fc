/*
 * Shows the coupons offered for the outlet chosen in MainActivity as a list, and passes each row
 * the cart amount given in the fragment's arguments. onViewCreated takes the NavController first,
 * then setupViewModel creates the ViewModel once and subscribes to the coupon request, and then
 * the RecyclerView's layout manager and animator are set. The adapter is attached only when the
 * request succeeds. While the request is loading, the activity's waiting bar and background
 * overlay are shown, and both are hidden again on success or error.
 */
package com.lorsara.curetomerv3.applyCoupon

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.SearchView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lorsara.api.data.api.ApiHelper
import com.lorsara.api.data.api.RetrofitBuilder
import com.lorsara.api.data.model.coupon.CouponResponse
import com.lorsara.api.ui.base.ViewModelFactory
import com.lorsara.api.ui.main.viewmodel.CouponListViewModel
import com.lorsara.api.utils.Status
import com.lorsara.curetomerv3.MainActivity
import com.lorsara.curetomerv3.R
import com.lorsara.curetomerv3.common.progress.geometricprogressview.GeometricProgressView
import com.lorsara.curetomerv3.helper.BaseFragment

class ApplyCouponListFragment : BaseFragment(){
    /**
     * The list's adapter lives on this view. Because the same view is returned every time, the
     * adapter survives a return from the back stack, even though the observer that sets it is
     * registered only once.
     */
    lateinit var view_:View
    /**
     * This holds the toString form of the Double argument, so 12.5 becomes "12.5". It stays empty
     * only when the fragment has no arguments at all. A bundle without the key gives
     * Bundle.getDouble's default, which becomes "0.0".
     */
    var cartAmount:String = ""
    lateinit var navController: NavController
    private var queryTextListener: SearchView.OnQueryTextListener? = null
    private var searchView: SearchView? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate only once and reuse the same view afterwards
        if (!::view_.isInitialized) {
            view_ = inflater.inflate(R.layout.fragment_apply_coupon_list, container, false)
        }

        return view_
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This is assigned before anything else because setuptoolbar and the adapter built on
        // success both receive it.
        navController = Navigation.findNavController(view)
        setupViewModel()
        // This runs on every onViewCreated, including when the kept view is reused.
        this.view?.findViewById<RecyclerView>(R.id.recyclerViewOutletList)!!.layoutManager = LinearLayoutManager(context);
        this.view?.findViewById<RecyclerView>(R.id.recyclerViewOutletList)!!.itemAnimator = DefaultItemAnimator();
        setuptoolbar("Apply Coupon",navController)
    }

    private lateinit var viewModel: CouponListViewModel

    private fun setupViewModel() {

        // The ViewModel and its observer are created only on the first onViewCreated of this
        // fragment instance, so the coupon list is requested once. The observer follows the
        // fragment, not its view, so an answer that comes while the list is on the back stack is
        // shown when the user returns.
        if (!::viewModel.isInitialized) {
            viewModel = ViewModelProviders.of(this, ViewModelFactory(ApiHelper(RetrofitBuilder
                .getApiService(baseContext = requireContext()
            )))
            ).get(CouponListViewModel::class.java)
            setupObservers()
        }
    }
    private fun setupObservers() {
        // An outlet must be chosen in MainActivity before this fragment runs. Otherwise the !! on
        // its id throws.
        viewModel.getCouponList(
            outletID = (activity as MainActivity).outletListDataItem?.id!!

        ).observe(this, Observer {
            it?.let { resource ->
                when (resource.status) {
                    Status.SUCCESS -> {
                        activity?.findViewById<GeometricProgressView>(R.id.waiting_bar)?.visibility =
                            View.GONE
                        activity?.findViewById<View>(R.id.view_bg)?.visibility = View.GONE
                        // The argument is read when the result arrives, not when the fragment is
                        // created.
                        if(arguments?.getDouble("amouttoapplucart")!=null)
                            cartAmount = arguments?.getDouble("amouttoapplucart")!!.toString()

                        // The adapter receives the coupon data, the NavController, the activity,
                        // the cart amount string and this fragment.
                        view?.findViewById<RecyclerView>(R.id.recyclerViewOutletList)!!.adapter =
                            ApplyCouponListAdapter((resource.data as CouponResponse), navController,activity as MainActivity,cartAmount,this@ApplyCouponListFragment)

                    }

                    // An error only hides the indicator. No message is shown, and the list keeps
                    // any adapter it already had.
                    Status.ERROR -> {
                        activity?.findViewById<GeometricProgressView>(R.id.waiting_bar)?.visibility =
                            View.GONE
                        activity?.findViewById<View>(R.id.view_bg)?.visibility = View.GONE
                    }

                    // waiting_bar and view_bg are looked up on the activity, not on this
                    // fragment's view.
                    Status.LOADING -> {

                        activity?.findViewById<GeometricProgressView>(R.id.waiting_bar)?.visibility =
                            View.VISIBLE
                        activity?.findViewById<View>(R.id.view_bg)?.visibility = View.VISIBLE
                    }
                }
            }

        })


    }


}
