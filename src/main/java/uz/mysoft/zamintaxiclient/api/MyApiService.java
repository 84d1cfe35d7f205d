/*
 * Declares the Retrofit calls that the client app makes to its server scripts. Each method posts
 * its arguments as form-encoded fields under the exact keys given in @Field and returns an
 * unexecuted Call. The caller must execute or enqueue that Call, and the response body is
 * converted into the declared type.
 */
package uz.mysoft.zamintaxiclient.api;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface MyApiService {
    @FormUrlEncoded
    @POST("zamin_new/client/register.php")
    Call<Register> register(
            @Field("phone") String phone,
            @Field("code") int code
    );
    @FormUrlEncoded
    @POST("zamin_new/client/getRegion.php")
    Call<GetRegion> getRegion(
            @Field("userId") int userId
    );
    @FormUrlEncoded
    @POST("zamin_new/client/insertOrder.php")
    Call<InsertStatus> insertOrder(
            @Field("user_id") int user_id,
            @Field("phone") String phone,
            @Field("address") String address,
            @Field("region_id") int region_id,
            @Field("tarif_id") int tarif_id,
            @Field("mobile") int mobile,
            @Field("latitude") double latitude,
            @Field("longitude") double longitude);
    /**
     * The response wraps a list of OrderDB objects under the key jurnal (see OrderStatus).
     */
    @FormUrlEncoded
    @POST("zamin_new/client/orderStatus.php")
    Call<OrderStatus> orderStatus(
            @Field("user_id") int user_id
    );
    @FormUrlEncoded
    @POST("zamin_new/client/insertUser.php")
    Call<InsertUser> insertUser(
            @Field("phone") String phone,
            @Field("token") String token
    );
    @FormUrlEncoded
    @POST("zamin_new/client/getUserAddress.php")
    Call<GetUserAddress> getUserAddress(
            @Field("user_id") int user_id
    );
    @FormUrlEncoded
    @POST("zamin_new/client/statusInfo.php")
    Call<GetInfo> getInfo(
            @Field("user_id") int user_id
    );
    @FormUrlEncoded
    @POST("zamin_new/client/deleteOrder.php")
    Call<DeleteOrder> deleteOrder(
            @Field("order_id") int order_id
    );
    @FormUrlEncoded
    @POST("zamin_new/client/insertComment.php")
    Call<InsertStatus> insertComment(
            @Field("user_id") int user_id,
            @Field("message") String message
    );

    @FormUrlEncoded
    @POST("zamin_new/client/cancelOrder.php")
    Call<CancelOrder> cancelOrder(
            @Field("id") int order_id
    );
}
