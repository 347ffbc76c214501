/*
 * Describes one prompt sound by its asset path, its file name, its language and the sound id
 * stored for it.
 */
package com.ads.oil.mode;

/*
 提示音 实体类
 */
public class PromptTone {
    private String mAssetPath;          //文件的路径
    private String mFileName;           //文件名
    private String mLanguageType;       //语言种类
    private Integer mSoundId;           //播放媒体编号


    public PromptTone() {
    }

    /**
     * Takes the text after the last "/" as the file name, so "voice/cn/start.mp3" gives
     * "start.mp3", and a path with no slash becomes its own name. A null path throws.
     */
    public PromptTone(String assetPath) {
        mAssetPath = assetPath;
        String assetPaths[] = assetPath.split("/");
        mFileName = assetPaths[assetPaths.length - 1];
    }

    public String getAssetPath() {
        return mAssetPath;
    }

    /**
     * Does not refresh the file name that the constructor derived.
     */
    public void setAssetPath(String assetPath) {
        this.mAssetPath = assetPath;
    }

    public String getName() {
        return mFileName;
    }

    public void setName(String name) {
        this.mFileName = name;
    }

    public String getLanguageType() {
        return mLanguageType;
    }

    public void setLanguageType(String languageType) {
        this.mLanguageType = languageType;
    }

    public Integer getSoundId() {
        return mSoundId;
    }

    public void setSoundId(Integer soundId) {
        this.mSoundId = soundId;
    }
}
