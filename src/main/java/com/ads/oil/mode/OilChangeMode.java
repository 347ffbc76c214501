/*
 * Carries ten String fields and moves them across Android component boundaries through Parcelable.
 * writeToParcel writes the fields in a fixed order, and the Parcel constructor reads them back in
 * that same order; CREATOR uses that constructor to rebuild single instances and allocates arrays
 * for lists. Getters and setters give plain access, and toString prints every field for logging.
 */
package com.ads.oil.mode;

import android.os.Parcel;
import android.os.Parcelable;

public class OilChangeMode implements Parcelable {

    private String atModel;
    private String oilType;
    private String coolType;
    private String exOil;
    private String filter;
    private String exOilBottom;
    private String oilIntro;
    private String oilValue;
    private String oilTemperature;
    private String oilInter;

    /**
     * Leaves every field null; values then come from the setters.
     */
    public OilChangeMode() {
    }

    /**
     * Reads strings by position, so the order here must stay identical to writeToParcel or each
     * value lands in the wrong field; a new field has to be added at the same position in both
     * methods.
     */
    protected OilChangeMode(Parcel in) {
        atModel = in.readString();
        oilType = in.readString();
        coolType = in.readString();
        exOil = in.readString();
        filter = in.readString();
        exOilBottom = in.readString();
        oilIntro = in.readString();
        oilValue = in.readString();
        oilTemperature = in.readString();
        oilInter = in.readString();
    }

    /**
     * Static hook that Parcelable requires: createFromParcel unpacks one instance through the
     * Parcel constructor, and newArray returns a typed array of nulls of the given size.
     */
    public static final Creator<OilChangeMode> CREATOR = new Creator<OilChangeMode>() {
        @Override
        public OilChangeMode createFromParcel(Parcel in) {
            return new OilChangeMode(in);
        }

        @Override
        public OilChangeMode[] newArray(int size) {
            return new OilChangeMode[size];
        }
    };

    public String getAtModel() {
        return atModel;
    }

    public void setAtModel(String atModel) {
        this.atModel = atModel;
    }

    public String getOilType() {
        return oilType;
    }

    public void setOilType(String oilType) {
        this.oilType = oilType;
    }

    public String getCoolType() {
        return coolType;
    }

    public void setCoolType(String coolType) {
        this.coolType = coolType;
    }

    public String getExOil() {
        return exOil;
    }

    public void setExOil(String exOil) {
        this.exOil = exOil;
    }

    public String getFilter() {
        return filter;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public String getExOilBottom() {
        return exOilBottom;
    }

    public void setExOilBottom(String exOilBottom) {
        this.exOilBottom = exOilBottom;
    }

    public String getOilIntro() {
        return oilIntro;
    }

    public void setOilIntro(String oilIntro) {
        this.oilIntro = oilIntro;
    }

    public String getOilValue() {
        return oilValue;
    }

    public void setOilValue(String oilValue) {
        this.oilValue = oilValue;
    }

    public String getOilTemperature() {
        return oilTemperature;
    }

    public void setOilTemperature(String oilTemperature) {
        this.oilTemperature = oilTemperature;
    }

    public String getOilInter() {
        return oilInter;
    }

    public void setOilInter(String oilInter) {
        this.oilInter = oilInter;
    }

    /**
     * Zero because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Null fields are written as null strings and read back as null, so unset values survive the
     * round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(atModel);
        dest.writeString(oilType);
        dest.writeString(coolType);
        dest.writeString(exOil);
        dest.writeString(filter);
        dest.writeString(exOilBottom);
        dest.writeString(oilIntro);
        dest.writeString(oilValue);
        dest.writeString(oilTemperature);
        dest.writeString(oilInter);
    }

    /**
     * Wraps each value in quotes, so an unset field prints as 'null'.
     */
    @Override
    public String toString() {
        return "OilChangeMode{" +
                "atModel='" + atModel + '\'' +
                ", oilType='" + oilType + '\'' +
                ", coolType='" + coolType + '\'' +
                ", exOil='" + exOil + '\'' +
                ", filter='" + filter + '\'' +
                ", exOilBottom='" + exOilBottom + '\'' +
                ", oilIntro='" + oilIntro + '\'' +
                ", oilValue='" + oilValue + '\'' +
                ", oilTemperature='" + oilTemperature + '\'' +
                ", oilInter='" + oilInter + '\'' +
                '}';
    }
}
