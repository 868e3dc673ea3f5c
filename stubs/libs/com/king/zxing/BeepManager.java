/* Stand-in for zxing-lite 1.x (com.king.zxing, not served at this API): a short tone after each read, when enabled. */
package com.king.zxing;

import android.media.AudioManager;
import android.media.ToneGenerator;
import android.util.Log;

public class BeepManager {
    private boolean playBeep;

    public void setPlayBeep(boolean playBeep) {
        this.playBeep = playBeep;
    }

    void playBeep() {
        if (!playBeep) return;
        try {
            new ToneGenerator(AudioManager.STREAM_MUSIC, 80).startTone(ToneGenerator.TONE_PROP_BEEP, 150);
        } catch (Exception e) {
            Log.e("BeepManager", "" + e);
        }
    }
}
