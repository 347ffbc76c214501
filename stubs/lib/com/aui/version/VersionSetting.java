package com.aui.version;

/**
 * Stand-in for the maker's build-flavour settings module (com.aui.version), which no registry
 * serves. It holds the values of this build's flavour, "aui6200", version "B4.63"
 * (com.ads.oil.two.BuildConfig).
 * softwareType picks the machine variant the app drives: 4, 18 and 20 read the extra
 * temperatures and drive the circulation/heating relays, 14 suggests more oil, 20 takes its own
 * welcome image. 1 is the plain variant with none of these.
 * Both fields are public and not final, so a test can pick another variant.
 */
public class VersionSetting {
    /**
     * 机型
     */
    public static int softwareType = 1;
    /**
     * 版本名称
     */
    public static String versionName = "B4.63";
}
