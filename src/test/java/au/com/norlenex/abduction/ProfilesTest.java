/*
 * Exercises profile handling through Robolectric: the Profiles list screen, GameType's hand-off to
 * it, and the DbAdaptor calls that add, activate, delete, back up and restore profiles. Each test
 * seeds profiles through addProfile, drives activities and dialogs, then checks both the widgets
 * and the database. Every click that opens or closes a dialog is followed by idling the main
 * looper, so that posted work and newly shown dialogs exist before the asserts run; latestAlert,
 * press and longPressMenu wrap that sequence. Backup and restore tests first mark external storage
 * as mounted.
 */
package au.com.norlenex.abduction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProfilesTest {
	/**
	 * The adaptor is opened as the test instance is built. Tests such as
	 * aBackupNamingAClassOutsideTheAllowedListIsRefused assert zero profiles, so they rely on each
	 * test starting with an empty profile table.
	 */
	private final DbAdaptor db = new DbAdaptor(RuntimeEnvironment.getApplication()).open();

	private Profile addProfile(String name) {
		// The id passed in is 0, and the stored profile is read back through getActiveProfile.
		// This relies on a newly added profile becoming the active one and on the database
		// assigning its real id.
		db.addProfile(new Profile(0, name, 0, true));
		return db.getActiveProfile();
	}

	private static AlertDialog latestAlert() {
		// Idling first lets a dialog posted by the last click actually show before ShadowDialog is
		// asked for the latest one.
		shadowOf(Looper.getMainLooper()).idle();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static String title(AlertDialog dialog) {
		return shadowOf(dialog).getTitle().toString();
	}

	private static void press(AlertDialog dialog, int which) {
		// The which argument is one of DialogInterface's BUTTON_ constants. Idling afterwards runs
		// what the click posts, such as a follow-up dialog.
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Profiles profilesScreen() {
		// setup() runs create, start and resume, so the list is filled before the test reads it.
		Profiles profiles = Robolectric.buildActivity(Profiles.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return profiles;
	}

	/** Long-presses a row of the profile list and picks an item of its context menu. */
	private static void longPressMenu(Profiles profiles, int row, String itemTitle) {
		ListView list = (ListView) profiles.findViewById(R.id.profilelist);
		// The context menu shows as an AlertDialog whose list holds the item titles. Items are
		// matched by their displayed text, so renaming a menu item means changing the titles
		// passed in here.
		list.showContextMenuForChild(list.getChildAt(row));
		AlertDialog menu = latestAlert();
		ListView items = menu.getListView();
		for (int i = 0; i < items.getCount(); i++) {
			if (items.getAdapter().getItem(i).toString().equals(itemTitle)) {
				shadowOf(items).performItemClick(i);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		// Reached only when no item's text equals itemTitle.
		throw new AssertionError("no menu item " + itemTitle);
	}

	@Test
	public void gameTypeOpensProfilesUntilOneExistsThenShowsItsName() {
		GameType gameType = Robolectric.buildActivity(GameType.class).setup().get();
		// With no profile stored, GameType starts Profiles for a result as soon as it is set up.
		Intent opened = shadowOf(gameType).getNextStartedActivityForResult().intent;
		assertEquals(".Profiles", opened.getComponent().getShortClassName());

		// A result code of 0 while no profile exists makes GameType start Profiles again.
		shadowOf(gameType).receiveResult(opened, 0, null);
		opened = shadowOf(gameType).getNextStartedActivityForResult().intent;
		assertEquals(".Profiles", opened.getComponent().getShortClassName());

		Profile p = addProfile("Maddie");
		// The chosen profile's id comes back as the result code, not as an extra. With a real id,
		// GameType starts nothing more and shows that profile's name.
		shadowOf(gameType).receiveResult(opened, p.getId(), null);
		assertNull(shadowOf(gameType).getNextStartedActivityForResult());
		assertEquals("Maddie", ((TextView) gameType.findViewById(R.id.profilename)).getText().toString());
	}

	@Test
	public void lastRowMakesAProfileAndAnEmptyNameIsAnonymous() {
		Profiles profiles = profilesScreen();
		ListView list = (ListView) profiles.findViewById(R.id.profilelist);
		// With no profiles, row 0 is the only and last row, and tapping it opens the "New Profile"
		// dialog.
		shadowOf(list).performItemClick(0);
		AlertDialog dialog = latestAlert();
		assertEquals("New Profile", title(dialog));
		((EditText) dialog.findViewById(R.id.profilename_edit)).setText("");
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals("Anonymous", db.getActiveProfile().getName());
		// The count of 2 is the one new profile plus the trailing row that creates profiles.
		assertEquals(2, list.getAdapter().getCount());
	}

	@Test
	public void tappingAProfileMakesItActiveAndReturnsItsId() {
		Profile first = addProfile("First");
		addProfile("Second");
		Profiles profiles = profilesScreen();
		// Row 0 holds First even though Second is active. Tapping it makes First active, sets the
		// result code to First's id and finishes the screen.
		shadowOf((ListView) profiles.findViewById(R.id.profilelist)).performItemClick(0);
		assertEquals(first.getId(), db.getActiveProfile().getId());
		assertEquals(first.getId(), shadowOf(profiles).getResultCode());
		assertTrue(profiles.isFinishing());
	}

	@Test
	public void longPressBacksUpAndAsksBeforeReplacingABackup() {
		// Without a mounted state the same menu item ends in "Backup Failed", as
		// backupFailsWithoutAnSdCard shows.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		addProfile("Jo");
		Profiles profiles = profilesScreen();
		longPressMenu(profiles, 0, "Backup to SDCard");
		assertEquals("Backup Success", title(latestAlert()));
		// The backup is written into abduction_backups under external storage, named after the
		// profile with a .profbak suffix.
		File backup = new File(Environment.getExternalStorageDirectory(), "abduction_backups/Jo.profbak");
		assertTrue(backup.exists());

		// A second backup under the same name finds the existing file and asks first. The positive
		// button replaces it and reports success again.
		longPressMenu(profiles, 0, "Backup to SDCard");
		AlertDialog replace = latestAlert();
		assertEquals("Replace Backup", title(replace));
		press(replace, DialogInterface.BUTTON_POSITIVE);
		assertEquals("Backup Success", title(latestAlert()));
	}

	@Test
	public void backupFailsWithoutAnSdCard() {
		addProfile("Jo");
		Profiles profiles = profilesScreen();
		longPressMenu(profiles, 0, "Backup to SDCard");
		assertEquals("Backup Failed", title(latestAlert()));
	}

	@Test
	public void longPressDeletesAndOffersToDeleteTheBackup() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Profile jo = addProfile("Jo");
		addProfile("Sam");
		// exportProfile writes the same backup the menu would, so the Delete dialog has one to
		// offer.
		db.exportProfile(jo);
		Profiles profiles = profilesScreen();
		longPressMenu(profiles, 0, "Delete");
		AlertDialog delete = latestAlert();
		assertEquals("Jo", ((TextView) delete.findViewById(R.id.profileName)).getText().toString());
		// The neutral button removes only the backup files: both Jo.profbak and Jo.profbak1 are
		// checked absent, while both profiles remain.
		press(delete, DialogInterface.BUTTON_NEUTRAL);
		File backupDir = new File(Environment.getExternalStorageDirectory(), "abduction_backups");
		assertFalse(new File(backupDir, "Jo.profbak").exists());
		assertFalse(new File(backupDir, "Jo.profbak1").exists());
		assertEquals(2, db.getProfiles().length);

		longPressMenu(profiles, 0, "Delete");
		// The positive button deletes the profile itself. That leaves Sam alone in the database
		// and 2 list rows: Sam plus the new-profile row.
		press(latestAlert(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, db.getProfiles().length);
		assertEquals("Sam", db.getProfiles()[0].getName());
		assertEquals(2, ((ListView) profiles.findViewById(R.id.profilelist)).getAdapter().getCount());
	}

	@Test
	public void optionsMenuRestoresTheBackups() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Profile jo = addProfile("Jo");
		db.exportProfile(jo);
		db.deleteProfile(jo);
		Profiles profiles = profilesScreen();
		RoboMenu menu = new RoboMenu(profiles);
		// The menu is filled by calling onCreateOptionsMenu directly, and item 0 is taken as the
		// restore action. A true return means the item was handled, and the restored Jo becomes
		// the active profile.
		profiles.onCreateOptionsMenu(menu);
		assertTrue(profiles.onOptionsItemSelected(menu.getItem(0)));
		assertEquals("Jo", db.getActiveProfile().getName());
		assertEquals(2, ((ListView) profiles.findViewById(R.id.profilelist)).getAdapter().getCount());
	}

	@Test
	public void pickingACharacterSavesItOnlyWhenUnlocked() {
		Profile p = addProfile("Kit");
		// Only unlockable 3 is granted, so among the 22 gallery entries, selecting 5 leaves the
		// stored character at 0 and selecting 3 stores 3. Idling after each selection lets the
		// selection listener run.
		db.submitUnlockable(p, 3);
		GameType gameType = Robolectric.buildActivity(GameType.class).setup().get();
		Gallery gallery = (Gallery) gameType.findViewById(R.id.charactergallery);
		assertEquals(22, gallery.getAdapter().getCount());

		gallery.setSelection(5);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, db.getActiveProfile().getCharacter());

		gallery.setSelection(3);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, db.getActiveProfile().getCharacter());
	}

	@Test
	public void customAndVersusOpenOnlyOnceUnlocked() {
		Profile p = addProfile("Kit");
		GameType gameType = Robolectric.buildActivity(GameType.class).setup().get();
		// Before any progress, Custom shows an unlock dialog whose text names Custom, Versus shows
		// a "Locked" dialog, and neither starts an activity.
		gameType.findViewById(R.id.custom).performClick();
		assertTrue(((TextView) latestAlert().findViewById(R.id.unlocktext)).getText().toString().contains("Custom"));
		gameType.findViewById(R.id.versus).performClick();
		assertEquals("Locked", title(latestAlert()));
		assertNull(shadowOf(gameType).getNextStartedActivity());

		// The codes follow the type * 1000 + row scheme with row 8 in each of six sets: 8, 1008,
		// 2008, 3008, 4008 and 5008. The code 100021 that follows fits the 100000 + level scheme
		// for adventure level 21.
		for (int type = 0; type < 6; type++) {
			db.submitGameProgress(p, type * 1000 + 8, 1);
		}
		db.submitGameProgress(p, 100021, 1);
		// The test calls this so GameType re-reads the active profile's progress before the
		// buttons are clicked again.
		gameType.onWindowFocusChanged(true);
		gameType.findViewById(R.id.custom).performClick();
		assertEquals(".Custom", shadowOf(gameType).getNextStartedActivity().getComponent().getShortClassName());
		gameType.findViewById(R.id.versus).performClick();
		assertEquals(".SelectVsGame", shadowOf(gameType).getNextStartedActivity().getComponent().getShortClassName());

		// Handing back a new profile's id, here with request code 100, switches GameType to Ned.
		// Ned has no progress, so both buttons start nothing.
		shadowOf(gameType).callOnActivityResult(100, addProfile("Ned").getId(), null);
		gameType.findViewById(R.id.custom).performClick();
		gameType.findViewById(R.id.versus).performClick();
		assertNull(shadowOf(gameType).getNextStartedActivity());
	}

	@Test
	public void addingOrActivatingAProfileLeavesOneActive() {
		Profile a = addProfile("A");
		addProfile("B");
		assertEquals("B", db.getActiveProfile().getName());
		// setActiveProfile leaves exactly one active row; the count below checks that the flag was
		// cleared on B.
		db.setActiveProfile(a);
		int active = 0;
		for (Profile p : db.getProfiles()) {
			if (p.isActive()) active++;
		}
		assertEquals(1, active);
		assertEquals("A", db.getActiveProfile().getName());
	}

	@Test
	public void deletingAProfileRemovesItsProgressAndUnlockables() {
		Profile p = addProfile("Gone");
		db.submitGameProgress(p, 100003, 500);
		db.submitUnlockable(p, 2);
		db.deleteProfile(p);
		// Deleting a profile also removes the rows keyed to it. getGameProgress then gives an
		// empty array rather than null, and with no profile active getActiveProfile gives null.
		assertEquals(0, db.getGameProgress(p).length);
		assertTrue(db.getUnlockablesList(p).isEmpty());
		assertNull(db.getActiveProfile());
	}

	@Test
	public void anImportedBackupComesBackAsANewActiveProfileWithItsUnlockablesAndProgress() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Profile p = addProfile("Pat");
		db.submitUnlockable(p, 7);
		db.submitGameProgress(p, 2003, 12);
		assertTrue(db.exportProfile(p));
		db.deleteProfile(p);
		// Other is active before the import, so the restored Pat must take over as the active
		// profile.
		addProfile("Other");

		assertTrue(db.importProfiles());
		Profile restored = db.getActiveProfile();
		assertEquals("Pat", restored.getName());
		// The import inserts a new row rather than reusing the deleted id. Unlockable 7 and
		// progress for code 2003 with best 12 are carried across from the backup.
		assertTrue(restored.getId() != p.getId());
		assertEquals(Arrays.asList(7), db.getUnlockablesList(restored));
		GameProgress[] progress = db.getGameProgress(restored);
		assertEquals(1, progress.length);
		assertEquals(2003, progress[0].getLevelCode());
		assertEquals(12, progress[0].getBest());
	}

	@Test
	public void aBackupNamingAClassOutsideTheAllowedListIsRefused() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File dir = new File(Environment.getExternalStorageDirectory(), "abduction_backups");
		dir.mkdirs();
		// The file has the backup suffix but holds a serialized java.util.Date. importProfiles
		// must return false and add no profile.
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(dir, "Evil.profbak")))) {
			out.writeObject(new Date());
		}
		assertFalse(db.importProfiles());
		assertEquals(0, db.getProfiles().length);
	}
}
