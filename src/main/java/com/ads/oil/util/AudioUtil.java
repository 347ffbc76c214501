/*
 * Thin wrapper over the system AudioManager for the music stream: it reads the maximum and current
 * volume and sets a new one. Every getAudioUtil call builds a fresh instance. Each instance takes
 * the application context, so it never holds on to an Activity.
 */
package com.ads.oil.util;

import android.content.Context;
import android.media.AudioManager;

/**
 * 媒体音量工具(STREAM_MUSIC)
 */
public class AudioUtil {

    private AudioManager mAudioManager;

    private AudioUtil(Context context) {
        mAudioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    public static AudioUtil getAudioUtil(Context context) {
        return new AudioUtil(context);
    }

    /**
     * 媒体最大音量
     */
    public int getMediaMaxVolume() {
        return mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * 媒体当前音量
     */
    public int getMediaVolume() {
        return mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * 设置媒体音量, 不显示系统音量条
     */
    public void setMediaVolume(int volume) {
        // Flags 0 means no volume bar and no sound is shown. Valid values run from 0 to
        // getMediaMaxVolume.
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    }
}
