/*
 * Keeps one MediaPlayer looping the raw om sound while the service is started and releases it when
 * the service is destroyed. onBind returns null, so the service can only be started and stopped,
 * never bound.
 */
package com.pritetra.bhagavadgita.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import com.pritetra.bhagavadgita.R;

/**
 * Plays the chant (res/raw/om) in a loop from its start until it is stopped.
 */
public class BackgroundSoundService extends Service {

	MediaPlayer player;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		player = MediaPlayer.create(this, R.raw.om);
		// Set before any start, so playback runs from the beginning again each time it ends.
		player.setLooping(true);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		player.start();
		// START_STICKY asks the system to recreate the service after killing it, and onCreate then
		// makes a new player.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		player.stop();
		player.release();
		super.onDestroy();
	}
}
