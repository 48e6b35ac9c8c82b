/*
 * Checks the title screen's navigation. Each button and the menu item must start the expected
 * class, and the instructions button must show a dialog built from the instructions layout.
 */
package au.com.norlenex.abduction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class EntryPointTest {
	/**
	 * JUnit makes a new instance for each test method, so each test gets a fresh activity.
	 */
	private final EntryPoint title = Robolectric.buildActivity(EntryPoint.class).setup().get();

	private String started() {
		// getNextStartedActivity removes the intent it returns, so successive calls read the
		// starts in order.
		return shadowOf(title).getNextStartedActivity().getComponent().getShortClassName();
	}

	@Test
	public void eachButtonAndTheMenuStartTheirScreen() {
		title.findViewById(R.id.newgame).performClick();
		assertEquals(".GameType", started());
		title.findViewById(R.id.quickgame).performClick();
		assertEquals(".SelectGame", started());
		title.findViewById(R.id.options).performClick();
		assertEquals(".Options", started());
		RoboMenu menu = new RoboMenu(title);
		// The menu is built by calling onCreateOptionsMenu directly on a RoboMenu, since no real
		// menu is shown.
		title.onCreateOptionsMenu(menu);
		assertEquals("Weekly Challenge", menu.getItem(0).getTitle());
		assertTrue(title.onOptionsItemSelected(menu.getItem(0)));
		assertEquals(".WeeklyChallenge", started());
	}

	@Test
	public void instructionsShowTheirDialog() {
		title.findViewById(R.id.instructions).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// These ids come from the instructions layout, which proves that layout was inflated into
		// the dialog.
		assertNotNull(dialog.findViewById(R.id.cowdrop));
		assertNotNull(dialog.findViewById(R.id.bombdrop));
		assertNotNull(dialog.findViewById(R.id.bonusicon));
	}
}
