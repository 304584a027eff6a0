/*
 * Plays four feedback sounds (ok, warning, save success, save error) through one SoundPool, loaded
 * in the constructor under keys 1 to 4. Each play method plays its sound only if the matching
 * PrefConfig switch, read at play time, is on; release frees the pool.
 */
package zaldetix.tsbarcode.business.config;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseArray;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.app.APP;

public class SoundPlayer {
    private SoundPool soundPool;
    private SparseArray<Integer> soundIds;

    @SuppressLint("UseSparseArrays")
    public SoundPlayer() {
        // 初始化 SoundPool
        Context context = APP.getAppContext();
        // Up to five sounds can play at once, on the music stream.
        soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 1);
        soundIds = new SparseArray<>();
        soundIds.put(1, soundPool.load(context, R.raw.ok, 1));
        soundIds.put(2, soundPool.load(context, R.raw.warning, 1));
        soundIds.put(3, soundPool.load(context, R.raw.savesuccess, 1));
        soundIds.put(4, soundPool.load(context, R.raw.saveerror, 1));
    }

    public void playOk() {
        if (PrefConfig.getInstance().soundOk) {
            // Full left and right volume, priority 0, loop 0 so it plays once, rate 1 for normal
            // speed.
            soundPool.play(soundIds.get(1), 1, 1, 0, 0, 1);
        }
    }

    public void playWarning() {
        if (PrefConfig.getInstance().soundWarning) {
            soundPool.play(soundIds.get(2), 1, 1, 0, 0, 1);
        }
    }
    public void playSaveSuccess() {
        if (PrefConfig.getInstance().saveDataSound) {
            soundPool.play(soundIds.get(3), 1, 1, 0, 0, 1);
        }
    }
    public void playSaveError() {
        // Shares the saveDataSound switch with playSaveSuccess, so both save sounds go on or off
        // together.
        if (PrefConfig.getInstance().saveDataSound) {
            soundPool.play(soundIds.get(4), 1, 1, 0, 0, 1);
        }
    }

    public void release() {
        soundPool.release();
    }
}
