/*
 * Checks how game results handed back to the menu screens become saved progress, opened levels and
 * unlocked characters. handBack plays the part of a finished game: it calls onActivityResult on an
 * adventure map, challenge list or versus screen, idles the main looper, and returns the resource
 * id shown in the unlock dialog, or null when none shows. click taps a list item and returns the
 * game that screen started, if any. Request codes identify the level, 100000 plus the level for
 * adventure and type * 1000 plus the row for challenges. The result code carries the score, and
 * the won Intent carries the success flag.
 */
package au.com.norlenex.abduction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProgressTest {
	private final DbAdaptor db = new DbAdaptor(RuntimeEnvironment.getApplication()).open();
	/**
	 * Fields initialise in declaration order, so db must stay above this line because addPlayer
	 * uses it.
	 */
	private final Profile player = addPlayer();

	private Profile addPlayer() {
		db.addProfile(new Profile(0, "Player", 0, true));
		return db.getActiveProfile();
	}

	private static Intent won(boolean success) {
		return new Intent().putExtra("success", success);
	}

	/** Hands back a game's result as MotionControl would and returns the unlock dialog's image, if one shows. */
	private static Integer handBack(Activity screen, int requestCode, int resultCode, Intent data) {
		// Clearing earlier dialogs keeps a dialog from a previous hand-back from being taken as
		// this one's.
		ShadowDialog.reset();
		shadowOf(screen).callOnActivityResult(requestCode, resultCode, data);
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// A dialog without an unlockedItem view, such as a completion dialog, counts as no unlock.
		if (dialog == null || dialog.findViewById(R.id.unlockedItem) == null) return null;
		return shadowOf(((ImageView) dialog.findViewById(R.id.unlockedItem)).getDrawable()).getCreatedFromResId();
	}

	private static ShadowActivity.IntentForResult click(Activity screen, AdapterView<?> list, int position) {
		shadowOf(list).performItemClick(position);
		return shadowOf(screen).getNextStartedActivityForResult();
	}

	@Test
	public void adventureLevelsOpenInTurnSaveProgressAndUnlockCharacters() {
		AdventureMap map = Robolectric.buildActivity(AdventureMap.class).setup().get();
		Gallery levels = (Gallery) map.findViewById(R.id.levelistgallery);
		// Level 1 is locked at the start, so tapping it starts nothing.
		assertNull(click(map, levels, 1));
		// A touch on the map is expected to bring the gallery selection back to 0.
		map.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, levels.getSelectedItemPosition());

		int[] codes = new int[22];
		Arrays.fill(codes, -1);
		// These are the expected unlock codes per level: levels 2, 5, 8, 11, 14, 17 and 20 grant
		// the listed codes, and -1 means no unlock dialog.
		codes[2] = 1; codes[5] = 2; codes[8] = 4; codes[11] = 6; codes[14] = 8; codes[17] = 11; codes[20] = 10;
		for (int level = 0; level < 21; level++) {
			ShadowActivity.IntentForResult started = click(map, levels, level);
			assertEquals(100000 + level, started.requestCode);
			assertEquals(map.mLevels[level].getHeight(), started.intent.getIntExtra("au.com.norlenex.height", 0));
			// The score is 2000 + level. Each win moves the marker 20 pixels left of the next
			// level's location and unlocks that level.
			Integer shown = handBack(map, started.requestCode, 2000 + level, won(true));
			if (codes[level] >= 0) {
				assertTrue(db.getUnlockablesList(player).contains(codes[level]));
				assertEquals((Integer) CharacterChoiceAdaptor.getCharacterImage(codes[level]), shown);
			} else {
				assertNull(shown);
			}
			AbsoluteLayout.LayoutParams marker = (AbsoluteLayout.LayoutParams) map.findViewById(R.id.playermarker).getLayoutParams();
			assertEquals(map.mLevelLocs[level + 1][0] - 20, marker.x);
			assertEquals(GameSettings.STATUS_UNLOCKED, map.mLevels[level + 1].getStatus());
		}
		// The count of 21 is one progress row per level 0 to 20, and 7 is the number of
		// non-negative entries in codes.
		assertEquals(21, db.getGameProgress(player).length);
		assertEquals(7, db.getUnlockablesList(player).size());

		ShadowActivity.IntentForResult last = click(map, levels, 21);
		// Winning the last level, 21, is expected to show a dialog together with the "Level
		// Complete!" toast.
		handBack(map, last.requestCode, 5000, won(true));
		assertTrue(((AlertDialog) ShadowDialog.getLatestDialog()).isShowing());
		assertEquals("Level Complete!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void missingTheFinalLandingUnlocksThePig() {
		AdventureMap map = Robolectric.buildActivity(AdventureMap.class).setup().get();
		// The game is lost, but the missedfinal flag still unlocks code 16 and shows the pig
		// image.
		Intent missed = won(false).putExtra("missedfinal", true);
		assertEquals((Integer) R.drawable.pigr, handBack(map, 100000, 1200, missed));
		assertTrue(db.getUnlockablesList(player).contains(16));
		assertEquals("Level Failed", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void challengeSetsSaveTheBestOpenTheNextRowAndUnlockOnTheLast() {
		Challenges challenges = Robolectric.buildActivity(Challenges.class).setup().get();
		ListView rows = (ListView) challenges.findViewById(R.id.challengelistview);
		Gallery sets = (Gallery) challenges.findViewById(R.id.modegallery);
		assertEquals(6, sets.getAdapter().getCount());

		// Set 2 opens with "Bovine Buddies" in row 0, and row 1 is still locked, so tapping it
		// starts nothing.
		sets.setSelection(2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Bovine Buddies", ((GameSettings) rows.getAdapter().getItem(0)).getName());
		assertNull(click(challenges, rows, 1));
		ShadowActivity.IntentForResult started = click(challenges, rows, 0);
		// The request code is 2 * 1000 + 0 = 2000, and the game is started with 4 in the matesB
		// extra.
		assertEquals(2000, started.requestCode);
		assertEquals(4, started.intent.getIntExtra("au.com.norlenex.matesB", 0));

		// A score of 7 earns gold without an unlock, opens row 1 and stores progress under code
		// 2000.
		assertNull(handBack(challenges, 2000, 7, won(true)));
		assertEquals("Challenge Complete!", ShadowToast.getTextOfLatestToast());
		GameSettings row = (GameSettings) rows.getAdapter().getItem(0);
		assertEquals(GameSettings.MEDAL_GOLD, row.getMedal());
		assertEquals(GameSettings.STATUS_UNLOCKED, ((GameSettings) rows.getAdapter().getItem(1)).getStatus());
		assertEquals(2000, db.getGameProgress(player)[0].getLevelCode());

		// Row 8, code 2008, is the set's last row, and winning it unlocks code 7 with the giraffe
		// image.
		assertEquals((Integer) R.drawable.giraffer, handBack(challenges, 2008, 20, won(true)));
		assertTrue(db.getUnlockablesList(player).contains(7));

		// RESULT_OK with no data Intent counts as a failure: a failure toast shows and nothing is
		// saved, so 2 progress rows remain.
		handBack(challenges, 2001, Activity.RESULT_OK, null);
		assertEquals("Challenge Failed", ShadowToast.getTextOfLatestToast());
		assertEquals(2, db.getGameProgress(player).length);
	}

	@Test
	public void theRowAfterTheFurthestCompletedOneOpensWhateverOrderProgressIsStoredIn() {
		// The codes are stored out of order: 1, then 1000, then 0. Row 2 of set 0 must still open,
		// because row 1 is the furthest completed row in that set.
		db.submitGameProgress(player, 1, 10);
		db.submitGameProgress(player, 1000, 10);
		db.submitGameProgress(player, 0, 10);
		ListView rows = (ListView) Robolectric.buildActivity(Challenges.class).setup().get().findViewById(R.id.challengelistview);
		assertEquals(GameSettings.STATUS_UNLOCKED, ((GameSettings) rows.getAdapter().getItem(2)).getStatus());
	}

	@Test
	public void goldOnEveryChallengeOutsideMayhemUnlocksTheBull() {
		// The screen is built without setup only to read its challenge table.
		Challenges source = Robolectric.buildActivity(Challenges.class).get();
		for (int type = 0; type < 6; type++) {
			for (int row = 0; row < 9; row++) {
				GameSettings gs = source.challenges[type][row];
				// Time-mode rows get aimBronze * 1000 and the others aimGold + 1; the test relies
				// on these values earning gold.
				int best = gs.getMode() == GameSettings.MODE_TIME ? gs.getAimBronze() * 1000 : gs.getAimGold() + 1;
				// Set 3 is skipped, yet code 18 still unlocks, so that set is not needed for this
				// unlock.
				if (type != 3) db.submitGameProgress(player, type * 1000 + row, best);
			}
		}
		// The check runs as the screen opens, and the unlock dialog shows the bull image.
		Challenges challenges = Robolectric.buildActivity(Challenges.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(db.getUnlockablesList(player).contains(18));
		ImageView shown = (ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.unlockedItem);
		assertEquals(R.drawable.bullr, shadowOf(shown.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void versusStartsARaceAndAWinUnlocksItsCharacterOnce() {
		SelectVsGame versus = Robolectric.buildActivity(SelectVsGame.class).setup().get();
		((Spinner) versus.findViewById(R.id.theme)).setSelection(3);
		((Spinner) versus.findViewById(R.id.opponent)).setSelection(5);
		// Each row lists the button, the expected request code, the vs extra, the unlock image and
		// the unlock code.
		int[][] buttons = {{R.id.vseasygame, 6000, 1, R.drawable.bcowr, 15}, {R.id.vsmediumgame, 10000, 2, R.drawable.gorillar, 9},
				{R.id.vshardgame, 12000, 3, R.drawable.narwhalr, 12}};
		for (int[] b : buttons) {
			versus.findViewById(b[0]).performClick();
			ShadowActivity.IntentForResult started = shadowOf(versus).getNextStartedActivityForResult();
			assertEquals(b[1], started.requestCode);
			assertEquals(b[2], started.intent.getIntExtra("au.com.norlenex.vs", 0));
			assertEquals(5, started.intent.getIntExtra("au.com.norlenex.opponent", 0));
			assertEquals(3, started.intent.getIntExtra("au.com.norlenex.theme", 0));
			assertEquals((Integer) b[3], handBack(versus, started.requestCode, 4000, won(true)));
			// Winning the same race again shows no unlock dialog, so each character is awarded
			// once.
			assertNull(handBack(versus, started.requestCode, 4000, won(true)));
			assertTrue(db.getUnlockablesList(player).contains(b[4]));
		}
		assertEquals(3, db.getUnlockablesList(player).size());
	}

	@Test
	public void progressKeepsOnlyABetterBestAndAnUnlockIsAwardedOnce() {
		// For code 1003, 8000 is below the stored 9000 and is ignored, while 9500 replaces it. The
		// level still has a single row.
		db.submitGameProgress(player, 1003, 9000);
		db.submitGameProgress(player, 1003, 8000);
		assertEquals(9000, db.getGameProgress(player)[0].getBest());
		db.submitGameProgress(player, 1003, 9500);
		assertEquals(9500, db.getGameProgress(player)[0].getBest());
		assertEquals(1, db.getGameProgress(player).length);

		// Submitting the same unlock twice stores it once.
		db.submitUnlockable(player, 4);
		db.submitUnlockable(player, 4);
		assertEquals(Arrays.asList(4), db.getUnlockablesList(player));
	}
}
