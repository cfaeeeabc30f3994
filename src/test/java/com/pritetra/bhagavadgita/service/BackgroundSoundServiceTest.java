/*
 * Runs BackgroundSoundService under Robolectric and checks that its player loops, is playing after
 * a start command, and reaches the end state once the service is destroyed.
 */
package com.pritetra.bhagavadgita.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class BackgroundSoundServiceTest {

	@Test
	public void playsTheToneLoopingUntilDestroyed() {
		// ShadowMediaPlayer needs media info for each data source before the player can be
		// prepared; this one gives a 1000 ms duration and no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ServiceController<BackgroundSoundService> controller = Robolectric
				.buildService(BackgroundSoundService.class).create().startCommand(0, 1);
		assertTrue(controller.get().player.isLooping());
		ShadowMediaPlayer player = shadowOf(controller.get().player);
		assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());

		controller.destroy();
		// END is the state a released player reaches, showing onDestroy released it.
		assertEquals(ShadowMediaPlayer.State.END, player.getState());
	}
}
