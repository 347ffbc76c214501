/*
 * Represents one car model row in the xUtils table CarMode and can be passed between Android
 * components as a Parcelable. Fields run from brand, logo and pinyin through series, year and
 * model text to a selected flag. toString builds the two-line label from yearMode and atModel. The
 * Parcel constructor and writeToParcel must read and write the same fields in the same order.
 */
package com.ads.oil.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.ads.oil.util.StringUtils;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * The id column has autoGen false, so the database does not generate it and the caller has to
 * assign id before saving a row.
 */
@Table(name = "CarMode")
public class CarMode implements Parcelable {

    //主键
    @Column(name = "id", isId = true, autoGen = false)
    private Long id;

    //品牌
    @Column(name = "brand")
    private String brand;
    //图标
    @Column(name = "autoLogos")
    private String autoLogos;
    //拼音
    @Column(name = "pinYin")
    private String pinYin;
    //车系
    @Column(name = "series")
    private String series;
    //年代款
    @Column(name = "yearMode")
    private String yearMode;
    //适合
    @Column(name = "suit")
    private String suit;
    //品牌+车系+该年款具体型号
    @Column(name = "atModel")
    private String atModel;
    //是否选中
    @Column(name = "select")
    private boolean select = false;


    /**
     * This constructor fills only the brand-level fields; id, series, yearMode, suit and atModel
     * stay null.
     */
    public CarMode(String brand, String pinYin, String autoLogos) {
        this.brand = brand;
        this.pinYin = pinYin;
        this.autoLogos = autoLogos;

    }

    /**
     * This model-level constructor leaves id, autoLogos and pinYin null.
     */
    public CarMode(String brand, String series, String yearMode, String suit, String atModel, boolean
            select) {
        this.brand = brand;
        this.series = series;
        this.yearMode = yearMode;
        this.suit = suit;
        this.atModel = atModel;
        this.select = select;
    }


    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getAutoLogos() {
        return autoLogos;
    }

    public void setAutoLogos(String autoLogos) {
        this.autoLogos = autoLogos;
    }

    public String getPinYin() {
        return pinYin;
    }

    public void setPinYin(String pinYin) {
        this.pinYin = pinYin;
    }

    public String getSeries() {
        return series;
    }

    public void setSeries(String series) {
        this.series = series;
    }

    public String getYearMode() {
        return yearMode;
    }

    public void setYearMode(String yearMode) {
        this.yearMode = yearMode;
    }

    public String getSuit() {
        return suit;
    }

    public void setSuit(String suit) {
        this.suit = suit;
    }

    public String getAtModel() {
        return atModel;
    }

    public void setAtModel(String atModel) {
        this.atModel = atModel;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public CarMode() {
    }

    public CarMode(Long id, String brand, String autoLogos, String pinYin, String series, String yearMode,
                   String suit, String atModel, boolean select) {
        this.id = id;
        this.brand = brand;
        this.autoLogos = autoLogos;
        this.pinYin = pinYin;
        this.series = series;
        this.yearMode = yearMode;
        this.suit = suit;
        this.atModel = atModel;
        this.select = select;
    }

    /**
     * Example: yearMode "2018 款 1.5T" with atModel "A" gives "2018款1.5T" after space removal and
     * parts ["2018","1.5T"], producing "2018款\tA\n1.5T". "2018款" splits to one part because split
     * drops trailing empties, producing "A\n2018款".
     */
    @Override
    public String toString() {
        // When StringUtils.isNull reports yearMode as absent, the label falls back to the series
        // text alone.
        if (StringUtils.isNull(yearMode)) {
            return series;
        }
        // Only literal space characters are removed, so tabs or full-width spaces stay in the text
        // that is checked for 款.
        String mode = yearMode.replaceAll(" ", "");
        String message;
        if (mode.contains("款")) {
            String[] years = mode.split("款");
            // If 款 appears more than once, only the first two pieces are used and the rest are
            // dropped.
            if (years.length >= 2) {
                message = years[0] + "款\t" + atModel + "\n" + years[1];
            } else {
                message = atModel + "\n" + mode;
            }
        } else {
            message = atModel + "\n" + mode;
        }
        return message;
    }


    /**
     * This reads a presence byte before id, then the strings in the exact order writeToParcel
     * wrote them. Any reordering shifts every later field.
     */
    protected CarMode(Parcel in) {
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readLong();
        }
        brand = in.readString();
        autoLogos = in.readString();
        pinYin = in.readString();
        series = in.readString();
        yearMode = in.readString();
        suit = in.readString();
        atModel = in.readString();
        // Any nonzero byte reads back as true, matching the 1/0 written for select.
        select = in.readByte() != 0;
    }


    /**
     * Returning 0 declares that the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Because id is a nullable Long, a flag byte 0/1 is written first so the reader knows
        // whether a long follows.
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(id);
        }
        dest.writeString(brand);
        dest.writeString(autoLogos);
        dest.writeString(pinYin);
        dest.writeString(series);
        dest.writeString(yearMode);
        dest.writeString(suit);
        dest.writeString(atModel);
        dest.writeByte((byte) (select ? 1 : 0));
    }

    /**
     * Android's Parcelable contract uses CREATOR to rebuild instances and arrays when unparceling.
     */
    public static final Creator<CarMode> CREATOR = new Creator<CarMode>() {
        @Override
        public CarMode createFromParcel(Parcel in) {
            return new CarMode(in);
        }

        @Override
        public CarMode[] newArray(int size) {
            return new CarMode[size];
        }
    };
}
