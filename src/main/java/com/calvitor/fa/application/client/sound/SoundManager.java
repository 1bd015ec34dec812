package com.calvitor.fa.application.client.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.calvitor.fa.application.util.SettingPreferences;
import com.calvitor.sound.SoundType;

import java.util.HashMap;

/**
 * Plays the raw sounds: effects through a SoundPool when the sound setting is on, one background
 * music at a time through a MediaPlayer when the music setting is on.
 */
public class SoundManager {

	private final Context context;
	private final SoundPool pool = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);
	private final HashMap<SoundType, Integer> effects = new HashMap<SoundType, Integer>();
	private MediaPlayer music;
	private SoundType musicType;

	/** Loads the effects among sounds. */
	public SoundManager(Context context, SoundType[] sounds) {
		this.context = context;
		for (SoundType sound : sounds) {
			if (sound.isEffect) {
				effects.put(sound, pool.load(context, sound.resId, 1));
			}
		}
	}

	/** An effect plays once; music starts looping, in place of other music, unless it plays already. */
	public synchronized void playSound(SoundType sound) {
		if (sound.isEffect) {
			if (SettingPreferences.isSoundEnabled()) {
				pool.play(effects.get(sound), 1, 1, 1, 0, 1);
			}
		} else if (SettingPreferences.isMusicEnabled() && !(sound == musicType && music.isPlaying())) {
			stopMusic();
			music = MediaPlayer.create(context, sound.resId);
			if (music != null) {
				musicType = sound;
				music.setLooping(true);
				music.start();
			}
		}
	}

	public synchronized void stopBackground(SoundType sound) {
		if (sound == musicType) {
			stopMusic();
		}
	}

	private void stopMusic() {
		if (music != null) {
			music.release();
			music = null;
			musicType = null;
		}
	}

	/** Silences everything; the music picks up again on onFocus. */
	public synchronized void stopAll() {
		pool.autoPause();
		onLoseFocuse();
	}

	public synchronized void onFocus() {
		if (music != null && !music.isPlaying() && SettingPreferences.isMusicEnabled()) {
			music.start();
		}
	}

	public synchronized void onLoseFocuse() {
		if (music != null && music.isPlaying()) {
			music.pause();
		}
	}
}
