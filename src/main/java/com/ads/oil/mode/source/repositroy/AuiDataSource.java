package com.ads.oil.mode.source.repositroy;

import android.app.Activity;

import com.ads.oil.mode.AcceptData;
import com.ads.oil.mode.CheckAcceptData;
import com.ads.oil.mode.PaymentCodeData;

import io.reactivex.Observer;

import java.util.HashMap;

import okhttp3.RequestBody;

/**
 * 数据源传输接口
 */
public interface AuiDataSource {
    /**
     * 获取设备校验数据
     *
     * @param activity
     * @param body
     * @param observer
     */
    void getCheckData(Activity activity, RequestBody body, Observer<AcceptData<CheckAcceptData>> observer);

    /**
     * 上传事件
     *
     * @param body
     * @param observer
     */
    void upLoadEvent(Activity activity, RequestBody body, Observer<AcceptData> observer);

    /**
     * 上传日志
     *
     * @param body
     * @param observer
     */
    void upLoadLogs(Activity activity, RequestBody body, Observer<AcceptData> observer);

    /**
     * 注册车库名称
     *
     * @param activity
     * @param body
     * @param observer
     */
    void registerGarageName(Activity activity, RequestBody body, Observer<AcceptData> observer);

    /**
     * 获取支付码
     *
     * @param activity
     * @param body
     * @param observer
     */
    void getPaymentCode(Activity activity, RequestBody body, Observer<AcceptData<PaymentCodeData>> observer);

    /**
     * 获取支付结果
     *
     * @param activity
     * @param out_trade_no
     * @param observer
     */
    void getPaymentResult(Activity activity, String out_trade_no, Observer<AcceptData> observer);

    /**
     * 获取确认支付信息
     *
     * @param activity
     * @param map
     * @param observer
     */
    void getConfirmStatus(Activity activity, HashMap<String, String> map, Observer<AcceptData> observer);

    /**
     * 调用取消支付接口
     *
     * @param activity
     * @param out_trade_no
     * @param observer
     */
    void getPaymentStatus(Activity activity, String out_trade_no, Observer<AcceptData> observer);

    /**
     * 获取是否unlockCode存在
     *
     * @param activity
     * @param body
     * @param observer
     */
    void getIsUnLocCode(Activity activity, RequestBody body, Observer<AcceptData> observer);

    /**
     * 获取扫码地址
     *
     * @param activity
     * @param body
     * @param observer
     */
    void getQrCoeUrl(Activity activity, RequestBody body, Observer<AcceptData<PaymentCodeData>> observer);

}
