/*
 * Base activity that sends xUtils GET and POST requests and receives their results as its own
 * String callback. Each call stores its request type in the single field mType, and onSuccess and
 * onError branch on it. So when a callback arrives, only the type of the most recent request is
 * known. A successful reset-count reply refreshes the count through initValue, and a successful
 * oil upload empties the local OilMessageMode table. Failures go to onHttpError, to toasts and to
 * the analytics error report.
 */
package com.ads.oil.ui;

import android.annotation.SuppressLint;
import android.widget.Toast;

import com.ads.oil.mode.OilMessageMode;
import com.ads.oil.mode.source.locality.DataBaseHelper;
import com.ads.oil.util.AuiLittleMethods;
import com.ads.oil.util.DbXutils;
import com.ads.oil.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.Callback.Cancelable;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.util.LogUtil;
import org.xutils.ex.DbException;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 封装网络请求
 */
@SuppressLint("Registered")
public class NetWorkActivity extends OilActivity implements Callback.CommonCallback<String> {
    /**
     * 失败
     */
    public static final int HTTP_ERROR = -1;
    /**
     * 取消
     */
    public static final int HTTP_CANCEL = -2;
    /**
     * 检测版本
     */
    public static final int HTTP_CHECK_VERSION = 1;
    /**
     * 检测软件
     */
    public static final int HTTP_CHECK_VERSION_SOFTWARE = 2;
    /**
     * 检测结果
     */
    public static final int HTTP_CHECK_VERSION_RES = 3;
    /**
     * 上传换油数据
     */
    public static final int HTTP_UP_OIL = 4;
    /**
     * 重置次数
     */
    public static final int HTTP_RESET_COUNT = 5;
    /**
     * 设备上传
     */
    public static final int HTTP_DATA = 7;
    /**
     * 设备校验
     */
    public static final int HTTP_CHECK_MACHINE = 8;
    /**
     * 请求类型
     */
    private int mType;

    /**
     * The type is stored before the request is sent so the callback can see it; the returned
     * Cancelable lets the caller cancel the request.
     */
    public Cancelable httpPostRequest(RequestParams params, int requestType) {
        params.setCancelFast(true);
        mType = requestType;
        return x.http().post(params, this);
    }

    public Cancelable httpGetRequest(RequestParams params, int requestType) {
        params.setCancelFast(true);
        mType = requestType;
        return x.http().get(params, this);
    }

    /**
     * Only HTTP_RESET_COUNT shows its own failure toast. errorCode is the HTTP status, or 408 when
     * onError got a failure that is not an HttpException.
     */
    public void onHttpError(int errorCode) {
        switch (mType) {
            case HTTP_RESET_COUNT:
                Toast.makeText(this, "重置失败" + errorCode, Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }

    }

    @Override
    public void onSuccess(String result) {
        LogUtil.e("成功" + result);
        try {
            switch (mType) {
                case HTTP_RESET_COUNT:
                    // The reply passes through StringUtils.jsonStr before parsing. A "result" of 2
                    // means the reset was accepted, so the count is set to 10; any other value is
                    // reported as not resettable again.
                    JSONObject jsonObject = new JSONObject(StringUtils.jsonStr(result));
                    int code = jsonObject.getInt("result");
                    if (code == 2) {
                        initValue(10);
                        Toast.makeText(this, "重置成功", Toast.LENGTH_SHORT).show();
                        MobclickAgent.onEvent(this, "rest");
                    } else {
                        Toast.makeText(this, "无法再次重置", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case HTTP_UP_OIL:            //上传成功
                    // The upload counts as successful only when the body is exactly "OK"; only
                    // then is the local oil record table cleared, so the records stay stored for
                    // any other answer.
                    if ("OK".equals(result)) {
                        LogUtil.e("换油记录上传成功onSuccess" + result);
                        DbXutils instance = DbXutils.getInstance();
                        try {
                            instance.cleanTable(OilMessageMode.class);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            // Only the reset-count branch parses JSON, which is why this handler logs the error,
            // shows a reset-failure toast and reports it.
            String logMessage = AuiLittleMethods.getException(e);
            DataBaseHelper.insertLogs(6207, logMessage);
            Toast.makeText(this, "重置失败json异常", Toast.LENGTH_SHORT).show();
            MobclickAgent.reportError(this, e);
        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        // An HttpException carries the server status code; any other throwable, such as a timeout,
        // is passed to onHttpError as 408. In the HTTP branch onHttpError runs before the generic
        // toast, so a failed reset shows both messages.
        if (ex instanceof HttpException) {
            //HTTP错误
            HttpException httpEx = (HttpException) ex;

            int responseCode = httpEx.getCode();
            onHttpError(responseCode);
            Toast.makeText(this, "请求错误,错误码。" + responseCode, Toast.LENGTH_SHORT).show();
        } else { // 其他错误
            Toast.makeText(this, "未知错误,请求超时。", Toast.LENGTH_SHORT).show();
            onHttpError(408);
            LogUtil.e("请求错误" + ex.getMessage() + ex.getCause());
        }
        MobclickAgent.reportError(this, ex);
    }

    @Override
    public void onCancelled(CancelledException cex) {
        LogUtil.e("请求取消");
    }

    @Override
    public void onFinished() {
        LogUtil.e("请求结束");
    }

    public int getType() {
        return mType;
    }

    /**
     * Changes which branch the next callback takes without sending a request.
     */
    public void setType(int type) {
        this.mType = type;
    }
}
