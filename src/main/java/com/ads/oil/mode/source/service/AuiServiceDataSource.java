/*
 * Network data source behind AuiDataSource. Each method builds one Retrofit call and passes it to
 * the shared subscribe helper. Device check, event upload, log upload and garage registration go
 * through getAuiService. Payment code, payment result and status, confirm status, unlock-code
 * check and QR URL go through getAuiLeaseService. The helper starts the request on the RxJava io
 * scheduler and delivers every observer callback through the given Activity's runOnUiThread, so
 * onNext may touch views directly. The single lazily created instance keeps no state of its own,
 * so any caller can share it.
 */
package com.ads.oil.mode.source.service;

import android.app.Activity;

import com.ads.oil.mode.AcceptData;
import com.ads.oil.mode.CheckAcceptData;
import com.ads.oil.mode.PaymentCodeData;
import com.ads.oil.mode.source.repositroy.AuiDataSource;
import com.ads.oil.mode.source.service.retrofit.DataRetrofit;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import okhttp3.RequestBody;

/**
 * 网络数据源：设备校验、事件和日志上传、修理厂注册走 AuiService，支付和解锁走租赁服务；
 * 请求在 io 线程执行，结果回到界面线程
 */
public class AuiServiceDataSource implements AuiDataSource {

    /**
     * volatile is what lets the double-checked locking below publish a fully constructed instance
     * to other threads.
     */
    private static volatile AuiServiceDataSource INSTANCE;

    private AuiServiceDataSource() {
    }

    /**
     * The outer null test skips the lock once the instance exists. The inner test, inside the
     * lock, stops two threads that both saw null from each creating an instance.
     */
    public static AuiServiceDataSource getAuiServiceDataSource() {
        if (INSTANCE == null) {
            synchronized (AuiServiceDataSource.class) {
                if (INSTANCE == null)
                    INSTANCE = new AuiServiceDataSource();
            }
        }
        return INSTANCE;
    }

    /**
     * 订阅请求，结果交给 activity 的界面线程
     */
    private <T> void subscribe(Activity activity, Observable<T> observable, Observer<T> observer) {
        // activity::runOnUiThread is wrapped as an Executor, so onNext, onError and onComplete all
        // run on that Activity's main thread. The Disposable is not kept here; stopping a request
        // is left to the observer's onSubscribe.
        observable.subscribeOn(Schedulers.io())
                .observeOn(Schedulers.from(activity::runOnUiThread))
                .subscribe(observer);
    }

    @Override
    public void getCheckData(Activity activity, RequestBody body, Observer<AcceptData<CheckAcceptData>> observer) {
        subscribe(activity, DataRetrofit.getAuiService().getCheckData(body), observer);
    }

    @Override
    public void upLoadEvent(Activity activity, RequestBody body, Observer<AcceptData> observer) {
        subscribe(activity, DataRetrofit.getAuiService().getUpLoadEvent(body), observer);
    }

    @Override
    public void upLoadLogs(Activity activity, RequestBody body, Observer<AcceptData> observer) {
        subscribe(activity, DataRetrofit.getAuiService().getUpLoadLog(body), observer);
    }

    @Override
    public void registerGarageName(Activity activity, RequestBody body, Observer<AcceptData> observer) {
        subscribe(activity, DataRetrofit.getAuiService().registerGarageName(body), observer);
    }

    @Override
    public void getPaymentCode(Activity activity, RequestBody body, Observer<AcceptData<PaymentCodeData>> observer) {
        subscribe(activity, DataRetrofit.getAuiLeaseService().getPaymentCode(body), observer);
    }

    @Override
    public void getPaymentResult(Activity activity, String out_trade_no, Observer<AcceptData> observer) {
        // Unlike most calls here, the trade number goes to the service as a plain string, not a
        // JSON body.
        subscribe(activity, DataRetrofit.getAuiLeaseService().getQueryPaymentDetails(out_trade_no), observer);
    }

    @Override
    public void getConfirmStatus(Activity activity, HashMap<String, String> map, Observer<AcceptData> observer) {
        // The confirm-status query takes its parameters as a string map instead of a request body.
        subscribe(activity, DataRetrofit.getAuiLeaseService().getConfirmStatus(map), observer);
    }

    @Override
    public void getPaymentStatus(Activity activity, String out_trade_no, Observer<AcceptData> observer) {
        subscribe(activity, DataRetrofit.getAuiLeaseService().getPaymentStatus(out_trade_no), observer);
    }

    @Override
    public void getIsUnLocCode(Activity activity, RequestBody body, Observer<AcceptData> observer) {
        subscribe(activity, DataRetrofit.getAuiLeaseService().getIaUnlockCodeExist(body), observer);
    }

    @Override
    public void getQrCoeUrl(Activity activity, RequestBody body, Observer<AcceptData<PaymentCodeData>> observer) {
        subscribe(activity, DataRetrofit.getAuiLeaseService().getQrCodeUrl(body), observer);
    }
}
