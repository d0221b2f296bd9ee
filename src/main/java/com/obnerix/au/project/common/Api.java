/*
 * Declares the Retrofit endpoints the app calls, each path resolved against the base URL that
 * RetroConfig builds the service with. Every method returns Call<ResponseBody>, so responses
 * arrive as raw bodies for callers to parse, while @Body objects are serialized to JSON by the
 * Gson converter set in RetroConfig. Query parameters are URL-encoded by Retrofit. Header
 * parameters add a deviceName header per request.
 */
package com.obnerix.au.project.common;

import com.obnerix.au.project.model.BadgeCount;
import com.obnerix.au.project.model.CartAdd;
import com.obnerix.au.project.model.DeviceInfo;
import com.obnerix.au.project.model.Payment;
import com.obnerix.au.project.model.SocialLogin;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface Api {

    @GET("Sorting")
    Call<ResponseBody> getSorting();

    @GET("ProductListFiltersAndroid/GetProductListFilters")
    Call<ResponseBody> getFilteredProductList(@Query("type") String type
            , @Query("id") String id
            , @Query("filters") String filters
            , @Query("sortBy") String sortBy
            , @Query("orderBy") String orderBy);

    @GET("ProductList/GetProductList")
    Call<ResponseBody> getProductList(@Query("type") String type
            , @Query("id") String id
            , @Query("sortBy") String sortBy
            , @Query("orderBy") String orderBy);

    /**
     * Posts to the same path as badgeCount below, but sends a DeviceInfo body instead of a
     * BadgeCount.
     */
    @POST("NotificationsGet/BadgeCount")
    Call<ResponseBody> getNotification(@Body DeviceInfo deviceInfo);

    @GET("Brands/GetCategoryByType")
    Call<ResponseBody> getBrandList(@Query("type") String type,
                                    @Query("id") String id);

    @POST("FBLogin")
    Call<ResponseBody> socialLogin(@Body SocialLogin socialLogin);

    @POST("postpayment/checkPayment")
    Call<ResponseBody> checkPayment(@Body Payment payment);

    @POST("prepayment/initPaymentRequest")
    Call<ResponseBody> initPaymentRequest(@Body Payment payment);

    @POST("TryAgain")
    Call<ResponseBody> tryAgain(@Body CartAdd cartAdd);

    @POST("NotificationsGet/BadgeCount")
    Call<ResponseBody> badgeCount(@Body BadgeCount badgeCount);

    /**
     * Reuses the BadgeCount model as the logout request body.
     */
    @POST("LogOut")
    Call<ResponseBody> logout(@Body BadgeCount badgeCount);

    @GET("AllCategory")
    Call<ResponseBody> allCategory(@Query("typeid") String typeid);

    @GET("getSubCategory")
    Call<ResponseBody> getSubCategory(@Query("typeid") String typeid);

    @POST("AddDeviceToken")
    Call<ResponseBody> addDeviceToken(@Header("deviceName") String deviceName, @Body DeviceInfo deviceInfo);

    @POST("CustomerDetailsPost")
    Call<ResponseBody> customerDetailsPost(@Header("deviceName") String deviceName, @Body DeviceInfo deviceInfo);

    /**
     * The fixed addressId=0 query is written into the path, so this call takes no arguments.
     */
    @GET("AddressType?addressId=0")
    Call<ResponseBody> getAddressType();

    /**
     * As with getAddressType, the id=0 query is fixed in the path.
     */
    @GET("AutoDeliveryFrequency/?id=0")
    Call<ResponseBody> getAutoDelFreq();

    @POST("CartAdd")
    Call<ResponseBody> cartAdd(@Body CartAdd cartAdd);
}
