/*
 * Builds and caches two Retrofit-backed AuiService instances: one bound to the stored "base_url"
 * and one bound to the stored "lease_url". Each has 5-second connect, read and write timeouts, an
 * RxJava2 call adapter and Gson conversion. Both getters use lazy double-checked locking on the
 * same class lock, so the first caller pays the build cost and later calls return the cached
 * proxy.
 */
package com.ads.oil.mode.source.service.retrofit;

import com.ads.oil.util.SharedFileUtil;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 网络RETROFIT
 */
public class DataRetrofit {
    /**
     * The base URL is read from SharedFileUtil only when the instance is first built, so changing
     * "base_url" later has no effect on the cached INSTANCE for the rest of the process.
     */
    private static volatile AuiService INSTANCE;
    private static volatile AuiService LEASE_INSTANCE;
    /**
     * Value in seconds, applied separately to connect, read and write, so a slow server can take
     * up to 5 s in each phase before the Observable reports an error.
     */
    private static long NET_TIME = 5;

    public static AuiService getAuiService() {
        if (INSTANCE == null) {
            synchronized (DataRetrofit.class) {
                if (INSTANCE == null) {
                    // Each service builds its own OkHttpClient, so the two instances do not share
                    // connection pools or dispatchers.
                    OkHttpClient mOkHttpClient = new OkHttpClient.Builder().connectTimeout(NET_TIME, TimeUnit.SECONDS)
                            .readTimeout(NET_TIME, TimeUnit.SECONDS).writeTimeout(NET_TIME, TimeUnit.SECONDS).build();
                    Retrofit mRetrofit = new Retrofit.Builder()
                            .client(mOkHttpClient)
                            .baseUrl(SharedFileUtil.getInstance().get("base_url", AuiService.BASE_URL))
                            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                            .addConverterFactory(GsonConverterFactory.create())
                            .build();
                    INSTANCE = mRetrofit.create(AuiService.class);
                    return INSTANCE;
                }
            }
        }
        return INSTANCE;
    }
    /**
     * 生成租赁机器实例
     */
    public static AuiService getAuiLeaseService(){
        if (LEASE_INSTANCE == null) {
            synchronized (DataRetrofit.class) {
                if (LEASE_INSTANCE == null) {
                    OkHttpClient mOkHttpClient = new OkHttpClient.Builder().connectTimeout(NET_TIME, TimeUnit.SECONDS)
                            .readTimeout(NET_TIME, TimeUnit.SECONDS).writeTimeout(NET_TIME, TimeUnit.SECONDS).build();
                    Retrofit mRetrofit = new Retrofit.Builder()
                            .client(mOkHttpClient)
                            .baseUrl(SharedFileUtil.getInstance().get("lease_url", "https://purchase.example"))
                            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                            .addConverterFactory(GsonConverterFactory.create())
                            .build();
                    LEASE_INSTANCE = mRetrofit.create(AuiService.class);
                    return LEASE_INSTANCE;

                }
            }
        }
        return LEASE_INSTANCE;
    }
}
