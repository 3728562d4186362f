/*
 * Plays short effect sounds through a SoundPool and keeps a sound on/off switch in app-private
 * SharedPreferences named after the package. The constructor reads the saved switch and preloads
 * five raw resources. playSound maps a resource ID to its pooled sound ID and reloads the pool if
 * the static fields are empty.
 */
package com.zalritor.colors1.infrastructure;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;

import com.zalritor.colors1.R;

import java.util.HashMap;

public class SoundService {

	public static final int sLetterTap = R.raw.letter_tap;
	public static final int sFailed = R.raw.failed;
	public static final int sFail = R.raw.fail;
	public static final int sTap = R.raw.tap;
	public static final int sSuccess = R.raw.success;

	/**
	 * Static, so each new instance reloads and replaces the pool that all instances share.
	 */
	private static SoundPool soundPool;
	/**
	 * Maps each raw resource ID to the sound ID returned by load.
	 */
	private static HashMap soundPoolMap;
	
	private boolean soundEnabled;
	private Context context;

	private static final String PREFERENCES_DESCRIPTOR = "mute_sounds";

	public SoundService(Context context) {
		this.context = context;
		initSounds();
	}

    public void initSounds() {
	    restoreMuteState();
		// At most two sounds play at the same time.
		soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 100);
		soundPoolMap = new HashMap(3);
		soundPoolMap.put(sFail, soundPool.load(context, R.raw.fail, 1));
        soundPoolMap.put(sFailed, soundPool.load(context, R.raw.failed, 1));
        soundPoolMap.put(sLetterTap, soundPool.load(context, R.raw.letter_tap, 2));
        soundPoolMap.put(sSuccess, soundPool.load(context, R.raw.success, 3));
        soundPoolMap.put(sTap, soundPool.load(context, R.raw.tap, 3));
	}
	
	/**
	 * soundID must be one of the five resource constants; any other value gets null from the map,
	 * which fails when unboxed.
	 */
	public void playSound(final int soundID) {
		if(isSoundEnabled()){
            if(soundPool == null || soundPoolMap == null){
                initSounds();
            }
	        soundPool.play((Integer) soundPoolMap.get(soundID), 1f, 1f, 1, 0, 1.0f);
        }
	}

	public boolean isSoundEnabled() {
		return soundEnabled;
	}

	private void setSoundEnabled(boolean soundEnabled) {
		this.soundEnabled = soundEnabled;
		saveMuteState();
	}

	public void toggleSound() {
		setSoundEnabled(!soundEnabled);
	}
	
	/**
	 * Store current mute state.
	 * True means sounds enabled.
	 */
	private void saveMuteState() {
	    SharedPreferences preferences = getSharedPreferences();
	    // commit writes synchronously on the calling thread.
	    preferences.edit().putBoolean(PREFERENCES_DESCRIPTOR, soundEnabled).commit();
	 }

	private void restoreMuteState() {
	    // Sound is enabled when no switch has been saved yet.
	    soundEnabled = getSharedPreferences().getBoolean(PREFERENCES_DESCRIPTOR, true);
	 }
	
	private SharedPreferences getSharedPreferences() {
		return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
	}
}
