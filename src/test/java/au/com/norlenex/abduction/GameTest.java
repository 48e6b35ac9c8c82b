/*
 * Plays whole games on Robolectric through GamePlay and checks how MotionControl ends and what it
 * hands back. level builds a minimal intent for a given height, and the tests add a time or score
 * target to it. One test starts a level from AdventureMap and feeds the result back to the map.
 * Another checks that the screen-on wake lock follows the activity lifecycle.
 */
package au.com.norlenex.abduction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import android.widget.Gallery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
	/**
	 * Only these extras are set; tests add timerB or scoreB when they need a target.
	 */
	private static Intent level(int height) {
		Intent intent = new Intent();
		intent.setClassName("au.com.norlenex.abduction", "au.com.norlenex.abduction.MotionControl");
		intent.putExtra("au.com.norlenex.height", height);
		intent.putExtra("au.com.norlenex.fromdensity", 1);
		intent.putExtra("au.com.norlenex.todensity", 1);
		intent.putExtra("au.com.norlenex.movement", 1.0);
		intent.putExtra("au.com.norlenex.randommovement", 1.0);
		intent.putExtra("au.com.norlenex.presents", false);
		intent.putExtra("au.com.norlenex.bonuses", false);
		return intent;
	}

	@Test
	public void aLevelStartedFromTheMapPlaysToItsEndAndHandsBackItsResult() throws Exception {
		// Stores an active profile for the map to find when it opens.
		DbAdaptor db = new DbAdaptor(RuntimeEnvironment.getApplication()).open();
		db.addProfile(new Profile(0, "Player", 0, true));
		db.close();
		AdventureMap map = Robolectric.buildActivity(AdventureMap.class).setup().get();
		Gallery levels = (Gallery) map.findViewById(R.id.levelistgallery);
		// Clicking the first level must start the game for a result, with request code 100000.
		shadowOf(levels).performItemClick(0);
		ShadowActivity.IntentForResult started = shadowOf(map).getNextStartedActivityForResult();
		assertEquals(100000, started.requestCode);

		GamePlay game = new GamePlay(started.intent);
		// The steering player may win or lose, so the test accepts either and only checks that the
		// map's toast matches the success flag.
		int result = game.play(true);
		assertTrue(game.result().hasExtra("success"));
		boolean won = game.result().getBooleanExtra("success", false);
		// Hands the game's code and intent to the map as if the game had returned.
		shadowOf(map).receiveResult(started.intent, result, game.result());
		assertEquals(won ? "Level Complete!" : "Level Failed", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aWinOnTheFinalLandingReturnsSuccessAndTheScore() throws Exception {
		GamePlay game = new GamePlay(level(1500));
		int score = game.play(true);
		assertTrue(game.result().getBooleanExtra("success", false));
		// On a win the result code carries the score, and this requires it to exceed 2000.
		assertTrue("score " + score, score > 1000 + 1000);
	}

	@Test
	public void aTimeLimitThatRunsOutReturnsOkWithNoData() throws Exception {
		Intent intent = level(1500);
		// With timerB set to 1 and the phone held level, the limit ends the game before the climb
		// does.
		intent.putExtra("au.com.norlenex.timerB", 1);
		GamePlay game = new GamePlay(intent);
		// Running out ends with RESULT_OK and no result intent, unlike a win.
		assertEquals(Activity.RESULT_OK, game.play(false));
		assertNull(game.result());
	}

	@Test
	public void aScoreTargetReturnsOkWhenMissedAndTheScoreWhenMet() throws Exception {
		Intent missed = level(600);
		// A target of 1000000 on a 600-high level is missed, while the later target of 1000 is
		// met, and then the code carries the score.
		missed.putExtra("au.com.norlenex.scoreB", 1000000);
		GamePlay game = new GamePlay(missed);
		assertEquals(Activity.RESULT_OK, game.play(true));
		assertNull(game.result());

		Intent met = level(600);
		met.putExtra("au.com.norlenex.scoreB", 1000);
		game = new GamePlay(met);
		int score = game.play(true);
		assertTrue("score " + score, score >= 1000);
		assertTrue(game.result().getBooleanExtra("success", false));
	}

	@Test
	public void theScreenIsKeptLitOnlyWhileTheGameIsInFront() {
		ActivityController<MotionControl> game = Robolectric.buildActivity(MotionControl.class, level(1500)).setup();
		// setup brings the activity to resumed, where the lock must be held; stopping releases it
		// and restarting takes it again.
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		game.pause().stop();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		game.restart().resume();
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		// Destroying the activity must also leave the lock released.
		game.pause().stop().destroy();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}
}
