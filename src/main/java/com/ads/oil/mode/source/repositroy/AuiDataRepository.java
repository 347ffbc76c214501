/*
 * Process-wide singleton that implements AuiDataSource by passing every call through unchanged to
 * the AuiServiceDataSource it obtains once in its constructor. Callers get it from getRepository
 * and pass an Activity, a request payload and an RxJava Observer; results come back only through
 * that observer, and nothing is returned or cached here. The only shared state is that single
 * service data source reference.
 */
package com.ads.oil.mode.source.repositroy;

import android.app.Activity;

import com.ads.oil.mode.AcceptData;
import com.ads.oil.mode.CheckAcceptData;
import com.ads.oil.mode.PaymentCodeData;
import com.ads.oil.mode.source.service.AuiServiceDataSource;

import io.reactivex.Observer;

import java.util.HashMap;

import okhttp3.RequestBody;

/**
 * DATA 数据
 */
public class AuiDataRepository implements AuiDataSource {

    private AuiServiceDataSource mServiceDataSource;
    /**
     * volatile makes the double-checked locking in getRepository correct: without it, another
     * thread could see a non-null reference to an instance that is not yet fully built.
     */
    private static volatile AuiDataRepository mRepository;

    private AuiDataRepository() {
        mServiceDataSource = AuiServiceDataSource.getAuiServiceDataSource();
    }

    public static AuiDataRepository getRepository() {
        // The outer null check avoids taking the lock on every call. The inner check, inside the
        // lock, stops two threads that both saw null from each creating an instance.
        if (mRepository == null) {
            synchronized (AuiDataRepository.class) {
                if (mRepository == null)
                    mRepository = new AuiDataRepository();
            }
        }
        return mRepository;
    }


    @Override
    public void getCheckData(Activity activity, RequestBody body, Observer<AcceptData<CheckAcceptData>> observer) {
        // Every method below follows this pattern with no validation or transformation, so null
        // bodies or observers reach the service data source exactly as given.
        mServiceDataSource.getCheckData(activity, body, observer);
    }

    @Override
    public void upLoadEvent(Activity activity, RequestBody body, Observer<AcceptData> observer) {
        mServiceDataSource.upLoadEvent(activity, body, observer);
    }

    @Override
    public void upLoadLogs(Activity activity, RequestBody body, Observer<AcceptData> observer) {
        mServiceDataSource.upLoadLogs(activity, body, observer);
    }

    @Override
    public void registerGarageName(Activity activity, RequestBody body, Observer<AcceptData> observer) {
        mServiceDataSource.registerGarageName(activity, body, observer);
    }

    @Override
    public void getPaymentCode(Activity activity, RequestBody body, Observer<AcceptData<PaymentCodeData>> observer) {
        mServiceDataSource.getPaymentCode(activity, body, observer);
    }

    @Override
    public void getPaymentResult(Activity activity, String out_trade_no, Observer<AcceptData> observer) {
        mServiceDataSource.getPaymentResult(activity, out_trade_no, observer);
    }

    @Override
    public void getConfirmStatus(Activity activity, HashMap<String,String> map, Observer<AcceptData> observer) {
        mServiceDataSource.getConfirmStatus(activity, map, observer);
    }

    @Override
    public void getPaymentStatus(Activity activity, String out_trade_no, Observer<AcceptData> observer) {
        mServiceDataSource.getPaymentStatus(activity, out_trade_no, observer);
    }

    @Override
    public void getIsUnLocCode(Activity activity, RequestBody body, Observer<AcceptData> observer) {
        mServiceDataSource.getIsUnLocCode(activity, body, observer);
    }

    @Override
    public void getQrCoeUrl(Activity activity, RequestBody body, Observer<AcceptData<PaymentCodeData>> observer) {
        mServiceDataSource.getQrCoeUrl(activity, body, observer);
    }
}
