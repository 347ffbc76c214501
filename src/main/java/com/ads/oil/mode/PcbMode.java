/*
 * Holds state taken from a PCB: identity strings, temperatures, voltage, the new and old real-time
 * values, the new and old L values, a communication state and message, and the current process.
 * Each field is independent and changes only through its own setter, and nothing here converts or
 * checks values. The getters and setters drop the m prefix of the fields they wrap.
 */
package com.ads.oil.mode;

import com.ads.oil.constant.ProcessStep;

/*
存储PCB接收数据内容
 */
public class PcbMode {
    private String pcbLongCode;
    private String pcbVersionCode;
    private String pcbType;
    private String pcbState;

    /**
     * Numeric readings stay 0.0 until the first setter call, so a reader cannot tell an unset
     * value from a real zero.
     */
    private double pcbTempHeat;
    private double pcbTempNewDrum;
    private double pcbTemp;
    private double pcbVoltage;

    private double mNewRealTimeValue;
    private double mOldRealTimeValue;
    private double mNewValueL;
    private double mOldValueL;

    /**
     * Starts at 0, and mCommMessage starts at null; this class gives no meaning to particular
     * state values.
     */
    private int mCommState;
    private String mCommMessage;

    private String processName; //由PCB返回的当前流程
    /**
     * Starts at MANUAL, so getOilProcess returns a value before the first update, though
     * setOilProcess accepts null. It is kept apart from processName, and neither setter updates
     * the other.
     */
    private ProcessStep mOilProcess = ProcessStep.MANUAL;

    private boolean isDelayClose = false; //是否延时关闭


    public String getPcbLongCode() {
        return pcbLongCode;
    }

    public void setPcbLongCode(String pcbLongCode) {
        this.pcbLongCode = pcbLongCode;
    }

    public String getPcbVersionCode() {
        return pcbVersionCode;
    }

    public void setPcbVersionCode(String pcbVersionCode) {
        this.pcbVersionCode = pcbVersionCode;
    }

    public String getPcbType() {
        return pcbType;
    }

    public void setPcbType(String pcbType) {
        this.pcbType = pcbType;
    }

    public String getPcbState() {
        return pcbState;
    }

    public void setPcbState(String pcbState) {
        this.pcbState = pcbState;
    }

    /**
     * pcbTemp is separate from pcbTempHeat and pcbTempNewDrum, and each has its own setter.
     */
    public double getPcbTemp() {
        return pcbTemp;
    }

    public void setPcbTemp(double pcbTemp) {
        this.pcbTemp = pcbTemp;
    }

    public double getPcbVoltage() {
        return pcbVoltage;
    }

    public void setPcbVoltage(double pcbVoltage) {
        this.pcbVoltage = pcbVoltage;
    }

    public double getNewRealTimeValue() {
        return mNewRealTimeValue;
    }

    public void setNewRealTimeValue(double mNewRealTimeValue) {
        this.mNewRealTimeValue = mNewRealTimeValue;
    }

    public double getOldRealTimeValue() {
        return mOldRealTimeValue;
    }

    public void setOldRealTimeValue(double mOldRealTimeValue) {
        this.mOldRealTimeValue = mOldRealTimeValue;
    }

    public double getNewValueL() {
        return mNewValueL;
    }

    public void setNewValueL(double mNewValueL) {
        this.mNewValueL = mNewValueL;
    }

    public double getOldValueL() {
        return mOldValueL;
    }

    public void setOldValueL(double mOldValueL) {
        this.mOldValueL = mOldValueL;
    }

    public int getCommState() {
        return mCommState;
    }

    public void setCommState(int mCommState) {
        this.mCommState = mCommState;
    }

    public String getCommMessage() {
        return mCommMessage;
    }

    public void setCommMessage(String mCommMessage) {
        this.mCommMessage = mCommMessage;
    }

    public String getProcessName() {
        return processName;
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }

    public ProcessStep getOilProcess() {
        return mOilProcess;
    }

    public void setOilProcess(ProcessStep mOilProcess) {
        this.mOilProcess = mOilProcess;
    }

    public double getPcbTempNewDrum() {
        return pcbTempNewDrum;
    }

    public void setPcbTempNewDrum(double pcbTempNewDrum) {
        this.pcbTempNewDrum = pcbTempNewDrum;
    }

    public double getPcbTempHeat() {
        return pcbTempHeat;
    }

    public void setPcbTempHeat(double pcbTempHeat) {
        this.pcbTempHeat = pcbTempHeat;
    }

    public boolean isDelayClose() {
        return isDelayClose;
    }

    /**
     * Named in JavaBean style for the boolean property delayClose; it writes the isDelayClose
     * field.
     */
    public void setDelayClose(boolean delayClose) {
        isDelayClose = delayClose;
    }


}
