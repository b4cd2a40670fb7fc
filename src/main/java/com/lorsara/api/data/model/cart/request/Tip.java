/*
 * Tip sent in CartSaveRequest and read back in an order's billing. Gson reads and writes all six
 * fields by their names, including id and name, which have no getters. Renaming a field therefore
 * changes its JSON key.
 */
package com.lorsara.api.data.model.cart.request;

/**
 * The tip sent with an order, and read back with the order's billing.
 */
public class Tip {
    private final String id;
    private final String name;
    private final int type;
    private final double amount;
    private final boolean custom;
    private final double customValue;

    public Tip(String id, String name, int type, double amount, boolean custom, double customValue) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.amount = amount;
        this.custom = custom;
        this.customValue = customValue;
    }

    public int getType() {
        return type;
    }

    public double getAmount() {
        return amount;
    }

    public boolean getCustom() {
        return custom;
    }

    public double getCustomValue() {
        return customValue;
    }
}
