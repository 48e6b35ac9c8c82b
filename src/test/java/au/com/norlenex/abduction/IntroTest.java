/*
 * Checks Intro's splash timing on Robolectric's paused main looper. At 5400 ms after the test
 * began, nothing has started and Intro is not finishing. 200 ms later, EntryPoint has started and
 * Intro is finishing, so the hand-over falls after 5400 ms and by 5600 ms.
 */
package au.com.norlenex.abduction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IntroTest {
	@Test
	public void introHandsOverToEntryPointAfterItsSplash() {
		long start = SystemClock.uptimeMillis();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		Intro intro = Robolectric.buildActivity(Intro.class, launch).setup().get();
		// Idles until 5400 ms from start, subtracting the clock time that setup already used.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(start + 5400 - SystemClock.uptimeMillis()));
		assertNull(shadowOf(intro).getNextStartedActivity());
		assertTrue(!intro.isFinishing());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		Intent next = shadowOf(intro).getNextStartedActivity();
		assertEquals("au.com.norlenex.abduction.EntryPoint", next.getComponent().getClassName());
		assertTrue(intro.isFinishing());
	}
}
