/*
 * Static helpers for toasts, version and device lookups, hex and IP formatting, pinyin initials,
 * log tags, MD5 request signing, query strings, colored text spans, dp/px conversion and
 * stack-trace text. The methods are independent of each other except that both showToast overloads
 * share the static sToast. generateSign and getQueryString take the same kind of parameter map but
 * are not called from each other.
 */
package com.ads.oil.util;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.widget.Toast;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.vidageek.mirror.dsl.Mirror;

/**
 * @description <AUI——i6200>
 */

public class AuiLittleMethods {
    /**
     * A single Toast shared by both showToast overloads. It is created from the context passed on
     * the first call.
     */
    private static Toast sToast;

    /**
     * 输出Toast
     *
     * @param context 上下文
     * @param str     输出的内容
     */
    @SuppressLint("ShowToast")
    public static void showToast(@NonNull Context context, @NonNull String str) {
        // Only the first call creates the toast. Later calls change its text and show it again, so
        // every message reuses one toast.
        if (sToast == null) {
            sToast = Toast.makeText(context, str, Toast.LENGTH_SHORT);
        } else {
            sToast.setText(str);
        }
        sToast.show();
    }

    /**
     * 输出Toast
     *
     * @param context 上下文
     * @param id      输出的内容
     */
    @SuppressLint("ShowToast")
    public static void showToast(@NonNull Context context, @StringRes int id) {
        // Works the same way as the String overload, but takes a string resource id.
        if (sToast == null) {
            sToast = Toast.makeText(context, id, Toast.LENGTH_SHORT);
        } else {
            sToast.setText(id);
        }
        sToast.show();
    }

    /**
     * 获取当前apk版本
     */
    public static String getApkVersionName(Context context) {
        try {
            // Any exception, not only a missing package, makes this return the fixed fallback
            // string.
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "Bate0.1";
        }
    }

    /**
     * 获取当前应用versionCode
     */
    public static int getApkVersionCode(Context context) {
        int versionCode = 0;
        try {
            // versionCode keeps its starting value of 0 when the package is not found.
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 把bytes转成字符
     */
    public static String parseByte2HexStr(byte[] buf, int start, int length) {
        StringBuilder sb = new StringBuilder();
        // Bytes start to start+length-1 are read. Example: {0x0A, 0xFF}, 0, 2 gives "0AFF".
        for (int i = start; i < start + length; i++) {
            String hex = Integer.toHexString(buf[i] & 0xFF);
            // Single-digit values are padded: 0x0A becomes "a", then "0a", then "0A" after
            // uppercasing.
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            sb.append(hex.toUpperCase());
        }
        return sb.toString();
    }

    /**
     * 获取蓝牙地址
     */
    public static String getBtAddress() {
        String btAddress = null;
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        Mirror mirror = new Mirror();
        // The hidden field mService is read by reflection and getAddress is called on it. The
        // result is null if the field is null or the call returns something other than a String.
        Object service = mirror.on(bluetoothAdapter).get().field("mService");
        if (service != null) {
            Object address = mirror.on(service).invoke().method("getAddress").withoutArgs();
            if (address instanceof String) {
                btAddress = (String) address;
            }
        }
        return btAddress;
    }

    /**
     * 获取当前的IP地址
     */
    public static String getIpAddress(Context context) {
        try {
            // Any exception along this chain produces an empty string.
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            int ipAddress = wifiInfo.getIpAddress();
            return int2ip(ipAddress);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 将得到的int类型的IP转换为String类型
     */
    public static String int2ip(int ip) {
        return ((ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + (ip >> 24 & 0xff));
    }

    /**
     * 获取拼音首字母
     */
    public static String getPinYinFirstLetter(String str) {
        // Input that StringUtils.isNull reports returns an empty string.
        if (StringUtils.isNull(str)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        sb.setLength(0);
        char ch = str.charAt(0);
        // Only the first character is used. When pinyin4j gives no reading, the character itself
        // is kept, and the result is lowercased, so "Abc" gives "a".
        String[] t = PinyinHelper.toHanyuPinyinStringArray(ch);
        if (t != null) {
            sb.append(t[0].charAt(0));
        } else {
            sb.append(ch);
        }
        return sb.toString().toLowerCase();
    }

    /**
     * 多个汉字获取拼音首字母
     */
    public static String getPinYinHeadChar(String chinese) {
        String pinyinName;
        StringBuilder sb = new StringBuilder();
        sb.setLength(0);
        char[] nameChar = chinese.toCharArray();
        HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
        defaultFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        for (char aNameChar : nameChar) {
            // Characters up to 128 are copied unchanged. Higher characters add the first letter of
            // their first reading. If the lookup throws, for example because there is no reading,
            // that character is dropped.
            if (aNameChar > 128) {
                try {
                    pinyinName = PinyinHelper.toHanyuPinyinStringArray(aNameChar, defaultFormat)[0];
                    sb.append(pinyinName.charAt(0));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                sb.append(aNameChar);
            }
        }
        return sb.toString().toLowerCase();
    }


    /**
     * 返回当前tag
     *
     * @return 当前tag
     */
    public static String generateTag() {
        // Index 0 is this method and index 1 is its caller, so index 2 names the caller's caller,
        // for example "AUI:MainActivity.onCreate.(L:42)".
        StackTraceElement caller = new Throwable().getStackTrace()[2];
        String tag = (caller.getClassName());
        return String.format("%s:%s.%s.(L:%s)", "AUI", tag.substring(tag.lastIndexOf(".") + 1), caller.getMethodName(), String.valueOf(caller.getLineNumber()));
    }

    /**
     * md5 签名
     *
     * @param signParams 需要校验的字段集合
     * @param signKey    签名key
     * @return 16进制的签名
     */
    public static String generateSign(Map<String, Object> signParams, String signKey) throws NoSuchAlgorithmException {
        //使得其按照ASCII 字典排序进行排序
        Iterator<Map.Entry<String, Object>> it = signParams.entrySet().iterator();
        // A TreeMap sorts the keys, and any "sign" entry is left out so an old signature never
        // feeds into the new one.
        Map<String, String> keep = new TreeMap<>();
        while (it.hasNext()) {
            Map.Entry<String, Object> entry = it.next();
            String signParamsKey = entry.getKey();
            if (!"sign".equals(signParamsKey)) {
                keep.put(signParamsKey, String.valueOf(entry.getValue()));
            }
        }

        StringBuilder builder = new StringBuilder();
        Iterator<Map.Entry<String, String>> iterator = keep.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<String, String> mapEntry = iterator.next();
            // Empty values are skipped. Trace: {a:"1", b:""} first gives "a=1&". Then b is empty
            // and last, so the final character is removed, leaving "a=1". Appending the key gives
            // "a=1&key=K", which is MD5-hashed and returned as uppercase hex.
            if (mapEntry.getValue() != null && !mapEntry.getValue().isEmpty()) {
                builder.append(mapEntry.getKey()).append("=").append(mapEntry.getValue());
                if (iterator.hasNext()) {
                    builder.append("&");
                }
            } else {
                if (!iterator.hasNext()) {
                    builder.replace(builder.toString().length() - 1, builder.toString().length(), "");
                }
            }
        }

        // The string is logged before the key is appended.
        Log.e("校验数据", builder.toString());
        builder.append("&key=").append(signKey);
        MessageDigest messageDigest = MessageDigest.getInstance("MD5");
        return DataConversion.byteArrToHex(messageDigest.digest(builder.toString().getBytes())).trim().toUpperCase();
    }

    /**
     * 拼接请求参数到URL
     *
     * @param signParams 参数{key :value}
     * @param url        服务器地址
     */
    public static String getQueryString(Map<String, Object> signParams, String url)
            throws UnsupportedEncodingException {
        // Parameters follow the map's iteration order. The first one gets "?" and the rest get
        // "&". Values are cast to String, and non-empty ones are URL-encoded as UTF-8, so {q:"a
        // b"} with "base" gives "base?q=a+b".
        Iterator<Map.Entry<String, Object>> it = signParams.entrySet().iterator();
        StringBuilder sb = new StringBuilder(url);
        int index = 0;
        while (it.hasNext()) {
            Map.Entry<String, Object> entry = it.next();
            String k = entry.getKey();
            String v = (String) entry.getValue();
            String queryParam;
            if (index != 0) {
                queryParam = "&";
            } else {
                queryParam = "?";
            }
            index++;
            sb.append(queryParam).append(k).append("=");
            if (v != null && !v.isEmpty()) {
                sb.append(URLEncoder.encode(v, "UTF-8"));
            } else {
                sb.append(v);
            }
        }
        return sb.toString();
    }

    /**
     * 改变部分字符颜色
     *
     * @param source 源字符串
     * @param color  色值
     * @param expect 改变的字符串
     * @return 返回SpannableStringBuilder
     */
    public static SpannableStringBuilder textColor(@NonNull String source, int color, String expect) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(source);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);
        // Only the last occurrence is colored: "a-b-b" with "b" spans index 4 to 5. If the text is
        // absent, the string is returned unstyled.
        if (source.contains(expect)) {
            int index = source.lastIndexOf(expect);
            spannableStringBuilder.setSpan(foregroundColorSpan, index, index + expect.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableStringBuilder;
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 11 dp at density 1.5 is 16.5,
        // plus 0.5 gives 17.
        return (int) (dpValue * scale + 0.5f);
    }


    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // 25 px at density 1.5 is about 16.67, plus 0.5 gives about 17.17, which truncates to 17
        // dp.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 获取异常堆信息
     *
     * @param exception 异常信息
     * @return ...
     */
    public static <T extends Exception> String getException(T exception) {
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        // The stack trace is printed into a StringWriter so it can be returned as text.
        exception.printStackTrace(printWriter);
        return stringWriter.toString();
    }

    /**
     * 获取异常堆信息
     *
     * @param throwable 全局异常信息
     * @return ...
     */
    public static String getThrowable(Throwable throwable) {
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        // Works the same way as getException, but accepts any Throwable.
        throwable.printStackTrace(printWriter);
        return stringWriter.toString();
    }

    /**
     * 获取当前日期时间戳
     *
     * @return 时间戳
     */
    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }
}
