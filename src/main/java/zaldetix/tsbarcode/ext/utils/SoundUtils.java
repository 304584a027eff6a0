package zaldetix.tsbarcode.ext.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseIntArray;

/**
 * Plays a short raw clip (R.raw.ok, R.raw.warning). A clip is loaded on its first use and played
 * once the load completes; later calls play it at once.
 */
public class SoundUtils {

    private static SoundPool soundPool;
    private static final SparseIntArray loaded = new SparseIntArray();

    public static synchronized void playSound(Context context, int resId) {
        if (soundPool == null) {
            soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
            soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool pool, int sampleId, int status) {
                    if (status == 0) {
                        pool.play(sampleId, 1, 1, 0, 0, 1);
                    }
                }
            });
        }
        int soundId = loaded.get(resId);
        if (soundId == 0) {
            loaded.put(resId, soundPool.load(context.getApplicationContext(), resId, 1));
        } else {
            soundPool.play(soundId, 1, 1, 0, 0, 1);
        }
    }
}
