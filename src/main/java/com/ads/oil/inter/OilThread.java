/*
 * Runs a polling loop on its own thread that drives an oil-exchange control board over Bluetooth
 * or a serial port, chosen by isCommMode when the thread is built. Each pass of run() reads the
 * board's state frame, turns the raw level readings into volumes with per-drum slope and zero
 * values, and then sends the relay, pump and valve commands that fit the current mProcessStep.
 * When isPcbId is set, a pass instead reads the machine code once and ends the loop. Other threads
 * steer the loop through setProcessStep, setExchange, setOemDrum and setPause, and closeDevice
 * moves the step on by itself so that one stage can lead into the next. After every pass the
 * shared PcbMode is posted to the Handler, and three failed passes in a row stop the loop;
 * scaleAdjust and scaleToZero recompute the calibration that readElectronic loads from the
 * database at construction.
 */
package com.ads.oil.inter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ads.oil.constant.BtCmd;
import com.ads.oil.constant.ProcessStep;
import com.ads.oil.mode.ElectronicSaysMode;
import com.ads.oil.mode.LogMessage;
import com.ads.oil.mode.PcbMode;
import com.ads.oil.two.R;
import com.ads.oil.util.AeiException;
import com.ads.oil.util.BluetoothUtil;
import com.ads.oil.util.DataConversion;
import com.ads.oil.util.DbXutils;
import com.ads.oil.util.SerialHelper;
import com.ads.oil.util.SharedFileUtil;
import com.ads.oil.util.StringUtils;
import com.aui.version.VersionSetting;
import com.umeng.analytics.MobclickAgent;

import java.util.Locale;

import org.xutils.common.util.KeyValue;
import org.xutils.common.util.LogUtil;
import org.xutils.db.sqlite.WhereBuilder;

/**
 * The volatile fields are the ones that the polling loop reads while the public setters may change
 * them from another thread.
 */
public class OilThread extends Thread {
    private Context mContext;
    private Handler mHandler;
    private DbXutils mDbXutils;
    /**
     * New-drum calibration: calculateOil computes volume = (raw - mNewInitValue) * mNewSlope /
     * 1000, and the mOld pair does the same for the old drum.
     */
    private volatile double mNewSlope;
    private volatile double mOldSlope;
    private volatile double mNewInitValue;
    private volatile double mOldInitValue;
    /**
     * When true, closeDevice chains stages. Closing the new-oil fill starts a ten-second delay
     * that then leads to OUTLET_AT, and closing the old-oil recycle starts INLET_AT. When false,
     * both return to MANUAL.
     */
    private volatile boolean isExchange;
    private BluetoothUtil mBluetoothUtil;
    private SerialHelper mSerialHelper;
    private SharedFileUtil mSharedFileUtil;
    /**
     * True routes every send and read through mBluetoothUtil, false through mSerialHelper. Each
     * constructor sets only one of the two helpers.
     */
    private boolean isCommMode;
    /**
     * isOemDrum and isUpTime time the OEM valve. While isOemDrum is true, the first pass opens the
     * valve, stamps oemOpenMillis and clears isUpTime. Later passes re-send the open command until
     * 3 s have passed, then close the valve and clear isOemDrum, so no OEM command is sent until
     * setOemDrum(true).
     */
    private volatile boolean isOemDrum = true;
    private boolean isUpTime = true;
    /**
     * Within this class, run() posts HANDLE_PCB_MESSAGE after each pass and readElectronic sends
     * HANDLE_SAYS_ERROR.
     */
    public static final int HANDLE_PCB_LINK = 0x300;
    public static final int HANDLE_PCB_MESSAGE = 0x301;
    public static final int HANDLE_CLOSE_LINK = 0x302;
    public static final int HANDLE_PCB_LINK_ERROR = 0x303;
    public static final int HANDLE_SAYS_ERROR = 0x304;
    /**
     * The loop runs while this is true; setPause(false) ends it once the current pass has finished
     * and posted.
     */
    private volatile boolean isPause = true;
    /**
     * When true, the next pass only reads the machine code and clears isPause, so run() ends after
     * that single pass.
     */
    private volatile boolean isPcbId = false;
    /**
     * Starts at MANUAL, so on the first pass over Bluetooth run() closes every output once.
     */
    private volatile ProcessStep mProcessStep = ProcessStep.MANUAL;
    /**
     * Stamped by closeDevice on entering PROCESS_AUTO_CHANGE_DELAY; run() counts ten seconds from
     * it.
     */
    public long delayStartTime = 0;
    /**
     * Bluetooth variant; mSerialHelper stays null. readElectronic runs last, on the constructing
     * thread, because it needs mDbXutils and mHandler. It may therefore send HANDLE_SAYS_ERROR
     * before start() is called.
     */
    public OilThread(Context mContext, Handler mHandler, boolean isCommMode, BluetoothUtil mBluetoothUtil) {
        super();
        this.isCommMode = isCommMode;
        this.mContext = mContext;
        this.mHandler = mHandler;
        this.mBluetoothUtil = mBluetoothUtil;
        this.mDbXutils = DbXutils.getInstance();
        this.isExchange = false;
        this.isPcbId = false;
        this.mSharedFileUtil = SharedFileUtil.getInstance();
        this.readElectronic();
    }

    /**
     * Serial variant; mBluetoothUtil stays null until setBluetoothUtil is called, and isPcbId
     * keeps its field default of false.
     */
    public OilThread(Context mContext, Handler mHandler, boolean isCommMode, SerialHelper mSerialHelper) {
        super();
        this.isCommMode = isCommMode;
        this.mContext = mContext;
        this.mHandler = mHandler;
        this.mSerialHelper = mSerialHelper;
        this.mDbXutils = DbXutils.getInstance();
        this.isExchange = false;
        this.mSharedFileUtil = SharedFileUtil.getInstance();
        this.readElectronic();
    }

    @Override
    public void run() {
        super.run();
        // isCloseDevice limits the MANUAL close-all to once per run(), and errorNum counts failed
        // passes in a row.
        boolean isCloseDevice = true;
        int errorNum = 0;
        // A single PcbMode serves the whole run. Values set in one pass stay visible in later
        // messages, and the Handler receives this same object each time while this thread keeps
        // changing it.
        PcbMode pcbMode = new PcbMode();
        long oemOpenMillis = 0L;
        while (isPause) {
            /**
             * 读取PCB版判断是否合法
             */
            try {
                // setPause(false) is called before the read, so the loop ends after this pass even
                // when the read throws. On success, onCheckPcbByte stores the long code and
                // version in pcbMode.
                if (isPcbId) {
                    Log.e("通信测试", "读取电路板");
                    setPause(false);
                    onCheckPcbByte(BtCmd.CMD_MACHINE_CODE, BtCmd.CMD_MACHINE_CODE_ARRAY, BtCmd.CMD_MACHINE_CODE_17, BtCmd.CMD_MESSAGE_CODE, pcbMode);
                } else {
                    // The state frame is read first on every pass. If it fails, a 210 exception
                    // skips the step's commands for that pass.
                    readPcbMessage(pcbMode);
                    //读取新桶温度和加热桶温度
                    if (VersionSetting.softwareType == 4
                            || VersionSetting.softwareType == 18
                            || VersionSetting.softwareType == 20) {
                        // For software types 4, 18 and 20, two more temperature frames are read on
                        // each pass. Each one can add up to 100 polls before a 210 exception.
                        readTemp(BtCmd.CMD_NEW_DRUM_TEMP, BtCmd.CMD_NEW_DRUM_TEMP_ARRAY, BtCmd.CMD_TEMP_NEW_CODE_5, BtCmd.CMD_TEMP_NEW_MESSAGE, pcbMode);
                        readTemp(BtCmd.CMD_HEAT_TEMP, BtCmd.CMD_HEAT_TEMP_ARRAY, BtCmd.CMD_TEMP_NEW_CODE_5, BtCmd.CMD_HEAT_TEMP_MESSAGE, pcbMode);
                    }
                    //排出油
                    if (mProcessStep == ProcessStep.OUTPUT_NEW) {
                        pcbMode.setOilProcess(ProcessStep.OUTPUT_NEW);
                        pcbMode.setProcessName(mContext.getString(R.string.oil_thread_output_new_drum));
                        pcbMode.setDelayClose(false);
                        // For these types, relay 1, the OEM valve and the pump are all opened on
                        // every pass, with no timer.
                        if (VersionSetting.softwareType == 4
                                || VersionSetting.softwareType == 18
                                || VersionSetting.softwareType == 20) {
                            onCheckPcbByte(BtCmd.CMD_RELAY_CODE_1, BtCmd.CMD_OPEN_RELAY_CODE_ARRAY_1, BtCmd.CMD_RELAY_CODE_13, BtCmd.CMD_MESSAGE_RELAY_1, pcbMode);
                            onCheckPcbByte(BtCmd.CMD_OEM_CODE, BtCmd.CMD_OPEN_OEM_CODE_ARRAY, BtCmd.CMD_OEM_CODE_3, BtCmd.CMD_MESSAGE_PUMP_OEM, pcbMode);
                            onCheckPcbByte(BtCmd.CMD_PUMP_CODE, BtCmd.CMD_START_PUMP_ARRAY, BtCmd.CMD_PUMP_VALUE_3, BtCmd.CMD_MESSAGE_PUMP_1, pcbMode);
                        } else {
                            // The pump start is sent on every pass, and the OEM valve follows the
                            // three-second cycle described at isOemDrum.
                            onCheckPcbByte(BtCmd.CMD_PUMP_CODE, BtCmd.CMD_START_PUMP_ARRAY, BtCmd.CMD_PUMP_VALUE_3, BtCmd.CMD_MESSAGE_PUMP_1, pcbMode);
                            if (isOemDrum) {
                                if (isUpTime) {
                                    onCheckPcbByte(BtCmd.CMD_OEM_CODE, BtCmd.CMD_OPEN_OEM_CODE_ARRAY, BtCmd.CMD_OEM_CODE_3, BtCmd.CMD_MESSAGE_PUMP_OEM, pcbMode);
                                    oemOpenMillis = StringUtils.getMillis();
                                    isUpTime = false;
                                } else {
                                    // Example: the valve opens at t = 0 and a pass at 1.5 s
                                    // re-sends the open command. The first pass at or after 3.0 s
                                    // sends the close command and clears isOemDrum.
                                    if (StringUtils.getMillis() - oemOpenMillis >= 3 * 1000) {
                                        this.isOemDrum = false;
                                        isUpTime = true;
                                        onCheckPcbByte(BtCmd.CMD_OEM_CODE, BtCmd.CMD_CLOSE_CODE_ARRAY, BtCmd.CMD_OEM_CODE_3, BtCmd.CMD_MESSAGE_PUMP_OEM, pcbMode);
                                    } else {
                                        onCheckPcbByte(BtCmd.CMD_OEM_CODE, BtCmd.CMD_OPEN_OEM_CODE_ARRAY, BtCmd.CMD_OEM_CODE_3, BtCmd.CMD_MESSAGE_PUMP_OEM, pcbMode);
                                    }
                                }
                            }
                        }
                    } else if (mProcessStep == ProcessStep.OUTPUT_OLD) {
                        pcbMode.setOilProcess(ProcessStep.OUTPUT_OLD);
                        pcbMode.setProcessName(mContext.getString(R.string.oil_thread_output_old_drum));
                        pcbMode.setDelayClose(false);
                        if (VersionSetting.softwareType == 4
                                || VersionSetting.softwareType == 18
                                || VersionSetting.softwareType == 20) {
                            // Types 4, 18 and 20 also open relay 1 and the OEM valve; the other
                            // types open only relay 2. In both cases the pump start is sent last.
                            onCheckPcbByte(BtCmd.CMD_RELAY_CODE_1, BtCmd.CMD_OPEN_RELAY_CODE_ARRAY_1, BtCmd.CMD_RELAY_CODE_13, BtCmd.CMD_MESSAGE_RELAY_1, pcbMode);
                            onCheckPcbByte(BtCmd.CMD_RELAY_CODE_2, BtCmd.CMD_OPEN_RELAY_CODE_ARRAY_2, BtCmd.CMD_RELAY_CODE_23, BtCmd.CMD_MESSAGE_RELAY_2, pcbMode);
                            onCheckPcbByte(BtCmd.CMD_OEM_CODE, BtCmd.CMD_OPEN_OEM_CODE_ARRAY, BtCmd.CMD_OEM_CODE_3, BtCmd.CMD_MESSAGE_PUMP_OEM, pcbMode);
                        } else {
                            onCheckPcbByte(BtCmd.CMD_RELAY_CODE_2, BtCmd.CMD_OPEN_RELAY_CODE_ARRAY_2, BtCmd.CMD_RELAY_CODE_23, BtCmd.CMD_MESSAGE_RELAY_2, pcbMode);
                        }
                        onCheckPcbByte(BtCmd.CMD_PUMP_CODE, BtCmd.CMD_START_PUMP_ARRAY, BtCmd.CMD_PUMP_VALUE_3, BtCmd.CMD_MESSAGE_PUMP_1, pcbMode);
                    } else if (mProcessStep == ProcessStep.OUTLET_AT) {
                        /**
                         * 回收旧油
                         */
                        pcbMode.setProcessName(mContext.getString(R.string.oil_thread_recycle_old_oil));
                        pcbMode.setOilProcess(ProcessStep.OUTLET_AT);
                        // Old-oil recycling only opens relay 1 on each pass; no pump command is
                        // sent.
                        onCheckPcbByte(BtCmd.CMD_RELAY_CODE_1, BtCmd.CMD_OPEN_RELAY_CODE_ARRAY_1, BtCmd.CMD_RELAY_CODE_13, BtCmd.CMD_MESSAGE_RELAY_1, pcbMode);
                    } else if (mProcessStep == ProcessStep.INLET_AT) {
                        /**
                         * 填充新油
                         */
                        pcbMode.setProcessName(mContext.getString(R.string.oil_thread_fill_new_oil));
                        pcbMode.setOilProcess(ProcessStep.INLET_AT);
                        // The pump start is sent first. The empty branch means types 4, 18 and 20
                        // send nothing else, and the other types run the timed OEM valve cycle.
                        onCheckPcbByte(BtCmd.CMD_PUMP_CODE, BtCmd.CMD_START_PUMP_ARRAY, BtCmd.CMD_PUMP_VALUE_3, BtCmd.CMD_MESSAGE_PUMP_1, pcbMode);
                        if (VersionSetting.softwareType == 4
                                || VersionSetting.softwareType == 18
                                || VersionSetting.softwareType == 20) {
                        } else {
                            if (isOemDrum) {
                                if (isUpTime) {
                                    onCheckPcbByte(BtCmd.CMD_OEM_CODE, BtCmd.CMD_OPEN_OEM_CODE_ARRAY, BtCmd.CMD_OEM_CODE_3, BtCmd.CMD_MESSAGE_PUMP_OEM, pcbMode);
                                    oemOpenMillis = StringUtils.getMillis();
                                    isUpTime = false;
                                } else {
                                    if (StringUtils.getMillis() - oemOpenMillis >= 3 * 1000) {
                                        this.isOemDrum = false;
                                        isUpTime = true;
                                        onCheckPcbByte(BtCmd.CMD_OEM_CODE, BtCmd.CMD_CLOSE_CODE_ARRAY, BtCmd.CMD_OEM_CODE_3, BtCmd.CMD_MESSAGE_PUMP_OEM, pcbMode);
                                    } else {
                                        onCheckPcbByte(BtCmd.CMD_OEM_CODE, BtCmd.CMD_OPEN_OEM_CODE_ARRAY, BtCmd.CMD_OEM_CODE_3, BtCmd.CMD_MESSAGE_PUMP_OEM, pcbMode);
                                    }
                                }
                            }
                        }
                    } else if (mProcessStep == ProcessStep.AUTO_EXCHAGE) {
                        /**
                         * 自动更换
                         */
                        pcbMode.setProcessName(mContext.getString(R.string.oil_thread_change_auto));
                        // Only the label and process are set; this step sends no commands.
                        pcbMode.setOilProcess(ProcessStep.AUTO_EXCHAGE);
                    } else if (mProcessStep == ProcessStep.MANUAL) {
                        /**
                         * 手动
                         */
                        pcbMode.setProcessName("");
                        pcbMode.setOilProcess(ProcessStep.MANUAL);
                        // Close-all runs only in Bluetooth mode and only on the first MANUAL pass
                        // of this run(). Later MANUAL passes only poll.
                        if (isCloseDevice && isCommMode) {
                            isCloseDevice = false;
                            onCloseAllPcb(pcbMode);
                        }
                    } else if (mProcessStep == ProcessStep.PROCESS_CYCLE) {
                        /**
                         * 工艺循环
                         */
                        pcbMode.setProcessName(mContext.getString(R.string.oil_thread_cycle));
                        pcbMode.setOilProcess(ProcessStep.PROCESS_CYCLE);
                        // In the cycle step, relay 5 is closed, pump 2 is started and relay 4 is
                        // opened. PROCESS_HEAT sends the same pump and relay 4 commands but opens
                        // relay 5 instead.
                        onCheckPcbByte(BtCmd.CMD_RELAY_CODE_5, BtCmd.CMD_CLOSE_RELAY_CODE_ARRAY_5, BtCmd.CMD_OEM_CODE_53, BtCmd.CMD_MESSAGE_RELAY_5, pcbMode);
                        onCheckPcbByte(BtCmd.CMD_PUMP_2, BtCmd.CMD_START_PUMP_2, BtCmd.CMD_PUMP_CODE_2_3, BtCmd.CMD_MESSAGE_PUMP_2, pcbMode);
                        onCheckPcbByte(BtCmd.CMD_RELAY_CODE_4, BtCmd.CMD_OPEN_RELAY_CODE_ARRAY_4, BtCmd.CMD_OEM_CODE_43, BtCmd.CMD_MESSAGE_RELAY_4, pcbMode);
                    } else if (mProcessStep == ProcessStep.PROCESS_HEAT) {
                        /**
                         * 工艺加热
                         */
                        pcbMode.setProcessName(mContext.getString(R.string.oil_thread_heat));
                        pcbMode.setOilProcess(ProcessStep.PROCESS_HEAT);
                        onCheckPcbByte(BtCmd.CMD_PUMP_2, BtCmd.CMD_START_PUMP_2, BtCmd.CMD_PUMP_CODE_2_3, BtCmd.CMD_MESSAGE_PUMP_2, pcbMode);
                        onCheckPcbByte(BtCmd.CMD_RELAY_CODE_4, BtCmd.CMD_OPEN_RELAY_CODE_ARRAY_4, BtCmd.CMD_OEM_CODE_43, BtCmd.CMD_MESSAGE_RELAY_4, pcbMode);
                        onCheckPcbByte(BtCmd.CMD_RELAY_CODE_5, BtCmd.CMD_OPEN_RELAY_CODE_ARRAY_5, BtCmd.CMD_OEM_CODE_53, BtCmd.CMD_MESSAGE_RELAY_5, pcbMode);
                    } else if (mProcessStep == ProcessStep.PROCESS_AUTO_CHANGE_DELAY) {
                        // Example: 3400 ms after delayStartTime, the long division 3400 / 1000
                        // gives 3, so the label reads " (7s)". The oil process keeps the
                        // PROCESS_AUTO_CHANGE_DELAY value that closeDevice set.
                        if (System.currentTimeMillis() - delayStartTime < 10 * 1000) {
                            pcbMode.setProcessName(" (" + (10 - (System.currentTimeMillis() - delayStartTime) / 1000) + "s)");
                        } else {
                            // Once ten seconds have passed, the next pass starts old-oil
                            // recycling.
                            mProcessStep = ProcessStep.OUTLET_AT;
                        }
                    } else if (mProcessStep == ProcessStep.PROCESS_ADD_NEW_DRUM) {
                        /**
                         * 添加新桶
                         */
                        pcbMode.setProcessName(mContext.getString(R.string.oil_thread_add_new_drum));
                        pcbMode.setOilProcess(ProcessStep.PROCESS_ADD_NEW_DRUM);
                    } else {
                        // Every close, cancel or other step that is not listed above is handled by
                        // closeDevice.
                        closeDevice(pcbMode);
                    }
                }
                // A pass that throws nothing resets the failure count and reports 200.
                errorNum = 0;
                pcbMode.setCommState(200);
            } catch (AeiException e) {
                // The first two failures in a row only set 214, and the loop tries again. The
                // third failure ends the loop and puts the exception's code and message into
                // pcbMode.
                errorNum++;
                Log.e("通信测试", e.getErrorCode() + e.getMessage());
                pcbMode.setCommState(214);
                if (errorNum > 2) {
                    this.isPause = false;
                    int tempStateCode = e.getErrorCode();
                    String tempMessage = e.getMessage();
                    pcbMode.setCommState(tempStateCode);
                    pcbMode.setCommMessage(tempMessage);
                    // Voltage and temperature are zeroed so the last message does not show stale
                    // readings.
                    pcbMode.setPcbVoltage(0.0D);
                    pcbMode.setPcbTemp(0.0D);
                    // Code 210, the no-frame error from readTemp and readPcbMessage, is neither
                    // reported nor saved. Other codes go to MobclickAgent with the stored long and
                    // short codes and are saved as a LogMessage.
                    if (tempStateCode != 210) {
                        MobclickAgent.reportError(mContext,
                                tempMessage + mSharedFileUtil.get("long_code", "0") + "\n" + mSharedFileUtil.get("short_code", "0"));
                        mDbXutils.saveOrUpdate(new LogMessage(StringUtils.getMillis(), StringUtils.formatDate("yyyy-MM-dd"), tempStateCode, tempMessage, "错误"));
                    }
                }
            } finally {
                // The message is posted after every pass, whether it succeeded or failed,
                // including the pass that ends the loop.
                Message msg = new Message();
                msg.obj = pcbMode;
                msg.what = HANDLE_PCB_MESSAGE;
                mHandler.sendMessage(msg);
            }
        }
    }

    /**
     * 读取温度
     *
     * @param cmdCode      命令代码
     * @param cmdValues    发送的命令
     * @param readSize     命令返回字节数
     * @param message      命令显示
     * @param mTempPcbMode 命令解析对象
     * @throws AeiException 异常返回值
     */
    private void readTemp(byte cmdCode, byte[] cmdValues, int readSize, String message, PcbMode mTempPcbMode) throws AeiException {
        // isRead marks success: the received bytes fill index 0 too, so it cannot serve as a marker.
        byte[] resultData = new byte[readSize];
        boolean isRead = false;
        if (isCommMode) {
            // The command is sent before polling. Over Bluetooth, bluetoothWrite clears the read
            // buffer first so old bytes are not counted as part of this reply.
            bluetoothWrite(cmdValues);
        } else {
            mSerialHelper.send(cmdValues);
        }
        int k = 0;
        // The loop makes up to 100 polls, each after a 15 ms sleep plus the read call's own wait
        // for the value 100.
        for (int n = 100; n > 0; n--) {
            try {
                Thread.sleep(15L);
                byte[] tempReadBytes;
                if (isCommMode) {
                    tempReadBytes = mBluetoothUtil.bluetoothRead(100);
                } else {
                    tempReadBytes = mSerialHelper.readPort(100);
                }
                // A chunk is appended only if it fits into the rest of the buffer. Example:
                // readSize 5, k = 3 and a 3-byte chunk means the chunk is dropped and k stays 3.
                if (tempReadBytes.length > 0 && tempReadBytes.length <= readSize) {
                    if ((tempReadBytes.length + k) <= readSize) {
                        System.arraycopy(tempReadBytes, 0, resultData, k, tempReadBytes.length);
                        k += tempReadBytes.length;
                    }
                }
                // Unlike onCheckPcbByte, this does not wait until k reaches readSize; checkData
                // alone decides, and it is called on every poll.
                if (DataConversion.checkData(resultData, cmdCode, readSize)) {
                    isRead = true;
                    // calculateTemp reads only bytes 2 and 3 for codes 21 and 22.
                    calculateTemp(resultData, mTempPcbMode, cmdCode);
                    break;
                }
            } catch (InterruptedException e) {
                // An interrupt during the sleep ends the read with code 202.
                throw new AeiException(mContext.getString(R.string.oil_thread_sleep_error), 202);
            }
        }
        // A missing reply raises 210, with the command's message put into the localized template.
        if (!isRead) {
            String sourceError = mContext.getString(R.string.oil_thread_read_empty);
            String errorTemp = String.format(Locale.getDefault(), sourceError, message);
            throw new AeiException(errorTemp, 210);
        }
    }

    /**
     * 关闭设备
     *
     * @param mTemPcbMode 命令解析对象
     * @throws AeiException 错误抛出值
     */
    private void closeDevice(PcbMode mTemPcbMode) throws AeiException {
        // The close label is set first. Most branches below end by setting MANUAL so the loop
        // stops calling here. CLOSE_EXCHANGE and any step not listed only set the label, so they
        // come back here on every pass.
        mTemPcbMode.setProcessName(mContext.getString(R.string.oil_thread_close));
        if (mProcessStep == ProcessStep.CLOSE_FILL_NEW_OIL) {
            /**
             * 关闭填充新油
             */
            onCheckPcbByte(BtCmd.CMD_PUMP_CODE, BtCmd.CMD_CLOSE_PUMP_ARRAY, BtCmd.CMD_PUMP_VALUE_3, BtCmd.CMD_MESSAGE_PUMP_1, mTemPcbMode);
            // Here the OEM close is skipped only for type 4, whereas run() groups types 4, 18 and
            // 20 together.
            if (VersionSetting.softwareType != 4) {
                onCheckPcbByte(BtCmd.CMD_OEM_CODE, BtCmd.CMD_CLOSE_CODE_ARRAY, BtCmd.CMD_OEM_CODE_3, BtCmd.CMD_MESSAGE_PUMP_OEM, mTemPcbMode);
            }
            // With exchange on, the ten-second countdown in run() starts; it later switches to
            // OUTLET_AT.
            if (isExchange()) {
                mTemPcbMode.setOilProcess(ProcessStep.PROCESS_AUTO_CHANGE_DELAY);
                mProcessStep = ProcessStep.PROCESS_AUTO_CHANGE_DELAY;
                delayStartTime = System.currentTimeMillis();
            } else {
                mTemPcbMode.setOilProcess(ProcessStep.MANUAL);
                mProcessStep = ProcessStep.MANUAL;
            }
        } else if (mProcessStep == ProcessStep.CLOSE_RECYCLE_OLD_OIL) {
            /**
             * 关闭回收旧油
             */
            onCheckPcbByte(BtCmd.CMD_RELAY_CODE_1, BtCmd.CMD_CLOSE_RELAY_CODE_ARRAY_1, BtCmd.CMD_RELAY_CODE_13, BtCmd.CMD_MESSAGE_RELAY_1, mTemPcbMode);
            // With exchange on, closing the recycle starts the new-oil fill on the next pass.
            if (isExchange()) {
                mTemPcbMode.setOilProcess(ProcessStep.INLET_AT);
                mProcessStep = ProcessStep.INLET_AT;
            } else {
                mTemPcbMode.setOilProcess(ProcessStep.MANUAL);
                mProcessStep = ProcessStep.MANUAL;
            }
        } else if (mProcessStep == ProcessStep.CLOSE_EXCHANGE) {
            /**
             * 关闭更换新油：无需操作
             */
        } else if (mProcessStep == ProcessStep.PROCESS_CYCLE_CLOSE) {
            /**
             * 工艺循环关闭
             */
            onCheckPcbByte(BtCmd.CMD_PUMP_2, BtCmd.CMD_CLOSE_PUMP_2, BtCmd.CMD_PUMP_CODE_2_3, BtCmd.CMD_MESSAGE_PUMP_2, mTemPcbMode);
            onCheckPcbByte(BtCmd.CMD_RELAY_CODE_4, BtCmd.CMD_CLOSE_RELAY_CODE_ARRAY_4, BtCmd.CMD_OEM_CODE_43, BtCmd.CMD_MESSAGE_RELAY_4, mTemPcbMode);
            onCheckPcbByte(BtCmd.CMD_RELAY_CODE_5, BtCmd.CMD_CLOSE_RELAY_CODE_ARRAY_5, BtCmd.CMD_OEM_CODE_53, BtCmd.CMD_MESSAGE_RELAY_5, mTemPcbMode);
            mTemPcbMode.setOilProcess(ProcessStep.MANUAL);
            mProcessStep = ProcessStep.MANUAL;
        } else if (mProcessStep == ProcessStep.PROCESS_CLOSE_OIL_DRUM) {
            /**
             * 立即关闭
             */
            isUpTime = true;
            // isUpTime is reset above so the next OEM cycle opens afresh. The pump and relays 1
            // and 2 are closed, and onDelayClose decides on the OEM valve and the next step.
            onCheckPcbByte(BtCmd.CMD_PUMP_CODE, BtCmd.CMD_CLOSE_PUMP_ARRAY, BtCmd.CMD_PUMP_VALUE_3, BtCmd.CMD_MESSAGE_PUMP_1, mTemPcbMode);
            onCheckPcbByte(BtCmd.CMD_RELAY_CODE_1, BtCmd.CMD_CLOSE_RELAY_CODE_ARRAY_1, BtCmd.CMD_RELAY_CODE_13, BtCmd.CMD_MESSAGE_RELAY_1, mTemPcbMode);
            onCheckPcbByte(BtCmd.CMD_RELAY_CODE_2, BtCmd.CMD_CLOSE_RELAY_CODE_ARRAY_2, BtCmd.CMD_RELAY_CODE_23, BtCmd.CMD_MESSAGE_RELAY_2, mTemPcbMode);
            onDelayClose(mTemPcbMode);
        } else if (mProcessStep == ProcessStep.PROCESS_CLOSE_3) {
            /**
             * 关闭最后的阀
             */
            onCheckPcbByte(BtCmd.CMD_OEM_CODE, BtCmd.CMD_CLOSE_CODE_ARRAY, BtCmd.CMD_OEM_CODE_3, BtCmd.CMD_MESSAGE_PUMP_OEM, mTemPcbMode);
            mTemPcbMode.setDelayClose(false);
            mTemPcbMode.setOilProcess(ProcessStep.MANUAL);
            mProcessStep = ProcessStep.MANUAL;
        } else if (mProcessStep == ProcessStep.CANCEL) {
            /**
             * 取消工艺
             */
            onCloseAllPcb(mTemPcbMode);
            // Cancel closes every output and resets the OEM timer, so a later fill starts with a
            // fresh open.
            mTemPcbMode.setOilProcess(ProcessStep.MANUAL);
            mProcessStep = ProcessStep.MANUAL;
            isUpTime = true;
        }
    }

    /**
     * 关闭所有的PCB版
     *
     * @param mPcbMode 命令解析对象
     * @throws AeiException 错误代码
     */
    private void onCloseAllPcb(PcbMode mPcbMode) throws AeiException {
        // The order is pump, relay 2, relay 1, then the OEM valve. A missing reply from any relay
        // or valve throws and skips the rest, while pump failures are only logged by
        // onCheckPcbByte.
        onCheckPcbByte(BtCmd.CMD_PUMP_CODE, BtCmd.CMD_CLOSE_PUMP_ARRAY, BtCmd.CMD_PUMP_VALUE_3, BtCmd.CMD_MESSAGE_PUMP_1, mPcbMode);
        onCheckPcbByte(BtCmd.CMD_RELAY_CODE_2, BtCmd.CMD_CLOSE_RELAY_CODE_ARRAY_2, BtCmd.CMD_RELAY_CODE_23, BtCmd.CMD_MESSAGE_RELAY_2, mPcbMode);
        onCheckPcbByte(BtCmd.CMD_RELAY_CODE_1, BtCmd.CMD_CLOSE_RELAY_CODE_ARRAY_1, BtCmd.CMD_RELAY_CODE_13, BtCmd.CMD_MESSAGE_RELAY_1, mPcbMode);
        onCheckPcbByte(BtCmd.CMD_OEM_CODE, BtCmd.CMD_CLOSE_CODE_ARRAY, BtCmd.CMD_OEM_CODE_3, BtCmd.CMD_MESSAGE_PUMP_OEM, mPcbMode);
        // Only type 4 also stops pump 2 and closes relays 4 and 5.
        if (VersionSetting.softwareType == 4) {
            onCheckPcbByte(BtCmd.CMD_PUMP_2, BtCmd.CMD_CLOSE_PUMP_2, BtCmd.CMD_PUMP_CODE_2_3, BtCmd.CMD_MESSAGE_PUMP_2, mPcbMode);
            onCheckPcbByte(BtCmd.CMD_RELAY_CODE_4, BtCmd.CMD_CLOSE_RELAY_CODE_ARRAY_4, BtCmd.CMD_OEM_CODE_43, BtCmd.CMD_MESSAGE_RELAY_4, mPcbMode);
            onCheckPcbByte(BtCmd.CMD_RELAY_CODE_5, BtCmd.CMD_CLOSE_RELAY_CODE_ARRAY_5, BtCmd.CMD_OEM_CODE_53, BtCmd.CMD_MESSAGE_RELAY_5, mPcbMode);
        }
    }

    /**
     * 读取本地保存的延时关闭设置
     *
     * @throws AeiException 错误数据
     */
    private void onDelayClose(PcbMode mPcbMode) throws AeiException {
        // The stored value only chooses the branch; this method times no delay.
        int tempTime = mSharedFileUtil.get("delay_close", 700);
        if (VersionSetting.softwareType == 4 && tempTime == 700) {
            // For type 4 with the value 700, the OEM valve is left open and mProcessStep stays
            // PROCESS_CLOSE_OIL_DRUM. Each later pass therefore closes the pump and relays 1 and 2
            // again until the step is changed from outside.
            mPcbMode.setOilProcess(ProcessStep.PROCESS_CLOSE_OIL_DRUM);
        } else {
            // In every other case the OEM valve is closed at once and the step returns to MANUAL.
            onCheckPcbByte(BtCmd.CMD_OEM_CODE, BtCmd.CMD_CLOSE_CODE_ARRAY, BtCmd.CMD_OEM_CODE_3, BtCmd.CMD_MESSAGE_PUMP_OEM, mPcbMode);
            mPcbMode.setOilProcess(ProcessStep.MANUAL);
            mProcessStep = ProcessStep.MANUAL;
        }
    }

    /**
     * PCB版的控制
     *
     * @param cmdCode      代码
     * @param cmdValues    设置的值
     * @param readSize     返回的字节数
     * @param message      返回的值信息
     * @param mTempPcbMode 命令解析对象
     * @throws AeiException 错误信息
     */
    private void onCheckPcbByte(byte cmdCode, byte[] cmdValues, int readSize, String message, PcbMode mTempPcbMode) throws AeiException {
        // resultData collects chunks up to readSize, and isRead records whether a valid reply
        // arrived.
        byte[] resultData = new byte[readSize];
        boolean isRead = false;
        int k = 0;
        if (isCommMode) {
            bluetoothWrite(cmdValues);
        } else {
            mSerialHelper.send(cmdValues);
        }
        for (int n = 100; n > 0; n--) {
            try {
                Thread.sleep(15L);
                byte[] tempReadBytes;
                if (isCommMode) {
                    tempReadBytes = mBluetoothUtil.bluetoothRead(100);
                } else {
                    tempReadBytes = mSerialHelper.readPort(100);
                }
                if (tempReadBytes.length > 0 && tempReadBytes.length <= readSize) {
                    if ((tempReadBytes.length + k) <= readSize) {
                        System.arraycopy(tempReadBytes, 0, resultData, k, tempReadBytes.length);
                        k += tempReadBytes.length;
                    }
                }
                // This log line runs checkData on every poll, including polls where the buffer is
                // only partly filled.
                Log.e("通信测试", k + "---" + readSize + "---" + DataConversion.checkData(resultData, cmdCode, readSize));
                // The reply is checked only once exactly readSize bytes have arrived, so a short
                // or overfilled reply never passes.
                if (k == readSize) {
                    if (DataConversion.checkData(resultData, cmdCode, readSize)) {
                        isRead = true;
                        // For the machine-code command, the reply is also turned into the long
                        // code and the version string stored in PcbMode.
                        if (cmdCode == BtCmd.CMD_MACHINE_CODE) {
                            String machineCode = DataConversion.byteArrToHex(resultData, 2, 12);
                            String machineVersion = DataConversion.byteArrToHex(resultData, 14, 2);
                            mTempPcbMode.setPcbLongCode(machineCode);
                            mTempPcbMode.setPcbVersionCode(machineVersion);
                        }
                        break;
                    }
                }
            } catch (InterruptedException e) {
                // An interrupt ends the command with code 202; this message is a fixed string
                // rather than a localized resource.
                throw new AeiException("线程休眠异常。", 202);
            }
        }
        if (!isRead) {
            // A missing reply to either pump command does not throw. It is reported and saved as a
            // 204 log, and the caller goes on. Every other command throws 204 with the hex of
            // whatever bytes arrived.
            if (cmdCode == BtCmd.CMD_PUMP_CODE || cmdCode == BtCmd.CMD_PUMP_2) {
                MobclickAgent.reportError(mContext, mSharedFileUtil.get("long_code", "0") + "\n" + mSharedFileUtil.get("short_code", "0"));
                mDbXutils.saveOrUpdate(new LogMessage(StringUtils.getMillis(), StringUtils.formatDate("yyyy-MM-dd"), 204,
                        "PCB通信错误，未收到" + message + "的返回值，当前流程" + mTempPcbMode.getProcessName(), "错误"));
            } else {
                throw new AeiException("PCB通信错误，未收到" + message + "的返回值，当前流程" + mTempPcbMode.getProcessName() + "。错误值" + DataConversion.byteArrToHex(resultData), 204);
            }
        }
    }

    /**
     * 读取设备
     *
     * @param mTempPcbMode 设备
     * @throws AeiException 错误返回
     */
    private void readPcbMessage(PcbMode mTempPcbMode) throws AeiException {
        // The buffer is sized for the longer CMD_STATE_CODE_11 frame. A reply of the shorter
        // CMD_STATE_CODE_7 length is also accepted.
        byte[] resultData = new byte[BtCmd.CMD_STATE_CODE_11];
        boolean isRead = false;
        if (isCommMode) {
            bluetoothWrite(BtCmd.CMD_STATE_CODE_ARRAY);
        } else {
            mSerialHelper.send(BtCmd.CMD_STATE_CODE_ARRAY);
        }
        int k = 0;
        for (int n = 100; n > 0; n--) {
            try {
                Thread.sleep(15L);
                byte[] tempReadBytes;
                if (isCommMode) {
                    tempReadBytes = mBluetoothUtil.bluetoothRead(100);
                } else {
                    tempReadBytes = mSerialHelper.readPort(100);
                }
                if (tempReadBytes.length > 0 && tempReadBytes.length <= BtCmd.CMD_STATE_CODE_11) {
                    if ((tempReadBytes.length + k) <= BtCmd.CMD_STATE_CODE_11) {
                        System.arraycopy(tempReadBytes, 0, resultData, k, tempReadBytes.length);
                        k += tempReadBytes.length;
                    }
                }
                // A valid short frame carries only the level readings, so it updates the volumes
                // and leaves temperature and voltage as they were. If it is not valid at this
                // length, polling goes on toward the longer frame.
                if (k == BtCmd.CMD_STATE_CODE_7) {
                    if (DataConversion.checkData(resultData, BtCmd.CMD_STATE_CODE, BtCmd.CMD_STATE_CODE_7)) {
                        isRead = true;
                        calculateOil(resultData, mTempPcbMode);
                        break;
                    }
                }
                // A valid long frame also yields the board temperature and voltage, from bytes 6
                // to 9.
                if (k == BtCmd.CMD_STATE_CODE_11) {
                    if (DataConversion.checkData(resultData, BtCmd.CMD_STATE_CODE, BtCmd.CMD_STATE_CODE_11)) {
                        isRead = true;
                        calculateTemp(resultData, mTempPcbMode, BtCmd.CMD_STATE_CODE);
                        calculateOil(resultData, mTempPcbMode);
                        break;
                    }
                }
            } catch (InterruptedException e) {
                throw new AeiException(mContext.getString(R.string.oil_thread_sleep_error), 202);
            }
        }
        // If neither frame length validates within 100 polls, the read raises 210, which run()
        // counts as a failed pass.
        if (!isRead) {
            String sourceError = mContext.getString(R.string.oil_thread_read_empty);
            String errorTemp = String.format(Locale.getDefault(), sourceError, BtCmd.CMD_MESSAGE_STATE);
            throw new AeiException(errorTemp, 210);
        }
    }

    /**
     * 计算温度和电压值
     */
    private void calculateTemp(byte[] bytes, PcbMode mTempPcbMode, byte cmdCode) {
        // Temperature frames carry the reading in bytes 2 and 3, high byte first. The state frame
        // moves it to bytes 6 and 7 and adds the voltage.
        int lowByte = 3;
        int highByte = 2;
        if (cmdCode == BtCmd.CMD_STATE_CODE) {
            lowByte = 7;
            highByte = 6;
            // Example: bytes 8 and 9 of 0x30 and 0x39 give 12345, stored as 12.345.
            double tempVoltage = (bytes[8] & 0xFF) * 256 + (bytes[9] & 0xFF);
            mTempPcbMode.setPcbVoltage(tempVoltage / 1000);
        }
        double resultValue;
        int tempResult = ((bytes[highByte] & 0xFF) << 8) + ((bytes[lowByte]) & 0xFF);
        // The pattern 0xFFFF is taken as no reading and stored as 0.
        if (tempResult == 0xFFFF) {
            resultValue = 0;
        } else {
            // 高位为符号位时按补码求负温度
            if ((bytes[highByte] & 0xF8) > 0) {
                // Example: high 0xFF and low 0xF0 give ~high = 0 and (~low & 0xFF) = 15. Then 0 +
                // 15 + 1 = 16, and 16 / 16.0 gives -1.0.
                resultValue = -((((~(bytes[highByte])) << 8) + (~(bytes[lowByte]) & 0xFF) + 0x01) / 16.0);
            } else {
                // Example: high 0x01 and low 0x90 give 256 + 144 = 400, and 400 / 16.0 = 25.0.
                resultValue = (((double) (bytes[highByte])) * 256 + ((double) ((bytes[lowByte]) & 0xFF))) / 16.0;
            }
        }
        // The command code decides the target field: new-drum and heater codes get their own
        // fields, and anything else, including the state frame, sets the board temperature.
        if (cmdCode == BtCmd.CMD_NEW_DRUM_TEMP) {
            mTempPcbMode.setPcbTempNewDrum(resultValue);
        } else if (cmdCode == BtCmd.CMD_HEAT_TEMP) {
            mTempPcbMode.setPcbTempHeat(resultValue);
        } else {
            mTempPcbMode.setPcbTemp(resultValue);
        }
    }

    /**
     * 计算油量
     *
     * @param bytes        PCB返回的数据
     * @param mTempPcbMode 命令解析对象
     */
    private void calculateOil(byte[] bytes, PcbMode mTempPcbMode) {
        // Each level is a big-endian 16-bit value: bytes 2 and 3 for the new drum, bytes 4 and 5
        // for the old drum.
        double tempNewRealValue = ((bytes[2] & 0xFF) << 8) + ((bytes[3] & 0xFF));
        // Example: raw 36000, zero 34000 and slope 1.5 give 2000 * 1.5 / 1000 = 3.0. A raw value
        // below the zero gives a negative volume.
        double tempNewValue = (tempNewRealValue - mNewInitValue) * mNewSlope / 1000;
        double tempOldRealValue = ((bytes[4] & 0xFF) << 8) + ((bytes[5] & 0xFF));
        double tempOldValue = (tempOldRealValue - mOldInitValue) * mOldSlope / 1000;
        mTempPcbMode.setNewRealTimeValue(tempNewRealValue);
        // Raw values are stored as read, and volumes are rounded to two decimals. Example:
        // 1.149425 * 100 = 114.9425 rounds to 115, giving 1.15.
        mTempPcbMode.setNewValueL((double) (Math.round(tempNewValue * 100)) / 100);
        mTempPcbMode.setOldRealTimeValue(tempOldRealValue);
        mTempPcbMode.setOldValueL((double) (Math.round(tempOldValue * 100)) / 100);
    }

    /**
     * The read buffer is cleared before each send so the reply is assembled only from bytes that
     * arrive after this command.
     */
    private void bluetoothWrite(byte[] sendMessage) throws AeiException {
        mBluetoothUtil.clearReadBuffer();
        mBluetoothUtil.sendInstruct(sendMessage);
    }

    /**
     * 校准仪器
     *
     * @param isChangeOil   是否是新桶
     * @param standardOil   校准体积
     * @param zeroValue     零点原始值
     * @param scaleValue    放入校准油后的原始值
     * @param newCheckValue 新桶的验证原始值
     * @param oldCheckValue 旧桶的验证原始值
     * @throws AeiException 异常
     */
    public void scaleAdjust(boolean isChangeOil, double standardOil,
                            double zeroValue, double scaleValue, double newCheckValue, double oldCheckValue) throws AeiException {
        // isChangeOil chooses the new-drum or old-drum column names and the matching check
        // reading.
        String sourceV, sourceK;
        double checkValue;
        if (isChangeOil) {
            sourceV = "NewV";
            sourceK = "NewK";
            checkValue = newCheckValue;
        } else {
            sourceV = "OldV";
            sourceK = "OldK";
            checkValue = oldCheckValue;
        }
        // A span of zero or less is rejected with 305 before it can be used as a divisor.
        if (scaleValue <= zeroValue) {
            throw new AeiException(mContext.getString(R.string.oil_thread_adj_error_305), 305);
        }
        // Example: standardOil 2, zero 34000 and scale 35600 give 2 * 1000 / 1600 = 1.25.
        double tempSlope = standardOil * 1000 / (scaleValue - zeroValue);
        if (tempSlope == 0) {
            // The slope is zero only when standardOil is 0, which gives 307.
            throw new AeiException(mContext.getString(R.string.oil_thread_adj_error_307), 307);
        }
        double tempCheckOil = (checkValue - zeroValue) * tempSlope / 1000;
        // Continuing the example with a check reading of 35620: 1620 * 1.25 / 1000 = 2.025. The
        // test 1.92375 <= 2 <= 2.12625 holds, so the check passes; a result outside plus or minus
        // 5 percent raises 306.
        if (!(tempCheckOil * 0.95 <= standardOil && standardOil <= tempCheckOil * 1.05)) {
            throw new AeiException(mContext.getString(R.string.oil_thread_adj_error_306), 306);
        }
        // This updates the rows whose Ocean column equals "Ocean", the same literal that
        // readElectronic passes when it creates the default row.
        int countResult = mDbXutils.update(ElectronicSaysMode.class,
                WhereBuilder.b().and("Ocean", "=", "Ocean"),
                new KeyValue(sourceK, tempSlope), new KeyValue(sourceV, zeroValue));
        // The live values are changed before the row count is checked. With a count of 0, readings
        // already use the new calibration even though 304 is thrown.
        if (isChangeOil) {
            this.mNewSlope = tempSlope;
            this.mNewInitValue = zeroValue;
        } else {
            this.mOldSlope = tempSlope;
            this.mOldInitValue = zeroValue;
        }
        if (countResult == 0) {
            throw new AeiException(mContext.getString(R.string.oil_thread_adj_error_304), 304);
        }
    }

    /**
     * 系数归零
     */
    public void scaleToZero(boolean isChangeOil, double nowValue, double changeHValue) throws AeiException {
        String tempK, tempV;
        double tempSayValue;
        // For the new drum, the zero becomes nowValue and the changeHValue argument is replaced by
        // it. For the old drum, the zero becomes changeHValue. Both changes happen in memory
        // before any check below.
        if (isChangeOil) {
            tempSayValue = mNewSlope;
            tempK = "NewK";
            mNewInitValue = nowValue;
            tempV = "NewV";
            changeHValue = nowValue;
        } else {
            tempSayValue = mOldSlope;
            tempK = "OldK";
            tempV = "OldV";
            this.mOldInitValue = changeHValue;
        }
        // The current slope is kept and only checked. String.valueOf gives "Infinity" for positive
        // infinity, which raises 301. Otherwise the slope must lie strictly between 1 and 3, so
        // 2.5 passes while 1.0 and NaN raise 302.
        if (!("Infinity".equals(String.valueOf(tempSayValue)))) {
            if (!(tempSayValue > 1 && tempSayValue < 3)) {
                throw new AeiException(mContext.getString(R.string.oil_thread_error_302), 302);
            }
        } else {
            throw new AeiException(mContext.getString(R.string.oil_thread_error_301), 301);
        }
        // A zero of 0 raises 303. Otherwise the slope and zero are written, and 304 is raised if
        // no row matched.
        if (changeHValue == 0) {
            throw new AeiException(mContext.getString(R.string.oil_thread_error_303), 303);
        } else {
            int countResult = mDbXutils.update(ElectronicSaysMode.class,
                    WhereBuilder.b().and("Ocean", "=", "Ocean"),
                    new KeyValue(tempK, tempSayValue), new KeyValue(tempV, changeHValue));
            if (countResult == 0) {
                throw new AeiException(mContext.getString(R.string.oil_thread_zero_error_data), 304);
            }
        }
    }

    /**
     * 读取数据库中的信息
     */
    private void readElectronic() {
        // The first stored row, if any, sets both drums' slopes and zeros.
        ElectronicSaysMode mDbMode = mDbXutils.findFirst(ElectronicSaysMode.class);
        if (mDbMode != null) {
            this.mOldSlope = mDbMode.getOldK();
            this.mOldInitValue = mDbMode.getOldV();
            this.mNewSlope = mDbMode.getNewK();
            this.mNewInitValue = mDbMode.getNewV();
            try {
                // saysError fails while any value is zero or still equals the default written
                // below. In that case HANDLE_SAYS_ERROR is sent on every construction until
                // calibration has replaced those values.
                saysError();
            } catch (AeiException e) {
                mHandler.sendEmptyMessage(HANDLE_SAYS_ERROR);
            }
        } else {
            // 默认系数
            mOldSlope = 1.150748;
            mOldInitValue = 34295;
            mNewSlope = 1.149425;
            mNewInitValue = 34054;
            // With no stored row, the defaults are saved with a timestamp. A failed save is only
            // reported and logged, and HANDLE_SAYS_ERROR is sent in either case.
            ElectronicSaysMode mSaysMode = new ElectronicSaysMode(mOldSlope, mOldInitValue, mNewSlope, mNewInitValue, "Ocean", StringUtils.formatDate("yyyy-MM-dd HH:mm:ss"));
            try {
                mDbXutils.saveOrUpdate(mSaysMode);
            } catch (Exception e) {
                MobclickAgent.reportError(mContext, e);
                LogUtil.e("数据保存异常");
            }
            mHandler.sendEmptyMessage(HANDLE_SAYS_ERROR);
        }
    }

    /**
     * 判断是否正常
     */
    private void saysError() throws AeiException {
        // These are exact comparisons with the defaults from readElectronic, so a calibration that
        // lands exactly on one of them is flagged too. The thrown exception has an empty message
        // and code 0 and only triggers the handler message.
        if (mNewSlope == 0 || mNewSlope == 1.149425 || mNewInitValue == 0 || mNewInitValue == 34054) {
            throw new AeiException("", 0);
        }
        if (mOldSlope == 0 || mOldSlope == 1.150748 || mOldInitValue == 0 || mOldInitValue == 34295) {
            throw new AeiException("", 0);
        }
    }

    public void setPause(boolean isPause) {
        // false ends run() after the current pass has posted its message.
        this.isPause = isPause;
    }

    public boolean isPause() {
        return isPause;
    }

    public void setHandler(Handler mHandler) {
        // Later posts from run() go to the new handler.
        this.mHandler = mHandler;
    }

    public ProcessStep getProcessStep() {
        return mProcessStep;
    }

    public void setProcessStep(ProcessStep mProcessStep) {
        // This takes effect on the next pass. The loop also writes this field itself when
        // closeDevice or the delay countdown moves the step on.
        this.mProcessStep = mProcessStep;
    }

    public void setBluetoothUtil(BluetoothUtil mBluetoothUtil) {
        // This replaces the transport used by later Bluetooth writes and reads; it has no effect
        // in serial mode.
        this.mBluetoothUtil = mBluetoothUtil;
    }

    public double getNewInitValue() {
        return mNewInitValue;
    }

    public void setNewInitValue(double mNewInitValue) {
        // This setter and the other slope and zero setters change only the live values used by
        // calculateOil; none of them writes the database.
        this.mNewInitValue = mNewInitValue;
    }

    public double getOldInitValue() {
        return mOldInitValue;
    }

    public void setOldInitValue(double mOldInitValue) {
        this.mOldInitValue = mOldInitValue;
    }

    public double getNewSlope() {
        return mNewSlope;
    }

    public void setNewSlope(double mNewSlope) {
        this.mNewSlope = mNewSlope;
    }

    public double getOldSlope() {
        return mOldSlope;
    }

    public void setOldSlope(double mOldSlope) {
        this.mOldSlope = mOldSlope;
    }

    public boolean isExchange() {
        return isExchange;
    }

    public void setExchange(boolean exchange) {
        // closeDevice reads this when a new-oil fill or an old-oil recycle is closed, to decide
        // whether to chain to the next stage.
        isExchange = exchange;
    }

    public boolean isPcbId() {
        return isPcbId;
    }

    public void setPcbId(boolean pcbId) {
        // run() checks this at the start of each pass; true turns the next pass into a single
        // machine-code read that ends the loop.
        isPcbId = pcbId;
    }

    public boolean isOemDrum() {
        return isOemDrum;
    }

    public void setOemDrum(boolean oemDrum) {
        // true re-arms the three-second OEM valve cycle for the next fill pass.
        isOemDrum = oemDrum;
    }
}
