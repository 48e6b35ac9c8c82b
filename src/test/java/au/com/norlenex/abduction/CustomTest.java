/*
 * Checks that Custom turns its controls into the game's intent extras. It first stores an active
 * profile, because Custom reads that profile's character in onCreate. It then sets every control,
 * clicks Start, reads the started intent from Robolectric's shadow and checks each extra against
 * Custom's scaling. Finally, Back must finish the activity.
 */
package au.com.norlenex.abduction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CustomTest {
	@Test
	public void theControlsAsSetReachTheGame() {
		DbAdaptor db = new DbAdaptor(RuntimeEnvironment.getApplication()).open();
		// Character 4 is stored so the character extra can be told apart from the -1 default.
		db.addProfile(new Profile(0, "Player", 4, true));
		db.close();
		// setup runs create, start and resume, so onCreate has already read the profile.
		Custom custom = Robolectric.buildActivity(Custom.class).setup().get();
		((Spinner) custom.findViewById(R.id.theme)).setSelection(10);
		((Spinner) custom.findViewById(R.id.dropchar)).setSelection(21);
		((ToggleButton) custom.findViewById(R.id.presents)).setChecked(false);
		((ToggleButton) custom.findViewById(R.id.bombs)).setChecked(true);
		((SeekBar) custom.findViewById(R.id.weather)).setProgress(3);
		((SeekBar) custom.findViewById(R.id.height)).setProgress(27);
		((SeekBar) custom.findViewById(R.id.fromDensity)).setProgress(4);
		((SeekBar) custom.findViewById(R.id.toDensity)).setProgress(19);
		((SeekBar) custom.findViewById(R.id.platformMovement)).setProgress(10);
		((SeekBar) custom.findViewById(R.id.platformSpeed)).setProgress(4);
		// performClick calls the listener directly; Robolectric records the startActivity call
		// instead of launching anything.
		custom.findViewById(R.id.newcustomgame).performClick();

		Intent game = shadowOf(custom).getNextStartedActivity();
		assertEquals(".MotionControl", game.getComponent().getShortClassName());
		assertEquals(10, game.getIntExtra("au.com.norlenex.theme", -1));
		assertEquals(21, game.getIntExtra("au.com.norlenex.dropcharacter", -1));
		assertEquals(4, game.getIntExtra("au.com.norlenex.character", -1));
		assertFalse(game.getBooleanExtra("au.com.norlenex.presents", true));
		// The friends toggle is never set, so this also checks that its layout default is on.
		assertTrue(game.getBooleanExtra("au.com.norlenex.bonuses", false));
		assertTrue(game.getBooleanExtra("au.com.norlenex.bombs", false));
		assertEquals(3, game.getIntExtra("au.com.norlenex.weather", -1));
		// Height bar 27 gives 3000 + 27 * 1000 = 30000.
		assertEquals(30000, game.getIntExtra("au.com.norlenex.height", -1));
		// Density bars 4 and 19 each gain 1.
		assertEquals(5, game.getIntExtra("au.com.norlenex.fromdensity", -1));
		assertEquals(20, game.getIntExtra("au.com.norlenex.todensity", -1));
		// Movement bar 10 gives 1.0 - 10 / 10.0 = 0.0; the delta of 0 demands an exact match.
		assertEquals(0.0, game.getDoubleExtra("au.com.norlenex.movement", -1), 0);
		assertEquals(1.0, game.getDoubleExtra("au.com.norlenex.randommovement", -1), 0);
		// Speed bar 4 plus 1.
		assertEquals(5, game.getIntExtra("au.com.norlenex.movementspeed", -1));

		custom.findViewById(R.id.backfromcustom).performClick();
		assertTrue(custom.isFinishing());
	}
}
