/*
 * Parses a product's JSON text and keeps only its amount, as a double; all other fields are
 * ignored.
 */
package com.ms.sdk.plugin.channel.product;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product as the SDK's product service describes it, e.g. {"productId":"p1","amount":6}.
 */
public class ProductResponse {
    private double amount;

    /**
     * Throws JSONException on text that is not a product with an amount.
     */
    public static ProductResponse createFromString(String json) throws JSONException {
        ProductResponse response = new ProductResponse();
        // getDouble also accepts numeric text, so "amount":"6" gives 6.0. A missing or non-numeric
        // amount throws JSONException.
        response.amount = new JSONObject(json).getDouble("amount");
        return response;
    }

    public double getAmount() {
        return amount;
    }
}
