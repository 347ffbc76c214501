/*
 * Plain holder for one entry that pairs an English name and a Chinese name with an int type.
 */
package com.ads.oil.mode;

/*
设备激活时所需帮助
 */
public class Set {

    private String NameEn;
    private int Type;
    private String NameCn;

    public Set() {
    }

    /**
     * Each parameter shares its capitalised name with a field, so this. is needed to reach the
     * field.
     */
    public Set(String NameEn, int Type, String NameCn) {
        this.NameEn = NameEn;
        this.Type = Type;
        this.NameCn = NameCn;
    }

    public String getNameEn() {
        return NameEn;
    }

    public void setNameEn(String NameEn) {
        this.NameEn = NameEn;
    }

    public int getType() {
        return Type;
    }

    public void setType(int Type) {
        this.Type = Type;
    }

    public String getNameCn() {
        return NameCn;
    }

    public void setNameCn(String NameCn) {
        this.NameCn = NameCn;
    }


}
