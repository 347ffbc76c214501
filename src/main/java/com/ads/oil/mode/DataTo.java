/*
 * Wraps a payload for sending, together with a token and a signature computed over the payload's
 * fields. setData, which the constructor also calls, turns the payload into a map with
 * BeanUtil.ObjectToMaps. It then signs that map with AuiLittleMethods.generateSign.
 */
package com.ads.oil.mode;

import com.ads.oil.mode.source.locality.DataBaseHelper;
import com.ads.oil.util.AuiLittleMethods;
import com.ads.oil.util.BeanUtil;

import java.security.NoSuchAlgorithmException;
import java.util.Map;

/**
 * httpClient
 */
public class DataTo<T> {
	private String longCode;//Token
	private String sign;//签名
	private T data;//数据

	public String getLongCode() {
		return longCode;
	}

	public void setLongCode(String longCode) {
		this.longCode = longCode;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public T getData() {
		return data;
	}

	@Override
	public String toString() {
		return "DataTo{" +
				"longCode='" + longCode + '\'' +
				", sign='" + sign + '\'' +
				", data=" + data +
				'}';
	}

	/**
	 * 传入要发送到服务器的DATA数据，并生成签名
	 * @param data
	 * 			业务Bean
	 */
	public void setData(T data) {
		this.data = data;
		Map map = BeanUtil.ObjectToMaps(data);
		try {
			// The signature reflects the payload only as it was when passed in, so later changes
			// to that object are not re-signed.
			sign = AuiLittleMethods.generateSign(map, "YOUR_SIGN_SECRET");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			DataBaseHelper.insertLogs(6217, AuiLittleMethods.getException(e));
		}

	}

	public DataTo(String longCode, T data) {
		this.longCode = longCode;
		setData(data); //存入data的同时会生成sign
	}

}
