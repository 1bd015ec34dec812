/*
 * Round-trips text with Chinese characters through StringCompresser, also after its resources are
 * released, and expects a cut encoding to raise IOException.
 */
package com.calvitor.fa.application.model.config;

import static org.junit.Assert.assertEquals;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StringCompresserTest {

	@Test
	public void textSurvivesReleaseOfResources() throws IOException {
		String text = "{\"cfg_name_zh\":{\"1_10\":\"普通\"}}";
		String packed = StringCompresser.encode(text);
		StringCompresser.releaseAllResources();
		assertEquals(text, StringCompresser.decode(packed));
	}

	@Test(expected = IOException.class)
	public void cutTextFailsInsteadOfHanging() throws IOException {
		String packed = StringCompresser.encode("{\"cfg_name_zh\":{\"1_10\":\"普通\",\"2_10\":\"精良\"}}");
		// length / 8 * 4 keeps about half, rounded down to a multiple of 4: a 100-character
		// encoding keeps 48.
		StringCompresser.decode(packed.substring(0, packed.length() / 8 * 4));
	}
}
