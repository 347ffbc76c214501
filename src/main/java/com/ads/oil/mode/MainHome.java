/*
 * Describes one home-screen button with an int Type, an image resource named by a String, and
 * NameCn, NameEn and NameUg labels. The empty constructor allows filling through setters, and the
 * other constructor sets all five fields.
 */
package com.ads.oil.mode;

/**
 * 主页按钮图标和文字
 */
public class MainHome {
private int Type;
/**
 * The image is held as a String, unlike the int resource id in DataMode.
 */
private String ImageRes;
private String NameCn;
private String NameEn;
private String NameUg;
public MainHome() {
	super();
}
public MainHome(int type, String imageRes, String nameCn, String nameEn, String nameUg) {
	super();
	Type = type;
	ImageRes = imageRes;
	NameCn = nameCn;
	NameEn = nameEn;
	NameUg = nameUg;
}
public int getType() {
	return Type;
}
public void setType(int type) {
	Type = type;
}
public String getImageRes() {
	return ImageRes;
}
public void setImageRes(String imageRes) {
	ImageRes = imageRes;
}
public String getNameCn() {
	return NameCn;
}
public void setNameCn(String nameCn) {
	NameCn = nameCn;
}
public String getNameEn() {
	return NameEn;
}
public void setNameEn(String nameEn) {
	NameEn = nameEn;
}
public String getNameUg() {
	return NameUg;
}
public void setNameUg(String nameUg) {
	NameUg = nameUg;
}

}
