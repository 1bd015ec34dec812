/*
 * Checks under Robolectric that the app's resources resolve: two strings match their English text,
 * and the raw sound snd_1 opens as a stream whose first four bytes read as the ASCII text RIFF.
 */
package com.calvitor.fa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import org.robolectric.RuntimeEnvironment;

import com.game.catapult2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

	@Test
	public void stringsAndSoundsComeFromTheResourceApk() throws Exception {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		assertEquals("Not enough coins.", res.getString(R.string.notice_coin_not_enough));
		assertEquals("Wind", res.getString(R.string.wind_hint));
		try (InputStream in = res.openRawResource(R.raw.snd_1)) {
			byte[] head = new byte[4];
			assertEquals(4, in.read(head));
			assertEquals("RIFF", new String(head, "US-ASCII"));
			// The stream must still report bytes after the four-byte header, so the header alone
			// does not pass.
			assertTrue(in.available() > 0);
		}
	}
}
