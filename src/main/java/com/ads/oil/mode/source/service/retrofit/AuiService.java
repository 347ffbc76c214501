/*
 * Retrofit declaration of the backend HTTP API: each method maps to one endpoint and returns an
 * RxJava Observable that emits the Gson-decoded AcceptData response, and the request is sent only
 * when the Observable is subscribed. DataRetrofit turns this interface into live instances bound
 * to a stored or default base URL. Paths that begin with a slash replace any path segment of the
 * base URL, while relative ones such as qrcode/order/close are appended to it. The two forms
 * therefore reach the same place only when the base URL has no path of its own.
 */
package com.ads.oil.mode.source.service.retrofit;

import com.ads.oil.mode.AcceptData;
import com.ads.oil.mode.CheckAcceptData;
import com.ads.oil.mode.PaymentCodeData;

import io.reactivex.Observable;

import java.util.HashMap;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * auiService 请求数据接口
 */
public interface AuiService {

    /**
     * Fallback base URL that DataRetrofit.getAuiService uses when no "base_url" value is stored.
     * Retrofit rejects a base URL that does not end in a slash, and this one does end in one.
     */
    String BASE_URL = "http://203.0.113.50:28084/";



    /**
     * 获取设备校验数据
     *
     * @param body POST请求
     */
    @POST("/device")
    Observable<AcceptData<CheckAcceptData>> getCheckData(@Body RequestBody body);

    /**
     * 上传事件
     *
     * @param body POST请求
     */
    @POST("/device/event")
    Observable<AcceptData> getUpLoadEvent(@Body RequestBody body);

    /**
     * 上传logs
     *
     * @param body POST请求
     */
    @POST("/device/logs")
    Observable<AcceptData> getUpLoadLog(@Body RequestBody body);

    /**
     * 上传车库名称
     *
     * @param body POST请求
     */
    @POST("/api/v1/device/Machine/RegisterMachine")
    Observable<AcceptData> registerGarageName(@Body RequestBody body);

    /**
     * 获取支付码
     *
     * @param body POST请求
     */
    @POST("/qrcode/order")
    Observable<AcceptData<PaymentCodeData>> getPaymentCode(@Body RequestBody body);

    /**
     * 获取查询支付结果
     *
     */
    @GET("/qrcode/order/query_payresult")
    Observable<AcceptData> getQueryPaymentDetails(@Query("orderNo") String out_trade_no);

    /**
     * 确认是否支付
     *
     * @param map 表单参数
     */
    @FormUrlEncoded
    @POST("/qrcode/order/confirm")
    Observable<AcceptData> getConfirmStatus(@FieldMap HashMap<String,String> map);

    /**
     *
     * 客户端取消支付调用
     *
     */

    @GET("qrcode/order/close")
    Observable<AcceptData> getPaymentStatus(@Query("orderNo") String out_trade_no);

    /**
     * unlockCode
     *
     * @param body POST请求
     */
    @POST("api/v1/device/unlockCode")
    Observable<AcceptData> getIaUnlockCodeExist(@Body RequestBody body);

    /**
     * 获取扫码支付页面
     *
     * @param body POST请求
     */
    @POST("qrcode/makeqrcode")
    Observable<AcceptData<PaymentCodeData>> getQrCodeUrl(@Body RequestBody body);

}
