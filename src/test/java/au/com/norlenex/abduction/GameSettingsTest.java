/*
 * Unit-tests GameSettings' medals, best-score text and locked display without Android. A factory
 * varies only the mode and the three medal thresholds. A new setting starts locked, as the
 * locked-name test shows.
 */
package au.com.norlenex.abduction;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class GameSettingsTest {
	/**
	 * Every other constructor argument is fixed. one_l comes back from getIcon while locked and
	 * one_t once complete.
	 */
	private static GameSettings settings(int mode, int gold, int silver, int bronze) {
		return new GameSettings("Hill", mode, gold, silver, bronze, "Climb it", 0, 0, 0, 3000, 1, 10, 1.0, 1, 1.0, 0,
				R.drawable.one_l, R.drawable.one, R.drawable.one_t, false, false, false);
	}

	@Test
	public void medalThresholdsAreStrict() {
		GameSettings gs = settings(GameSettings.MODE_SCORE, 500, 300, 100);
		// The best must exceed a threshold: 100 against bronze 100 gives no medal, and 101 gives
		// bronze.
		gs.setBest(100);
		assertEquals(0, gs.getMedal());
		gs.setBest(101);
		assertEquals(GameSettings.MEDAL_BRONZE, gs.getMedal());
		// 500 only equals gold, so the medal is silver.
		gs.setBest(500);
		assertEquals(GameSettings.MEDAL_SILVER, gs.getMedal());
		gs.setBest(501);
		assertEquals(GameSettings.MEDAL_GOLD, gs.getMedal());
		assertEquals(R.drawable.gold, gs.getMedalImg());
	}

	@Test
	public void timeModeIsJudgedOnTheSecondsTaken() {
		GameSettings gs = settings(GameSettings.MODE_TIME, 23, 26, 30);
		gs.setStatus(GameSettings.STATUS_COMPLETE);
		// A larger best earns the better medal here. 5500 shows as 25 seconds, under silver's 26
		// but not gold's 23, and 8000 earns gold.
		gs.setBest(5500);
		assertEquals(GameSettings.MEDAL_SILVER, gs.getMedal());
		assertEquals("Your Best: 25 seconds", gs.getBestString());
		gs.setBest(8000);
		assertEquals(GameSettings.MEDAL_GOLD, gs.getMedal());
	}

	@Test
	public void aLockedLevelHidesItsNameAndAim() {
		GameSettings gs = settings(GameSettings.MODE_SCORE, 500, 300, 100);
		assertEquals("Locked", gs.getName());
		assertEquals("???", gs.getAimString());
		assertEquals(R.drawable.one_l, gs.getIcon());
		gs.setStatus(GameSettings.STATUS_UNLOCKED);
		assertEquals("Hill", gs.getName());
		assertEquals("Climb it", gs.getAimString());
	}

	@Test
	public void theBestLineShowsOnlyWhenComplete() {
		GameSettings gs = settings(GameSettings.MODE_FRIENDS, 6, 5, 4);
		gs.setStatus(GameSettings.STATUS_UNLOCKED);
		gs.setBest(5);
		// While the level is merely unlocked, the best line stays empty even with a best set.
		assertEquals("", gs.getBestString());
		gs.setStatus(GameSettings.STATUS_COMPLETE);
		assertEquals("Your Best: 5 rescued", gs.getBestString());
		assertEquals(R.drawable.one_t, gs.getIcon());
	}
}
