/*
 * Declares one Retrofit GET call that fetches a product's details by id from the shop service
 * endpoint.
 */
package com.app.vontillu.connection;

import com.app.vontillu.connection.callbacks.CallbackProductDetails;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface API {

    @GET("shop/services/API.php?x=productDetails")
    Call<CallbackProductDetails> getProductDetails(@Query("id") long id);
}
