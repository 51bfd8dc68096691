package com.ey.sdk.base.model;

/**
 * A purchase order: the product asked for and whether it was paid.
 */
public class EasyOrder
{
    private final String productID;
    /**
     * False until setState is called; productID is fixed once the order is made.
     */
    private boolean state;

    public EasyOrder(String productID)
    {
        this.productID = productID;
    }

    public String getProductID()
    {
        return productID;
    }

    public boolean getState()
    {
        return state;
    }

    public void setState(boolean state)
    {
        this.state = state;
    }

    @Override
    public String toString()
    {
        return "EasyOrder{productID=" + productID + ", state=" + state + "}";
    }
}
