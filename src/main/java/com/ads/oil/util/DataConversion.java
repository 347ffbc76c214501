package com.ads.oil.util;

import com.ads.oil.constant.BtCmd;

import java.util.Locale;

/**
 * 数据转换封装类 字节、字符、字符串、普通串互相装换。
 *
 **/

public class DataConversion {
    /**
     * @param hex 转 int
     * @return int
     */
    public static int hexToInt(String hex) {
        return Integer.parseInt(hex, 16);
    }

    /**
     * 2 个16进制字符转为1个字节
     *
     * @param hex 2个16进制数
     * @return 1个16进制数
     */
    public static byte hexToByte(String hex) {
        return ((byte) Integer.parseInt(hex, 16));
    }

    /**
     * 将字节转换成十六进制字符串
     *
     * @param b byte
     * @return 字符串
     */
    public static String byte2Hex(Byte b) {
        // A negative byte prints as its unsigned value: -1 gives "FF". Output is always two
        // upper-case digits.
        return String.format("%02x", b).toUpperCase(Locale.getDefault());
    }

    /**
     * 字节数组转十六进制字符串
     *
     * @param bs byte[]
     * @return 字符串
     */
    public static String byteArrToHex(byte[] bs) {
        StringBuilder sb = new StringBuilder();
        String hex;
        for (byte b : bs) {
            hex = byte2Hex(b);
            sb.append(hex);
        }
        return sb.toString();
    }

    /**
     * 字节数组转十六进制字符串
     *
     * @param bs     byte[]
     * @param offset 开始位置
     * @param length 长度
     * @return 字符串
     */
    public static String byteArrToHex(byte[] bs, int offset, int length) {
        StringBuilder sb = new StringBuilder();
        String hex;
        // The end index is clamped to the array. Example: with 5 bytes, offset 2 and length 10,
        // indices 2..4 are printed.
        if (length + offset > bs.length) length = bs.length;
        else length += offset;
        for (int i = offset; i < length; i++) {
            hex = byte2Hex(bs[i]);
            sb.append(hex);
        }
        return sb.toString();
    }

    /**
     * 16进制字符串转二进制字节
     *
     * @param hex 字符串
     * @return byte[]
     */
    public static byte[] hexToByteArr(String  hex) {
        int m = 0, n = 0;
        int byteLen = hex.length() / 2;
        // Odd-length input gets a leading zero: "ABC" becomes "0ABC", which gives bytes 0x0A and
        // 0xBC.
        if (isOdd(hex.length()) == 1) {
            hex = "0" + hex;
            byteLen = (hex.length() + 1) / 2;
        }
        byte[] ret = new byte[byteLen];
        for (int i = 0; i < byteLen; i++) {
            m = i * 2 + 1;
            n = m + 1;
            // Parses values above 0x7F and casts them to a negative byte, so "FF" becomes -1.
            ret[i] = hexToByte(hex.substring(i * 2, m) + hex.substring(m, n));
        }
        return ret;
    }


    /**
     * 判断校验和
     *
     * @param pcbData byte[]
     * @param cmd     byte
     * @param length  int
     * @return boolean
     */
    public static boolean checkData(byte[] pcbData, byte cmd , int length) {
        // Byte 1 of the reply must equal the command plus BtCmd.CHECK, and the checksum must also
        // hold.
        return checkSum(pcbData, length) && (cmd + BtCmd.CHECK == pcbData[1]);
    }

    /**
     * 判断校验和
     *
     * @param pcbData byte[]
     * @param length  int
     * @return boolean
     */
    public static boolean checkSum(byte[] pcbData , int length) {
        byte sum = 0;
        int pos = length - 1;
        // Sums bytes 0..length-2 with byte wraparound and compares the result with the byte at
        // length-1. Example: {1, 2, 3} with length 3 passes.
        for (int i = 0; i < pos; i++) {
            sum += pcbData[i];
        }
        return (sum == pcbData[pos]);
    }

    /**
     * 判断是否是奇数
     *
     * @param i int
     * @return int 奇数返回1，偶数返回0
     */
    public static int isOdd(int i) {
        // Also correct for negative numbers: -3 & 1 is 1.
        return i & 1;
    }

}
