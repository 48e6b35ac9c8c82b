/*
 * Drives SelectGame and HighScores against DbAdaptor's high-score tables, which are keyed by an
 * int. finishGame reports a finished game to SelectGame, with the request code naming the game and
 * the result code as the score, and returns the dialog shown, if any. enter types a name into that
 * dialog and presses a button. Request codes 1 and 2 store their scores under tables -1 and -2,
 * while the others tested here use their own code.
 */
package au.com.norlenex.abduction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ScoresTest {
	private final DbAdaptor db = new DbAdaptor(RuntimeEnvironment.getApplication()).open();
	/**
	 * The screen is built after db because fields initialise in order.
	 */
	private final SelectGame menu = Robolectric.buildActivity(SelectGame.class).setup().get();

	private AlertDialog finishGame(int requestCode, int score) {
		// Clearing old dialogs makes a null return mean that this result showed none.
		ShadowDialog.reset();
		shadowOf(menu).callOnActivityResult(requestCode, score, null);
		shadowOf(Looper.getMainLooper()).idle();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static String title(AlertDialog dialog) {
		return shadowOf(dialog).getTitle().toString();
	}

	private static void enter(AlertDialog dialog, String name, int button) {
		((EditText) dialog.findViewById(R.id.username_edit)).setText(name);
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private int count(int difficulty) {
		Cursor c = db.fetchHighScores(difficulty);
		int n = c.getCount();
		c.close();
		return n;
	}

	@Test
	public void eachDifficultyButtonStartsItsGame() {
		// Each row lists the button, the expected request code and the expected height extra.
		int[][] buttons = {{R.id.newkidsgame, 9876, 6000}, {R.id.neweasygame, 6000, 7000}, {R.id.newmediumgame, 12000, 13000},
				{R.id.newhardgame, 18000, 20000}, {R.id.infinitegame, 1, -1}, {R.id.evilinfinitegame, 2, -2}};
		for (int[] b : buttons) {
			menu.findViewById(b[0]).performClick();
			ShadowActivity.IntentForResult started = shadowOf(menu).getNextStartedActivityForResult();
			assertEquals(".MotionControl", started.intent.getComponent().getShortClassName());
			assertEquals(b[1], started.requestCode);
			assertEquals(b[2], started.intent.getIntExtra("au.com.norlenex.height", 0));
		}
		menu.findViewById(R.id.highscores).performClick();
		assertEquals(".HighScores", shadowOf(menu).getNextStartedActivity().getComponent().getShortClassName());
	}

	@Test
	public void aFinishedGameWorthAThousandShowsItsLocalPlace() {
		// A score of 999 shows no dialog, and 1500 into an empty table is 1st. After three scores
		// of 3000, 2500 is 4th; once ten scores are above it, 2500 is not placed.
		assertNull(finishGame(6000, 999));
		assertEquals("1500 - 1st place locally", title(finishGame(6000, 1500)));
		for (int i = 0; i < 3; i++) db.enterHighScore("Ann", 3000 + i, 6000);
		assertEquals("2500 - 4th place locally", title(finishGame(6000, 2500)));
		for (int i = 0; i < 7; i++) db.enterHighScore("Ann", 3000, 6000);
		assertEquals("2500 - not placed locally", title(finishGame(6000, 2500)));
		// Request 2 has its own table, so 1200 is 1st there.
		assertEquals("1200 - 1st place locally", title(finishGame(2, 1200)));
	}

	@Test
	public void localOnlyStoresTheScoreUnderTheTypedNameAndKeepsTen() {
		for (int i = 0; i < 10; i++) db.enterHighScore("Ann", 1000 + i, 12000);
		// An empty name is stored as "Anonymous", and the negative button keeps the score local.
		// Table 12000 already has ten scores, so adding 5000 drops 1000 and leaves 10 with a
		// lowest of 1001.
		enter(finishGame(12000, 5000), "", DialogInterface.BUTTON_NEGATIVE);
		Cursor c = db.fetchHighScores(12000);
		c.moveToFirst();
		assertEquals("Anonymous", c.getString(1));
		assertEquals(5000, c.getInt(2));
		c.close();
		assertEquals(10, count(12000));
		assertEquals(1001, db.minScore(12000));
		assertTrue(ShadowLog.getLogsForTag("ScoreNinjaAdapter").isEmpty());
	}

	@Test
	public void postOnlineStoresTheScoreAndHandsItToTheScoreBoard() {
		// The positive button stores the score under table -1 for request 1 and logs the hand-off
		// to the score board.
		enter(finishGame(1, 4200), "Bo", DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, count(-1));
		assertEquals("Score 4200 for board YOUR_INFINITE_APP_ID", ShadowLog.getLogsForTag("ScoreNinjaAdapter").get(0).msg);
	}

	@Test
	public void theHighScoreScreenShowsEachTableBestFirst() {
		db.enterHighScore("Low", 2000, 6000);
		db.enterHighScore("High", 9000, 6000);
		db.enterHighScore("Evil", 3000, -2);
		HighScores scores = Robolectric.buildActivity(HighScores.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = scores.getListView();
		// Only table 6000's two rows show, with 9000 first.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("High", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.name)).getText().toString());
		assertEquals("9000", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.score)).getText().toString());

		((Spinner) scores.findViewById(R.id.spinner)).setSelection(4);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, scores.getListView().getAdapter().getCount());
		scores.findViewById(R.id.backbutton).performClick();
		assertTrue(scores.isFinishing());
	}

	@Test
	public void equalScoresShareAPlace() {
		db.enterHighScore("A", 500, 6000);
		db.enterHighScore("B", 400, 6000);
		db.enterHighScore("C", 400, 6000);
		// B and C both score 400 and share 2nd place, so 300 follows three scores and is 4th.
		assertEquals(2, db.getPosition(400, 6000));
		assertEquals(4, db.getPosition(300, 6000));
	}

	@Test
	public void minScoreIsZeroUntilTenScoresExist() {
		for (int i = 0; i < 9; i++) db.enterHighScore("A", 700 + i, 18000);
		// Nine scores give 0; the tenth makes the lowest, 700, the minimum.
		assertEquals(0, db.minScore(18000));
		db.enterHighScore("A", 800, 18000);
		assertEquals(700, db.minScore(18000));
	}

	@Test
	public void cleanUpKeepsTheBestTenOfOneTableOnly() {
		// The twelve scores are 0 to 1100 in steps of 100. Keeping ten drops 0 and 100, so the
		// lowest left is 200, and table -2 is left alone.
		for (int i = 0; i < 12; i++) db.enterHighScore("A", 100 * i, -1);
		db.enterHighScore("B", 50, -2);
		assertEquals(10, count(-1));
		assertEquals(200, db.minScore(-1));
		assertEquals(1, count(-2));
	}

	@Test
	public void theLastNameEnteredIsOfferedNextTime() {
		enter(finishGame(6000, 2000), "Zed", DialogInterface.BUTTON_NEGATIVE);
		// The name entered is stored and pre-filled in the next score dialog.
		assertEquals("Zed", db.getLastName());
		AlertDialog next = finishGame(6000, 3000);
		assertEquals("Zed", ((EditText) next.findViewById(R.id.username_edit)).getText().toString());
	}
}
