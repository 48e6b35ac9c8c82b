/*
 * Reads the accelerometer while this screen is open and, on Save, stores the negated latest
 * sideways reading as the calibration offset. onCreate registers the activity as the sensor
 * listener. onSensorChanged keeps mTilt and the on-screen text current, and onDestroy unregisters
 * the listener. Cancel finishes without touching the database.
 */
package au.com.norlenex.abduction;

import android.app.Activity;
import android.hardware.SensorListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

/**
 * Tilt calibration. Shows the sideways tilt the accelerometer reads now; Save stores the offset
 * that makes this tilt read as level, which MotionView adds to every tilt it reads.
 */
public class Calibration extends Activity implements SensorListener {
	private SensorManager mSensorManager;
	/**
	 * Latest sideways reading. It stays 0 until the first sensor event, so pressing Save before
	 * any event stores an offset of zero.
	 */
	private float mTilt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.calibrate);

		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		mSensorManager.registerListener(this, SensorManager.SENSOR_ACCELEROMETER,
				SensorManager.SENSOR_DELAY_UI);

        ImageButton cancel = (ImageButton) findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                	finish();
                }
            });

        ImageButton save = (ImageButton) findViewById(R.id.save);
        save.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                	// Loads the stored options and changes only their offset before
                	// saveCalibration writes them. For example, a reading of 1.25 stores -1.25,
                	// which turns that same tilt into 0 once added.
                	DbAdaptor mdb = new DbAdaptor(Calibration.this);
                	mdb.open();
                	OptionsSet os = mdb.getOptions();
                	os.setCalibrationOffset(-mTilt);
                	mdb.saveCalibration(os);
                	mdb.close();
                	finish();
                }
            });
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the sensor callbacks; without this the manager keeps calling a finished activity.
		mSensorManager.unregisterListener(this);
	}

	public void onSensorChanged(int sensor, float[] values) {
		// Each event overwrites the reading, so Save always uses the most recent one.
		mTilt = values[0];
		((TextView) findViewById(R.id.sensitivityText)).setText("Tilt: " + mTilt);
	}

	public void onAccuracyChanged(int sensor, int accuracy) {
	}
}
