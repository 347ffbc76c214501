/*
 * Plain holder for a language's abbreviation, integer code and display name, with an empty
 * constructor and one that sets all three.
 */
package com.ads.oil.mode;

/** 
* @description 语言
\*/
public class LanguageMode {
 private String LanguageAbbr;  //语言缩写
 private int LanguageCode;  //语言代码
 private String LanguageName;  //   语言名称
/**
 * Leaves the code at 0 and both strings null until setters run.
 */
public LanguageMode() {
	super();
}
public LanguageMode(String languageAbbr, int languageCode, String languageName) {
	super();
	LanguageAbbr = languageAbbr;
	LanguageCode = languageCode;
	LanguageName = languageName;
}
public String getLanguageAbbr() {
	return LanguageAbbr;
}
public void setLanguageAbbr(String languageAbbr) {
	LanguageAbbr = languageAbbr;
}
public int getLanguageCode() {
	return LanguageCode;
}
public void setLanguageCode(int languageCode) {
	LanguageCode = languageCode;
}
public String getLanguageName() {
	return LanguageName;
}
public void setLanguageName(String languageName) {
	LanguageName = languageName;
}
  
 
}
