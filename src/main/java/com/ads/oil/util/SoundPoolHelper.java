/*
 * Loads a fixed set of voice prompts into a SoundPool at construction and plays them by prompt
 * name. The constructor maps each name to the sound id returned by load. startPlay looks up that
 * id and returns a stream id, which the caller keeps to pass to stop. release frees the pool,
 * after which the helper must not be used.
 */
package com.ads.oil.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.ads.oil.two.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 语音提示
 * Each prompt is played by its name; resource names must be ASCII, so NAMES[i] is the sound
 * SOUNDS[i] in res/raw.
 */
public class SoundPoolHelper {
    private static final String[] NAMES = {"请你留0.5升", "请留意油温", "检查电子秤", "测泄漏看油压",
            "记录放油量", "请加油", "多加0.5升", "水雾"};
    private static final int[] SOUNDS = {R.raw.voice_leave_half, R.raw.voice_oil_temp, R.raw.voice_check_scale,
            R.raw.voice_leak_pressure, R.raw.voice_drain_amount, R.raw.voice_add_oil, R.raw.voice_add_half,
            R.raw.voice_water_mist};
    private SoundPool mSoundPool;
    private Map<String, Integer> mSoundIds = new HashMap<>();

    @SuppressWarnings("deprecation")
    public SoundPoolHelper(Context context) {
        // At most 4 prompts play at the same time.
        mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
        for (int i = 0; i < NAMES.length; i++) {
            // SoundPool loads in the background, so a play right after construction can be silent
            // until loading finishes.
            mSoundIds.put(NAMES[i], mSoundPool.load(context, SOUNDS[i], 1));
        }
    }

    /**
     * 播放提示音
     *
     * @param name 提示音名称
     * @return 播放的流编号, 没有该提示音时为null
     */
    public Integer startPlay(String name) {
        Integer soundId = mSoundIds.get(name);
        if (soundId == null) {
            return null;
        }
        // Plays at full volume on both channels, with priority 1, no loop and normal rate. A 0
        // from the pool, meaning nothing played, is passed back as it is.
        return mSoundPool.play(soundId, 1, 1, 1, 0, 1);
    }

    /**
     * 停止播放, null(还没有播放过)时不做处理
     */
    public void stop(Integer streamId) {
        if (streamId != null) {
            mSoundPool.stop(streamId);
        }
    }

    public void release() {
        mSoundPool.release();
    }
}
