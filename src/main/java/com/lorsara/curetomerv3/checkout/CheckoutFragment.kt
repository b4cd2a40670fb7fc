/*
 * Runs the order confirmation screen. It first asks the server for distance-based delivery
 * conditions. It then builds an ordered list of summary rows for CheckoutAdapter, lets the user
 * pick a payment option, and posts the whole cart to the save-cart endpoint. Cart contents,
 * coupon, voucher, tip, reward points and the tax and fee tables live on MainActivity, mostly in
 * its cartSaveTempHoldersGlobal holder, and the amount helpers read them again on each call. The
 * flow is onViewCreated, then getDataFromDistanceApi, whose success calls setData, which calls
 * setupViewModel and, when tips are enabled, getTip before the adapter is attached. The amount
 * helpers nest: subtotal feeds the after-discount amount, which feeds taxes and fees, which feed
 * the net and final payable amounts that manageGoToCart displays.
 */
package com.lorsara.curetomerv3.checkout

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.SharedPreferences
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.lorsara.api.data.api.ApiHelper
import com.lorsara.api.data.api.RetrofitBuilder
import com.lorsara.api.data.model.cart.CartItem
import com.lorsara.api.data.model.cart.CartSaveRequest
import com.lorsara.api.data.model.cart.request.CartDeliveryAddress
import com.lorsara.api.data.model.cart.request.Tip
import com.lorsara.api.data.model.cart.response.AdvancePickup
import com.lorsara.api.data.model.coupon.CouponResponseItem
import com.lorsara.api.data.model.distance.request.DistanceRequest
import com.lorsara.api.data.model.distance.response.DeliveryInfo
import com.lorsara.api.data.model.distance.response.PickupInfo
import com.lorsara.api.data.model.features.FeaturesResponse
import com.lorsara.api.data.model.taxes.Fee
import com.lorsara.api.data.model.taxes.Taxe
import com.lorsara.api.ui.base.ViewModelFactory
import com.lorsara.api.ui.main.viewmodel.GetConditionsByDistanceViewModel
import com.lorsara.api.ui.main.viewmodel.GiftCardBViewModel
import com.lorsara.api.ui.main.viewmodel.SaveCartViewModel
import com.lorsara.api.ui.main.viewmodel.TipListViewModel
import com.lorsara.api.utils.CommonUtils
import com.lorsara.api.utils.DefaultId
import com.lorsara.api.utils.PrefKeys
import com.lorsara.api.utils.SharedPrefUtils
import com.lorsara.api.utils.Status
import com.lorsara.curetomerv3.CartSaveTemp
import com.lorsara.curetomerv3.CartSaveTempHoldersGlobal
import com.lorsara.curetomerv3.MainActivity
import com.lorsara.curetomerv3.R
import com.lorsara.curetomerv3.common.progress.geometricprogressview.GeometricProgressView
import com.lorsara.curetomerv3.helper.BaseFragment
import com.nex3z.notificationbadge.NotificationBadge
import java.text.DecimalFormat

/**
 * Implements AmountChange so the adapter can report voucher and gift amounts back through
 * onAmountChange; the fragment passes itself to CheckoutAdapter in two argument positions.
 */
class CheckoutFragment : BaseFragment(), AmountChange {
    private lateinit var navController: NavController
    private lateinit var viewModel: TipListViewModel
    lateinit var viewModel1: GiftCardBViewModel

    private lateinit var viewModelSaveCart: SaveCartViewModel

    lateinit var currency: String
    /**
     * redeemId, amount and code hold the values last reported through onAmountChange and are not
     * read elsewhere in this class.
     */
    var redeemId = 0
    /**
     * Total to display while a voucher is applied, used by manageGoToCart in place of the computed
     * final amount; 0.0 until onAmountChange runs.
     */
    var tamount = 0.0
    /**
     * Sum of item quantities, reset and recomputed by manageCartAmountAfterDiscount and read by
     * manageGoToCart for the badge.
     */
    var totalQty = 0
    /**
     * Rows handed to CheckoutAdapter, one per summary section; getTip finds and edits the TIP row
     * in this list in place before attaching the adapter.
     */
    val list: MutableList<CheckoutFragmentHelper> = mutableListOf()
    /**
     * true selects the cash or pay later option, false online payment; the fee filters and the
     * payment mode in the save request read it, and setData may change its starting value from the
     * feature flags.
     */
    private var isPayLater = true
    private var checkoutAdapter: CheckoutAdapter? = null
    lateinit var deliveryInfo: DeliveryInfo
    lateinit var pickupInfo: PickupInfo
    /**
     * Filled from the navigation arguments in setData and sent as the order note.
     */
    var specialNote = ""
    var titleAdvance = ""
    var c_code = " "
    var amountToDisplay = ""
    @JvmField
    var cartSaveTempHoldersGlobal: CartSaveTempHoldersGlobal = CartSaveTempHoldersGlobal()

    lateinit var getConditionsByDistanceViewModel: GetConditionsByDistanceViewModel
    var amount = 0.0
    var code=""
    private  var ishowg=false
    private var isVoucherApplied = false

    /**
     * Inflated once and reused, so returning to this screen keeps the previous rows and state
     * instead of rebuilding them.
     */
    lateinit var view_: View
    /**
     * true only for the onCreateView call that actually inflated view_; onViewCreated uses it to
     * choose between fetching conditions and just refreshing.
     */
    private var isFirstTime = false
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Only the first call inflates; later calls return the same view, so rows, listeners and
        // field values from the earlier visit remain attached to it.
        if (!::view_.isInitialized) {
            view_ = inflater.inflate(R.layout.fragment_checkout, container, false)
            isFirstTime = true
        } else {
            isFirstTime = false
        }
        return view_

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // On first creation nothing is built until the distance conditions arrive; on a return the
        // rows already exist, so only the adapter redraw and the total refresh run.
        if(isFirstTime) {
            getDataFromDistanceApi(view)
        } else {
            checkoutAdapter?.notifyDataSetChanged()
            manageGoToCart()
        }
    }
    /**
     * Sends the order type, location, outlet and order amount to the distance-conditions endpoint.
     * On success it stores the response on MainActivity and builds the screen through setData. The
     * later amount methods read distanceConditionResponse with !!, so this request must have
     * succeeded before they run.
     */
    fun getDataFromDistanceApi(view : View){
        getConditionsByDistanceViewModel = ViewModelProviders.of(this, ViewModelFactory(ApiHelper(RetrofitBuilder.getApiService(requireContext()))))[GetConditionsByDistanceViewModel::class.java]

        val mainActivity = activity as MainActivity
        var deliveryType:Int
        // 1 means delivery and 2 pickup, the same coding used for the order type in the save
        // request.
        deliveryType = if(mainActivity.isDeliver) 1 else 2

        var distanceRequest : DistanceRequest

        if (!(mainActivity.viewModel_.locationLiveData.value)?.latitude.isNullOrEmpty()) {
            // The arguments bundle must exist and outletListDataItem must be set, or !! throws; a
            // missing orderAmount key reads as 0.0.
            distanceRequest = DistanceRequest(
                deliveryType,
                mainActivity.isScheduledOrder,
                (mainActivity.viewModel_.locationLiveData.value!!.latitude!!).toDouble(),
                (mainActivity.viewModel_.locationLiveData.value!!.longitude!!).toDouble(),
                mainActivity.outletListDataItem!!.id,
                arguments?.getDouble("orderAmount")!!
            )
        } else {
            distanceRequest = DistanceRequest(
                deliveryType,
                mainActivity.isScheduledOrder,
                0.0,
                0.0,
                mainActivity.outletListDataItem!!.id,
                arguments?.getDouble("orderAmount")!!
            )
        }

        // Observed on viewLifecycleOwner so updates stop with the view; the activity's progress
        // bar and dim background follow the loading state.
        getConditionsByDistanceViewModel.getConditionsByDistance(distanceRequest)
            .observe(viewLifecycleOwner, Observer {
                it?.let { resource ->
                    when (resource.status) {
                        Status.SUCCESS -> {

                            // The payment card is shown for any SUCCESS resource, even when the
                            // body then reports isSuccess false.
                            requireView().findViewById<CardView>(R.id.card_selectPayment)
                                .setVisibility(
                                    View.VISIBLE
                                )
                            activity?.findViewById<GeometricProgressView>(R.id.waiting_bar)
                                ?.visibility = View.GONE
                            activity?.findViewById<View>(R.id.view_bg)?.visibility = View.GONE
                            // isSuccess false shows the first server error in a dialog and leaves
                            // the rows unbuilt, so the server must send at least one error in that
                            // case.
                            if (resource.data?.isSuccess!!) {
                                (activity as MainActivity).distanceConditionResponse =
                                    resource.data
                                setData(view)

                            } else {
                                val builder = AlertDialog.Builder(requireContext())
                                builder.setMessage(resource.data!!.errors.get(0))
                                    .setPositiveButton(
                                        android.R.string.ok,
                                        DialogInterface.OnClickListener { dialog, id ->
                                        })
                                builder.create().show()
                            }
                        }
                        // On ERROR only the progress overlay is hidden; no message is shown and
                        // setData is not called, so the screen stays empty.
                        Status.ERROR -> {
                            activity?.findViewById<GeometricProgressView>(R.id.waiting_bar)
                                ?.visibility =
                                View.GONE
                            activity?.findViewById<View>(R.id.view_bg)?.visibility = View.GONE
                        }
                        Status.LOADING -> {
                            activity?.findViewById<GeometricProgressView>(R.id.waiting_bar)
                                ?.visibility =
                                View.VISIBLE
                            activity?.findViewById<View>(R.id.view_bg)?.visibility = View.VISIBLE
                        }
                    }
                }
            })
    }

    /**
     * Builds everything that depends on the distance conditions: totals, toolbar, terms link,
     * rows, payment options and the checkout button. manageCartAmountAfterDiscount runs first
     * because the TAX_DETAILS decision below compares against the cartAmountAfterDiscount it
     * writes.
     */
    fun setData(view: View) {

        navController = Navigation.findNavController(view)
        // toString on a missing value yields the text null, so specialNote is never null but can
        // hold that word.
        specialNote = arguments?.getString("specialNote").toString()

        manageCartAmountAfterDiscount()

        setuptoolbar("Confirm Order", navController)

        // The span offsets 42 to 62 below are tied to this exact sentence: it is 62 characters
        // long and the linked phrase starts at index 42, so any change to the wording needs new
        // offsets.
        val text = "By placing an order you are accepting our Terms and Conditions"
        val ss = SpannableString(text)
        // Opens the web view screen with the terms URL read from shared preferences; the URL is
        // null when the context is gone or the key is unset.
        val clickableSpan = object : ClickableSpan() {
            override fun onClick(textView: View) {
                val bundle = bundleOf(
                    "Url" to context?.let {
                        SharedPrefUtils().getStringData(
                            it,
                            PrefKeys.termUrl
                        )
                    },
                    "Title" to "Terms And Condition"
                )
                navController.navigate(R.id.action_checkoutFragment_to_webView, bundle)
            }

            // Keeps the parent style's link colour and forces an underline so the phrase reads as
            // a link.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = true
            }
        }
        // LinkMovementMethod lets the ClickableSpan receive taps; without it the text renders but
        // does not respond.
        requireView().findViewById<AppCompatTextView>(R.id.tv_tc).movementMethod =
            LinkMovementMethod.getInstance();

        // the span covers "Terms and Conditions"
        ss.setSpan(clickableSpan, 42, 62, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        requireView().findViewById<AppCompatTextView>(R.id.tv_tc).text = ss

        // Cleared first so a second call does not append a second set of rows.
        list.clear()
        val mainActivity = activity as MainActivity
        // featuresResponse must already be loaded on MainActivity; its flags decide which rows,
        // labels and payment options appear.
        val featuresResponse: FeaturesResponse = mainActivity.featuresResponse!!

        if (featuresResponse.isCardText) {
            requireView().findViewById<AppCompatTextView>(R.id.tv_text)
                .setText(featuresResponse.cardText)
        } else {
            requireView().findViewById<AppCompatTextView>(R.id.tv_text).visibility = View.GONE
        }
        // Rows are appended in display order: header, optional tip, optional coupon, items,
        // subtotal, discount, delivery charges, optional tax details, optional fee details, then
        // total. Adapter positions follow this order, so inserting a row shifts every later
        // position; getTip finds the TIP row by type rather than by index.
        val header = CheckoutFragmentHelper()
        header.let {
            it.viewType = CheckoutAdapterViewType.Header
            list.add(0, it)
        }

        if (featuresResponse.tip) {
            val tip = CheckoutFragmentHelper()
            tip.let {
                it.viewType = CheckoutAdapterViewType.TIP

                // cradit starts at -1.0 here; getTip sets it to 1.0 when the tip list loads and to
                // -0.0 when loading fails.
                var cartSaveTemp = CartSaveTemp()
                cartSaveTemp.cradit = -1.0
                it.cartSaveTemp = cartSaveTemp

                list.add(it)
            }
        }

        if (featuresResponse.coupon) {
            val apply = CheckoutFragmentHelper()
            apply.let {
                it.viewType = CheckoutAdapterViewType.Apply_Coupon
                list.add(it)
            }
        }

        val itemList = CheckoutFragmentHelper()
        itemList.let {
            it.viewType = CheckoutAdapterViewType.ITEMS
            list.add(it)
        }

        val subtotal = CheckoutFragmentHelper()
        subtotal.let {
            it.viewType = CheckoutAdapterViewType.SUBTOTAL
            list.add(it)
        }

        val discount = CheckoutFragmentHelper()
        discount.let {
            it.viewType = CheckoutAdapterViewType.DISCOUNT
            list.add(it)
        }


        val deliveryCharges = CheckoutFragmentHelper()
        deliveryCharges.let {
            it.viewType = CheckoutAdapterViewType.DELIVERY_CHARGES
            list.add(it)
        }
        // TAX_DETAILS is shown whenever any tax is configured. With no taxes it is shown only for
        // delivery with free delivery offered and cartAmountAfterDiscount below the free-delivery
        // minimum, the case where getTaxList adds a delivery charge entry. For example, a minimum
        // of 30.00 with 22.50 after discount shows it, while 35.00 does not. These checks assume
        // taxList.taxes and the free-delivery fields are present.
        if (mainActivity.isDeliver || mainActivity.taxList?.taxes?.size!! > 0) {
            if (mainActivity.distanceConditionResponse?.result?.isFreeDelivery!! || mainActivity.taxList?.taxes?.size!! > 0) {
                if (mainActivity.distanceConditionResponse?.result?.minAmountForFreeDelivery!! > mainActivity.cartSaveTempHoldersGlobal.cartAmountAfterDiscount || mainActivity.taxList?.taxes?.size!! > 0) {

                    val tax_details = CheckoutFragmentHelper()
                    tax_details.let {
                        it.viewType = CheckoutAdapterViewType.TAX_DETAILS
                        list.add(it)
                    }
                }
            }
        }


        if (featuresResponse.fee) {
            var feeList: MutableList<Fee> = mutableListOf()

            for (i in 1..3) {
                feeList.addAll(getFeeListCalculationType(i))
            }

            val fees_details = CheckoutFragmentHelper()
            fees_details.let {
                it.viewType = CheckoutAdapterViewType.FEE_DETAILS
                list.add(it)
            }
        }

        val total_pay = CheckoutFragmentHelper()
        total_pay.let {
            it.viewType = CheckoutAdapterViewType.TOTAL_PAY
            list.add(it)
        }

        // The adapter itself is attached later, in setupViewModel or getTip.
        CommonUtils().setRecyclerView(
            requireView().findViewById(
                R.id.recyclerViewCheckout
            ), requireContext()
        )


        // Only the label changes; this option still maps to payment mode 1 in the save request.
        if (featuresResponse.isTextCash) {
            requireView().findViewById<RadioButton>(
                R.id.radioButtonPayLater
            ).text = "Cash"
        } else {
            requireView().findViewById<RadioButton>(
                R.id.radioButtonPayLater
            ).text = "Pay Later"
        }


        // Resolves which payment buttons stay visible and the starting isPayLater. With cash
        // disabled, pay later is hidden and online is selected. Otherwise, any paymentModeFeatures
        // entry with mode 1 that is not enabled for this order type hides the pay later button.
        // The credit block below runs afterwards and sets isPayLater true when it hides online, so
        // if both buttons end hidden, isPayLater is true.
        if (!featuresResponse.cash) {
            requireView().findViewById<RadioButton>(
                R.id.radioButtonPayLater
            ).visibility = View.GONE
            isPayLater = false
        } else if (featuresResponse.paymentModeFeatures.isNotEmpty()) {

            featuresResponse.paymentModeFeatures.forEach {
                if (it.paymentMode == 1) {

                    // hidden when the mode is not enabled for the current order type
                    if ((!it.isDelivery && mainActivity.isDeliver) || (!mainActivity.isDeliver && !it.isPickup)) {
                        requireView().findViewById<RadioButton>(
                            R.id.radioButtonPayLater
                        ).visibility = View.GONE
                        isPayLater = false
                    }
                }
            }
        }


        // The credit check matches entries against featuresResponse.paymentMode rather than a
        // fixed value; every matching entry is checked, and any one of them can hide the online
        // button.
        if (!featuresResponse.credit) {
            requireView().findViewById<RadioButton>(
                R.id.radioButtonPayOnline
            ).visibility = View.GONE
            isPayLater = true
        } else if (featuresResponse.paymentModeFeatures.isNotEmpty()) {

            featuresResponse.paymentModeFeatures.forEach {
                if (it.paymentMode == featuresResponse.paymentMode) {
                    if ((!it.isDelivery && mainActivity.isDeliver) || (!mainActivity.isDeliver && !it.isPickup)) {
                        requireView().findViewById<RadioButton>(
                            R.id.radioButtonPayOnline
                        ).visibility = View.GONE
                        isPayLater = true
                    }
                }
            }
        }

        // Each button's listener sets the checkout button label for its own option and ignores
        // being unchecked. Both listeners are registered before the group's check call below, so
        // the initial selection already sets the right label.
        requireView().findViewById<RadioButton>(
            R.id.radioButtonPayLater
        ).setOnCheckedChangeListener { p0, p1 ->
            if (p1)
                requireView().findViewById<MaterialButton>(
                    R.id.txtCheckout_
                ).text = context?.getString(R.string.confirm_order)
        }




        requireView().findViewById<RadioButton>(
            R.id.radioButtonPayOnline
        ).setOnCheckedChangeListener { p0, p1 ->
            if (p1)
                requireView().findViewById<MaterialButton>(
                    R.id.txtCheckout_
                ).text = context?.getString(R.string.proceed_to_Pay)
        }



        // check is called before the group listener is registered, so this initial selection does
        // not flip isPayLater.
        if (isPayLater) {
            requireView().findViewById<RadioGroup>(
                R.id.radioGroupPayOptions
            ).check(com.appkudos.customerlafiestav2.R.id.radioButtonPayLater)
        } else {
            requireView().findViewById<RadioGroup>(
                R.id.radioGroupPayOptions
            ).check(com.appkudos.customerlafiestav2.R.id.radioButtonPayOnline)
        }

        // Created only once isPayLater has its final starting value, which the adapter receives
        // here.
        checkoutAdapter = CheckoutAdapter(list, navController, activity as MainActivity, isPayLater, this, null,this)
        // The listener does not read id; it flips isPayLater on each change of the checked button
        // and copies it into the adapter. It then redraws all rows, because the fee lists filter
        // on isPayLater, and recomputes the shown total through manageGoToCart.
        requireView().findViewById<RadioGroup>(R.id.radioGroupPayOptions)
            .setOnCheckedChangeListener { group, id ->
                isPayLater = isPayLater.not()

                checkoutAdapter?.isPayLater = isPayLater
                requireView().findViewById<RecyclerView>(R.id.recyclerViewCheckout).adapter?.apply {
                    this.notifyDataSetChanged()
                }
                manageGoToCart()
            }

        // Must come after checkoutAdapter is created, because setupViewModel or getTip is what
        // attaches it to the list.
        setupViewModel()


        // Builds a CartSaveRequest from MainActivity state at tap time and posts it. Where the app
        // navigates afterwards depends on the payment button checked when the response arrives.
        requireView().findViewById<MaterialButton>(R.id.txtCheckout_).setOnClickListener {

            // The coupon and voucher log lines only echo the applied items and change no state.
            val couponResponseItem = mainActivity.cartSaveTempHoldersGlobal.couponResponseItem

            if (couponResponseItem != null) {
                Log.i(
                    "cfragment_coupon",
                    ":---------------------------------------------- coupon applied ***************"
                )
                Log.i("cfragment_coupon", ":" + couponResponseItem.couponTitle)
                Log.i("cfragment_coupontype", ":" + couponResponseItem.type)
                Log.i("cfragment_coupdiscount", ":" + couponResponseItem.discount)
                Log.i("cfragment_coupdiscMode", ":" + couponResponseItem.discountMode)
                Log.i("cfragment_coupdiscCode", ":" + couponResponseItem.couponCode)
                Log.i("cfragment_Code", ":" + couponResponseItem.code)
                Log.i("cfragment_amountCode", ":" + couponResponseItem.amount)
                Log.i("cfragment_idCode", ":" + couponResponseItem.id)

            }
            val voucherResponseItem = mainActivity.cartSaveTempHoldersGlobal.voucherResponseItem

            if (voucherResponseItem != null) {
                Log.i(
                    "cfragment_coupon",
                    ":-------------------------****--------------------- voucher applied ***************"
                )
                Log.i("cfragment_vcCode", ":" + voucherResponseItem.code)
                Log.i("cfragment_vcCode", ":" + voucherResponseItem.couponCode)
                Log.i("cfragment_vcamtCode", ":" + voucherResponseItem.amount)
            }

            // Each line's unit price sent is the base price plus every add-on price, selected or
            // not, with the quantity sent alongside. For example, 4.00 with add-ons of 0.50 and
            // 1.00 is sent as 5.50 per unit.
            val cartItemList: MutableList<CartItem> = mutableListOf()
            if (mainActivity.cartSaveTempList.size > 0) {
                for (i in 0 until mainActivity.cartSaveTempList.size) {
                    val temp = mainActivity.cartSaveTempList[i]
                    var unitPrice = temp.addOnDataClass.unitPrice
                    for (a in temp.addOnDataClassList) {
                        unitPrice += a.price
                    }
                    val cartItem = CartItem(
                        temp.addOnDataClass.categoryId,
                        temp.addOnDataClassList,
                        temp.addOnDataClass.menuItemId,
                        temp.addOnDataClass.itemName,
                        temp.addOnDataClass.note,
                        unitPrice,
                        temp.addOnDataClass.quantity,
                        temp.addOnDataClass.subCategoryId,
                        ""
                    )
                    cartItemList.add(cartItem)
                }
            }

            val cartSaveTempHoldersGlobal = mainActivity.cartSaveTempHoldersGlobal

            // Null when no delivery address is chosen. When one exists, its address text and the
            // outlet id must be non-null, and the after-discount amount travels with it.
            val deliveryAddress = mainActivity.addressForDelivery?.let { address ->
                CartDeliveryAddress(
                    address.address!!,
                    address.city,
                    address.country,
                    1,
                    address.id,
                    mainActivity.isScheduledOrder,
                    address.latitude,
                    address.longitude,
                    mainActivity.cartSaveTempHoldersGlobal.cartAmountAfterDiscount,
                    mainActivity.outletListDataItem?.id!!,
                    address.state,
                    address.title,
                    address.zipCode
                )
            }

            val tipResponseItem = cartSaveTempHoldersGlobal.tipResponseItem
            // a tip of type 5 is sent as type 1, flagged and with its amount repeated
            val tip = if (tipResponseItem != null) {
                // tipAmount is sent as configured, so a type 1 tip keeps its raw value here while
                // getTipAmount, further down, sends the amount computed from the subtotal.
                Tip(
                    tipResponseItem.id.toString(),
                    tipResponseItem.name,
                    if (tipResponseItem.tipType == 5) 1 else tipResponseItem.tipType,
                    tipResponseItem.tipAmount,
                    tipResponseItem.tipType == 5,
                    if (tipResponseItem.tipType == 5) tipResponseItem.tipAmount else 0.0
                )
            } else {
                null
            }

            // Sent even when no advance pickup applies, with a null id and title when pickupInfo
            // is unset.
            val advancePickup = AdvancePickup(
                mainActivity.pickupInfo?.advancePickupId,
                mainActivity.pickupInfo?.title,
                mainActivity.pickupDetailsList
            )

            // Arguments are positional, so their order must match the CartSaveRequest constructor.
            // Several flags are derived here: the guest flag from a missing stored user record,
            // the reward flag from a nonzero rewardPoint and the tip flag from a selected tip.
            // cartAmount appears in two positions. The fee and tax lists are recomputed now from
            // the current isPayLater and totals.
            val cartSaveRequest = CartSaveRequest(
                deliveryAddress,
                cartSaveTempHoldersGlobal.cartAmount,
                cartItemList.toList(),
                mainActivity.cartSaveTempHoldersGlobal.couponResponseItem,
                cartSaveTempHoldersGlobal.couponDiscount,
                cartSaveTempHoldersGlobal.deliveryCharges,
                if (mainActivity.isDeliver) {
                    1
                } else {
                    2
                },
                cartSaveTempHoldersGlobal.cartAmountAfterDiscount,
                getFeeList(),
                mainActivity.guestUser,
                cartSaveTempHoldersGlobal.isCouponApplied,
                SharedPrefUtils().getStringData(
                    requireContext(),
                    PrefKeys.key_UserDetails
                ) == null,
                cartSaveTempHoldersGlobal.rewardPoint != 0.0,
                mainActivity.isScheduledOrder,
                cartSaveTempHoldersGlobal.tipResponseItem != null,
                cartSaveTempHoldersGlobal.isVoucherApplied,
                "",
                mainActivity.outletListDataItem?.id!!,
                if (isPayLater) {
                    // 1 for pay later or cash, 2 for online, following isPayLater rather than
                    // reading the radio buttons directly.
                    1
                } else {
                    2
                },
                DefaultId.resturantId,
                cartSaveTempHoldersGlobal.rewardPoint,
                0.0,
                mainActivity.date,
                mainActivity.time,
                specialNote,
                getTaxList(),
                tip,
                getTipAmount(),
                cartSaveTempHoldersGlobal.cartAmount,
                cartSaveTempHoldersGlobal.totalFees,
                cartSaveTempHoldersGlobal.totalTaxes,
                mainActivity.cartSaveTempHoldersGlobal.voucherResponseItem,
                1,
                cartSaveTempHoldersGlobal.isAdvancePickup,
                advancePickup
            )

            // Each outcome hides the overlay first. With hasErrors false, responses must hold at
            // least three entries: index 2 is stored under PrefKeys.payonline and index 0 goes to
            // the payment screen as batchno. With hasErrors true, only the overlay is hidden.
            viewModelSaveCart.saveCart(cartSaveRequest).observe(viewLifecycleOwner, Observer {
                it?.let { resource ->
                    when (resource.status) {
                        Status.SUCCESS -> {
                            activity?.findViewById<GeometricProgressView>(R.id.waiting_bar)
                                ?.visibility =
                                View.GONE
                            activity?.findViewById<View>(R.id.view_bg)?.visibility = View.GONE

                            if (resource.data?.hasErrors!!.not()) {
                                if (requireView().findViewById<RadioButton>(
                                        R.id.radioButtonPayOnline
                                    ).isChecked
                                ) {
                                    // manageGoToCart refreshes the bar and returns the shown total
                                    // as text. A total of 0.00 skips the payment screen and
                                    // returns home the same way as the pay later path. The cart
                                    // must be non-empty here, since the empty-cart result is an
                                    // empty string that does not parse.
                                    if (manageGoToCart().toDouble() != 0.0) {
                                        SharedPrefUtils().saveData(
                                            mainActivity,
                                            PrefKeys.payonline,
                                            resource.data?.responses!![2]
                                        )

                                        val options: Bundle = bundleOf(
                                            "batchno" to resource.data?.responses!![0],
                                        )

                                        navController.navigate(
                                            R.id.action_checkoutFragment_to_paymentScreen,
                                            options
                                        )
                                    } else {
                                        SharedPrefUtils().saveData(
                                            mainActivity,
                                            PrefKeys.payonline, resource.data?.responses!![2]
                                        )
                                        val options: Bundle = bundleOf(
                                            "from" to "payment"
                                        )
                                        navController.navigate(
                                            R.id.action_checkoutFragment_to_homeFragmentDashboard,
                                            options
                                        )
                                    }
                                } else {
                                    SharedPrefUtils().saveData(
                                        mainActivity, PrefKeys.payonline, resource.data?.responses!![2]

                                    )
                                    val options: Bundle = bundleOf(
                                        "from" to "payment"
                                    )
                                    navController.navigate(
                                        R.id.action_checkoutFragment_to_homeFragmentDashboard,
                                        options
                                    )
                                }


                            }

                        }
                        // The server's errors are only logged; the user sees a generic failure
                        // dialog and stays on this screen.
                        Status.ERROR -> {
                            activity?.findViewById<GeometricProgressView>(R.id.waiting_bar)
                                ?.visibility =
                                View.GONE
                            activity?.findViewById<View>(R.id.view_bg)?.visibility = View.GONE
                            Log.i("TotalAmount11---680", (resource.data?.errors).toString())
                            val builder = AlertDialog.Builder(requireContext())
                            builder.setTitle("Fail")
                                .setMessage("Something Went Wrong")
                                .setPositiveButton(
                                    android.R.string.ok,
                                    DialogInterface.OnClickListener { dialog, id ->
                                    })
                            builder.create().show()
                        }
                        Status.LOADING -> {
                            activity?.findViewById<GeometricProgressView>(R.id.waiting_bar)
                                ?.visibility =
                                View.VISIBLE
                            activity?.findViewById<View>(R.id.view_bg)?.visibility = View.VISIBLE
                        }
                    }
                }
            })


        }


    }


    /**
     * Creates both view models with the same kind of factory over the API service. When tips are
     * enabled, attaching the adapter waits for getTip so the TIP row has its data first.
     */
    private fun setupViewModel() {
        viewModel = ViewModelProviders.of(
            this,
            ViewModelFactory(ApiHelper(RetrofitBuilder.getApiService(requireContext())))
        )[TipListViewModel::class.java]
        viewModelSaveCart = ViewModelProviders.of(
            this,
            ViewModelFactory(ApiHelper(RetrofitBuilder.getApiService(requireContext())))
        )[SaveCartViewModel::class.java]

        (activity as MainActivity).let {
            if (it.featuresResponse!!.tip) {
                getTip()
            } else {
                requireView().findViewById<RecyclerView>(R.id.recyclerViewCheckout)
                    ?.apply {
                        this.adapter = checkoutAdapter
                    }
            }
        }

    }

    /**
     * Loads the outlet's tip options, stores them on the TIP row and picks the default option as
     * the order's tip.
     */
    private fun getTip() {
        viewModel.getTipList(
            (activity as MainActivity).outletListDataItem?.id!!
        ).observe(viewLifecycleOwner, Observer {
            it?.let { resource ->
                when (resource.status) {

                    Status.SUCCESS -> {
                        requireView().findViewById<CardView>(R.id.card_selectPayment).setVisibility(
                            View.VISIBLE
                        )
                        activity?.findViewById<GeometricProgressView>(R.id.waiting_bar)
                            ?.visibility =
                            View.GONE
                        activity?.findViewById<View>(R.id.view_bg)?.visibility = View.GONE


                        // Stops at the first TIP row; rows of other types are left unchanged.
                        if (list.size > 0) {
                            for (index in 0 until list.size) {
                                if (list[index].viewType == CheckoutAdapterViewType.TIP) {
                                    list[index].cartSaveTemp.cradit = 1.0

                                    // The row receives the whole list. The previous tip selection
                                    // is then cleared, so when no option is marked default, no tip
                                    // stays applied.
                                    list[index].tipResponse = resource.data

                                    (activity as MainActivity).cartSaveTempHoldersGlobal.tipResponseItem =
                                        null
                                    if (resource.data!!.size > 0) {
                                        for (i in 0 until resource.data!!.size) {
                                            val tip = resource.data!![i]

                                            // With several default options, the last one in the
                                            // list wins. Its name is rewritten for display: type 1
                                            // shows the integer part as a percentage, so 12.5
                                            // becomes Tip Amount (12%), and other types show the
                                            // currency followed by the amount as stored.
                                            if (tip.isDefault) {
                                                tip.name = "Tip Amount (${
                                                    if (tip.tipType == 1) {
                                                        "${tip.tipAmount.toString().split(".")[0]}%"


                                                    } else {
                                                        "${(activity as MainActivity).currency}${tip.tipAmount}"


                                                    }
                                                })"
                                                (activity as MainActivity).cartSaveTempHoldersGlobal.tipResponseItem =
                                                    tip


                                            }
                                        }
                                    }
                                    // The adapter is attached only after the row is filled, and
                                    // the total is then recomputed so it includes the default tip.
                                    requireView().findViewById<RecyclerView>(R.id.recyclerViewCheckout)
                                        ?.apply {
                                            this.adapter = checkoutAdapter
                                        }
                                    manageGoToCart()
                                    break
                                }
                            }
                        }
                    }
                    // On failure the TIP row is marked with -0.0 and only that position is
                    // redrawn, while the other rows stay as built.
                    Status.ERROR -> {
                        requireView().findViewById<CardView>(R.id.card_selectPayment).setVisibility(
                            View.VISIBLE
                        )
                        activity?.findViewById<GeometricProgressView>(R.id.waiting_bar)
                            ?.visibility =
                            View.GONE
                        activity?.findViewById<View>(R.id.view_bg)?.visibility = View.GONE


                        if (list.size > 0) {
                            (0 until list.size).forEach {
                                if (list[it].viewType == CheckoutAdapterViewType.TIP) {
                                    list[it].cartSaveTemp.cradit = -0.0
                                    requireView().findViewById<RecyclerView>(R.id.recyclerViewCheckout)
                                        ?.apply {
                                            this.adapter?.notifyItemChanged(it)
                                        }

                                }
                            }
                        }

                    }
                    Status.LOADING -> {

                        activity?.findViewById<GeometricProgressView>(R.id.waiting_bar)
                            ?.visibility =
                            View.VISIBLE
                        activity?.findViewById<View>(R.id.view_bg)?.visibility = View.VISIBLE
                    }
                }
            }
        })
    }


    /**
     * Recomputes the item count, cart amount and after-discount amount from MainActivity's
     * temporary cart and stores them in cartSaveTempHoldersGlobal. Only selected add-ons count
     * here. For example, a unit price of 4.00 with a selected 1.00 add-on at quantity 3 gives
     * 15.00, and a fixed 2.00 coupon with 3.00 of reward points then leaves 10.00. With an empty
     * cart totalQty becomes 0, the stored amounts keep their previous values and only the bar is
     * updated.
     */
    private fun manageCartAmountAfterDiscount() {
        totalQty = 0

        val mainActivity = activity as MainActivity

        if (mainActivity.getTempCart().size > 0) {
            var total = 0.0
            for (i in 0 until mainActivity.getTempCart().size) {
                val cart = mainActivity.getTempCart()[i]
                var itemPrice = cart.addOnDataClass.unitPrice
                if (cart.addOnDataClassList.size > 0) {
                    for (a in 0 until cart.addOnDataClassList.size) {
                        if (cart.addOnDataClassList[a].isSelected) {
                            itemPrice += cart.addOnDataClassList[a].price
                        }
                    }
                }

                totalQty += cart.addOnDataClass.quantity
                total += itemPrice * cart.addOnDataClass.quantity
            }

            mainActivity.cartSaveTempHoldersGlobal.cartAmount =
                CommonUtils.decimalFormatFromSting(total.toString()).toDouble()

            // getCouponDiscount reads getSubTotal, not this total, so its percentage base counts
            // add-ons whether or not they are selected.
            val couponDiscount = getCouponDiscount()
            // Reward points are capped at the cart total and written back, so every later read of
            // rewardPoint sees the capped value.
            if (mainActivity.cartSaveTempHoldersGlobal.rewardPoint > total) {
                mainActivity.cartSaveTempHoldersGlobal.rewardPoint = total
            }

            mainActivity.cartSaveTempHoldersGlobal.cartAmountAfterDiscount =
                CommonUtils.decimalFormatFromSting(total.toString())
                    .toDouble() - couponDiscount - mainActivity.cartSaveTempHoldersGlobal.rewardPoint
            Log.i("coponss--", mainActivity.cartSaveTempHoldersGlobal.cartAmountAfterDiscount.toString())
        }

        manageGoToCart()
        Log.i("coponss--1234", manageGoToCart().toString())
    }

    /**
     * discountMode 1 passes the coupon's discount and getSubTotal to
     * CommonUtils.getPercentageOfValue; every other mode takes discount as a fixed amount. With no
     * coupon the result is 0.0.
     */
    fun getCouponDiscount(): Double {
        var discount = 0.0
        val couponResponseItem =
            (activity as MainActivity).cartSaveTempHoldersGlobal.couponResponseItem
        if (couponResponseItem != null) {
            if (couponResponseItem.discountMode == 1) {
                discount = CommonUtils.getPercentageOfValue(
                    getSubTotal(),
                    couponResponseItem.discount.toDouble()
                )
            } else {
                discount = couponResponseItem.discount.toDouble()
            }
        }
        return discount
    }

    /**
     * Shows or hides the bottom cart bar, sets the badge and writes the amount to pay. It returns
     * that amount as text, or an empty string when the cart is empty. A negative final amount is
     * shown as 0.00. While a voucher is applied, the tamount last reported through onAmountChange
     * is shown instead of the computed total.
     */
    fun manageGoToCart(): String {
        val mainActivity = activity as MainActivity

        if (mainActivity.getTempCart().size > 0) {
            requireView().findViewById<RelativeLayout>(
                R.id.layCartView
            ).visibility = View.VISIBLE

            // totalQty comes from the last manageCartAmountAfterDiscount run.
            requireView().findViewById<NotificationBadge>(R.id.badgeCount)
                .setNumber(totalQty, true)
            // getFinalPayableAmount runs the whole chain of amount methods, so taxList,
            // featuresResponse and, for delivery, distanceConditionResponse must already be in
            // place.
            var amount = getFinalPayableAmount()
            Log.e("final---","" + getFinalPayableAmount())

            if (amount < 0) {
                amount = 0.0
            }

            if (mainActivity.cartSaveTempHoldersGlobal.isVoucherApplied) {

                amountToDisplay = CommonUtils.decimalFormatFromSting(tamount.toString())
                Log.e("final--932-","" + amountToDisplay)
            } else {
                amountToDisplay = CommonUtils.decimalFormatFromSting(amount.toString()).toString()
            }
            Log.e("amountTODIsplay","" + amountToDisplay)
            Log.e("amountTODIsplay123","" + tamount)

            (getContext() as Activity).runOnUiThread(Runnable {
                // Runs inside runOnUiThread, which needs getContext to be an Activity. The voucher
                // branch formats tamount with two decimals directly, while the other branch reuses
                // amountToDisplay.
                if (mainActivity.cartSaveTempHoldersGlobal.isVoucherApplied) {
                    val dff = DecimalFormat("0.00")

                    requireView().findViewById<TextView>(
                        R.id.txtSubTotalPrices
                    ).text = mainActivity.currency + dff.format(tamount)
                } else {
                    requireView().findViewById<TextView>(
                        R.id.txtSubTotalPrices
                    ).setText(mainActivity.currency + amountToDisplay)
                }
            })
            return amountToDisplay
        } else {
            requireView().findViewById<RelativeLayout>(
                R.id.layCartView
            ).visibility = View.GONE
            requireView().findViewById<NotificationBadge>(R.id.badgeCount).clear(true)
            requireView().findViewById<TextView>(R.id.txtSubTotalPrices)
                .setText("")
        }
        return ""
    }

    /**
     * Unlike getCouponDiscount, mode 1 coupons use cartAmount minus rewardPoint as the percentage
     * base, fixed amounts apply only for mode 3, and any other mode gives 0.0. This is the coupon
     * value that getAfterDiscountAmount subtracts.
     */
    fun getApplyCouponAmount(): Double {
        val couponResponseItem =
            (activity as MainActivity).cartSaveTempHoldersGlobal.couponResponseItem
        if (couponResponseItem != null) {
            if (couponResponseItem.discountMode == 1) {
                Log.i("CheckoutAdapter-974", couponResponseItem.discount.toString())
                Log.i(
                    "CheckoutAdapter-975",
                    (activity as MainActivity).cartSaveTempHoldersGlobal.cartAmount.toString()
                )
                val originalValue =
                    (activity as MainActivity).cartSaveTempHoldersGlobal.cartAmount - (activity as MainActivity).cartSaveTempHoldersGlobal.rewardPoint
                return CommonUtils.getPercentageOfValue(
                    originalValue,
                    couponResponseItem.discount.toDouble()
                )
            } else if (couponResponseItem.discountMode == 3) {
                Log.i("CheckoutAdapter-983", couponResponseItem.discount.toString())
                Log.i(
                    "CheckoutAdapter-987",
                    (activity as MainActivity).cartSaveTempHoldersGlobal.cartAmount.toString()
                )
                return couponResponseItem.discount.toDouble()
            }
        }
        return 0.0
    }


    /**
     * Adds every getTaxList entry, including the delivery charge entry when getTaxList adds one,
     * plus the fees from getFeeListForCalculation when the fee feature is on.
     */
    fun getAllTaxes(): Double {
        var total = 0.0
        for (i in getTaxList()) {
            total += i.value
        }
        if ((activity as MainActivity).featuresResponse!!.fee) {
            getFeeListForCalculation().apply {
                if (this.size > 0) {
                    for (i in this) {
                        total += i.value
                    }
                }
            }
        }

        return total
    }


    /**
     * Sums base price times quantity plus each add-on price times quantity, counting every add-on,
     * selected or not, over cartSaveTempList. For example, a 4.00 line with a 1.00 add-on at
     * quantity 2 and a 3.00 line at quantity 1 give 10.00 + 3.00 = 13.00.
     */
    fun getSubTotal(): Double {
        val mainActivity = activity as MainActivity
        var subTotal = 0.0
        for (i in 0 until mainActivity.cartSaveTempList.size) {
            val cart = mainActivity.cartSaveTempList[i]
            subTotal += cart.addOnDataClass.unitPrice * cart.addOnDataClass.quantity
            if (cart.addOnDataClassList.size > 0) {
                for (a in 0 until cart.addOnDataClassList.size) {
                    subTotal += cart.addOnDataClassList[a].price * cart.addOnDataClass.quantity
                }
            }

            Log.i("checkoutfragment--1007", subTotal.toString())

        }
        return subTotal
    }

    /**
     * rewardPoint is capped at the subtotal, and the result is 0.0 whenever no user record is
     * stored, whatever rewardPoint holds.
     */
    fun getRewardPointDiscount(): Double {
        val mainActivity = activity as MainActivity
        var price = mainActivity.cartSaveTempHoldersGlobal.rewardPoint
        if (getSubTotal() <= price) {
            price = getSubTotal()
        }
        // guests have no reward points
        return if (SharedPrefUtils().getStringData(
                requireContext(),
                PrefKeys.key_UserDetails
            ) == null
        ) 0.0 else price
    }

    /**
     * Builds one display entry per configured tax, labelled with its rate, so key Tax with value
     * 5.0 becomes Tax(5.0%), and valued on getAfterDiscountAmount. For delivery, a Delivery
     * Charges entry is appended in the free-delivery case checked below. taxList and its taxes
     * must be non-null.
     */
    fun getTaxList(): List<Taxe> {
        val taxListX = mutableListOf<Taxe>()

        val mainActivity = activity as MainActivity
        mainActivity.taxList?.taxes?.size!!
            .apply {
                if (this > 0) {
                    for (i in 0 until this) {
                        val taxe = mainActivity.taxList?.taxes?.get(i)
                        val key = taxe?.key!!.plus("(${taxe.value}%)")
                        val value =
                            CommonUtils.getPercentageOfValue(
                                getAfterDiscountAmount(),
                                taxe.value
                            )
                        taxListX.add(Taxe(key, value,""))

                    }
                }
            }

        if (mainActivity.isDeliver) {
            if (mainActivity.distanceConditionResponse?.result?.isFreeDelivery!!) {
                // Only this case adds the charge; when free delivery is not offered at all, no
                // Delivery Charges entry is produced here.
                if (mainActivity.distanceConditionResponse?.result?.minAmountForFreeDelivery!! > mainActivity.cartSaveTempHoldersGlobal.cartAmountAfterDiscount) {
                    val deliveryCharges = CommonUtils.decimalFormatFromSting(
                        mainActivity.distanceConditionResponse?.result?.deliveryCharges.toString()
                    ).toString().toDouble()
                    taxListX.add(
                        Taxe(
                            "Delivery Charges",
                            deliveryCharges, ""
                        )
                    )
                }
            }
        }
        return taxListX
    }

    /**
     * Selects fees for the current order type and payment option, then values each one. feeType 1
     * goes through getPercentageOfValue on getAfterDiscountAmount, whatever its calculationType;
     * other types keep their amount. For delivery a missing fee list gives an empty result, while
     * for pickup the list must exist. A missing name becomes an empty label.
     */
    fun getFeeListForCalculation(): List<Taxe> {
        var feeListX = listOf<Taxe>()
        val mainActivity = activity as MainActivity
        val listFee = if (mainActivity.isDeliver) {
            (if (isPayLater) {
                mainActivity.taxList?.fees?.filter { it.isDelivery && it.isCash }
            } else {
                mainActivity.taxList?.fees?.filter { it.isDelivery && it.isCredit }
            }) ?: listOf()
        } else {
            if (isPayLater) {
                mainActivity.taxList?.fees?.filter { it.isPickup && it.isCash }!!
            } else {
                mainActivity.taxList?.fees?.filter { it.isPickup && it.isCredit }!!
            }
        }
        feeListX = listFee.mapIndexed { _, fee ->
            val amount = if (fee.feeType != 1) fee.amount else
                CommonUtils.getPercentageOfValue(
                    getAfterDiscountAmount(),
                    fee.amount
                )
            Taxe(fee.feeName ?: "", amount, fee.description
            )
        }
        return feeListX
    }


    /**
     * Builds the Fee objects sent with the order and returns an empty list when the fee feature is
     * off. For feeType 1 the base is cartAmountAfterDiscount when calculationType is 2 and
     * cartAmount otherwise, so type 3 fees are valued on cartAmount here, not as in
     * getFeeListCalculationType. The computed value goes first, and the configured fee.amount is
     * kept as the last argument. The fee list must exist.
     */
    fun getFeeList(): MutableList<Fee> {
        var feeListX = mutableListOf<Fee>()
        val mainActivity = activity as MainActivity
        if (!mainActivity.featuresResponse!!.fee) return feeListX
        val fees = if (mainActivity.isDeliver) {
            if (isPayLater) {
                mainActivity.taxList?.fees?.filter { it.isDelivery && it.isCash }
            } else {
                mainActivity.taxList?.fees?.filter { it.isDelivery && it.isCredit }
            }
        } else {
            if (isPayLater) {
                mainActivity.taxList?.fees?.filter { it.isPickup && it.isCash }
            } else {
                mainActivity.taxList?.fees?.filter { it.isPickup && it.isCredit }
            }
        }
        fees!!.mapIndexed { _, fee ->
            val amount = when {
                fee.feeType != 1 -> fee.amount
                fee.calculationType == 2 -> CommonUtils.getPercentageOfValue(
                    (activity as MainActivity).cartSaveTempHoldersGlobal.cartAmountAfterDiscount,
                    fee.amount
                )
                else -> CommonUtils.getPercentageOfValue(
                    (activity as MainActivity).cartSaveTempHoldersGlobal.cartAmount,
                    fee.amount
                )
            }
            feeListX.add(
                Fee(
                    amount,
                    fee.calculationType,
                    fee.description ?: "",
                    fee.feeName,
                    fee.feeType,
                    fee.id,
                    fee.isCash,
                    fee.isCredit,
                    fee.isDelivery,
                    fee.isPickup,
                    fee.amount
                )
            )
        }

        return feeListX
    }

    /**
     * Uses the same selection as getFeeList, narrowed to one calculationType. The percentage base
     * depends on type: 1 uses getSubTotal, 2 uses getAfterDiscountAmount and any other value uses
     * getNetPayableAmount. getNetPayableAmount asks only for types 1 and 2, so type 3 can use it
     * without recursing; making it ask for type 3 would recurse without end.
     */
    fun getFeeListCalculationType(type: Int): MutableList<Fee> {
        var feeListX = mutableListOf<Fee>()
        val mainActivity = activity as MainActivity
        if (!mainActivity.featuresResponse!!.fee) return feeListX
        val fees = if (mainActivity.isDeliver) {
            if (isPayLater) {
                mainActivity.taxList?.fees?.filter { it.isDelivery && it.isCash }
            } else {
                mainActivity.taxList?.fees?.filter { it.isDelivery && it.isCredit }
            }
        } else {
            if (isPayLater) {
                mainActivity.taxList?.fees?.filter { it.isPickup && it.isCash }
            } else {
                mainActivity.taxList?.fees?.filter { it.isPickup && it.isCredit }
            }
        }?.filter { it.calculationType == type }
        fees!!.mapIndexed { _, fee ->
            val amount = when {
                fee.feeType != 1 -> fee.amount
                else -> CommonUtils.getPercentageOfValue(
                    when (type) {
                        1 -> {
                            getSubTotal()
                        }
                        2 -> {
                            getAfterDiscountAmount()
                        }
                        else -> {
                            getNetPayableAmount()
                        }
                    },
                    fee.amount
                )
            }
            feeListX.add(
                Fee(
                    amount,
                    fee.calculationType,
                    fee.description ?: "",
                    fee.feeName,
                    fee.feeType,
                    fee.id,
                    fee.isCash,
                    fee.isCredit,
                    fee.isDelivery,
                    fee.isPickup,
                    fee.amount
                )
            )
        }
        Log.i("checkout-1451", getTaxList().toString())
        return feeListX
    }

    /**
     * Type 1 tips pass tipAmount and getSubTotal to getPercentageOfValue; every other type,
     * including 5, uses tipAmount as is. With no selected tip the result is 0.0.
     */
    fun getTipAmount(): Double {
        var tip = 0.0
        (activity as MainActivity).cartSaveTempHoldersGlobal.tipResponseItem.apply {
            if (this != null){
                if (this.tipType == 1){
                    tip = CommonUtils.getPercentageOfValue(
                        getSubTotal(),
                        this.tipAmount)
                } else {
                    tip = this.tipAmount
                }
        }
        }
        return tip
    }

    /**
     * Sums the computed amounts of the fees for one calculationType; getNetPayableAmount and
     * getFinalPayableAmount add these totals type by type.
     */
    fun getFeeCalculationType(type: Int): Double {
        var feeAmount = 0.0
        getFeeListCalculationType(type).apply {
            if (this.size > 0) {
                for (i in this) {
                    feeAmount += i.amount
                }
            }
        }
        return feeAmount
    }


    /**
     * Example: a subtotal of 20.00, capped reward points of 3.00 and a fixed mode 3 coupon of 2.00
     * give 15.00. The tax list, percentage fees of type 2 and the pickup tax base all start from
     * this value, recomputed on every call.
     */
    fun getAfterDiscountAmount(): Double {
        return getSubTotal() - getRewardPointDiscount() - getApplyCouponAmount()
    }


    /**
     * For delivery, the tax base includes the delivery charge, and the charge itself is then added
     * once more. With 15.00 after discounts, a 5.00 delivery charge and one tax, the tax is taken
     * on 20.00 and the result is that tax plus 5.00. The charge is not added when free delivery is
     * offered and cartAmountAfterDiscount reaches its minimum, as in getTaxList. Pickup orders tax
     * only the after-discount amount.
     */
    fun getTaxAndDeliveryCharges(): Double {
        var total = 0.0
        if ((activity as MainActivity).isDeliver) {
            Log.i("fragmentcheck-1501", "true")
            (activity as MainActivity).run {
                // Each configured rate is applied on its own to the same base and the results are
                // added, so rates do not compound on one another.
                taxList?.taxes?.size!!.apply {
                    if (this > 0) {
                        for (i in 0 until this) {
                            val taxe = taxList?.taxes?.get(i)
                            total += CommonUtils.getPercentageOfValue(
                                getSubTotal() - getApplyCouponAmount() - getRewardPointDiscount() + distanceConditionResponse?.result?.deliveryCharges!!,
                                taxe?.value!!
                            )
                        }
                    }
                }
            }
        } else {
            Log.i("fragmentcheck-1517", "false")
            (activity as MainActivity).run {
                taxList?.taxes?.size!!.apply {
                    if (this > 0) {
                        for (i in 0 until this) {
                            val taxe = taxList?.taxes?.get(i)
                            total += CommonUtils.getPercentageOfValue(
                                getSubTotal() - getApplyCouponAmount() - getRewardPointDiscount(),
                                taxe?.value!!
                            )
                        }
                    }
                }
            }
        }
        if ((activity as MainActivity).isDeliver) {
            // distanceConditionResponse and its result must be present for delivery orders, or !!
            // throws here.
            val result = (activity as MainActivity).distanceConditionResponse?.result!!
            if (!result.isFreeDelivery || result.minAmountForFreeDelivery > (activity as MainActivity).cartSaveTempHoldersGlobal.cartAmountAfterDiscount)
                total += ((activity as MainActivity).distanceConditionResponse?.result?.deliveryCharges!!)
            Log.i("checkoutAdpter-----1499", (((activity as MainActivity).distanceConditionResponse?.result?.deliveryCharges)).toString())
            Log.i("checkoutAdpter-----1499", total.toString())
        }
        return total

    }


    /**
     * Example: 15.00 after discount, 3.00 of taxes and delivery, 1.00 of type 1 fees, 0.50 of type
     * 2 fees and a 2.00 tip give 21.50. Type 3 fees are left out because they are valued on this
     * amount.
     */
    fun getNetPayableAmount(): Double {
        return getAfterDiscountAmount() + getTaxAndDeliveryCharges() +
                getFeeCalculationType(2) + getFeeCalculationType(
            1
        ) +
                getTipAmount()
    }

    /**
     * Adds the type 3 fees, whose percentages use getNetPayableAmount; with a net of 21.50, a flat
     * type 3 fee of 1.00 gives 22.50. manageGoToCart shows this amount when no voucher is applied.
     */
    fun getFinalPayableAmount():Double{
        return getNetPayableAmount() + getFeeCalculationType(3)
    }


    /**
     * Called by the adapter when a voucher or gift amount changes. tamount is the total to
     * display, giftLayout is the gift row and giftAmountText is its amount label. Any exception
     * inside is logged and swallowed, so updates made before it stay in place.
     */
    override fun onAmountChange(
        amount: Double,
        code: String,
        redeemId: Int,
        tamount: Double,
        canShowGift:   Boolean,
        giftLayout: LinearLayout,
        giftAmountText: TextView
    )
    {
        // The reported values are kept on the fragment; tamount is what manageGoToCart displays
        // while isVoucherApplied is true.
        this@CheckoutFragment.amount = amount
        this@CheckoutFragment.tamount=tamount
        this@CheckoutFragment.code=code
        this@CheckoutFragment.redeemId=redeemId
        val df = DecimalFormat("0.00")
        System.out.println(df.format(tamount))

        Log.i("checkoutfragment" ,   "1529")
        Log.i("checkoutfragment1-", giftLayout.toString())
        Log.i("amount_______", amount.toString())
        Log.i("amount___code____", this@CheckoutFragment.code)
        Log.i("amount___id____", redeemId.toString())
        Log.i("amount___idr____", this@CheckoutFragment.redeemId.toString())
        Log.i("amount___idramt____", tamount.toString())
        try{

            // With no gift row to show, the reported redemption replaces the coupon as a
            // CouponResponseItem built here that carries redeemId, tamount and code, and the save
            // request then sends it as the coupon. The flag set true here is set false again in
            // the branch below, so it ends false in this case.
            if(!canShowGift){
                Log.i("checkoutfragment" ,   "1538")

                val mainactivity=activity as MainActivity
                mainactivity.cartSaveTempHoldersGlobal.isVoucherApplied=true
                requireView().findViewById<TextView>(
                    R.id.txtSubTotalPrices
                ).text = mainactivity.currency + df.format(tamount)
                mainactivity.cartSaveTempHoldersGlobal.couponResponseItem=   CouponResponseItem("","","",50,60,redeemId,0,"","", "",
                    tamount,code,"",0,false, 0,"", 0,"",0,false,0,0,0)

                Log.i("checkoutfragment" ,   "1512=" +canShowGift)
            }
            Log.i("checkoutfragment" ,   "1514=" +canShowGift)
            // gamount starts as the text 0. It takes the coupon amount when a coupon is applied,
            // then the voucher amount when a gift card is applied, so the gift card wins when both
            // flags are set. The matching item must then be non-null.
            var gamount="0"
            val mainactivity=activity as MainActivity
            if(mainactivity.cartSaveTempHoldersGlobal.isCouponApplied){
                Log.i("checkoutfragment---" ,   "1567")
                gamount = mainactivity.cartSaveTempHoldersGlobal.couponResponseItem!!.amount.toString()
            }
            if(mainactivity.cartSaveTempHoldersGlobal.isGiftCardApplied){
                Log.i("checkoutfragment---" ,   "1573")
                gamount =   mainactivity.cartSaveTempHoldersGlobal.voucherResponseItem!!.amount.toString()
            }

            // Showing the gift row keeps the voucher flag on, so later manageGoToCart calls keep
            // showing tamount.
            if(canShowGift){
                Log.i("checkoutfragment---" ,   "1575")
                giftLayout.visibility = View.VISIBLE
                mainactivity.cartSaveTempHoldersGlobal.isVoucherApplied=true
                requireView().findViewById<TextView>(
                    R.id.txtSubTotalPrices
                ).text = mainactivity.currency + df.format(tamount)
            }else{
                // Hiding the row turns the flag off, and the manageGoToCart call then replaces the
                // tamount text just written with the computed final amount.
                Log.i("checkoutfragment" ,   "1582")
                giftLayout.visibility = View.GONE

                mainactivity.cartSaveTempHoldersGlobal.isVoucherApplied=false
                requireView().findViewById<TextView>(
                    R.id.txtSubTotalPrices
                ).text = mainactivity. currency +df.format(tamount)

                manageGoToCart()
            }

            // The gift amount text is stored under amt in the MyPref preferences file; commit
            // writes it synchronously before the label is set.
            val shared: SharedPreferences = mainactivity.getApplicationContext()
                .getSharedPreferences("MyPref", Context.MODE_PRIVATE)
            val editor = shared.edit()
            editor.putString("amt", gamount)
            editor.commit()
            editor.apply()
            // Shown as a deduction: a minus sign, the currency, then gamount exactly as stored.
            giftAmountText.setText("-"+mainactivity.currency+gamount)
        } catch (e:java.lang.Exception) {
            Log.i("checkoutfragment1582" ,   "$e")
        }

    }
}
