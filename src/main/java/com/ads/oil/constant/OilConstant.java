/*
 * Collects string constants used across the oil screens: page identifiers, two one-character
 * separator symbols, and the field keys used when an oil job is submitted. The class holds no
 * state or logic. Each value is matched by exact content, so renaming one string breaks every
 * place that compares against or sends it.
 */
package com.ads.oil.constant;

public class OilConstant {


    public final static String VIEW_PRE = "preview";//机器添加分页
    public final static String VIEW_OIL_LEVEL = "oillevel_view";//机友等级分页
    /**
     * These separators are strings, not chars. "$" is a regex metacharacter, so splitting with
     * String.split needs it quoted.
     */
    public static final String SYMBOL_DOLLAR = "$";
    public static final String SYMBOL_ADDRESS = "&";
    /**
     * 放油页面跳转集合
     */
    public static final String VIEW_EXCHANGE = "exchange_view";//更换全合成
    public static final String VIEW_OUTPUT = "output_view";//出油页面
    public static final String VIEW_INOUT_LET = "inoutlet_view";//进出油1.5
    public static final String VIEW_INOUT_LET_2 = "inoutlet_view2";//进出油2.0
    public static final String VIEW_ADD_OIL_MACHINE = "add_oil_machine_view";//吸油页面
    public static final String VIEW_INOUT_LET_CHECK = "inoutletcheck_view";//进出油3.0
    public static final String VIEW_NEW = "new_view";//灌油页面

    /**
     * 放油提交字段
     */
    public static final String OIL_COOL = "cool";//冷却液
    public static final String OIL_EXOIL = "exoil";//变速箱油
    public static final String OIL_EXOIL_BOTTOM = "exoilbottom";//底盘油
    public static final String OIL_MODEL = "model";
    public static final String OIL_OIL_VALUE = "oilvalue";//机油
    public static final String OIL_FILTER = "filter";//机油滤芯
    public static final String OIL_INTRO = "intro";//备注
    public static final String OIL_INTER = "inter";//内中清洗
    public static final String OIL_OIL_TEMPERATURE = "oiltemperature"; //放去旧机油温度
    public static final String OIL_OIL_TYPE = "oil"; //进出油类型
}
