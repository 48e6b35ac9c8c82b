/*
 * Tests Options and Calibration against the real DbAdaptor. Before each test, storeOptions saves a
 * known set: sensitivity 9, detail 3, vibrate off and sound on. stored reads the set back through
 * a fresh open and close. The tests check that the screen shows the stored set, Save writes the
 * controls, Cancel writes nothing, and Calibration's Save stores only the negated tilt, which a
 * later Options save keeps.
 */
package au.com.norlenex.abduction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.SensorManager;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OptionsTest {
	/**
	 * One adaptor, opened and closed around each access.
	 */
	private final DbAdaptor db = new DbAdaptor(RuntimeEnvironment.getApplication());

	@Before
	public void storeOptions() {
		OptionsSet os = new OptionsSet();
		os.setSensitivity(9);
		os.setDetail(3);
		os.setVibrate(false);
		os.setSound(true);
		db.open();
		db.saveOptions(os);
		db.close();
	}

	private OptionsSet stored() {
		db.open();
		OptionsSet os = db.getOptions();
		db.close();
		return os;
	}

	@Test
	public void optionsShowTheStoredOptionsAndSaveWritesTheControls() {
		Options options = Robolectric.buildActivity(Options.class).setup().get();
		SeekBar sensitivity = (SeekBar) options.findViewById(R.id.sensitivity);
		// Stored sensitivity 9 shows as bar 7, so Options shifts the value by 2 between the bar
		// and the store.
		assertEquals(7, sensitivity.getProgress());
		assertEquals(3, ((SeekBar) options.findViewById(R.id.detail)).getProgress());
		assertFalse(((ToggleButton) options.findViewById(R.id.vibration)).isChecked());
		assertTrue(((ToggleButton) options.findViewById(R.id.sound)).isChecked());

		options.findViewById(R.id.calib).performClick();
		assertEquals(".Calibration", shadowOf(options).getNextStartedActivity().getComponent().getShortClassName());

		sensitivity.setProgress(10);
		((SeekBar) options.findViewById(R.id.detail)).setProgress(1);
		((ToggleButton) options.findViewById(R.id.vibration)).setChecked(true);
		// Bar 10 must come back as 12 below, the same shift in the other direction.
		options.findViewById(R.id.save).performClick();
		assertTrue(options.isFinishing());
		OptionsSet os = stored();
		assertEquals(12, os.getSensitivity());
		assertEquals(1, os.getDetail());
		assertTrue(os.isVibrate());
		assertTrue(os.isSound());
	}

	@Test
	public void cancelWritesNothing() {
		Options options = Robolectric.buildActivity(Options.class).setup().get();
		((SeekBar) options.findViewById(R.id.sensitivity)).setProgress(0);
		((ToggleButton) options.findViewById(R.id.sound)).setChecked(false);
		options.findViewById(R.id.cancel).performClick();
		assertTrue(options.isFinishing());
		// Still the 9 from storeOptions, even though the bar was moved to 0.
		assertEquals(9, stored().getSensitivity());
		assertTrue(stored().isSound());
	}

	@Test
	public void calibrationStoresTheOffsetThatCancelsTheHeldTilt() {
		Calibration calibration = Robolectric.buildActivity(Calibration.class).setup().get();
		// Calls the listener directly with a sideways reading of 1.25, as the accelerometer would.
		calibration.onSensorChanged(SensorManager.SENSOR_ACCELEROMETER, new float[] {1.25f, 0f, 9.8f});
		assertEquals("Tilt: 1.25", ((TextView) calibration.findViewById(R.id.sensitivityText)).getText().toString());
		calibration.findViewById(R.id.save).performClick();
		assertTrue(calibration.isFinishing());
		// The stored value is the negated reading, within float rounding. The sensitivity check
		// shows the rest of the set is untouched.
		assertEquals(-1.25f, stored().getCalibrationOffset(), 0.0005f);
		assertEquals(9, stored().getSensitivity());

		// A later Options save must keep the offset rather than reset it.
		Robolectric.buildActivity(Options.class).setup().get().findViewById(R.id.save).performClick();
		assertEquals(-1.25f, stored().getCalibrationOffset(), 0.0005f);
	}

	@Test
	public void calibrationCancelStoresNothing() {
		Calibration calibration = Robolectric.buildActivity(Calibration.class).setup().get();
		calibration.onSensorChanged(SensorManager.SENSOR_ACCELEROMETER, new float[] {2f, 0f, 9.8f});
		calibration.findViewById(R.id.cancel).performClick();
		assertTrue(calibration.isFinishing());
		// The offset still reads 0, so the held reading of 2 was never stored.
		assertEquals(0f, stored().getCalibrationOffset(), 0f);
	}
}
