/*
 * Details response: a status text and a product, defaulting to "" and null.
 */
package com.app.vontillu.connection.callbacks;

import com.app.vontillu.model.Product;

public class CallbackProductDetails {

    public String status = "";
    public Product product = null;
}
