package com.obnerix.au.project.common;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetroConfig {
    /**
     * Builds a new client and Retrofit on every call; keep the returned Api to reuse it.
     */
    public static Api api() {
        OkHttpClient.Builder client = new OkHttpClient.Builder();

        // Connect timeout stays at OkHttp's default.
        client.readTimeout(200, TimeUnit.SECONDS);//time out to read the data when socket connection is got
        client.writeTimeout(500, TimeUnit.SECONDS);//time out to write the data to the server

        OkHttpClient okHttpClient = client.build();

        // The base URL (Utils.api) must end in "/".
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Utils.api)
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();

        return retrofit.create(Api.class);
    }
}
