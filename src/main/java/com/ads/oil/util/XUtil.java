/*
 * Thin wrappers over xUtils HTTP GET. One adds query parameters and delivers the response to a
 * typed callback; the other saves the response into a file. Both return the Cancelable so a caller
 * can abort the request, and results arrive only through the callback.
 */
package com.ads.oil.util;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;
import java.util.Map;

/**
 * xUtils网络请求
 */
public class XUtil {

    /**
     * GET请求
     *
     * @param url      地址
     * @param params   查询参数,可以为null
     * @param callback 回调
     * @return 可取消的请求
     */
    public static <T> Callback.Cancelable Get(String url, Map<String, String> params, Callback.CommonCallback<T> callback) {
        RequestParams requestParams = new RequestParams(url);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Each entry becomes a query-string parameter, and the map's iteration order sets
                // the order of the parameters.
                requestParams.addQueryStringParameter(entry.getKey(), entry.getValue());
            }
        }
        return x.http().get(requestParams, callback);
    }

    /**
     * 下载文件,已有的文件被覆盖
     *
     * @param url          地址
     * @param saveFilePath 保存的文件路径
     * @param callback     回调
     * @return 可取消的请求
     */
    public static Callback.Cancelable DownLoadFile(String url, String saveFilePath, Callback.CommonCallback<File> callback) {
        RequestParams requestParams = new RequestParams(url);
        requestParams.setSaveFilePath(saveFilePath);
        // With auto-rename and auto-resume off, the download always starts from zero and writes to
        // exactly saveFilePath. Any file already there is replaced, instead of a new name being
        // chosen or a partial file being continued.
        requestParams.setAutoRename(false);
        requestParams.setAutoResume(false);
        return x.http().get(requestParams, callback);
    }
}
