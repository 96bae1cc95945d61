/*
 * Builds a Retrofit client for Constant.SERVER_URL with Gson decoding, and returns the API
 * interface bound to it.
 */
package com.app.vontillu.connection;

import android.os.Handler;
import android.os.Looper;

import com.app.vontillu.data.Constant;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RestAdapter {

    /**
     * Makes a new Retrofit instance and Handler on every call; nothing is cached between calls.
     */
    public static API createAPI() {
        final Handler handler = new Handler(Looper.getMainLooper());
        // Retrofit needs a base URL ending in "/", hence the appended slash.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Constant.SERVER_URL + "/")
                .addConverterFactory(GsonConverterFactory.create())
                // answers reach the screens on the main thread
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        handler.post(command);
                    }
                })
                .build();
        return retrofit.create(API.class);
    }
}
