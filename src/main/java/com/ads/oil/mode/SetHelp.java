/*
 * Holds one help entry: English and Chinese names, an int type, an icon string and one URL for
 * each language. There is only the implicit no-argument constructor, so every value comes from a
 * setter.
 */
package com.ads.oil.mode;

/*
设备激活时所需帮助
 */
public class SetHelp {

    private String NameEn;
    private int Type;
    private String NameCn;
    private String Icon;
    private String URLCn;
    private String URLEn;

    public String getNameEn() {
        return NameEn;
    }

    /**
     * The parameters are lower-case while the fields are capitalised, so the bare assignment
     * reaches the field without this.
     */
    public void setNameEn(String nameEn) {
        NameEn=nameEn;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type=type;
    }

    public String getNameCn() {
        return NameCn;
    }

    public void setNameCn(String nameCn) {
        NameCn=nameCn;
    }

    public String getIcon() {
        return Icon;
    }

    public void setIcon(String icon) {
        Icon=icon;
    }

    public String getURLCn() {
        return URLCn;
    }

    public void setURLCn(String urlCn) {
        URLCn=urlCn;
    }

    public String getURLEn() {
        return URLEn;
    }

    public void setURLEn(String urlEn) {
        URLEn=urlEn;
    }

}
