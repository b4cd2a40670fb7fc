package com.lorsara.curetomerv3.checkout;

import com.lorsara.api.data.model.tip.TipResponseItem;
import com.lorsara.curetomerv3.CartSaveTemp;

import java.util.ArrayList;
import java.util.List;

/**
 * One checkout row: its CheckoutAdapterViewType and, for the tip row, the tip list and its state.
 */
public class CheckoutFragmentHelper {
    public int viewType;
    public CartSaveTemp cartSaveTemp = new CartSaveTemp();
    public List<TipResponseItem> tipResponse = new ArrayList<>();
}
