/*
 * Holds the byte frames sent to the board over Bluetooth, plus int values and display labels that
 * sit beside each frame. Switch frames are four bytes (header 2, target code, value 1 or 0,
 * checksum), and query frames are three bytes (header 1, command code, checksum). The checksum is
 * the plain sum of the bytes before it. Every field is public, static and not final, so a frame
 * array is one shared instance: writing into an element changes it for every later sender.
 */
package com.ads.oil.constant;

/**
 * 蓝牙指令表
 */

public class BtCmd {

    public static byte CHECK = 64;

    /**
     * 泵控制码(0/1)
     */
    public final static byte CMD_PUMP_CODE = 1;
    /**
     * 继电器控制码
     */
    public final static byte CMD_RELAY_CODE_2 = 2;
    /**
     * Relay 1 uses code 3 and relay 2 uses code 2. Code 2 is also the header byte that starts
     * every four-byte switch frame.
     */
    public final static byte CMD_RELAY_CODE_1 = 3;
    /**
     * 主板设备码
     */
    public final static byte CMD_MACHINE_CODE = 9;
    /**
     * 查询温度、电压
     */
    public final static byte CMD_STATE_CODE = 6;
    /**
     * 泵2控制码(0/1)
     */
    public final static byte CMD_PUMP_2 = 17;
    /**
     * 继电器控制码
     */
    public final static byte CMD_RELAY_CODE_4 = 19;
    public final static byte CMD_RELAY_CODE_5 = 20;
    /**
     * OEM命令
     */
    public final static byte CMD_OEM_CODE = 18;

    public final static byte CMD_NEW_DRUM_TEMP = 21;//新油桶
    public final static byte CMD_HEAT_TEMP = 22;//加热

    // 最后一字节为前面各字节之和（校验）
    public static byte[] CMD_MACHINE_CODE_ARRAY = {CMD_PUMP_CODE, CMD_MACHINE_CODE, CMD_PUMP_CODE + CMD_MACHINE_CODE};

    /**
     * Like the other int fields beside each frame, this is a literal set by hand and is not
     * computed from any array, so editing a frame does not update it.
     */
    public static int CMD_MACHINE_CODE_17 = 17;

    public static String CMD_MESSAGE_CODE = "长编码";


    /**
     * This is a three-byte query with no value byte: header 1, command 6, checksum 1+6=7. Each sum
     * is a compile-time constant narrowed to byte, so it must stay at or below 127 or the
     * initializer will not compile.
     */
    public static byte[] CMD_STATE_CODE_ARRAY = {CMD_PUMP_CODE, CMD_STATE_CODE, CMD_STATE_CODE + CMD_PUMP_CODE};
    public static int CMD_STATE_CODE_7 = 7;
    public static int CMD_STATE_CODE_11 = 11;
    public static String CMD_MESSAGE_STATE = "温度电压";


    //泵1 的开关命令
    public static byte[] CMD_START_PUMP_ARRAY = {CMD_RELAY_CODE_2, CMD_PUMP_CODE, 1, CMD_RELAY_CODE_2 + CMD_PUMP_CODE + 1};
    /**
     * A close frame carries value 0, and adding 0 leaves the sum unchanged, so pump 1 close is
     * {2,1,0,3} while open is {2,1,1,4}.
     */
    public static byte[] CMD_CLOSE_PUMP_ARRAY = {CMD_RELAY_CODE_2, CMD_PUMP_CODE, 0, CMD_RELAY_CODE_2 + CMD_PUMP_CODE};
    public static int CMD_PUMP_CODE_4 = 4;
    public static int CMD_PUMP_VALUE_3 = 3;
    public static String CMD_MESSAGE_PUMP_1 = "泵1";


    //继电器码2 的开关命令
    public static byte[] CMD_OPEN_RELAY_CODE_ARRAY_2 = {CMD_RELAY_CODE_2, CMD_RELAY_CODE_2, 1, CMD_RELAY_CODE_2 + CMD_RELAY_CODE_2 + 1};
    /**
     * Relay 2 addresses itself with its own code after the header: open {2,2,1,5}, close
     * {2,2,0,4}.
     */
    public static byte[] CMD_CLOSE_RELAY_CODE_ARRAY_2 = {CMD_RELAY_CODE_2, CMD_RELAY_CODE_2, 0, CMD_RELAY_CODE_2 + CMD_RELAY_CODE_2};
    public static int CMD_RELAY_CODE_24 = 4;
    public static int CMD_RELAY_CODE_23 = 3;
    public static String CMD_MESSAGE_RELAY_2 = "电磁阀2";


    /**
     * The target here is CMD_RELAY_CODE_1 (3), giving open {2,3,1,6} and close {2,3,0,5}.
     */
    public static byte[] CMD_OPEN_RELAY_CODE_ARRAY_1 = {CMD_RELAY_CODE_2, CMD_RELAY_CODE_1, 1, CMD_RELAY_CODE_2 + CMD_RELAY_CODE_1 + 1};
    public static byte[] CMD_CLOSE_RELAY_CODE_ARRAY_1 = {CMD_RELAY_CODE_2, CMD_RELAY_CODE_1, 0, CMD_RELAY_CODE_2 + CMD_RELAY_CODE_1};
    public static int CMD_RELAY_CODE_14 = 4;
    public static int CMD_RELAY_CODE_13 = 3;
    public static String CMD_MESSAGE_RELAY_1 = "电磁阀1";

    /**
     * The OEM switch uses target 18: open {2,18,1,21}, close {2,18,0,20}.
     */
    public static byte[] CMD_OPEN_OEM_CODE_ARRAY = {CMD_RELAY_CODE_2, CMD_OEM_CODE, 1, CMD_RELAY_CODE_2 + CMD_OEM_CODE + 1};
    public static byte[] CMD_CLOSE_CODE_ARRAY = {CMD_RELAY_CODE_2, CMD_OEM_CODE, 0, CMD_RELAY_CODE_2 + CMD_OEM_CODE};
    public static int CMD_OEM_CODE_4 = 4;
    public static int CMD_OEM_CODE_3 = 3;
    public static String CMD_MESSAGE_PUMP_OEM = "泵OEM";

    /**
     * 泵二的相关控制
     */
    //泵2 的开关命令
    public static byte[] CMD_START_PUMP_2 = {CMD_RELAY_CODE_2, CMD_PUMP_2, 1, CMD_RELAY_CODE_2 + CMD_PUMP_2 + 1};
    /**
     * Pump 2 uses target 17: open {2,17,1,20}, close {2,17,0,19}.
     */
    public static byte[] CMD_CLOSE_PUMP_2 = {CMD_RELAY_CODE_2, CMD_PUMP_2, 0, CMD_RELAY_CODE_2 + CMD_PUMP_2};
    public static int CMD_PUMP_CODE_2_4 = 4;
    public static int CMD_PUMP_CODE_2_3 = 3;
    public static String CMD_MESSAGE_PUMP_2 = "泵2";

    //继电器码4 的开关命令
    public static byte[] CMD_OPEN_RELAY_CODE_ARRAY_4 = {CMD_RELAY_CODE_2, CMD_RELAY_CODE_4, 1, CMD_RELAY_CODE_2 + CMD_RELAY_CODE_4 + 1};
    /**
     * Relay 4 uses target 19, so the close frame is {2,19,0,21}.
     */
    public static byte[] CMD_CLOSE_RELAY_CODE_ARRAY_4 = {CMD_RELAY_CODE_2, CMD_RELAY_CODE_4, 0, CMD_RELAY_CODE_2 + CMD_RELAY_CODE_4};
    public static int CMD_OEM_CODE_44 = 4;
    public static int CMD_OEM_CODE_43 = 3;
    public static String CMD_MESSAGE_RELAY_4 = "电磁阀4";

    //继电器码5 的开关命令
    public static byte[] CMD_OPEN_RELAY_CODE_ARRAY_5 = {CMD_RELAY_CODE_2, CMD_RELAY_CODE_5, 1, CMD_RELAY_CODE_2 + CMD_RELAY_CODE_5 + 1};
    /**
     * Relay 5 uses target 20, so the close frame is {2,20,0,22}, the largest checksum among the
     * close frames.
     */
    public static byte[] CMD_CLOSE_RELAY_CODE_ARRAY_5 = {CMD_RELAY_CODE_2, CMD_RELAY_CODE_5, 0, CMD_RELAY_CODE_2 + CMD_RELAY_CODE_5};
    public static int CMD_OEM_CODE_54 = 4;
    public static int CMD_OEM_CODE_53 = 3;
    public static String CMD_MESSAGE_RELAY_5 = "电磁阀5";

    //新油桶
    public static byte[] CMD_NEW_DRUM_TEMP_ARRAY = {CMD_PUMP_CODE, CMD_NEW_DRUM_TEMP, CMD_NEW_DRUM_TEMP + CMD_PUMP_CODE};
    /**
     * These values follow the three-byte query for command 21, whose frame is {1,21,22}.
     */
    public static int CMD_TEMP_NEW_CODE_3 = 3;
    public static int CMD_TEMP_NEW_CODE_5 = 5;
    public static String CMD_TEMP_NEW_MESSAGE = "新油温度";

    //加热
    public static byte[] CMD_HEAT_TEMP_ARRAY = {CMD_PUMP_CODE, CMD_HEAT_TEMP, CMD_HEAT_TEMP + CMD_PUMP_CODE};
    public static String CMD_HEAT_TEMP_MESSAGE = "新油温度";
}
