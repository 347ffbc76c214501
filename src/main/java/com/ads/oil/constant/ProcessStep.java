package com.ads.oil.constant;

/**
 * 流程步骤
 */

public enum ProcessStep {
    /**
     * Reordering steps changes ordinal() and the order of values(). Steps marked 时间size carry a
     * time size.
     */
    OUTPUT_NEW,         // 出新油
    OUTPUT_OLD,         // 出旧油
    CLOSE_OUTPUT_NEW,   // 关闭出新油
    CLOSE_OUTPUT_OLD,   // 关闭出旧油
    OUTLET_AT,          // 出油（用于自动模式）
    INLET_AT,           // 进新油（用于自动模式）
    AUTO_EXCHAGE,       // 自动模式，时间size
    CLOSE_FILL_NEW_OIL, // 关闭进新油（用于自动模式），时间size
    CLOSE_RECYCLE_OLD_OIL, // 关闭回收旧油（用于自动模式），时间size
    CLOSE_EXCHANGE,     // 关闭进出油（用于自动模式），时间size
    CANCEL,             // 流程取消
    MANUAL,             // 关闭出新油, 进旧油
    REST_UI,
    PROCESS_CYCLE,      //循环
    PROCESS_CYCLE_CLOSE,  //循环停止
    PROCESS_HEAT,      //加热
    PROCESS_ADD_NEW_DRUM,  //加新桶
    PROCESS_CLOSE_OIL_DRUM,   // 关闭更换新桶
    PROCESS_CLOSE_3,
    PROCESS_AUTO_CHANGE_DELAY,  //自动更换模式后的延长关机
}
